/*
 * A login screen that prefills the account field with the cached mobile number and sends its
 * clicks to login, the user-agreement web page, password reset or registration. Login checks that
 * the account is not empty and that the password length is valid. It then runs a background task
 * that calls LoginManager.login. The task always yields null, so success is judged afterwards from
 * LoginManager.isLogin().
 */
package com.dc.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dc.android.util.Utils;
import com.dc.mode.DcManager;
import com.dc.mode.LoginManager;
import com.dc.webview.WebViewActivity;
import com.dc.yatudc.BaseActivity;
import com.dc.yatudc.MyException;
import com.dc.yatudc.R;
import com.dc.yatudc.ValidityChecker;

import org.json.JSONArray;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout xieyi;
	private EditText yonghu_tx;
	private EditText mima_tx;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.denglu);


		setPageBackButtonEvent(null);

		// accountText and yonghu_tx both point to the same view; the cached mobile number is
		// written into it.
		EditText accountText = this.findViewById(R.id.yonghu_tx);
		accountText.setText(LoginManager.getcacheMobile());
		yonghu_tx= findViewById(R.id.yonghu_tx);
		mima_tx= findViewById(R.id.mima_tx);
		findViewById(R.id.xieyi).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.zhuce).setOnClickListener(this);
		findViewById(R.id.wangji).setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}





	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_login:
				onLogin();
				break;
			case R.id.xieyi:

				WebViewActivity.startNewActivity(this, "http://api.example/news/get-news?news_id=5", "用户使用协议", null);
				break;
			case R.id.wangji:
				startActivity(new Intent(this,ForgetPwdAcitvity.class));
				break;
			case R.id.zhuce:
				startActivity(new Intent(this,RegisterActivity.class));
				break;
		}

	}





	public void onLogin() {
		// Only emptiness is checked here.
		EditText accountText = this.findViewById(R.id.yonghu_tx);
		final String phoneNumber = accountText.getText().toString();
		if (Utils.isEmpty(phoneNumber)) {
			Toast.makeText(LoginActivity.this, "请输入手机号码", 1000).show();
			return;
		}
		EditText passwordText = this.findViewById(R.id.mima_tx);
		final String password = passwordText.getText().toString();
		// checkPwdLength is the only password check; the login task is started only when it
		// passes.
		if (ValidityChecker.checkPwdLength(this, password)) {

			// The order (phone, password) must match params[0] and params[1] in doInBackground.
			new AutoLoginImgTask().execute(phoneNumber,password);
		}

	}

	private void onLoginSuccess() {



		finish();
	}

	private class AutoLoginImgTask extends AsyncTask<String, Void, JSONArray> {

		/**
		 * Empty unless login throws; onPostExecute falls back to DcManager's login info only while
		 * this is empty.
		 */
		private	String msg ="";
		protected JSONArray doInBackground(String... params) {

			try {

				// Any return value is dropped; the outcome is read from LoginManager's state in
				// onPostExecute, so a login that fails without throwing leaves msg empty.
				LoginManager.login(params[0], params[1]);
			} catch (Exception e) {
				e.printStackTrace();
				 // A MyException keeps its own text; any other exception is shown as a
				 // poor-network message.
				 if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg ="网络不佳!";
				}
			}

			return null;
		}
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);

			// On success it broadcasts the Login action before closing. On failure it shows the
			// request's error, or else the text from DcManager.getLogin_info().
			if (LoginManager.isLogin()) {
				Toast.makeText(LoginActivity.this, "登录成功", 1000).show();
				sendBroadcast(new Intent("com.dc.yatudc.action.Login"));
				onLoginSuccess();
			} else {
				toastMessage(Utils.isEmpty(msg) ? DcManager.getLogin_info() : msg);

			}
		}

	}
}
