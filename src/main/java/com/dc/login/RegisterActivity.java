/*
 * A registration screen that collects an account, a verification code from VCodeSender, a password
 * typed twice and an invitation code. Resend-timer callbacks disable the send button and draw a
 * countdown on it only while the activity is resumed. On submit, the code must be present and the
 * passwords must match and pass the length check. A background task then calls
 * LoginManager.register. Success is judged by LoginManager.isLogin(), which leads to a Login
 * broadcast and closing the screen; otherwise the server's info text is shown.
 */
package com.dc.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dc.android.util.Utils;
import com.dc.mode.LoginManager;
import com.dc.ui.GCAsyncTask;
import com.dc.yatudc.BaseActivity;
import com.dc.yatudc.MyException;
import com.dc.yatudc.R;
import com.dc.yatudc.VCodeSender;
import com.dc.yatudc.ValidityChecker;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements VCodeSender.OnResendStateChangeListener, View.OnClickListener {

    private EditText txtAccount;
    private Button btnSend;


    private VCodeSender mSender;
    /**
     * Set in onResume and onPause; when it is false, onResendTimerChange skips the label update
     * and reports false.
     */
    private Boolean isResumed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wsh_activity_register);

        setPageTitle("注册新账号");
        setPageBackButtonEvent(null);

        init();

        btnSend = findViewById(R.id.register_btn_resend);
        txtAccount = findViewById(R.id.register_txt_account);
        findViewById(R.id.register_btn_ok).setOnClickListener(this);
        btnSend.setOnClickListener(this);

        mSender = new VCodeSender(this, "RegisterActivity", "2", this);
        mSender.setOnStateChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // A true return from the sender's onResume refills the account field with its
        // getPreAccount value; otherwise the button shows the default get-code label.
        if (mSender.onResume()) {
            txtAccount.setText(mSender.getPreAccount());
        } else {
            btnSend.setText(R.string.bind_get_captcha);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    public void changeSkin() {

    }

    @Override
    public void onResendTimerStart() {
        btnSend.setEnabled(false);
    }

    @Override
    public boolean onResendTimerChange(long expiration) {
        // While paused the button is not touched; when resumed, an expiration of 9 shows "9秒".
        if (!isResumed) {
            return false;
        }
        btnSend.setText(expiration + "秒");
        return true;
    }

    @Override
    public void onResendTimerStop() {
        // Re-enables the button that onResendTimerStart disabled and restores its label.
        btnSend.setEnabled(true);
        btnSend.setText(R.string.bind_get_captcha);
    }

    @Override
    public void onClick(View v) {
        // All whitespace is stripped, so "a b" becomes "ab"; both the send and submit paths use
        // this value.
        final String account = txtAccount.getText().toString().replaceAll("\\s", "");
        if (v.getId() == R.id.register_btn_resend) {
            if (ValidityChecker.checkAccountFormat(this, account)) {
                mSender.sendVcode(account);
            }
        } else {
            TextView captchaText = findViewById(R.id.register_txt_captcha);
            final String captcha = captchaText.getText().toString().replaceAll("\\s", "");
            // An empty code stops the submit before any password is read.
            if (Utils.isEmpty(captcha)) {
                toastMessage("验证码不能为空");
                return;
            }

            TextView passwordText = findViewById(R.id.register_txt_password);
            final String password = passwordText.getText().toString().replaceAll("\\s", "");
            TextView password2Text = findViewById(R.id.register_txt_password2);
            final String password2 = password2Text.getText().toString().replaceAll("\\s", "");

            EditText  yaoqing= $(R.id.register_txt_yaoqing);
            // Unlike the other fields, the invitation code keeps its whitespace and is not
            // checked, so it may be empty.
            final String invate = yaoqing.getText().toString();

            // The match is checked before the length, so "abc123" against "abc124" shows the
            // mismatch message and skips checkPwdLength.
            if (!password.equals(password2)) {
                toastMessage("两次密码输入不一致");
                return;
            } else if (ValidityChecker.checkPwdLength(this, password)) {
                // The five arguments (account, password, password2, captcha, invitation) must line
                // up with params[0] to params[4] in doInBackground.
                new ResetPasswordTask().execute(account, password, password2, captcha,invate);

            }
        }
    }

    private class ResetPasswordTask extends GCAsyncTask<String, Void, JSONObject> {

        /**
         * Set only when register throws; a MyException keeps its text and anything else becomes a
         * network message.
         */
        private String msg = "";

        public ResetPasswordTask() {
            super(RegisterActivity.this, RegisterActivity.this);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject result = null;
            try {
                // If this throws, result stays null, which onPostExecute reads as failure and
                // shows msg.
                result = LoginManager.register(params[0], params[1], params[2], params[3], params[4]);
            } catch (Exception e) {
                if (e instanceof MyException) {
                    msg = e.toString();
                } else {
                    msg = "暂无网络，请检测网络连接";
                }
            }

            return result;
        }

        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // A null result shows msg. Otherwise success is decided by LoginManager.isLogin()
            // rather than by any field in the JSON, and a non-logged-in result shows the server's
            // info text.
            if (result == null) {
                Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
            } else if (LoginManager.isLogin()) {
                final Intent intent = new Intent("com.dc.yatudc.action.Login");
                Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                sendBroadcast(intent);
                finish();
            } else {
                toastMessage(result.optString("info"));
            }
        }

    }


}
