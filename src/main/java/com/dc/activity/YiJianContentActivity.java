/*
 * Collects user feedback. The submit button rejects empty input, and otherwise starts
 * AutoAdviceTask, which posts the session id and the message to "site/feed-back". A reply with
 * code 0 and info "ok" shows success and closes the screen. Code 0 with any other info reports
 * failure, and any other code is treated as an expired session and opens LoginActivity. The back
 * image hides the keyboard before finishing.
 */
package com.dc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.dc.android.util.Utils;
import com.dc.login.LoginActivity;
import com.dc.mode.LoginManager;
import com.dc.yatudc.BaseActivity;
import com.dc.yatudc.HttpProxy;
import com.dc.yatudc.MyException;
import com.dc.yatudc.R;

import org.json.JSONObject;

public class YiJianContentActivity extends BaseActivity implements View.OnClickListener{
	private EditText editText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_yijian_content);
		
		setPageTitle("提意见");
		setPageBackButtonEvent(null);
		findViewById(R.id.page_back_button_img).setOnClickListener(this);
		findViewById(R.id.yjtj_btn).setOnClickListener(this);
		editText=$(R.id.text);
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page_back_button_img:
			backFinish();
			break;
		case R.id.yjtj_btn:
			EditText text = findViewById(R.id.text);
			// The check and the task argument both use the trimmed text.
			if (Utils.isEmpty(text.getText().toString().trim())) {
				Toast.makeText(this, "请先填写意见再提交", 1000).show();
			}
			else {
				// doInBackground ignores this argument and reads editText itself, untrimmed.
				new AutoAdviceTask().execute(text.getText().toString().trim());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 关闭输入键盘
	 */
	private void backFinish() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		// The keyboard is hidden first, using the focused view's window token, then the activity
		// closes.
		finish();

	}

	/**
	 * This inner task reads editText and the logged-in user's session id on the background thread;
	 * msg passes error text to onPostExecute.
	 */
	private class AutoAdviceTask extends AsyncTask<String, Void, JSONObject> {
		private String msg="";
		@Override
		protected JSONObject doInBackground(String... params) {
			String requestTag = "site/feed-back";
			JSONObject object = null;
			try {
				JSONObject myJSON = new JSONObject();
				myJSON.put("key1", "session_id");
				myJSON.accumulate("value1", LoginManager.getUser().getSession_id());
				myJSON.put("key2", "message");
				// accumulate on a fresh key stores the string directly, giving key2/value2 as the
				// "message" pair.
				myJSON.accumulate("value2", editText.getText().toString());
				object = HttpProxy.excuteRequest(requestTag, myJSON, false);
			} catch (Exception e) {
				if(e instanceof MyException){
					msg=e.toString();
				}else{
					msg="暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}
			return object;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if(result==null){
				Toast.makeText(YiJianContentActivity.this,msg, 1000).show();
			}else {
                JSONObject jsonObject=result.optJSONObject("data");
                // Success needs both code 0 and info equal to "ok"; every non-zero code sends the
                // user to log in.
                if(jsonObject.optInt("code")==0){
                    if (jsonObject.optString("info").equals("ok")) {
                        toastMessage("提交成功");
						finish();
                    }else {
                        toastMessage("提交失败");
                    }
                }else {
                    toastMessage("账号已过期");
                    Intent intent=new Intent(YiJianContentActivity.this, LoginActivity.class);
                    YiJianContentActivity.this.startActivity(intent);
                }
            }
		}
	}
}
