/*
 * Runs the invite-friends screen. It shows the user's invite code and fetches a share link and
 * image through "site/get-share" in AsynTask3. The share button stays inactive until that link
 * arrives. It then builds a ShareModel and a SharePopupWindow and opens a bottom dialog with five
 * targets. ShareSDK reports results through the PlatformActionListener callbacks, which pass
 * Messages through UIHandler to handleMessage, where only failures raise a toast.
 */
package com.dc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dc.dcwidget.BottomDialogBuilder;
import com.dc.mode.LoginManager;
import com.dc.mode.ShareModel;
import com.dc.ui.GCAsyncTask;
import com.dc.yatudc.BaseActivity;
import com.dc.yatudc.HttpProxy;
import com.dc.yatudc.MyException;
import com.dc.yatudc.R;
import com.mob.tools.utils.UIHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONObject;

public class YaoqingActivity extends BaseActivity implements View.OnClickListener,
        PlatformActionListener, Handler.Callback {
    private SharePopupWindow share;
    private ShareModel model;
    private TextView yaoqing;
    private Button shareButton;
    /**
     * title and yaoqing_text are replaced in onCreate. url stays empty until AsynTask3 succeeds,
     * and onClick treats that empty value as not loaded yet.
     */
    private String yaoqing_text = "";
    private String imageurl = "";
    private String title = "中国悦行共享";
    private String url = "";
    private TextView btn_share;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share);
        setPageTitle("邀请好友");
        // init must run first because it assigns yaoqing, which is written two lines later.
        init();
        setPageBackButtonEvent(null);
        title = "中国悦行共享,我的邀请码:"
                + LoginManager.getUser().getInvate();
        yaoqing_text = "注册中国悦行APP,填写我的邀请码,抢3元红包!";
        yaoqing.setText("我的邀请码:" + LoginManager.getUser().getInvate());
        // The same api instance is handed to SharePopupWindow in initdata.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        new AsynTask3().execute();
    }

    @Override
    protected void init() {
        super.init();
        yaoqing = $(R.id.yaoqing);
        try {
            ShareSDK.initSDK(this);
        } catch (Exception e) {
        }
        btn_share = $(R.id.btn_share);
        btn_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_share:
                // An empty url means the fetch is still running or has failed; either way the user
                // only sees a loading toast.
                if (url.equals("")) {
                    toastMessage("加载中..");
                } else {
                    showShare();
                }
                break;


            default:
                break;
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // what stays 0, which handleMessage ignores, so the cancel toast is shown directly here
        // instead.
        Message msg = new Message();
        msg.what = 0;
        UIHandler.sendMessage(msg, this);
        toastMessage("取消分享");

    }

    @Override
    public void onComplete(Platform plat, int action,
                           HashMap<String, Object> res) {
        Message msg = new Message();
        // Only arg1 and arg2 are set, so what keeps its default 0 and handleMessage shows nothing
        // on success.
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Message msg = new Message();
        // what = 1 is the only value handleMessage acts on; it shows the failure toast from the UI
        // handler.
        msg.what = 1;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            Toast.makeText(this, "分享失败", 1000).show();
        }
        return false;
    }

    private class AsynTask3 extends GCAsyncTask<String, Void, JSONObject> {
        private String msg = "";

        public AsynTask3() {
            super(YaoqingActivity.this, null);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject object = null;
            try {
                // The request has no body. A MyException leaves msg as the empty string, so only
                // other failures produce the network text.
                object = HttpProxy.excuteRequest("site/get-share", null,
                        false);
            } catch (Exception e) {
                if (e instanceof MyException) {

                } else {
                    msg = "暂无网络，请检测网络连接";
                }
                e.printStackTrace();
            }
            return object;
        }

        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (result == null) {
                toastMessage(msg);
            } else {
                // optString returns "" for a missing key, so a response without "url" keeps the
                // share button in its loading state.
                url = result.optString("url");
                imageurl = result.optString("image");
            }
        }
    }

    private void showShare() {
        // The model and popup are rebuilt on every tap, so each share uses the latest url and
        // image.
        initdata();
        View.OnClickListener click=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case  R.id.lay1:
                        share.wechat();
                        break;
                    case  R.id.lay2:
                        share.qq();
                        break;
                    case  R.id.lay3:
                        share.WechatMoments();
                        break;
                    case  R.id.lay4:
                        share.qzone();
                        break;
                    case  R.id.lay5:
                        share.shortMessage();
                        break;

                    default:
                        break;
                }
            }
        };
        // lay1 to lay5 map to WeChat, QQ, WeChat Moments, Qzone and SMS through the shared click
        // listener above.
        new BottomDialogBuilder(this)
                .setLayoutId(R.layout.share_layout)
                .setOnClickListener(R.id.lay1,click)
                .setOnClickListener(R.id.lay2,click)
                .setOnClickListener(R.id.lay3,click)
                .setOnClickListener(R.id.lay4,click)
                .setOnClickListener(R.id.lay5,click)
                .show();
    }
    private void initdata() {
        model = new ShareModel();

        model.setImageUrl(imageurl);
        model.setText(yaoqing_text);
        model.setTitle(title);
        model.setUrl(url);
        share = new SharePopupWindow(this, api);
        share.initShareParams(model);
        share.setPlatformActionListener(YaoqingActivity.this);
    }
}
