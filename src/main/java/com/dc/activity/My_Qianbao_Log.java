/*
 * Paged wallet transaction list with pull-to-refresh. One list collects rows from every page
 * fetched, and page is sent with the session id to user/get-wallet-list. Refresh clears the list
 * and goes back to page 0; load-more asks for the next page. Each successful response appends its
 * entries and calls SetList, which creates the adapter on first use and otherwise only notifies
 * it. A failed request clears the list that is shown.
 */
package com.dc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dc.adapter.QianBaoLogAdapter;
import com.dc.login.LoginActivity;
import com.dc.mode.LoginManager;
import com.dc.mode.QianbaoLogmodel;
import com.dc.ui.GCAsyncTask;
import com.dc.yatudc.BaseActivity;
import com.dc.yatudc.HttpProxy;
import com.dc.yatudc.MyException;
import com.dc.yatudc.R;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class My_Qianbao_Log extends BaseActivity {
    private ListView listView;
    private QianBaoLogAdapter adapter;
    private ArrayList<QianbaoLogmodel> list;
    private ProgressBar bar;
    /**
     * Zero-based page index, read by the background task at the moment it builds the request.
     */
    private int page;
    private PullToRefreshLayout pullToRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_qianbao_log);
        setPageBackButtonEvent(null);
        setPageTitle("钱包明细");
        // Created before the first task runs, because onPostExecute appends into it.
        list=new ArrayList<>();
        init();
        new AsynLoginTask().execute();
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Acts after a 500 ms delay. finishRefresh is called right after the task starts,
                // so the spinner stops before the data arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 千万别忘了告诉控件刷新完毕了哦！
                        page=0;
                        // Responses are appended, so the list must be emptied and the adapter
                        // notified before refetching page 0, or old rows would stay on screen.
                        list.clear();
                        SetList(list);
                        new AsynLoginTask().execute();
                        pullToRefreshLayout.finishRefresh();
                    }
                }, 500);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 千万别忘了告诉控件加载完毕了哦！
                        page++;
                        if (list.size()==0)
                            page=0;
                        new AsynLoginTask().execute();
                        pullToRefreshLayout.finishLoadMore();
                    }
                }, 500);
            }
        });
    }

    /**
     * Builds the adapter once, from the list passed on the first call; later calls only notify it.
     * Every caller passes this.list, so the same list object is changed in place.
     */
    private void SetList(ArrayList<QianbaoLogmodel> list) {
        this.list=list;
        if(adapter == null){
            adapter = new QianBaoLogAdapter(list,this);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();//刷新这个适配器
        }
        else{
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    protected void init() {
        super.init();
        bar=$(R.id.progressBar8);
        listView=$(R.id.list);
        pullToRefreshLayout=$(R.id.activity_list);
    }
    /**
     * Fetches one page and appends its entries to the shared list.
     */
    private class AsynLoginTask extends GCAsyncTask<String, Void, JSONObject> {
        private String msg = "";
        public AsynLoginTask() {
            super(My_Qianbao_Log.this, null);
        }
        protected JSONObject doInBackground(String... params){
            JSONObject object=null;
            String requestTag="user/get-wallet-list";
            JSONObject json=new JSONObject();
            try {
                json.put("key1","session_id");
                // key1/value1 carry the session id and key2/value2 the page number.
                json.put("key2","page");
                json.accumulate("value1", LoginManager.getUser().getSession_id());
                json.accumulate("value2",page);
                object=HttpProxy.excuteRequest(requestTag,json,false);
            } catch (Exception e) {
                if(e instanceof MyException)
                    msg = e.toString();
                else
                    msg = "暂无网络，请检测网络连接";
                e.printStackTrace();
            }
            return object;
        }
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if(result==null){
                toastMessage(msg);
                // The adapter exists only after a first successful load, so both checks guard the
                // clear on an early failure.
                if (My_Qianbao_Log.this.list!=null&&My_Qianbao_Log.this.adapter!=null) {
                    My_Qianbao_Log.this.list.clear();
                    My_Qianbao_Log.this.adapter.notifyDataSetChanged();
                }
            }else {
                JSONObject data=result.optJSONObject("data");
                switch (data.optInt("code")){
                    case 0:
                        JSONArray array=data.optJSONArray("list");
                        // Each entry becomes one model with money, creation time and an integer
                        // log_type, added after any rows already loaded.
                        for (int i=0;i<array.length();i++) {
                            JSONObject object = array.optJSONObject(i);
                            QianbaoLogmodel model = new QianbaoLogmodel();
                            model.setMoney(object.optString("money"));
                            model.setTime(object.optString("create_time"));
                            model.setType(object.optInt("log_type"));
                            list.add(model);
                        }
                        SetList(list);
                        break;
                    // Any non-zero code is treated as an expired session and opens login.
                    default:
                        toastMessage("账号已过期");
                        Intent intent=new Intent(My_Qianbao_Log.this,LoginActivity.class);
                        startActivity(intent);
                        break;

                }
            }
        }
    }
}
