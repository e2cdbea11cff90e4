/*
 * Receives WeChat Pay result callbacks and, on reported success, asks the server for the order's
 * real payment state before telling the user. onCreate and onNewIntent pass each intent to the api
 * object, which calls onResp. Only pay-type responses are handled. On success an AsyPayState task
 * posts the session id and DcManager's order number. Its onPostExecute turns the reply into
 * toasts, closes the payment screen picked by DcManager's pay position, and may open the login
 * screen.
 */
package com.dc.yatudc.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.dc.activity.ChongZhiActivity;
import com.dc.activity.JiaMeng;
import com.dc.activity.yajin_chongzhi;
import com.dc.login.LoginActivity;
import com.dc.mode.DcManager;
import com.dc.mode.LoginManager;
import com.dc.ui.GCAsyncTask;
import com.dc.yatudc.BaseActivity;
import com.dc.yatudc.HttpProxy;
import com.dc.yatudc.MyException;
import com.dc.yatudc.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Set in onCreate and reused by onNewIntent for intents sent to an existing instance.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wechatpay);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
        getIntent();

    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types are ignored. So are pay errors other than ERR_COMM and
        // ERR_USER_CANCEL, such as ERR_AUTH_DENIED.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The client-side success code is not taken as final, and the server is queried.
                // The activity is finished at once, and the task's result is handled afterwards.
                new AsyPayState().execute();
                finish();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
                toastMessage("支付失败");
                finish();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                toastMessage("用户取消");
                finish();
            }
        }
    }

    /**
     * 支付状态
     */
    public class AsyPayState extends GCAsyncTask<String, Void, JSONObject> {

        /**
         * Error text for onPostExecute. It stays empty if the request returns null without
         * throwing, and then an empty toast is shown.
         */
        private String msg = "";

        public AsyPayState() {
            super(WXPayEntryActivity.this, null);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject result = null;
            String requestTag = "user/query-pay-status";
            JSONObject myJson = new JSONObject();

            try {
                // The body pairs key names with values: key1 goes with value1 (the session id) and
                // key2 with value2 (the order number). accumulate on an absent key stores the
                // value like put.
                myJson.put("key1", "session_id");
                myJson.put("key2", "order_no");
                myJson.accumulate("value1", LoginManager.getUser().getSession_id());
                myJson.accumulate("value2", DcManager.getOrder_no());
                result = HttpProxy.excuteRequest(requestTag, myJson, null);
            } catch (Exception e) {
                // A MyException's own text is shown to the user. Any other failure is reported as
                // no network.
                if (e instanceof MyException) {
                    msg = e.toString();
                } else {
                    msg = "暂无网络，请检测网络连接";
                }
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (result == null) {
                toastMessage(msg);
            } else {
                // optInt yields 0 for a missing key. So a reply without code counts as success,
                // and one without pay_status counts as unpaid.
                if (result.optInt("code") == 0) {
                    if (result.optInt("pay_status") == 1) {
                        toastMessage("支付成功");
                        // The pay position selects which screen's static instance to close. For
                        // example, 2 closes ChongZhiActivity.instance, while 3 or any unlisted
                        // value closes nothing.
                        if (DcManager.getPay_position() == 1) {
                            yajin_chongzhi.instance.finish();
                        } else if (DcManager.getPay_position() == 2) {
                            ChongZhiActivity.instance.finish();
                        } else if (DcManager.getPay_position() == 3) {

                        } else if (DcManager.getPay_position() == 4) {
                            JiaMeng.instance.finish();
                        }
                        finish();
                    } else {
                        toastMessage("支付失败");
                        finish();
                    }
                } else if (result.optInt("code") == 1) {
                    toastMessage("账号不存在");
                } else if (result.optInt("code") == 2) {
                    toastMessage("账号已过期");
                    Intent intent = new Intent(WXPayEntryActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        }

    }


}
