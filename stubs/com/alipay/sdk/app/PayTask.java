// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which is not served here. Written
// from its caller (com.dc.yatudc.BaseActivity.pay, which runs it off the main thread). There is no
// Alipay cashier on this machine, so no order can be paid: every order ends unpaid, as when the
// user leaves the cashier, with the SDK's result string for a cancelled payment (status 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Result status of a payment the user did not complete. */
    private static final String STATUS_CANCELLED = "6001";

    /** The real SDK shows its cashier over this activity; here there is no cashier to show. */
    public PayTask(Activity activity) {
    }

    /**
     * Pays the signed order string. Answers in the SDK's form
     * {@code resultStatus={...};memo={...};result={...}}: here always cancelled, nothing paid.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + STATUS_CANCELLED + "};memo={用户取消};result={}";
    }
}
