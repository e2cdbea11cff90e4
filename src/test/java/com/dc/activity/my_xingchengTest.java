package com.dc.activity;

import static com.dc.zxing.activity.QrCodeActivityTest.open;
import static com.dc.zxing.activity.QrCodeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dc.mode.DcManager;
import com.dc.yatudc.AppTestBase;
import com.dc.yatudc.R;
import com.dc.zxing.activity.QrCodeActivityTest;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** R3: the trips; an unpaid trip is paid from the wallet, topped up first when it is too low. */
public class my_xingchengTest extends AppTestBase {

	@Test
	public void payUnpaidTripFromWallet() throws Exception {
		QrCodeActivityTest.register("13900000003"); // a new user: empty wallet
		QrCodeActivityTest.use("100002", "解锁成功");
		Intent result = huan_storeTest.giveBack(1);
		assertEquals("还车成功,钱包余额不足,请及时充值", ShadowToast.getTextOfLatestToast());
		assertEquals("未支付", text(start(huanche_after.class, result), R.id.tx3));

		my_xingcheng trips = open(2);
		assertEquals("待支付 车辆编号: 100002", row(trips));
		pay(trips);
		waitForToast("钱包余额不足");
		Intent next = shadowOf(trips).getNextStartedActivity();
		ChongZhiActivity recharge = start(ChongZhiActivity.class, next);
		final RecyclerView amounts = recharge.findViewById(R.id.recylerview);
		waitUntil(() -> amounts.getAdapter() != null && amounts.getAdapter().getItemCount() == 6);
		amounts.measure(720, 1280);
		amounts.layout(0, 0, 720, 1280);
		amounts.getChildAt(0).performClick();
		recharge.findViewById(R.id.rdo_zhifubo).performClick();
		tap(recharge, R.id.btn_pay);
		waitForToast("充值押金失败"); // the payment service hasn't answered yet
		notifyPaid(DcManager.getOrder_no());
		pay(trips);
		waitForToast("支付成功,刷新即可");

		trips = open(2);
		assertEquals("已完成 车辆编号: 100002", row(trips));
		Dialog before = ShadowDialog.getLatestDialog();
		((ListView) trips.findViewById(R.id.list)).performItemClick(null, 0, 0);
		assertTrue(before == ShadowDialog.getLatestDialog()); // only an unpaid trip offers to pay
	}

	@Test
	public void tripsPagedByPullUpAndRefresh() throws Exception {
		login(MOBILE, PASSWORD);
		for (int i = 0; i < 11; i++) {
			QrCodeActivityTest.use("100001", "解锁成功");
			huan_storeTest.giveBack(0);
		}
		my_xingcheng trips = open(2);
		final ListView list = trips.findViewById(R.id.list);
		waitUntil(() -> list.getCount() == 10);
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		pull(trips, -300); // up at the bottom: the next page
		waitUntil(() -> list.getCount() == 11);
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		pull(trips, 300); // down at the top: the first page again
		waitUntil(() -> list.getCount() == 10);
	}

	static void pull(my_xingcheng trips, int dy) {
		View layout = trips.findViewById(R.id.activity_list);
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, 300 + dy * Math.min(i, 2) / 2, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The first trip's status and bike, once the list has loaded. */
	static String row(my_xingcheng trips) throws Exception {
		final ListView list = trips.findViewById(R.id.list);
		waitUntil(() -> list.getAdapter() != null && list.getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		return ((TextView) row.findViewById(R.id.xc_status)).getText() + " "
				+ ((TextView) row.findViewById(R.id.xc_bike_no)).getText();
	}

	/** Taps the first trip and confirms paying it from the wallet. */
	static void pay(my_xingcheng trips) {
		((ListView) trips.findViewById(R.id.list)).performItemClick(null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("此次租车费用将从我的钱包余额中扣除,确认支付吗?",
				((TextView) dialog.findViewById(R.id.dlg_tv_msg)).getText());
		dialog.findViewById(R.id.dlg_ok).performClick();
	}
}
