/*
 * Lists return points near the user in a pull-to-refresh RecyclerView and returns the rented bike
 * at the one tapped. On create, and 500 ms after each pull through refreshHandler, Asyntask posts
 * the session id to bike/get-near-shop and rebuilds stores from the reply. Tapping a row saves its
 * id in huan_id and opens a confirm dialog. The dialog's OK runs Asyntask2, which posts the
 * session id, the intent's bike_no and huan_id to bike/give-back. Depending on the reply, it shows
 * a message or opens huanche_after with the ride time and cost, then finishes.
 */
package com.dc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.dc.adapter.StoreAdpter;
import com.dc.login.LoginActivity;
import com.dc.mode.LoginManager;
import com.dc.mode.StoreMode;
import com.dc.ui.GCAsyncTask;
import com.dc.ui.OkCancelDialog;
import com.dc.yatudc.BaseActivity;
import com.dc.yatudc.HttpProxy;
import com.dc.yatudc.MyException;
import com.dc.yatudc.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class huan_store extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
	
private StoreAdpter mstoreAdpter;
private ArrayList<StoreMode> stores;
private SwipeRefreshLayout mySwipeRefreshLayout;
/**
 * The only message code refreshHandler handles; onRefresh sends it with a delay.
 */
private static final int REFRESH_STATUS=0;
private RecyclerView mRecyclerView;
private String bike_no,time,money;
/**
 * Id of the last tapped return point. Asyntask2 reads it on its background thread, so it is set in
 * onItemClick before the dialog that starts that task is shown.
 */
private int huan_id;
private ProgressBar loadbar;
	/**
	 * Created with no Looper argument on the thread that builds the activity, the main thread, so
	 * handleMessage may touch views and start tasks.
	 */
	private Handler refreshHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
			case REFRESH_STATUS:
				// The list is cleared before reloading; Asyntask then fills it with the rows it
				// gets.
				if(stores!=null&&mstoreAdpter!=null)
				{
					stores.clear();
					mstoreAdpter.notifyDataSetChanged();	
				}
				loadbar.setVisibility(View.VISIBLE);
				new Asyntask().execute();
				// The swipe spinner stops as soon as the load starts; loadbar shows progress until
				// Asyntask's onPostExecute hides it.
				mySwipeRefreshLayout.setRefreshing(false);
				break;
			}
			
		}
	};
	@Override
	public void onRefresh() {
		// The pull gesture only posts REFRESH_STATUS; the reload itself runs 500 ms later in
		// handleMessage.
		refreshHandler.sendEmptyMessageDelayed(REFRESH_STATUS, 500);
	}
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.huan_store);
	setPageBackButtonEvent(null);
	setPageTitle("附近还车点");
	// The bike being returned, sent as value2 to bike/give-back; getStringExtra gives null when
	// the launcher did not supply it.
	bike_no=getIntent().getStringExtra("bike_no");
	loadbar=$(R.id.loadbar);
	// stores is only ever cleared and appended, never reassigned, and each change is followed by
	// notifyDataSetChanged on mstoreAdpter.
	stores=new ArrayList<>();
	  mRecyclerView= findViewById(R.id.my_recycler_view);
	  mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
	    mRecyclerView.setHasFixedSize(true);
	    mySwipeRefreshLayout=findViewById(R.id.swipeRefreshLayout);
	    mySwipeRefreshLayout.setOnRefreshListener(this);
	    mySwipeRefreshLayout.setColorScheme(android.R.color.holo_green_dark,
	                android.R.color.holo_green_dark,
	                android.R.color.holo_green_dark,
	                android.R.color.holo_green_dark);

	    mstoreAdpter=new StoreAdpter(stores);
	    mRecyclerView.setAdapter(mstoreAdpter);
	    new Asyntask().execute();
	    if(mstoreAdpter!=null)
	    {
	    	mstoreAdpter.setOnItemClickListener(new StoreAdpter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, StoreMode data) {
                	// Only the row's id is kept; the dialog's OK listener reaches it through
                	// huan_id.
                	huan_id=data.getId();
                	OkCancelDialog okcancelDialog = new OkCancelDialog(huan_store.this, 1);
                	okcancelDialog.setOkButtonText("确定");
                	okcancelDialog.setMessage("钱包余额不足时,会导致自动还款失败");
                	okcancelDialog.setTitle("确认在此还车");
                	okcancelDialog.setOnOKClickedListener(confirmReturnListener);
                	okcancelDialog.show();
                	
                }
            });
	    	}
}
 private OkCancelDialog.OnOKClickedListener confirmReturnListener=new OkCancelDialog.OnOKClickedListener() {
	
	@Override
	public void onOKClicked() {
		loadbar.setVisibility(View.VISIBLE);
		new Asyntask2().execute();
		
	}
};
/**
 * The argument is not used; callers fill stores first and this only refreshes the adapter.
 */
