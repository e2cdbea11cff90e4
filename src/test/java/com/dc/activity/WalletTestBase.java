package com.dc.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dc.mode.DcManager;
import com.dc.yatudc.AppTestBase;
import com.dc.yatudc.R;
import com.dc.yatudc.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.time.Duration;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** Wallet tests: a fresh server per test, WeChat's answers, pulls on the lists, paying and refunding. */
public abstract class WalletTestBase extends AppTestBase {

	@Before
	public void freshServer() throws Exception {
		server.stop();
		server = StubServer.start(0);
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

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
		final long sent = payRequests();
		tap(screen, payButton);
		waitUntil(() -> payRequests() > sent);
		return DcManager.getOrder_no();
	}

	private static long payRequests() {
		return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().filter(l -> l.msg.startsWith("sendReq")).count();
	}

	/** Pays by WeChat and the payment service confirms; WeChat then answers success. */
	protected static void payWeChat(Activity screen, int payButton) throws Exception {
		notifyPaid(orderWeChat(screen, payButton));
		wechatAnswers(WXPayEntryActivity.class, payResp(0));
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

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static String text(android.app.Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The screen a tap opens. */
	protected static String opens(Activity screen, int id) {
		tap(screen, id);
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	/** Lets background work that may have started finish. */
	protected static void settle() throws Exception {
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A drag on the list's pull layout by dy pixels (positive: down), then the screen's 500 ms delay. */
	protected static void pull(Activity screen, int dy) {
		View layout = screen.findViewById(R.id.activity_list);
		AdapterView<?> list = (AdapterView<?>) ((android.view.ViewGroup) layout).getChildAt(0);
		list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		float y = layout.getHeight() / 2;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 5; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, y + dy * i / 5, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	protected static int rows(Activity screen, int listId) {
		AdapterView<?> list = screen.findViewById(listId);
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	/** A text of a list row as the list's adapter shows it. */
	protected static String row(Activity screen, int listId, int i, int textId) {
		AdapterView<?> list = screen.findViewById(listId);
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString();
	}
}
