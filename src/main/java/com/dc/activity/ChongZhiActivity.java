/*
 * Shows a recharge screen: on creation it fetches six recharge options from
 * "user/get-recharge-list" and fills a three-column grid. The user then picks a payment method in
 * the radio group and an amount in the grid. The pay button sends "user/pay-recharge" with the
 * session id, pay_state and p_id, stores the returned order number in DcManager, and hands the
 * returned payload to pay or WeChatPay. When BaseActivity calls zhifuFinish, that order number is
 * checked through "user/query-pay-status" and the screen closes. All three requests run as
 * GCAsyncTask subclasses and open LoginActivity on account error codes.
 */
package com.dc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.dc.adapter.ChongPositionListener;
import com.dc.login.LoginActivity;
import com.dc.mode.DcManager;
import com.dc.mode.ItemModel;
import com.dc.mode.LoginManager;
import com.dc.ui.GCAsyncTask;
import com.dc.yatudc.BaseActivity;
import com.dc.yatudc.HttpProxy;
import com.dc.yatudc.MyException;
import com.dc.yatudc.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChongZhiActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{
    public static ChongZhiActivity instance = null;
    private Button btn_pay;
    private RecyclerView recyclerView;
    /**
     * 0 means no method chosen; rdo_zhifubo sets 1 and rdo_weixin sets 2. It is sent as paytype,
     * and after the order is created it picks pay (1) or WeChatPay (anything else).
     */
    private int pay_state;
    private RadioGroup rgGroup;
    /**
     * 1-based id of the chosen option, which is the grid position plus one, sent as p_id. 0 means
     * nothing has been chosen yet, and onClick then refuses to pay.
     */
    private int p_id = 0;
    private double user_deposit;
    private com.dc.adapter.ChongzhingAdapter adapter;
    private ProgressBar pb1;
    /**
     * Rebuilt from scratch on each response that has code 0.
     */
    private ArrayList<ItemModel> list;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chongzhi_new);
        setPageTitle("充 值");
        instance = this;
        setPageBackButtonEvent(null);
        init();
        // The option list is loaded once per creation. pb1 is hidden when this request finishes,
        // whether it succeeded or failed.
        new AsylLoginState().execute();
    }

    @Override
    protected void init() {
        super.init();
        recyclerView = $(R.id.recylerview);
        rgGroup = $(R.id.rd1);
        rgGroup.setOnCheckedChangeListener(this);
        pb1 = $(R.id.progressBar2);
        btn_pay = $(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        recyclerView.setHasFixedSize(true);
        // Three columns, so the six options fill two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));

    }
    /**
     * Creates a fresh adapter on every call, so any highlighted cell from an earlier list is
     * dropped.
     */
    private void SetList(ArrayList<ItemModel> list){
        recyclerView.setAdapter(adapter = new com.dc.adapter.ChongzhingAdapter());
        adapter.replaceAll(list);
        adapter.SetPositionListener(new ChongPositionListener() {
            @Override
            public void getposition(int position) {
                // Converts the 0-based grid position to the 1-based option id. For example, the
                // third cell (position 2) gives p_id 3, which is the entry read from JSON key "3"
                // in the list response.
                p_id = position +1;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // Payment method is checked before amount, so with neither chosen only the method
                // prompt appears.
                if (pay_state == 0) {
                    toastMessage("请选择支付方式");
                } else if (p_id == 0) {
                    toastMessage("请选择充值金额");
                } else {
                    new AsynMoneyTask().execute();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.rdo_weixin:
               pay_state = 2 ;
                break;
            case R.id.rdo_zhifubo:
               pay_state = 1;
                break;
            default:
                break;
        }
    }

    @Override
    public void zhifuFinish() {
        super.zhifuFinish();
        // Runs after BaseActivity's own handling; the status query depends on the order number
        // that AsynMoneyTask stored in DcManager.
        new AsyPayState().execute();
    }

    public class AsylLoginState extends GCAsyncTask<String, Void, JSONObject> {
        private String msg = "";

        public AsylLoginState() {
            super(ChongZhiActivity.this, null);
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            String requestTag = "user/get-recharge-list";
            JSONObject reply = null;
            try {
                // No parameters are sent, not even the session id.
                reply = HttpProxy.excuteRequest(requestTag, null, null);
            } catch (Exception e) {
                // For a MyException, its toString text is shown to the user. Any other failure,
                // such as a lost connection, yields a fixed no-network hint. The hint is shown in
                // onPostExecute when the reply is null.
                if (e instanceof MyException) {
                    msg = e.toString();
                } else {
                    msg = "暂无网络，请检测网络连接";
                }
                e.printStackTrace();
            }
            return reply;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            pb1.setVisibility(View.GONE);
            if (result == null) {
                toastMessage(msg);
            } else {
                list = new ArrayList<ItemModel>();
                if (result.optInt("code") == 0) {
                    JSONObject object = result.optJSONObject("list");
                    // Reads exactly the keys "1" through "6" of the list object. Each entry's pay
                    // becomes money1 and its account becomes money2, so list index i-1 holds
                    // option i.
                    for(int i = 1 ;i < 7 ;i++){
                        JSONObject obj = object.optJSONObject(""+ i);
                        ItemModel model = new ItemModel();
                        model.setMoney1(obj.optDouble("pay"));
                        model.setMoney2(obj.optDouble("account"));
                        list.add(model);
                    }
                    SetList(list);
                }else if (result.optInt("code") == 1) {
                    toastMessage("账号不存在");
                    Intent intent = new Intent(ChongZhiActivity.this, LoginActivity.class);
                    ChongZhiActivity.this.startActivity(intent);
                } else if (result.optInt("code") == 2) {
                    toastMessage("账号已过期");
                    Intent intent = new Intent(ChongZhiActivity.this, LoginActivity.class);
                    ChongZhiActivity.this.startActivity(intent);
                }
            }
        }
    }

    public class AsynMoneyTask extends GCAsyncTask<String, Void, JSONObject> {
        private String msg = "";

        public AsynMoneyTask() {
            super(ChongZhiActivity.this, null);
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            String requestTag = "user/pay-recharge";
            JSONObject reply = null;
            JSONObject myJson = new JSONObject();
            try {
                // Parameters are encoded as keyN/valueN pairs. Calling accumulate on a key that is
                // not yet present stores the plain value, not an array.
                myJson.put("key1", "session_id");
                myJson.put("key2", "paytype");
                myJson.put("key3", "p_id");
                myJson.accumulate("value1", LoginManager.getUser().getSession_id());
                myJson.accumulate("value2", pay_state);
                myJson.accumulate("value3", p_id);
                reply = HttpProxy.excuteRequest(requestTag, myJson, null);
            } catch (Exception e) {
                if (e instanceof MyException) {
                    msg = e.toString();
                } else {
                    msg = "暂无网络，请检测网络连接";
                }
                e.printStackTrace();
            }
            return reply;

        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (result == null) {
                toastMessage(msg);
            } else {
                if (result.optInt("code") == 0) {
                    JSONObject object = result.optJSONObject("info");
                    // Stored globally so that AsyPayState can query this order after zhifuFinish.
                    DcManager.setOrder_no(object.optString("order_no"));
                    DcManager.setPay_position(2);
                    // When pay_state is 1, "str" is expected to be a string and is passed to pay.
                    // Otherwise "str" is expected to be an object, and six of its fields are
                    // passed to WeChatPay.
                    if (pay_state == 1) {
                        pay(object.optString("str"));
                    } else {
                        JSONObject payParams = object.optJSONObject("str");
                        WeChatPay(payParams.optString("prepayid"), payParams.optString("sign"), payParams.optString("noncestr"),
                                payParams.optString("partnerid"), payParams.optString("appid"), payParams.optString("timestamp"));
                    }
                } else if (result.optInt("code") == 1) {
                    toastMessage("账号不存在");
                    Intent intent = new Intent(ChongZhiActivity.this, LoginActivity.class);
                    ChongZhiActivity.this.startActivity(intent);
                } else if (result.optInt("code") == 2) {
                    toastMessage("账号已过期");
                    Intent intent = new Intent(ChongZhiActivity.this, LoginActivity.class);
                    ChongZhiActivity.this.startActivity(intent);
                }

            }
        }
    }

    public class AsyPayState extends GCAsyncTask<String, Void, JSONObject> {
        private String msg = "";

        public AsyPayState() {
            super(ChongZhiActivity.this, null);
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            String requestTag = "user/query-pay-status";
            JSONObject reply = null;
            JSONObject myJson = new JSONObject();
            try {
                myJson.put("key1", "session_id");
                myJson.put("key2", "order_no");
                // Uses the order number saved by the last AsynMoneyTask that got code 0.
                myJson.accumulate("value1", LoginManager.getUser().getSession_id());
                myJson.accumulate("value2", DcManager.getOrder_no());
                reply = HttpProxy.excuteRequest(requestTag, myJson, null);
            } catch (Exception e) {
                if (e instanceof MyException) {
                    msg = e.toString();
                } else {
                    msg = "暂无网络，请检测网络连接";
                }
                e.printStackTrace();
            }
            return reply;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (result == null) {
                toastMessage(msg);
            } else {
                if (result.optInt("code") == 0) {
                    // Both outcomes close the screen; only pay_status 1 counts as success.
                    if (result.optInt("pay_status") == 1) {
                        toastMessage("充值押金成功");
                        ChongZhiActivity.this.finish();
                    } else {
                        toastMessage("充值押金失败");
                        ChongZhiActivity.this.finish();
                    }
                } else {
                    toastMessage("账号已过期");
                    Intent intent = new Intent(ChongZhiActivity.this, LoginActivity.class);
                    ChongZhiActivity.this.startActivity(intent);
                }
            }
        }
    }
}
