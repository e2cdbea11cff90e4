/*
 * Collects a partnership application (ID card, name, phone, Alipay account, vehicle count) and
 * starts its payment. On creation it fetches the minimum vehicle count from "user/check-vision"
 * and shows it. The OK button validates the fields against that minimum and the chosen payment
 * method, then posts them to "user/partner". The order number from the reply is stored in
 * DcManager, and the payment data goes to the inherited pay or WeChatPay. When payment finishes,
 * zhifuFinish asks "user/query-pay-status" about that stored order and closes the screen.
 */
package com.dc.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dc.login.LoginActivity;
import com.dc.mode.DcManager;
import com.dc.mode.LoginManager;
import com.dc.ui.GCAsyncTask;
import com.dc.webview.WebViewActivity;
import com.dc.yatudc.BaseActivity;
import com.dc.yatudc.HttpProxy;
import com.dc.yatudc.MyException;
import com.dc.yatudc.R;
import com.dc.yatudc.ValidityChecker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class JiaMeng extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private EditText idCardEdit, nameEdit, phoneEdit, alipayEdit, numsEdit;
	private TextView headerText, minNoteText,xieyi;
	private RadioGroup rgGroup;
	private TextView page_skip_button;
	private Button ok;
	private int danjia;
	/**
	 * Starts at 0 and is changed only by onCheckedChanged, so 0 means no method was picked yet and
	 * submission is refused.
	 */
	private int pay_state;//支付方式 1.支付宝 2.微信
	private ProgressBar bar;
	private int money;
	private String order_no;
	private int State;
	/**
	 * min is filled in only when AsyndanjiaTask's reply arrives; until then it keeps its default
	 * of 0.
	 */
	private int max, min;
	private Dialog builder;
	private ImageButton chaButton;
	/**
	 * Public static reference to the most recently created screen, assigned in onCreate and not
	 * cleared anywhere in this class.
	 */
	public static JiaMeng instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiameng);
		instance = this;
		init();

		setPageTitle("加盟合作");
		setPageBackButtonEvent(null);
		// The bar stays visible until AsyndanjiaTask's onPostExecute hides it, on success or
		// failure.
		bar.setVisibility(View.VISIBLE);
		new AsyndanjiaTask().execute();

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure: empty field, phone
				// pattern, count below min, Alipay format, payment method. parseInt is reached
				// only after the count field is known to be non-empty.
				if (TextUtils.isEmpty(idCardEdit.getText().toString().trim())
						|| TextUtils.isEmpty(nameEdit.getText().toString().trim())
						|| TextUtils.isEmpty(phoneEdit.getText().toString().trim())
						|| TextUtils.isEmpty(alipayEdit.getText().toString().trim())
						|| TextUtils.isEmpty(numsEdit.getText().toString().trim())) {
					toastMessage("请补全正确信息");
				} else if (!isPhone(phoneEdit.getText().toString().trim())) {
					toastMessage("请输入正确手机号");
				} else if (Integer.parseInt(numsEdit.getText().toString().trim()) < min) {
					toastMessage("购买车辆数不能低于" + min + "辆");
				} else if ((!isPhone(alipayEdit.getText().toString().trim())) && !ValidityChecker.checkEmailFormat(alipayEdit.getText().toString().trim())) {
					// 支付宝账号须为手机号或邮箱
					toastMessage("请输入正确支付宝号");
				} else if (pay_state == 0) {
					toastMessage("请选择支付方式");
				} else {
					new AsynjiamengTask().execute();
				}
			}
		});
		xieyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url="http://api.partner-terms.example/news/get-news?news_id=8";
				// Opens the partnership agreement in WebViewActivity with its own page title.
				WebViewActivity.startNewActivity(JiaMeng.this, url, "加盟合作协议",null);
			}
		});
	}

	@Override
	public void zhifuFinish() {
		super.zhifuFinish();
		// Reads the order number that AsynjiamengTask stored in DcManager and asks the server for
		// that order's payment status.
		new AsyPayState().execute();

	}

	@Override
	protected void init() {
		idCardEdit = $(R.id.edx1);
		nameEdit = $(R.id.edx2);
		phoneEdit = $(R.id.edx3);
		alipayEdit = $(R.id.edx4);
		numsEdit = $(R.id.edx5);
		headerText = $(R.id.tx1);
		minNoteText = $(R.id.tx2);
		xieyi=$(R.id.tx8);
		rgGroup = $(R.id.rd1);
		// Registering the activity as listener is what lets the radio choice set pay_state.
		rgGroup.setOnCheckedChangeListener(this);
		page_skip_button = $(R.id.page_skip_button);
		// The header's skip button is shown, relabelled and routed to onClick, where it opens the
		// record list.
		page_skip_button.setVisibility(View.VISIBLE);
		page_skip_button.setText("明细");
		page_skip_button.setOnClickListener(this);
		ok = $(R.id.ok);
		bar = $(R.id.progressBar1);
	}

	private void setmoney(int money) {
		this.money = money;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
		// An id not listed here leaves pay_state unchanged.
		switch (checkedId) {
			case R.id.rdo_weixin:
				pay_state = 2;
				break;
			case R.id.rdo_zhifubo:
				pay_state = 1;
				break;
		}
	}

	private void setorder(String order) {
		this.order_no = order;

	}

	@Override
	public void onClick(View v) {
		// Only the skip button is handled; clicks from any other view fall to default and do
		// nothing.
		switch (v.getId()) {
			default:
				break;
			case R.id.page_skip_button:
				Intent intent = new Intent(this, JiaMengLogActivity.class);
				startActivity(intent);

				break;
		}
	}

	public static boolean isPhone(String inputText) {
		// Whole-string match of 11 digits whose first two are 13, 14, 15, 17 or 18. For example,
		// "13800001111" matches, while "16800001111" (wrong prefix) and "1380000111" (ten digits)
		// do not.
		Pattern p = Pattern.compile("^((14[0-9])|(13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");
		Matcher m = p.matcher(inputText);
		return m.matches();
	}

	private class AsyndanjiaTask extends GCAsyncTask<String, Void, JSONObject> {
		/**
		 * Set only when the request throws, and shown as the toast when the result is null.
		 */
		private String msg = "";

		public AsyndanjiaTask() {
			super(JiaMeng.this, null);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jsonObject = null;
			String requestTag = "user/check-vision";
			try {
				jsonObject = HttpProxy.excuteRequest(requestTag, null, false);

			} catch (Exception e) {
				// A MyException's own text is shown to the user; any other failure is reported as
				// having no network.
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// On failure the screen closes, because the form cannot be checked without the
			// minimum.
			if (result == null) {
				toastMessage(msg);
				bar.setVisibility(View.GONE);
				finish();
			} else {
				// min_nums is nested under visioninfo; a missing key gives 0.
				JSONObject visionInfo = result.optJSONObject("visioninfo");
				min = visionInfo.optInt("min_nums");
				minNoteText.setText("(备注:  最少为" + min + "辆)");
				bar.setVisibility(View.GONE);
			}

		}
	}

	private class AsynjiamengTask extends GCAsyncTask<JSONObject, Void, JSONObject> {
		private String msg = "";

		public AsynjiamengTask() {
			super(JiaMeng.this, null);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject jsonObject = null;
			String requestTag = "user/partner";
			try {
				// Names go under key1 to key7 and the values under value1 to value7 in the same
				// order, so the two lists must stay aligned.
				JSONObject myJSON = new JSONObject();
				myJSON.put("key1", "session_id");
				myJSON.put("key2", "user_name");
				myJSON.put("key3", "user_ali");
				myJSON.put("key4", "user_card");
				myJSON.put("key5", "mobile");
				myJSON.put("key6", "nums");
				myJSON.put("key7", "pay_type");

				// accumulate on a key not yet present stores the value just as put would.
				myJSON.accumulate("value1", LoginManager.getUser().getSession_id());
				myJSON.accumulate("value2", nameEdit.getText().toString().trim());
				myJSON.accumulate("value3", alipayEdit.getText().toString().trim());
				myJSON.accumulate("value4", idCardEdit.getText().toString().trim());
				myJSON.accumulate("value5", phoneEdit.getText().toString().trim());
				myJSON.accumulate("value6", numsEdit.getText().toString().trim());
				// Sent as 1 or 2, since the click handler refuses a pay_state of 0.
				myJSON.accumulate("value7", pay_state);
				jsonObject = HttpProxy.excuteRequest(requestTag, myJSON, false);

			} catch (Exception e) {
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) {
				toastMessage(msg);
				bar.setVisibility(View.INVISIBLE);
			} else {

				bar.setVisibility(View.GONE);
				// The status code is read from "data", but the order details are read from "info"
				// at the top level.
				JSONObject data = result.optJSONObject("data");
				if (data.optInt("code") == 0) {
					JSONObject info = result.optJSONObject("info");
					// Pay position 4 and the order number are kept in DcManager, where AsyPayState
					// reads the order back after payment.
					DcManager.setOrder_no(info.optString("order_no"));
					DcManager.setPay_position(4);
					// For Alipay "str" holds a string; for WeChat the same key holds an object
					// with the six signing fields.
					if (pay_state == 1) {
						pay(info.optString("str"));
					} else {
						JSONObject payParams = info.optJSONObject("str");
						WeChatPay(payParams.optString("prepayid"), payParams.optString("sign"), payParams.optString("noncestr"), payParams.optString("partnerid"), payParams.optString("appid"), payParams.optString("timestamp"));
					}
				} else if (result.optJSONObject("data").optInt("code") == 1) {
					toastMessage("账号不存在");
				} else if (result.optJSONObject("data").optInt("code") == 2) {
					// Code 2 sends the user to the login screen; any code other than 0, 1 or 2
					// shows a generic error.
					toastMessage("账号已过期");
					Intent intent = new Intent(JiaMeng.this, LoginActivity.class);
					startActivity(intent);
				} else {
					toastMessage("系统保存错误");
				}
			}
		}
	}

	public class AsyPayState extends GCAsyncTask<String, Void, JSONObject> {

		private String msg = "";

		public AsyPayState() {
			super(JiaMeng.this, null);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jsonObject = null;
			String requestTag = "user/query-pay-status";
			JSONObject myJson = new JSONObject();
			try {
				myJson.put("key1", "session_id");
				myJson.put("key2", "order_no");
				myJson.accumulate("value1", LoginManager.getUser().getSession_id());
				myJson.accumulate("value2", DcManager.getOrder_no());

				jsonObject = HttpProxy.excuteRequest(requestTag, myJson, null);

			} catch (Exception e) {
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) {
				toastMessage(msg);
			} else {
				// A non-zero code is treated as an expired session. With code 0, a pay_status of 1
				// counts as success and any other value as failure, and both close the screen.
				if (result.optInt("code") == 0) {

					if (result.optInt("pay_status") == 1) {
						toastMessage("支付成功");
						finish();

					} else {
						toastMessage("支付失败");
						finish();
					}
				} else {
					toastMessage("账号已过期");
					Intent intent = new Intent(JiaMeng.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		}

	}

}
