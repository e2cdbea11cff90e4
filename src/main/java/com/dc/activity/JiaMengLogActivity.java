/*
 * Lists the user's partnership records page by page and lets them end one. Asynjifenlog posts the
 * session and the current page to "user/partner-log" and appends each returned row as a
 * Joinermodel to the shared list that JoinAdapter shows. Pull to refresh resets page to 0 and
 * empties the list before loading, while load more moves to the next page. Tapping a record whose
 * state is 1 stores its partner_id and asks for confirmation. Confirming starts AsyntuijiaTask,
 * which posts that id to "user/partner-end".
 */
package com.dc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dc.adapter.JoinAdapter;
import com.dc.login.LoginActivity;
import com.dc.mode.Joinermodel;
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

public class JiaMengLogActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ArrayList<Joinermodel> list;
	private ListView listView;
	private PullToRefreshLayout pullToRefreshLayout;
	private JoinAdapter adapter;
	/**
	 * Zero-based page index, sent as value2 of each list request.
	 */
	private int page = 0;
	private int state;	
	/**
	 * Set by onItemClick just before the dialog opens and read later by AsyntuijiaTask, so the
	 * request uses the record tapped last.
	 */
	private int partner_id;
	private OkCancelDialog.OnOKClickedListener confirmEndListener = new OkCancelDialog.OnOKClickedListener() {

		@Override
		public void onOKClicked() {
			new AsyntuijiaTask().execute();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jifenlog_lay);
		setPageBackButtonEvent(null);
		setPageTitle("加盟记录");
		list = new ArrayList<Joinermodel>();
		listView = $(R.id.listview);
		pullToRefreshLayout = $(R.id.activity_list);
		listView.setOnItemClickListener(this);	
		new Asynjifenlog().execute();
		pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
			@Override
			public void refresh() {
				// The reload runs 500 ms after the pull gesture.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						page=0;
						// The list is cleared before page 0 is fetched so that rows are not shown
						// twice; setList then redraws the empty list.
						list.clear();
						setList(list);
						new Asynjifenlog().execute();
						// The refresh indicator is closed as soon as the request starts, not when
						// it completes.
						pullToRefreshLayout.finishRefresh();
					}
				}, 500);

			}

			@Override
			public void loadMore() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						page = page + 1;
						// With an empty list the first page is asked for again. For example, page
						// 0 with no rows stays 0, while page 0 with rows becomes 1.
						if (list.size() == 0) {
							page =0;
						}
						new Asynjifenlog().execute();
						pullToRefreshLayout.finishLoadMore();
					}
				}, 500);

			}

		});

	}

	private void setList(ArrayList<Joinermodel> list) {

		// The adapter is built once around this same list object; later calls only notify it,
		// because the list is changed in place.
		if (adapter == null) {
			adapter = new JoinAdapter(list, this);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 仅状态为 1 的记录可申请退出加盟
		if(list.get(position).getState()==1){
			// Only this record's id is kept; the dialog's OK button goes to confirmEndListener.
			partner_id=list.get(position).getPartner_id();
		OkCancelDialog dialog = new OkCancelDialog(JiaMengLogActivity.this, 2);
		dialog.setTitle("退出加盟");
		dialog.setOkButtonText("确定");
		dialog.setMessage("退出加盟后,需等待3-7个工作日左右,我们将会把回报金打入您加盟时填写的支付宝账号中. (必须满一个月才可以申请退出加盟)");
		dialog.setOnOKClickedListener(confirmEndListener);
		dialog.show();
	}	
	}	

	private class Asynjifenlog extends GCAsyncTask<String, Void, JSONObject> {
		
		private String msg = "";

		public Asynjifenlog() {
			super(JiaMengLogActivity.this, null);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jsonObject = null;
			String requestTag = "user/partner-log";
			try {
				JSONObject MyJson = new JSONObject();
				MyJson.put("key1", "session_id");
				MyJson.put("key2", "page");

				MyJson.accumulate("value1", LoginManager.getUser()
						.getSession_id());
				MyJson.accumulate("value2", page);
				jsonObject = HttpProxy
						.excuteRequest(requestTag, MyJson, false);

			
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
				// On failure the toast is shown and any rows already displayed are removed.
				Toast.makeText(JiaMengLogActivity.this, msg, 1000).show();
				if (list != null && adapter != null) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
			} else {
				JSONObject data = result.optJSONObject("data");
				// Rows are added only when code is 0 and state is 1; with code 0 and another state
				// the list stays as it was but is still redrawn. Any other code logs the user out
				// and opens the login screen.
				if (data.optInt("code") == 0) {
					if (data.optInt("state") == 1) {
					JSONArray ary = data.optJSONArray("list");
					for (int i = 0; i < ary.length(); i++) {
						JSONObject row = ary.optJSONObject(i);
						Joinermodel record = new Joinermodel();
						record.setPartner_id(row.optInt("partner_id"));
						record.setUser_name(row.optString("user_name"));
						record.setUser_phone(row.optString("user_phone"));
						record.setNums(row.optInt("nums"));
						record.setCreat_time(row.optString("create_time"));
						record.setEnd_time(row.optString("end_time"));
						record.setIs_del_msg(row.optString("is_del_msg"));
						record.setMoney(row.optString("money"));
						// The record's state comes from the row's is_del field, and onItemClick
						// checks that value.
						record.setState(row.optInt("is_del"));
				
						list.add(record);
					}
					}
					setList(list);
				} else {
					LoginManager.logout();
					toastMessage("账号已过期");
					Intent intent = new Intent(JiaMengLogActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		}

	}
	private class AsyntuijiaTask extends GCAsyncTask<String, Void, JSONObject> {
		private String msg = "";

		public AsyntuijiaTask() {
			super(JiaMengLogActivity.this, null);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jsonObject = null;
			String requestTag = "user/partner-end";
			try {
				JSONObject MyJson = new JSONObject();
				MyJson.put("key1", "session_id");
				MyJson.put("key2", "partner_id");
			
				MyJson.accumulate("value1", LoginManager.getUser().getSession_id());
				MyJson.accumulate("value2", partner_id);
				jsonObject = HttpProxy.excuteRequest(requestTag, MyJson, false);

				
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
			if(result==null){
				toastMessage(msg);
			}else{
				JSONObject data = result.optJSONObject("data");
				// Code 1 shows the server's message and opens login; code 0 shows it and closes
				// this screen; any other code shows a generic retry message.
				if (data.optInt("code") == 1) {
					toastMessage(data.optString("msg"));
					Intent intent = new Intent(JiaMengLogActivity.this,
		                    LoginActivity.class);
		            startActivity(intent);
				}else  if(data.optInt("code") == 0){
					toastMessage(data.optString("msg"));
						finish();
				}else {
					toastMessage("错误,请重试");
				}
			}
		
		}
	}	

}
