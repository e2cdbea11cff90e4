package com.dc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.dc.mode.DcManager;
import com.dc.yatudc.AppTestBase;
import com.dc.yatudc.R;
import com.dc.yatudc.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Wallet tests: WeChat's answers, paying and refunding. */
public abstract class WalletTestBase extends AppTestBase {

	/** WeChat answering the app: its response sent through the SDK's channel to an entry screen. */
	protected static <T extends Activity> T wechatAnswers(Class<T> entry, BaseResp resp) {
		final Intent[] sent = new Intent[1];
		Context wechat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public String getPackageName() {
				return "com.tencent.mm";
			}

			@Override
			public void startActivity(Intent intent) {
				sent[0] = intent;
			}
		};
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = "com.dc.yatudc";
		args.targetClassName = entry.getName();
		args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
		args.bundle = bundle;
		args.launchMode = 0;
		MMessageActV2.send(wechat, args);
		return start(entry, sent[0]);
	}

	protected static PayResp payResp(int errCode) {
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		return resp;
	}

	/** Pays with WeChat on a pay screen: the PayReq goes to the SDK, which finds no WeChat here. */
	protected static String orderWeChat(Activity screen, int payButton) throws Exception {
		tap(screen.findViewById(R.id.rdo_weixin));
		final long sent = weChatRequests();
		tap(screen, payButton);
		waitUntil(() -> weChatRequests() > sent);
		return DcManager.getOrder_no();
	}

	/** Pays with Alipay on a pay screen: the stand-in answers unpaid. */
	protected static String orderAlipay(Activity screen, int payButton) throws Exception {
		tap(screen.findViewById(R.id.rdo_zhifubo));
		tap(screen, payButton);
		waitForToast("充值押金失败");
		return DcManager.getOrder_no();
	}

	/** Pays by WeChat and the payment service confirms; WeChat then answers success. */
	protected static void payWeChat(Activity screen, int payButton) throws Exception {
		notifyPaid(orderWeChat(screen, payButton));
		wechatAnswers(WXPayEntryActivity.class, payResp(BaseResp.ErrCode.ERR_OK));
		waitForToast("支付成功");
	}

	protected static void payDeposit() throws Exception {
		payWeChat(start(yajin_chongzhi.class), R.id.btn);
	}

	protected static void refundDeposit() throws Exception {
		confirmRefund(start(Dc_tui_money.class));
		waitForToast("退款押金成功");
	}

	protected static void confirmRefund(Activity screen) {
		tap(screen, R.id.btn);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok));
	}
}
