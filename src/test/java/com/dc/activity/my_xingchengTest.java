package com.dc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.dc.yatudc.R;
import com.dc.zxing.activity.QrCodeActivityTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The trips; an unpaid trip is paid from the wallet, topped up first when it is too low. */
public class my_xingchengTest extends WalletTestBase {

	@Test
	public void payUnpaidTripFromWallet() throws Exception {
		login(MOBILE2, PASSWORD); // empty wallet
		QrCodeActivityTest.use("100002", "解锁成功");
		Intent result = huan_storeTest.giveBack(1);
		assertEquals("还车成功,钱包余额不足,请及时充值", ShadowToast.getTextOfLatestToast());
		assertEquals("未支付", text(start(huanche_after.class, result), R.id.tx3));

		my_xingcheng trips = open(2);
		assertEquals("待支付 车辆编号: 100002", firstTrip(trips));
		pay(trips);
		waitForToast("钱包余额不足");
		ChongZhiActivity recharge = ChongZhiActivityTest.open(shadowOf(trips).getNextStartedActivity());
		tap(ChongZhiActivityTest.grid(recharge).getChildAt(0));
		notifyPaid(orderAlipay(recharge, R.id.btn_pay)); // unpaid until the payment service answers
		pay(trips);
		waitForToast("支付成功,刷新即可");

		trips = open(2);
		assertEquals("已完成 车辆编号: 100002", firstTrip(trips));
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
		pull(trips, -300); // up at the bottom: the next page
		waitUntil(() -> list.getCount() == 11);
		pull(trips, 300); // down at the top: the first page again
		waitUntil(() -> list.getCount() == 10);
	}

	/** The first trip's status and bike, once the list has loaded. */
	static String firstTrip(final my_xingcheng trips) throws Exception {
		waitUntil(() -> rows(trips, R.id.list) == 1);
		return row(trips, R.id.list, 0, R.id.xc_status) + " " + row(trips, R.id.list, 0, R.id.xc_bike_no);
	}

	/** Taps the first trip and confirms paying it from the wallet. */
	static void pay(my_xingcheng trips) {
		((ListView) trips.findViewById(R.id.list)).performItemClick(null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("此次租车费用将从我的钱包余额中扣除,确认支付吗?", text(dialog.findViewById(R.id.dlg_tv_msg)));
		tap(dialog.findViewById(R.id.dlg_ok));
	}
}
