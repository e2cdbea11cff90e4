/*
 * Lists the user's trips page by page and lets a pending trip be paid from the wallet.
 * AsynLoginTask posts the session id and page to order/get-order-list and appends each returned
 * row to trips. A pull-to-refresh resets page to 0 and clears trips first, while load-more adds
 * one to page. Tapping a row whose status text is 待支付 saves its id in order_id and opens a confirm
 * dialog whose OK runs AsynLoginTask1, posting to order/pay-order. Both tasks read page and
 * order_id from fields on their background thread, so these are set before each task starts.
 */
package com.dc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dc.adapter.Dc_My_xcAdapter;
import com.dc.login.LoginActivity;
import com.dc.mode.Dc_MyXcModel;
import com.dc.mode.LoginManager;
import com.dc.ui.GCAsyncTask;
import com.dc.ui.OkCancelDialog;
import com.dc.yatudc.BaseActivity;
import com.dc.yatudc.HttpProxy;
import com.dc.yatudc.MyException;
import com.dc.yatudc.R;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class my_xingcheng extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView lstv;
	private ArrayList<Dc_MyXcModel> trips;
	private Dc_My_xcAdapter adapter;
	/**
	 * Zero-based page sent as value2: refresh sets it to 0, load-more adds 1, and a failed
	 * load-more takes that 1 back.
	 */
	private int page = 0;
	private int state = 0;
	private PullToRefreshLayout pullToRefreshLayout;
	private int order_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		setPageTitle("我的行程");
	setPageBackButtonEvent(null);

		lstv = findViewById(R.id.list);
		lstv.setVerticalScrollBarEnabled(false);
		lstv.setOnItemClickListener(this);
		pullToRefreshLayout = findViewById(R.id.activity_list);
		trips = new ArrayList<>();
		// The first page loads on create; the adapter does not exist until setList runs, on the
		// first reply or refresh.
		new AsynLoginTask().execute();
		pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
			@Override
			public void refresh() {
				// 刷新逻辑
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// page is reset and trips emptied before the request, so page 0's rows
						// replace the old ones instead of being appended after them.
						page = 0;
						trips.clear();
						setList(trips);
						new AsynLoginTask().execute();
						// The spinner stops right after the task starts, not when its reply
						// arrives.
						pullToRefreshLayout.finishRefresh();
					}
				}, 500);
			}

			@Override
			public void loadMore() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// 加载更多逻辑
						page++;
						// With nothing loaded, the next page would be 1; it goes back to 0, so an
						// empty list asks for the first page again.
						if (trips.size() == 0)
							page = 0;
						new AsynLoginTask().execute();
						pullToRefreshLayout.finishLoadMore();
					}
				}, 500);
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only rows whose status text is 待支付 react; taps on other rows do nothing.
		if (trips.get(position).getStatus().equals("待支付")) {
			order_id = trips.get(position).getId();
			OkCancelDialog okcancelDialog = new OkCancelDialog(my_xingcheng.this, 2);
		okcancelDialog.setTitle("提示");
		okcancelDialog.setOkButtonText("确定");
		okcancelDialog.setMessage("此次租车费用将从我的钱包余额中扣除,确认支付吗?");
		okcancelDialog.setOnOKClickedListener(confirmPayListener);
		okcancelDialog.show();
			}
		
		}
	private OkCancelDialog.OnOKClickedListener confirmPayListener=new OkCancelDialog.OnOKClickedListener() {
		
		@Override
		public void onOKClicked() {
			new AsynLoginTask1().execute();
			
		}
	};
	/**
	 * The first call creates the adapter over list and attaches it to the ListView. Later calls
	 * ignore list and only notify the existing adapter, so callers pass trips every time.
	 */
	public void setList(ArrayList<Dc_MyXcModel> list) {
		if (adapter == null) {
			adapter = new Dc_My_xcAdapter(list, this);
			lstv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private class AsynLoginTask extends GCAsyncTask<String, Void, JSONObject> {
		private String msg = "";

		public AsynLoginTask() {
			super(my_xingcheng.this, null);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jsonObject = null;

			String requestTag = "order/get-order-list";

			try {
				JSONObject MyJson = new JSONObject();
				MyJson.put("key1", "session_id");
				MyJson.put("key2", "page");

				MyJson.accumulate("value1", LoginManager.getUser()
						.getSession_id());
				MyJson.accumulate("value2", page);

				jsonObject = HttpProxy.excuteRequest(requestTag, MyJson, false);
			} catch (Exception e) {

				// A MyException's toString becomes the message; other exceptions get the offline
				// text.
				if (e instanceof MyException) {
					msg = e.toString();
				} else
					msg = "暂无网络，请检测网络连接";
				e.printStackTrace();
			}

			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) 
			{
				toastMessage(msg);
				// A failed load-more keeps the rows shown and asks for the same page next time; a failed
				// first page leaves the list empty.
				if (page > 0) {
					page--;
				} else if(trips!=null&&adapter!=null)
				{
					trips.clear();
					adapter.notifyDataSetChanged();	
				}
			} 
			else 
			{
				JSONObject myObject = result.optJSONObject("data");
				// Codes other than 0, 1 and 2 change nothing.
				if (myObject.optInt("code") == 0) 
				{
					// Rows are appended, so each page adds below the rows already shown; the same
					// page loaded twice shows its rows twice.
					JSONArray myArray = myObject.optJSONArray("message");
					for (int i = 0; i < myArray.length(); i++) 
					{
						JSONObject trip = myArray.optJSONObject(i);
						Dc_MyXcModel dcm = new Dc_MyXcModel();
						dcm.setBs_begintime(trip.optString("start_time"));
						dcm.setBs_overtime(trip.optString("end_time"));
						dcm.setStatus_code(trip.optInt("status_code"));
						dcm.setBike_no(trip.optString("bike_no"));
						dcm.setStatus(trip.optString("status"));
						dcm.setBs_cost(trip.optString("pay_money"));
						dcm.setOrder_no(trip.optString("order_no"));
						dcm.setId(trip.optInt("id"));
						trips.add(dcm);
					}
					setList(trips);
				} 
				else if (myObject.optInt("code") == 1) 
				{
					toastMessage("账号不存在");
				} 
				else if (myObject.optInt("code") == 2) 
				{
					toastMessage("账号已过期");
					Intent intent = new Intent(my_xingcheng.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		}
	}

	private class AsynLoginTask1 extends GCAsyncTask<String, Void, JSONObject> {
		private String msg = "";

		public AsynLoginTask1() {
			super(my_xingcheng.this, null);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jsonObject = null;

			String requestTag = "order/pay-order";

			try {
				JSONObject MyJson = new JSONObject();
				MyJson.put("key1", "session_id");
				MyJson.put("key2", "order_id");

				MyJson.accumulate("value1", LoginManager.getUser()
						.getSession_id());
				MyJson.accumulate("value2", order_id);

				jsonObject = HttpProxy.excuteRequest(requestTag, MyJson, false);
			} catch (Exception e) {

				if (e instanceof MyException) {
					msg = e.toString();
				} else
					msg = "暂无网络，请检测网络连接";
				e.printStackTrace();
			}

			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) 
			{
				// This failure path shows msg with Toast directly instead of toastMessage.
				Toast.makeText(my_xingcheng.this, msg, 1000).show();
			} 
			else 
			{
				// Any code other than 0 is taken as an expired session.
				if (result.optJSONObject("data").optInt("code") == 0) 
				{
					// Success only reports; the list is not reloaded, so the message tells the
					// user to refresh. Status 3, too little balance, opens ChongZhiActivity;
					// statuses not listed show nothing.
					if (result.optInt("status") == 4)
					{
						toastMessage("支付成功,刷新即可");
					} 
					else if (result.optInt("status") == 1) 
					{
						toastMessage("没有此订单,刷新重试");
					} 
					else if (result.optInt("status") == 2) 
					{
						toastMessage("不是待支付状态,请刷新");
					}
					else if (result.optInt("status") == 3) 
					{
						toastMessage("钱包余额不足");
						Intent intent = new Intent(my_xingcheng.this, ChongZhiActivity.class);
						startActivity(intent);
					}
				} 
				else 
				{
					toastMessage("账号已过期");
					Intent intent = new Intent(my_xingcheng.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		}
	}

}
