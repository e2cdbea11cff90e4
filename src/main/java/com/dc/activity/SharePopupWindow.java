package com.dc.activity;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dc.mode.ShareModel;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Shares one web page (a ShareModel: title, text, url, image url) to WeChat friends or moments
 * through the WeChat SDK, and to QQ, QZone or SMS through ShareSDK. WeChat answers through
 * wxapi.WXEntryActivity; the ShareSDK platforms answer the listener given here.
 */
public class SharePopupWindow {

    private final IWXAPI api;
    private ShareModel model;
    private PlatformActionListener platformActionListener;

    public SharePopupWindow(Context context, IWXAPI api) {
        this.api = api;
    }

    public void initShareParams(ShareModel model) {
        this.model = model;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.platformActionListener = listener;
    }

    /** WeChat: to a friend or group chat. */
    public void wechat() {
        sendToWechat(SendMessageToWX.Req.WXSceneSession);
    }

    /** WeChat: to the moments timeline. */
    public void WechatMoments() {
        sendToWechat(SendMessageToWX.Req.WXSceneTimeline);
    }

    private void sendToWechat(int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = model.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = model.getTitle();
        msg.description = model.getText();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    public void qq() {
        shareWebPage("QQ");
    }

    public void qzone() {
        shareWebPage("QZone");
    }

    /** SMS has no link field, so the link goes at the end of the text. */
    public void shortMessage() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(model.getTitle());
        sp.setText(model.getText() + " " + model.getUrl());
        share("ShortMessage", sp);
    }

    private void shareWebPage(String platformName) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(model.getTitle());
        sp.setTitleUrl(model.getUrl());
        sp.setText(model.getText());
        sp.setImageUrl(model.getImageUrl());
        sp.setUrl(model.getUrl());
        share(platformName, sp);
    }

    private void share(String platformName, Platform.ShareParams sp) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(platformActionListener);
        platform.share(sp);
    }
}
