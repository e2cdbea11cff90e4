/*
 * A password-reset screen where the user enters an account, asks VCodeSender for a verification
 * code, and then submits the code with a new password. A background task passes these to
 * LoginManager.findPassword. The activity listens to the sender's resend-timer callbacks, which
 * disable the send button and show a countdown on it. isResumed, set in onResume and onPause,
 * decides whether each countdown tick is drawn. Whitespace is stripped from the account, code and
 * password before use.
 */
package com.dc.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dc.android.util.Utils;
import com.dc.mode.CaptchaSender;
import com.dc.mode.LoginManager;
import com.dc.ui.GCAsyncTask;
import com.dc.yatudc.BaseActivity;
import com.dc.yatudc.MyException;
import com.dc.yatudc.R;
import com.dc.yatudc.VCodeSender;
import com.dc.yatudc.ValidityChecker;

import org.json.JSONObject;

public class ForgetPwdAcitvity extends BaseActivity implements VCodeSender.OnResendStateChangeListener, View.OnClickListener {


    private EditText txtAccount;
    private Button btnSend;

    private VCodeSender mSender;
    /**
     * Set true in onResume and false in onPause, so onResendTimerChange can report whether the
     * label was actually updated.
     */
    private Boolean isResumed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wsh_forgetpsd);

        setPageTitle("忘记密码");
        setPageBackButtonEvent(null);


        btnSend = findViewById(R.id.forgetpwd_btn_resend);
        txtAccount = findViewById(R.id.forgetpwd_txt_account);

        btnSend.setOnClickListener(this);
        findViewById(R.id.forgetpwd_btn_ok).setOnClickListener(this);


        mSender = new VCodeSender(this, "ForgetPasswordFragment", CaptchaSender.SEND_TYPE_FORGET_PWD, this);
        mSender.setOnStateChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // When the sender's onResume returns true, the account field is refilled with its
        // getPreAccount value; otherwise the button goes back to its default label.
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
        // While paused the button is left alone and false is returned to the sender; when resumed,
        // an expiration of 42 shows "42秒".
        if (!isResumed) {
            return false;
        }
        btnSend.setText(expiration + "秒");
        return true;
    }

    @Override
    public void onResendTimerStop() {
        btnSend.setEnabled(true);
        btnSend.setText(R.string.bind_get_captcha);
    }

    @Override
    public void onClick(View v) {
        // All whitespace is removed anywhere in the text, so "a b c" becomes "abc"; both buttons
        // use this stripped account.
        final String account = txtAccount.getText().toString().replaceAll("\\s", "");
        if (v.getId() == R.id.forgetpwd_btn_resend) {
            if (ValidityChecker.checkAccountFormat(this, account)) {
                mSender.sendVcode(account);
            }
        } else {
            TextView captchaText = findViewById(R.id.forgetpwd_txt_captcha);
            final String captcha = captchaText.getText().toString().replaceAll("\\s", "");
            // An empty code stops here before the password is read or checked.
            if (Utils.isEmpty(captcha)) {
                toastMessage("验证码不能为空");
                return;
            }

            TextView passwordText = findViewById(R.id.forgetpwd_txt_password);
            final String password = passwordText.getText().toString().replaceAll("\\s", "");
            // There is no confirm field on this screen, so the same password is sent as both
            // password arguments.
            final String password2 = password;
            if (ValidityChecker.checkPwdLength(this, password)) {
                // The argument order (account, password, password2, captcha) must match params[0]
                // to params[3] in doInBackground.
                new ResetPasswordTask().execute(account, password, password2, captcha);

            }
        }
    }

    private class ResetPasswordTask extends GCAsyncTask<String, Void, JSONObject> {

        /**
         * Stays empty unless findPassword throws; onPostExecute shows it only when the result is
         * null.
         */
        private String msg = "";

        public ResetPasswordTask() {
            super(ForgetPwdAcitvity.this, ForgetPwdAcitvity.this);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject result = null;
            try {
                result = LoginManager.findPassword(params[0], params[1], params[2], params[3]);
            } catch (Exception e) {
                // A MyException keeps its own text; any other exception is reported as a network
                // problem, and result stays null.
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
            // A null result means the call threw; code 0 in the JSON means success and closes the
            // screen; any other code shows the server's info text.
            if (result == null) {
                Toast.makeText(ForgetPwdAcitvity.this, msg, Toast.LENGTH_SHORT).show();
            } else if (result.optInt("code") == 0) {
                toastMessage("密码已找回!");
                finish();
            } else {
                toastMessage(result.optString("info"));
            }
        }

    }


}
