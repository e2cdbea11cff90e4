/*
 * Shows the user's points log as a paged, pull-to-refresh list. Each background task sends the
 * current page number and the session id to "user/get-point-log". It appends the entries from
 * data.message to the shared list and notifies a single adapter. A pull-down resets the page to 0
 * and clears the list; a pull-up raises the page so the next page's rows land after the earlier
 * ones.
 */
package com.dc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.Toast;

import com.dc.adapter.JifenLogAdapter;
import com.dc.login.LoginActivity;
import com.dc.mode.LoginManager;
import com.dc.mode.jifenlogmode;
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

public class JiFenLogActivity extends BaseActivity {

    private ListView listView;
    private ArrayList<jifenlogmode> list;
    private JifenLogAdapter adapter;
    private PullToRefreshLayout pullToRefreshLayout;
    private int state;
    /**
     * Zero-based page number sent with every request; the refresh and load-more handlers change it
     * on the main thread before starting a task.
     */
    private int page = 0;  //分页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jifenlog_lay);
        setPageBackButtonEvent(null);
        setPageTitle("积分日志");

        list = new ArrayList<>();

        listView = $(R.id.listview);
        pullToRefreshLayout = $(R.id.activity_list);
        // The list is assigned a second time; this second instance is the one later given to the
        // adapter.
        list = new ArrayList<>();
        new Asynjifenlog().execute();

        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is reset before the request starts, so a refresh always asks
                        // for page 0 again.
                        page = 0;
                        list.clear();
                        setList(list);
                        new Asynjifenlog().execute();
                        pullToRefreshLayout.finishRefresh();
                    }
                }, 500);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: after page 0 has filled the list, the page becomes 1 and its
                        // rows are appended. If the list is empty, for example after a failed
                        // request cleared it, the page drops back to 0 so the first page is
                        // fetched again.
                        page++;
                        if (list.size() == 0) {
                            page = 0;
                        }
                        new Asynjifenlog().execute();
                        pullToRefreshLayout.finishLoadMore();
                    }
                }, 500);
            }
        });
    }

    /**
     * The adapter is created once around the list passed on the first call; later calls only
     * notify it, which works because the same list field is always passed.
     */
    private void setList(ArrayList<jifenlogmode> list) {
        if (adapter == null) {
            adapter = new JifenLogAdapter(list, this);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private class Asynjifenlog extends GCAsyncTask<String, Void, JSONObject> {
        private String msg = "";

        public Asynjifenlog() {
            super(JiFenLogActivity.this, null);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject object = null;
            String requestTag = "user/get-point-log";
            try {
                JSONObject MyJson = new JSONObject();
                // Two named parameters: key1/value1 carry the page and key2/value2 the session id,
                // in that order.
                MyJson.put("key1", "page");
                MyJson.put("key2", "session_id");
                // The page is read when the task runs in the background, so it holds whatever
                // value the handler set just before execute.
                MyJson.accumulate("value1",
                        page);
                MyJson.accumulate("value2", LoginManager.getUser().getSession_id());
                object = HttpProxy.excuteRequest(requestTag, MyJson, false);
            } catch (Exception e) {
                if (e instanceof MyException) {
                    msg = e.toString();
                } else {
                    msg = "暂无网络，请检测网络连接";
                }
                e.printStackTrace();
            }
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (jsonObject == null) {
                Toast.makeText(JiFenLogActivity.this, msg, 1000).show();
                // A failure clears every row loaded so far, including earlier pages, while the
                // page number keeps its value until the next refresh or load-more resets it.
                if (list != null && adapter != null) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
            } else {
                JSONObject object = jsonObject.optJSONObject("data");
                if (object.optInt("code") == 0) {
                    // Entries are read from the "message" array inside "data"; missing string
                    // fields become "" through optString.
                    JSONArray ary = object.optJSONArray("message");
                    for (int i = 0; i < ary.length(); i++) {
                        JSONObject r = ary.optJSONObject(i);
                        jifenlogmode itemModel = new jifenlogmode();
                        itemModel.setTime(r.optString("create_time"));
                        itemModel.setJifen(r.optString("ponit"));
                        itemModel.setMoney(r.optString("money"));
                        // Appending lets each new page extend the rows already shown, since only a
                        // refresh clears the list.
                        list.add(itemModel);
                    }
                    setList(list);
                } else {
                    // Any non-zero code inside "data" is treated as an expired session and opens
                    // the login screen.
                    toastMessage("账号已过期");
                    Intent intent = new Intent(JiFenLogActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

}
