/*
 * Receives the callback WeChat sends after a share or send, passes it to the SDK and reports the
 * outcome in a toast. The launching intent goes to the api object in onCreate, and a later intent
 * goes to it in onNewIntent. The SDK then calls onResp with the result code.
 */
package com.dc.yatudc.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dc.yatudc.BaseActivity;
import com.dc.yatudc.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate; onNewIntent reuses it, since Android always runs onCreate first.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wechatpay);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        try {
            // handleIntent calls back into onReq or onResp on this activity before finish closes
            // it. If a NullPointerException is caught, the activity only logs it and is not
            // finished.
            api.handleIntent(getIntent(), this);
            finish();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Success, user cancel and auth denied each show a toast and finish the activity. Any
        // other code only shows the generic toast and leaves the activity open.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Toast.makeText(this, "发送成功", Toast.LENGTH_LONG).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "分享被拒绝", Toast.LENGTH_LONG).show();
                finish();
                break;
            default:
                Toast.makeText(this, "分享返回", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return this new intent rather
        // than the launching one.
        setIntent(intent);
        api.handleIntent(intent, this);
        getIntent();

    }


}
