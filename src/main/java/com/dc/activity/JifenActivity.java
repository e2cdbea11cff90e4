/*
 * Shows the user's point balance and lets them convert points into money. On create, AsynMoney
 * fetches the wallet from user/get-wallet and puts its point value into the jifen label. The
 * convert button runs AsynJifen against user/point-2-money, and a success starts a new AsynMoney
 * so the label shows the new balance. Both tasks send the logged-in session id, return null on any
 * exception, and in onPostExecute toast the message saved in the background step. Expired-session
 * codes open LoginActivity.
 */
package com.dc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dc.login.LoginActivity;
import com.dc.mode.LoginManager;
import com.dc.ui.GCAsyncTask;
import com.dc.yatudc.BaseActivity;
import com.dc.yatudc.HttpProxy;
import com.dc.yatudc.MyException;
import com.dc.yatudc.R;

import org.json.JSONObject;

public class JifenActivity extends BaseActivity {
    /**
     * Shared header button, shown here with the text "明细" and used to open JiFenLogActivity.
     */
    private TextView page_skip_button;
    private int page=0;
    private Button btn_jifen;
    private TextView jifen;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jifen);
        setPageTitle("积分兑换");
        setPageBackButtonEvent(null);
        // init must run before the first AsynMoney, because its onPostExecute writes into jifen,
        // which init looks up.
        init();
        new AsynMoney().execute();
    }
    @Override
    protected void init() {
        super.init();
        page_skip_button= $(R.id.page_skip_button);
        page_skip_button.setVisibility(View.VISIBLE);
        page_skip_button.setText("明细");
        page_skip_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(JifenActivity.this,JiFenLogActivity.class);
                startActivity(intent);
            }
        });
        jifen=$(R.id.my_jifen);
        btn_jifen=$(R.id.btn_jifen);
        btn_jifen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AsynJifen().execute();
            }
        });
    }
    /**
     * Posts one conversion request and maps the server's result code to a toast or a screen
     * change.
     */
    private class AsynJifen extends GCAsyncTask<String, Void, JSONObject> {
        /**
         * Set on the background thread only when an exception is caught and read in onPostExecute,
         * so a null result without an exception toasts an empty string.
         */
        private String msg = "";

        public AsynJifen() {
            super(JifenActivity.this, null);
        }

        protected JSONObject doInBackground(String... params) {
            JSONObject ret = null;
            String requestTag = "user/point-2-money";
            try {
                JSONObject MyJson = new JSONObject();
                // Parameters go as numbered pairs: key1 names the field and value1 carries its
                // value. accumulate on a fresh key stores the value just as put would.
                MyJson.put("key1", "session_id");
                MyJson.accumulate("value1", LoginManager.getUser().getSession_id());
                ret = HttpProxy.excuteRequest(requestTag, MyJson, false);
            } catch (Exception e) {

                // A MyException's own text is shown to the user, and every other exception is
                // reported with the no-network message.
                if (e instanceof MyException) {
                    msg = e.toString();
                } else {
                    msg = "暂无网络，请检测网络连接";
                }
                e.printStackTrace();
            }
            // Null here is the failure signal that onPostExecute checks.
            return ret;
        }

        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            if (result == null) {
                toastMessage(msg);
            } else {
                JSONObject object = result.optJSONObject("data");
                // Code 0 means success, 1 and 2 both mean an expired session, 4 shows the server's
                // info text, and every other code gets a generic failure toast.
                switch (object.optInt("code")) {
                    case 0:
                        toastMessage("积分变现成功");
                        // Points change after a conversion, so the wallet is fetched again to
                        // refresh the label.
                        new AsynMoney().execute();
                        break;
                    case 2:
                    case 1:
                        toastMessage("账号已过期");
                        Intent intent = new Intent(JifenActivity.this, LoginActivity.class);
                        startActivity(intent);
                        break;
                    case 4:
                        toastMessage(object.optString("info"));
                        break;
                    default:
                        toastMessage("积分变现失败");
                        break;
                }
            }
        }
    }

    /**
     * Reads the wallet and shows only its point field, as the server's string.
     */
    private class AsynMoney extends GCAsyncTask<String, Void, JSONObject> {
        private String msg = "";

        public AsynMoney() {
            super(JifenActivity.this, null);
        }

        protected JSONObject doInBackground(String... params) {
            JSONObject obj = null;
            String requestTag = "user/get-wallet";
            try {
                JSONObject MyJson = new JSONObject();
                MyJson.put("key1", "session_id");
                MyJson.accumulate("value1", LoginManager.getUser().getSession_id());
                obj = HttpProxy.excuteRequest(requestTag, MyJson, false);
            } catch (Exception e) {

                if (e instanceof MyException) {
                    msg = e.toString();

                } else {
                    msg = "暂无网络，请检测网络连接";
                }
                e.printStackTrace();
            }
            return obj;

        }


        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            if (result == null) {
                Toast.makeText(JifenActivity.this, msg, 1000).show();
            } else {
                JSONObject object = result.optJSONObject("data");
                // Unlike AsynJifen, any non-zero code here is treated as an expired session and
                // sends the user to login.
                switch (object.optInt("code")) {
                    case 0:
                        JSONObject info = object.optJSONObject("info");
                        jifen.setText(info.optString("point"));
                        break;
                    default:
                        toastMessage("账号已过期");
                        Intent intent = new Intent(JifenActivity.this, LoginActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        }

    }
}
