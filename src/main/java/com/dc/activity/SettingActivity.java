/*
 * Runs the settings screen: a list under a spacer header, plus one button that reads "Log in" or
 * "Log out" depending on LoginManager.isLogin(). Logging out takes several steps. The button
 * starts AsynLoginTask, which sends a "user/logout" request. On code 0 it broadcasts WillLogout.
 * mReceiver, which is registered in onCreate and removed in onDestroy, then clears the local
 * session, relabels the button and broadcasts the final Logout action. onResume sets the label
 * again on every return, so it stays correct after a login elsewhere.
 */
package com.dc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dc.adapter.SettingAdapter;
import com.dc.login.LoginActivity;
import com.dc.mode.LoginManager;
import com.dc.ui.GCAsyncTask;
import com.dc.utils.DataCleanManager;
import com.dc.webview.WebViewActivity;
import com.dc.yatudc.BaseActivity;
import com.dc.yatudc.HttpProxy;
import com.dc.yatudc.MyException;
import com.dc.yatudc.R;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements AdapterView.OnItemClickListener ,View.OnClickListener{
	private ListView listView;
	private TextView page_title;
	private SettingAdapter adapter;
	private Button btn_exit;
	/**
	 * Only this receiver calls LoginManager.logout() here, so the local session is cleared only
	 * after the server confirms with code 0 and the WillLogout broadcast comes back to this
	 * activity.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver () {
		public void onReceive(Context context, Intent intent) {
			if ("com.dc.yatudc.action.WillLogout".equals(intent.getAction())) {
				LoginManager.logout();
				btn_exit.setText("登  录");
				SettingActivity.this.sendBroadcast(new Intent("com.dc.yatudc.action.Logout"));
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		setPageTitle("设 置");
		setPageBackButtonEvent(null);
		// init assigns btn_exit, which both onResume and the receiver write to.
		init();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dc.yatudc.action.WillLogout");
		registerReceiver(mReceiver,filter);
	}
    @Override
    protected void onResume() {
        super.onResume();
        if (!LoginManager.isLogin()) {
            btn_exit.setText("登  录");
        } else {
            btn_exit.setText("退 出 账 号");
        }
    }
	@Override
	protected void init() {
		super.init();
		page_title = $(R.id.page_title);
		listView = $(R.id.drawlist);
		listView.setOnItemClickListener(this);
		// The inflated more_view header is list position 0, so every adapter row is shifted down
		// by one in onItemClick.
		listView.addHeaderView(getLayoutInflater().inflate(R.layout.more_view, listView, false));
		adapter = new SettingAdapter(this);
		listView.setAdapter(adapter);
		btn_exit = $(R.id.btn_exit);
		btn_exit.setOnClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Positions count the spacer header at 0, then the adapter's rows; 0, 3 and anything past
		// 6 do nothing. Rows 1 and 4 need a session and send a logged-out user to LoginActivity instead.
		switch (position) {
		case 1:  
		   if(!LoginManager.isLogin()){
               Intent intent=new Intent(this, LoginActivity.class);
               this.startActivity(intent);
			   break;
		   }
              Intent intent=new Intent(this, My_message_modify.class);
              this.startActivity(intent);
			break;
		case 6:
			// Update is not defined in this class, so it is inherited.
			Update(true);
			break;
		case 2: // 关于我们
			String url = "http://api.sharing.example/news/get-news?news_id=11";
			WebViewActivity.startNewActivity(this, url, "关于我们", null);
			break;
		case 4:
			if(!LoginManager.isLogin()){
                Intent intent1=new Intent(this, LoginActivity.class);
                this.startActivity(intent1);
				break;
            }
			Intent intent2=new Intent(this, YiJianContentActivity.class);
			this.startActivity(intent2);
			break;
		case 5:
			try {
				// Only the exact string "0K" counts as an empty cache; any other size text leads
				// to clearing everything.
				if(DataCleanManager.getTotalCacheSize(this).equals("0K")){
					toastMessage("已经没有缓存啦");
				}else {
					DataCleanManager.clearAllCache(this);
				}
			} catch (Exception e) {
             
			}
			// This runs after both branches and after a caught exception, so the list always
			// rebinds its rows.
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View view) {
       switch (view.getId()){
           case R.id.btn_exit:
               // When logged out, the button opens LoginActivity instead of sending a logout
               // request.
               if(!LoginManager.isLogin()){
                   Intent intent2=new Intent(this, LoginActivity.class);
                   this.startActivity(intent2);
				   break;
               }
               new AsynLoginTask().execute();
               break;
       }
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }
    /**
     * msg carries the error text from doInBackground to onPostExecute and is set only when the
     * request throws; on success the result object is used instead.
     */
    private class AsynLoginTask extends  GCAsyncTask<String, Void, JSONObject>{
        private String msg="";
        public AsynLoginTask() {
            super(SettingActivity.this, null);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            String requestTag = "user/logout";
            JSONObject object = null;
            try {
                JSONObject MyJson = new JSONObject();
                MyJson.put("key1", "session_id");
                // accumulate on a key not yet present stores the value directly, like put, so the
                // session id travels as the key1/value1 pair.
                MyJson.accumulate("value1", LoginManager.getUser().getSession_id());
                object = HttpProxy.excuteRequest(requestTag, MyJson, false);

            } catch (Exception e) {
                // A MyException's own text is shown; any other failure is reported as no network.
                if(e instanceof MyException){
                    msg=e.toString();
                }else{
                    msg="暂无网络，请检测网络连接";
                }
                e.printStackTrace();
            }
            return object;
        }

        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if(result==null){
                Toast.makeText(SettingActivity.this, msg,1000).show();
            }
            else {
                JSONObject object = result.optJSONObject("data");
                // Code 0 only broadcasts WillLogout; the session is cleared by the receiver. Code
                // 2 sends the user to log in without clearing the local session, and any other
                // code just reports failure.
                if(object.optInt("code")==0){
                    toastMessage("退出账号成功");
                    SettingActivity.this.sendBroadcast(new Intent("com.dc.yatudc.action.WillLogout"));
                }
                else if (object.optInt("code")==2){
                    toastMessage("账号已过期");
                    Intent intent=new Intent(SettingActivity.this, LoginActivity.class);
                    SettingActivity.this.startActivity(intent);
                }else {
                    toastMessage("退出账号失败");
                }
            }
        }
    }

}
