/*
 * Lets the logged-in user ask for their deposit back. The button opens a confirmation dialog, and
 * confirming starts a background task that sends the session id to "user/refund". The reply's code
 * then picks a toast and, for some codes, a next screen. When the request throws, the task returns
 * null and the text in its msg field is shown instead.
 */
package com.dc.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dc.login.LoginActivity;
import com.dc.mode.LoginManager;
import com.dc.ui.GCAsyncTask;
import com.dc.ui.OkCancelDialog;
import com.dc.yatudc.BaseActivity;
import com.dc.yatudc.HttpProxy;
import com.dc.yatudc.MyException;
import com.dc.yatudc.R;

import org.json.JSONObject;

public class Dc_tui_money extends BaseActivity {
    private Button btn;
    private Dialog builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dc_add_yajin);
        setPageBackButtonEvent(null);
        setPageTitle("退还押金");
        btn = findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The refund request starts only from the OK listener set on this dialog; each tap
                // on the button builds a new dialog.
                OkCancelDialog dialog = new OkCancelDialog(Dc_tui_money.this, 1);
                dialog.setOkButtonText("确定");
                dialog.setMessage("确定要退还押金吗?");
                dialog.setTitle("退还押金");
                dialog.setOnOKClickedListener(confirmRefundListener);
                dialog.show();
            }
        });
    }

    /**
     * Initialised as a field, so it already exists when the first click happens; each OK press
     * runs a new task instance, because an AsyncTask can execute only once.
     */
    private OkCancelDialog.OnOKClickedListener confirmRefundListener = new OkCancelDialog.OnOKClickedListener() {
        @Override
        public void onOKClicked() {
            new AsyRefound().execute();
        }
    };


    private class AsyRefound extends GCAsyncTask<String, Void, JSONObject> {
        /**
         * Set only in doInBackground when the request throws, and read in onPostExecute only when
         * the result is null.
         */
        private String msg = "";

        public AsyRefound() {
            super(Dc_tui_money.this, null);
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject object = null;
            String requestTag = "user/refund";
            try {
                JSONObject MyJson = new JSONObject();
                // The request body pairs names and values: "key1" names the parameter and "value1"
                // holds its value; accumulate on a fresh key acts like put.
                MyJson.put("key1", "session_id");
                MyJson.accumulate("value1",
                        LoginManager.getUser().getSession_id());
                object = HttpProxy.excuteRequest(requestTag, MyJson, false);
            } catch (Exception e) {
                // A MyException's own text is shown as is; every other exception is reported as a
                // missing network connection.
                if (e instanceof MyException) {
                    msg = e.toString();
                } else {
                    msg = "暂无网络，请检测网络连接";
                }
                e.printStackTrace();
            }
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject objec) {
            super.onPostExecute(objec);
            if (objec == null) {
                Toast.makeText(Dc_tui_money.this, msg, 1000)
                        .show();
            } else {
                // optInt yields 0 when "code" is absent, so such a reply takes this branch; code 0
                // with an "info" other than "ok" shows nothing and keeps the screen open.
                if (objec.optInt("code") == 0) {
                    if (objec.optString("info").equals("ok")) {
                        toastMessage("退款押金成功");
                        finish();
                    }
                } else if (objec.optInt("code") == 3) {
                    toastMessage("你还没有充值押金");
                    Intent intent = new Intent(Dc_tui_money.this,yajin_chongzhi.class);
                    startActivity(intent);
                }else if (objec.optInt("code") == 4) {
                    toastMessage("押金正在退款中");
                }else if (objec.optInt("code") == 5) {
                    toastMessage("你有未完成订单");
                } else {
                    toastMessage("账号已过期");
                    Intent intent = new Intent(Dc_tui_money.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        }
    }
}
