/*
 * Wallet screen showing the balance and the deposit, with rows for top-up, deposit action and
 * deposit refund. Each onResume resets the deposit state and refetches user/get-wallet, so the
 * screen also refreshes after returning from a screen it opened. The response fills the labels and
 * sets money_sate, which onClick reads to pick the screen the lay2 row opens. The header button,
 * lay2 and lay3 share the activity's onClick switch, while the top-up row has its own listener.
 */
package com.dc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dc.login.LoginActivity;
import com.dc.mode.LoginManager;
import com.dc.ui.GCAsyncTask;
import com.dc.yatudc.BaseActivity;
import com.dc.yatudc.HttpProxy;
import com.dc.yatudc.MyException;
import com.dc.yatudc.R;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class My_Qianbao extends BaseActivity implements View.OnClickListener{
    private TextView tx_tui,remain_money,deposit;
    private TextView page_skip_button;
    private LinearLayout btn_chongzhi;
    private LinearLayout relay_tui,deposit_action;
    /**
     * 0 means no wallet data yet, 1 means the deposit is zero, and 2 means a deposit is held; only
     * the lay2 click reads it.
     */
    private int money_sate;
    /**
     * Holds the deposit amount from the last response, not the balance.
     */
    private double money;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_qianbao);
        setPageBackButtonEvent(null);
        setPageTitle("我的钱包");
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset first so a tap on lay2 opens nothing until fresh wallet data arrives.
        money_sate=0;
        new AsynMoney().execute();
    }

    /**
     * Stores the deposit and its state together so the two cannot be set apart.
     */
    private void setmoney(double amount,int sate){
        money=amount;
        money_sate=sate;
    }

    @Override
    protected void init() {
        super.init();
        tx_tui=$(R.id.tx_tui);
        relay_tui=$(R.id.lay3);
        relay_tui.setOnClickListener(this);
        remain_money=$(R.id.remain_money);
        deposit=$(R.id.deposit);
        deposit_action=$(R.id.lay2);
        deposit_action.setOnClickListener(this);
        page_skip_button=$(R.id.page_skip_button);
        page_skip_button.setVisibility(View.VISIBLE);
        page_skip_button.setText("明细");
        page_skip_button.setOnClickListener(this);
        btn_chongzhi=$(R.id.lay1);
        // The top-up row gets its own listener and is not one of the cases in onClick.
        btn_chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(My_Qianbao.this,ChongZhiActivity.class);
                startActivity(intent);
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.page_skip_button:
                Intent intent=new Intent(this,My_Qianbao_Log.class);
                startActivity(intent);
                break;
            case R.id.lay3:
                Intent intent1=new Intent(this,GetBack_deposit.class);
                startActivity(intent1);
                break;
            case R.id.lay2:
                // With state 0, for example while the request is still pending, the tap is
                // ignored.
                if(money_sate==1){
                    Intent intent2=new Intent(this,yajin_chongzhi.class);
                    startActivity(intent2);
                }else if(money_sate==2) {
                    Intent intent2=new Intent(this,Dc_tui_money.class);
                    startActivity(intent2);
                }
                break;

        }
    }

    /**
     * Fetches the wallet and turns its deposit into both label text and money_sate.
     */
    private class AsynMoney extends GCAsyncTask<String, Void, JSONObject> {
        private String msg = "";

        public AsynMoney() {
            super(My_Qianbao.this, null);
        }

        protected JSONObject doInBackground(String... params) {
            JSONObject obj = null;
            String requestTag="user/get-wallet";
            try {

                JSONObject MyJson =new JSONObject();
                MyJson.put("key1", "session_id");
                MyJson.accumulate("value1", LoginManager.getUser().getSession_id());
                obj = HttpProxy.excuteRequest(requestTag, MyJson, false);
            } catch (Exception e) {

                if (e instanceof MyException) {
                    msg = e.toString();

                } else {
                    msg = "暂无网络，请检测网络连接";
                }
                e.printStackTrace();
            }
            return obj;

        }



        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            if (result == null) {
                // On failure the deposit state stays 0, so the lay2 row stays inactive until a
                // later onResume succeeds.
                Toast.makeText(My_Qianbao.this, msg, 1000).show();
            } else {
                JSONObject object = result.optJSONObject("data");
                switch (object.optInt("code")){
                    case 0:
                        JSONObject info=object.optJSONObject("info");
                        // Pattern "0.00" always shows two decimals: 12.5 becomes "12.50" and 0
                        // becomes "0.00".
                        DecimalFormat df=new DecimalFormat("0.00");
                        remain_money.setText(""+df.format(info.optDouble("money")));
                        // The deposit text is inserted as the server sent it, without the
                        // two-decimal format used for the balance.
                        deposit.setText("押金"+info.optString("deposit")+"元");
                        // Exact comparison with zero. optDouble gives NaN for a missing or
                        // non-numeric deposit, and since NaN never equals 0 that case gets state
                        // 2.
                        if(info.optDouble("deposit")==0){
                            setmoney(info.optDouble("deposit"),1);
                            tx_tui.setText("充值押金");
                        }else {
                            setmoney(info.optDouble("deposit"),2);
                            tx_tui.setText("退还押金");
                        }
                        break;
                    // Any non-zero code is treated as an expired session.
                    default:
                        toastMessage("账号已过期");
                        Intent intent=new Intent(My_Qianbao.this,LoginActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        }

    }
}
