/*
 * Shows the user's deposit refund records in a pull-to-refresh list. On start, and on every
 * pull-down, a background task sends the session id to "user/get-back-deposit". It turns each
 * entry of data.list into a model, appends it to the shared list, and binds that list through a
 * single adapter. Pulling up to load more only closes the indicator and fetches nothing.
 */
package com.dc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.Toast;

import com.dc.adapter.GetbackAdapter;
import com.dc.login.LoginActivity;
import com.dc.mode.GetBack_depositmodel;
import com.dc.mode.LoginManager;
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

/*
退还记录
 */
public class GetBack_deposit extends BaseActivity {
    private ListView listView;
    private int state;
    private PullToRefreshLayout pullToRefreshLayout;
    private GetbackAdapter adapter;
    /**
     * The one list the adapter is built on; it is cleared and refilled in place so the adapter
     * keeps pointing at the same object.
     */
    private ArrayList<GetBack_depositmodel> list;
    private int page = 0;  //分页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jifenlog_lay);
        setPageBackButtonEvent(null);
        setPageTitle("退款记录");

        listView = $(R.id.listview);
        pullToRefreshLayout = $(R.id.activity_list);
        list = new ArrayList<>();
        // The first load starts here, after the list exists, so onPostExecute always has a list to
        // append to.
        new AsynBacklog().execute();

        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // After a 500 ms delay the rows are cleared and a new request starts;
                // finishRefresh runs right after execute, so the indicator closes before the reply
                // arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list.clear();
                        // Notifies the adapter that the list is now empty; if no reply has
                        // succeeded yet, this call creates the adapter around the empty list.
                        setList(list);
                        new AsynBacklog().execute();
                        pullToRefreshLayout.finishRefresh();
                    }
                }, 500);
            }

            @Override
            public void loadMore() {
                // No further page is requested here; the handler just stops the load-more
                // indicator after 500 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.finishLoadMore();
                    }
                }, 500);
            }
        });
    }

    /**
     * Builds and attaches the adapter on the first call only; later calls just notify it, so the
     * list passed must be the same instance the adapter was built with, which holds because
     * callers pass the field.
     */
    private void setList(ArrayList<GetBack_depositmodel> list) {
        if (adapter == null) {
            adapter = new GetbackAdapter(list, this);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    //押金退款记录
    private class AsynBacklog extends GCAsyncTask<String, Void, JSONObject> {
        private String msg = "";

        public AsynBacklog() {
            super(GetBack_deposit.this, null);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject object = null;
            String requestTag = "user/get-back-deposit";
            try {
                JSONObject MyJson = new JSONObject();
                MyJson.put("key1", "session_id");
                MyJson.accumulate("value1",
                        LoginManager.getUser().getSession_id());
                // The single parameter is sent as the pair key1 = "session_id", value1 = the
                // current session id.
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
                Toast.makeText(GetBack_deposit.this, msg, 1000).show();
                // The adapter stays null until setList has run, so this check avoids notifying a
                // missing adapter; on failure, any rows already shown are removed.
                if (list != null && adapter != null) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
            } else {
                JSONObject object = jsonObject.optJSONObject("data");
                // Here the status code is read from inside the "data" object, not from the top
                // level of the reply.
                if (object.optInt("code") == 0) {
                    JSONArray ary = object.optJSONArray("list");
                    for (int i = 0; i < ary.length(); i++) {
                        JSONObject r = ary.optJSONObject(i);
                        GetBack_depositmodel itemModel = new GetBack_depositmodel();
                        // opt getters fill a missing field with "" for strings and 0 for ints
                        // instead of throwing.
                        itemModel.setCreat_time(r.optString("create_time"));
                        itemModel.setPay_status(r.optInt("pay_status"));
                        itemModel.setMoney(r.optString("money"));
                        itemModel.setPay_type(r.optInt("pay_type"));
                        // Rows are appended, so the refresh handler's clear is what keeps one
                        // refresh from repeating earlier rows.
                        list.add(itemModel);
                    }
                    setList(list);
                } else {
                    // Any non-zero code is treated as an expired session and opens the login
                    // screen.
                    toastMessage("账号已过期");
                    Intent intent = new Intent(GetBack_deposit.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

}
