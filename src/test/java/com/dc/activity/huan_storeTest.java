/*
 * Returns a bike through the return-point screen at launcher entry 1. With no ride, a snackbar
 * reports that no order was found. After bike 100001 is unlocked, giveBack picks a point and
 * confirms, and the result screen's intent is started to read the order's fields.
 */
package com.dc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dc.yatudc.AppTestBase;
import com.dc.yatudc.R;
import com.dc.zxing.activity.QrCodeActivityTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Return the ridden bike at a return point and see the result. */
public class huan_storeTest extends AppTestBase {

	@Test
	public void returnBikeAtPoint() throws Exception {
		login(MOBILE, PASSWORD);
		final huan_store none = open(1); // no ride yet
		// The snackbar appears only after the order query answers, so its view is polled for
		// first.
		waitUntil(() -> none.findViewById(android.support.design.R.id.snackbar_text) != null);
		assertEquals("没有查询到订单信息", text(none, android.support.design.R.id.snackbar_text));

		QrCodeActivityTest.use("100001", "解锁成功");
		Intent result = giveBack(0);
		huanche_after after = start(huanche_after.class, result);
		// The three fields are joined with spaces to compare them in one assertion.
		assertEquals("1 已支付 1.00元",
				text(after, R.id.tx2) + " " + text(after, R.id.tx3) + " " + text(after, R.id.tx4));
	}

	/** Opens 还车 from the launcher, picks a return point and confirms; the result screen's intent. */
	public static Intent giveBack(int row) throws Exception {
		// Other tests reuse this method; for example, my_xingchengTest returns a bike at row 1
		// with an empty wallet.
		final huan_store store = open(1);
		final RecyclerView points = store.findViewById(R.id.my_recycler_view);
		// Three return points must load before layout; otherwise the children read below would not
		// exist.
		waitUntil(() -> points.getAdapter().getItemCount() == 3);
		// Measuring and laying out in a 720x1280 frame makes the RecyclerView bind its rows so
		// getChildAt can find them.
		points.measure(720, 1280);
		points.layout(0, 0, 720, 1280);
		assertEquals("火车站还车点", text(points.getChildAt(1).findViewById(R.id.sj_name)));
		tap(points.getChildAt(row));
		assertEquals("钱包余额不足时,会导致自动还款失败",
				text(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_tv_msg)));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok));
		// The screen finishes after the return request answers; only then has it started the
		// result screen.
		waitUntil(() -> store.isFinishing());
		return shadowOf(store).getNextStartedActivity();
	}
}
