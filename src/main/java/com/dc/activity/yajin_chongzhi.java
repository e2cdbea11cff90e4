/*
 * Screen that pays a deposit: it shows the amount, lets the user pick one of two payment methods,
 * and on the button press posts user/pay-deposit with the session id and that method's code. A
 * successful reply stores the order number in DcManager and passes the reply's payment data to the
 * inherited pay or WeChatPay call. When the base class later calls zhifuFinish, AsyPayState
 * queries user/query-pay-status for that stored order number and closes the screen only when
 * pay_status is 1. A reply code other than 0 in either request sends the user to LoginActivity.
 */
package com.dc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dc.login.LoginActivity;
import com.dc.mode.DcManager;
import com.dc.mode.LoginManager;
import com.dc.ui.GCAsyncTask;
import com.dc.yatudc.BaseActivity;
import com.dc.yatudc.HttpProxy;
import com.dc.yatudc.MyException;
import com.dc.yatudc.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONObject;

public class yajin_chongzhi extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	private IWXAPI api;
	private TextView txt_chongzhi;
	private RadioGroup rgGroup;
	private Button btn;
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dc_chongzhi);
			setPageTitle("押  金");
			setPageBackButtonEvent(null);
			// A missing extra reads as 0, which init treats as unknown and fetches from the
			// server, so this must run before init.
			yajin=getIntent().getDoubleExtra("yajin", 0);
			// Publishes the running activity through the public static instance field.
			instance=this;
			init();
		}
		/**
		 * Payment method code sent as paytype: 0 until a radio is checked, 1 for rdo_zhifubo, 2
		 * for rdo_weixin.
		 */
		private int chooice;
		private String pay_sn;
		private double yajin;
		private void setpay_sn(String pay_sn){
			this.pay_sn=pay_sn;
			
		}
		public static yajin_chongzhi instance=null;
		@Override
	    public void zhifuFinish() {
			super.zhifuFinish();
			// Queries the result by the order number AsynyaijnTask stored in DcManager, so it
			// relies on an earlier successful deposit request.
			new AsyPayState().execute();
	    }
		
		
		private String rechargemoney="0.00";
		private void Setmoney(String money){
			 rechargemoney=money;
		 }
		 
	 protected void init(){
		txt_chongzhi=$(R.id.txt_chongzhi);
		// Only an exact 0 triggers the config-price request, and AsynTask3 fills the text when it
		// returns; otherwise the amount shows directly, e.g. 99.0 becomes "¥ 99.0".
		if(yajin==0){
		 new AsynTask3().execute();
		}else{
		txt_chongzhi.setText("¥ "+yajin);}
		 rgGroup=$(R.id.rd1);
		 btn=$(R.id.btn);
		 btn.setOnClickListener(this);
		 rgGroup.setOnCheckedChangeListener(this);
	 }
	  public void onClick(View v){
		  
		  switch(v.getId()){
		  
		   case R.id.btn:
			   // 0 means no radio has been checked yet, so no request is sent.
			   if(chooice==0){
			   toastMessage("请选择支付方式");}
			   else{
				 new AsynyaijnTask().execute();
			   }
			   break;
		  }
		  
	}
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any other id leaves chooice unchanged.
			switch (checkedId) {
			case R.id.rdo_zhifubo:
				chooice = 1;
				break;
			case R.id.rdo_weixin:
				chooice = 2;
				break;
			default:
				break;
			}
		}
		public class AsynyaijnTask extends GCAsyncTask<String,Void,JSONObject>{
			private String msg=""; 
			public AsynyaijnTask() {
				super(yajin_chongzhi.this, null);
			}
			@Override
			protected JSONObject doInBackground(String... params) {
				JSONObject result=null;
				String requestTag="user/pay-deposit";
				JSONObject myJson=new JSONObject();
				try{
					// Parameter names go in keyN entries and their values under the matching
					// valueN; accumulate on a fresh key stores the value just as put would.
					myJson.put("key1", "session_id");
					myJson.put("key2", "paytype");
				    myJson.accumulate("value1", LoginManager.getUser().getSession_id());
				    myJson.accumulate("value2",chooice );
				    result=HttpProxy.excuteRequest(requestTag, myJson,null);
				}catch(Exception e){
					if(e instanceof MyException){
						msg=e.toString();
								}else{
					msg="暂无网络，请检测网络连接";}
				e.printStackTrace();
			}
				return result;
			}
			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				if(result==null){
					toastMessage(msg);
				}else{
					// optInt yields 0 when code is absent, so a reply without code takes the
					// success branch.
					int code=result.optInt("code");
					if(code==0){
						JSONObject item=result.optJSONObject("info");
						DcManager.setOrder_no(item.optString("order_no"));
						DcManager.setPay_position(1);
						// Method 1 expects info.str as a string handed to pay; otherwise info.str
						// must be an object whose six fields are passed to WeChatPay in this
						// order.
						if(chooice==1){
							
							yajin_chongzhi.this.pay(item.optString("str"));
				}else{
					JSONObject payParams=item.optJSONObject("str");
					yajin_chongzhi.this.WeChatPay(payParams.optString("prepayid"),payParams.optString("sign"),payParams.optString("noncestr"),payParams.optString("partnerid"),payParams.optString("appid"),payParams.optString("timestamp"));
					
				}
			}else{
				// Any nonzero code is handled as an expired session: a toast and a jump to the
				// login screen, with this screen left open underneath.
				toastMessage("账号已过期");
				Intent intent = new Intent(
						yajin_chongzhi.this,
						LoginActivity.class);
				startActivity(intent);
				}
		
			}
			}
			
		}
		public class AsyPayState extends GCAsyncTask<String, Void, JSONObject>{
			private String msg="";
			public AsyPayState() {
				super(yajin_chongzhi.this, null);
			}
			@Override
			protected JSONObject doInBackground(String... params) {
			JSONObject result=null;
			String requestTag="user/query-pay-status";
			JSONObject myJson = new JSONObject();
			try {
				myJson.put("key1","session_id");
				myJson.put("key2", "order_no");
				myJson.accumulate("value1", LoginManager.getUser().getSession_id());
				myJson.accumulate("value2", DcManager.getOrder_no());
				result = HttpProxy.excuteRequest(requestTag, myJson, null);
			} catch (Exception e) {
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
				int code = result.optInt("code");
				if (code == 0) {
					// Only pay_status 1 counts as paid and closes the screen; any other value
					// shows the failure toast and keeps it open.
					if(result.optInt("pay_status")==1){
						toastMessage("充值押金成功");
						finish();
					}else{
						toastMessage("充值押金失败");
					}
				 }else{
						toastMessage("账号已过期");
						Intent intent = new Intent(
								yajin_chongzhi.this,
								LoginActivity.class);
						startActivity(intent);
			    	}
	       	}
		}
	}
		/**
		 * Loads the configured deposit price. A MyException's text is shown as is.
		 */
		private class AsynTask3 extends GCAsyncTask<String, Void, JSONObject>{
			private String msg = "";
			
			public AsynTask3() {
				super(yajin_chongzhi.this, null);
			}

			@Override
			protected JSONObject doInBackground(String... params) {
				JSONObject result = null;
				String requestTag="bike-store/get-config-price";
				try {
					result=HttpProxy.excuteRequest(requestTag,null,false);
				}catch(Exception e){
					if(e instanceof MyException){
						msg=e.toString();
					}else{
						msg="暂无网络，请检测网络连接";
					}
				   e.printStackTrace();
				}
				return result;
			}
			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				if(result==null){
					 toastMessage(msg);
				 }else{
					  // Overwrites yajin so the displayed amount comes from the server's
					  // user_deposit.
					  yajin=result.optDouble("user_deposit");
					  txt_chongzhi.setText("¥ "+yajin);
				 }
			}
		}
				}