public void setList(ArrayList<StoreMode> list)
{
	mstoreAdpter.notifyDataSetChanged();
}
/**
 * Shows s as a long Snackbar anchored on mRecyclerView; it is used only for the empty-result
 * message, while other messages go through toastMessage.
 */
private void mytoast(String s) {
    Snackbar.make(mRecyclerView, s, Snackbar.LENGTH_LONG)
            .setAction("Action", null).show();
}
/**
 * Returns the bike at the chosen point and routes the reply to a message, the login screen or the
 * result screen.
 */
private class Asyntask2 extends GCAsyncTask<String, Void, JSONObject> {

	private String msg = "";

	public Asyntask2() {
		super(huan_store.this, null);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		JSONObject json = null;
		String requestTag = "bike/give-back";
		// The body pairs names and values by index: key1 names the field whose value is value1,
		// and so on, so key3 shop_id goes with value3 huan_id. accumulate on a key not yet present
		// stores the value just as put would.
		JSONObject myJson = new JSONObject();
		try {
			myJson.put("key1", "session_id");
			myJson.put("key2", "bike_no");
			myJson.put("key3", "shop_id");
			myJson.accumulate("value1", LoginManager.getUser().getSession_id());
			myJson.accumulate("value2", bike_no);
			myJson.accumulate("value3", huan_id);

			json = HttpProxy
					.excuteRequest(requestTag, myJson,
							false);
		} catch (Exception e) {
			// A MyException leaves msg empty; any other failure, such as no network, sets the
			// offline text. Either way json stays null.
			if (!(e instanceof MyException)) {
				msg = "暂无网络，请检测网络连接";
			}
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		loadbar.setVisibility(View.GONE);

		// Null means doInBackground caught an exception, so msg holds whatever text it set.
		if (result == null) 
		{
			toastMessage(msg);
		} 
		else 
		{
			JSONObject myObject = result.optJSONObject("data");
			if (myObject.optInt("code") == 0) 
			{
				// Sent on every code 0 reply before the status is checked, so receivers of this
				// action update the bike state whatever the outcome.
				huan_store.this
						.sendBroadcast(new Intent(
								"com.dc.yatudc.action.getbikesttus"));
				// Statuses other than 0, 2, 3, 4, 7, 8 and 9 fall through with no message.
				if (result.optInt("status") == 0) {
					toastMessage("无效");
				} else if (result.optInt("status") == 2) {
					toastMessage("key无效");
				} else if (result.optInt("status") == 3) {
					toastMessage("接口报错");
				}
				else if (result.optInt("status") == 4) {
					toastMessage("没有查询到订单信息");
				}
				else if (result.optInt("status") == 7) {
					toastMessage("超出了100m的还车范围,下拉以更新实时信息");
				}
				else if (result.optInt("status") == 8)
				{
					// Statuses 8 and 9 both end the return. They pass order_info's time_pass and
					// pay_money to huanche_after, with paystate 1 here and 0 for status 9. They
					// then finish this screen, so Back does not lead to the list again.
					toastMessage("还车成功,钱包余额不足,请及时充值");
					Intent intent = new Intent(huan_store.this, huanche_after.class);
					time=result.optJSONObject("order_info").optString("time_pass");
					money=result.optJSONObject("order_info").optString("pay_money");
					intent.putExtra("time", time);
					intent.putExtra("money", money);
					intent.putExtra("paystate", 1);
					startActivity(intent);
					finish();
				}
				else if (result.optInt("status") == 9)
				{
					Intent intent = new Intent(huan_store.this, huanche_after.class);
					time=result.optJSONObject("order_info").optString("time_pass");
					money=result.optJSONObject("order_info").optString("pay_money");
					intent.putExtra("time", time);
					intent.putExtra("money", money);
					intent.putExtra("paystate", 0);
					startActivity(intent);
					finish();
				}
			} 
			else if (myObject.optInt("code") == 1) 
			{
				toastMessage("账号不存在");
			} 
			else if (myObject.optInt("code") == 2) 
			{
				toastMessage("账号已过期");
				// An expired session opens login but leaves this activity on the stack.
				Intent intent = new Intent(huan_store.this, LoginActivity.class);
				startActivity(intent);
			}
		}
	}
}
/**
 * Loads the nearby return points for the current session into stores.
 */
private class Asyntask extends GCAsyncTask<String, Void, JSONObject> 
{
	private String msg = "";
	public Asyntask() {
		super(huan_store.this, null);
	}
	@Override
	protected JSONObject doInBackground(String... params) {
		JSONObject json = null;
		String requestTag = "bike/get-near-shop";
		JSONObject myJson = new JSONObject();
		try {
			myJson.put("key1", "session_id");
			myJson.accumulate("value1", LoginManager.getUser().getSession_id());
			json = HttpProxy
					.excuteRequest(requestTag, myJson,
							false);
		} catch (Exception e) {
			if (!(e instanceof MyException))
				msg = "暂无网络，请检测网络连接";
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		loadbar.setVisibility(View.GONE);
		if (result == null) 
		{
			toastMessage(msg);
			// A failed load empties the list rather than keeping the rows from before.
			if(stores!=null&&mstoreAdpter!=null)
			{
				stores.clear();
				mstoreAdpter.notifyDataSetChanged();	
			}

		} 
		else 
		{
			// Unlike Asyntask2, any code other than 0 is taken as an expired session.
			int code=result.optJSONObject("data").optInt("code");
			if(code==0)
			{
				
				// Only status 5 carries the info array. Its rows replace those shown, so a load that
				// overlaps another shows each row once; an empty array leaves the list empty.
				if(result.optInt("status")==5)
				{
					stores.clear();
					JSONArray shops=result.optJSONArray("info");
					for(int i=0;i<shops.length();i++)
					{
						JSONObject shop=shops.optJSONObject(i);
						StoreMode store=new StoreMode();
						// Each row's fields map onto a StoreMode; optInt and optString give 0 and
						// empty text for missing fields, so a partial row still shows.
						store.setId(shop.optInt("id"));
						store.setName(shop.optString("shop_name"));
						store.setAddress(shop.optString("shop_address"));
						store.setDistance(shop.optString("distance"));
						store.setPhone(shop.optString("shop_phone"));
						store.setPicture(shop.optString("image_src"));
						stores.add(store);
					}
					setList(stores);
				}
				else
				{
					// Any other status clears the list and reports no result through the Snackbar.
					if(stores!=null&&mstoreAdpter!=null)
					{
						stores.clear();
						mstoreAdpter.notifyDataSetChanged();	
					}
					mytoast("没有查询到订单信息");
				}
			}
	
			else
			{
				toastMessage("账号已过期");
				Intent intent = new Intent(huan_store.this, LoginActivity.class);
				startActivity(intent);
			}
		}
		}
	
}
}
