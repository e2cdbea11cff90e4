/*
 * Covers the deposit refund screen. A refund goes through only after its confirm dialog, and
 * afterwards the wallet shows no deposit. When the server refuses because there is no deposit, a
 * refund is already under way or an order is unfinished, its reason comes back as a toast.
 */
package com.dc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.dc.yatudc.R;
import com.dc.zxing.activity.QrCodeActivityTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The deposit refund. */
public class Dc_tui_moneyTest extends WalletTestBase {

	@Test
	public void refundsDepositAfterConfirm() throws Exception {
		login(MOBILE, PASSWORD);
		payDeposit();
		final My_Qianbao wallet = start(My_Qianbao.class);
		waitUntil(() -> "押金199元".equals(text(wallet, R.id.deposit)));
		tap(wallet, R.id.lay2);
		Dc_tui_money screen = start(Dc_tui_money.class, shadowOf(wallet).getNextStartedActivity());
		tap(screen, R.id.btn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定要退还押金吗?", text(dialog.findViewById(R.id.dlg_tv_msg)));
		// Cancel closes the dialog, and the screen stays open even after pending work settles.
		tap(dialog.findViewById(R.id.dlg_cancel));
		assertFalse(dialog.isShowing());
		settle();
		assertFalse(screen.isFinishing());

		confirmRefund(screen);
		waitForToast("退款押金成功");
		assertTrue(screen.isFinishing());
		final My_Qianbao after = start(My_Qianbao.class);
		waitUntil(() -> "押金0元".equals(text(after, R.id.deposit)));
	}

	@Test
	public void refusalsShowServerMessages() throws Exception {
		login(MOBILE, PASSWORD);
		Dc_tui_money screen = start(Dc_tui_money.class);
		confirmRefund(screen);
		waitForToast("你还没有充值押金");
		// Without a deposit, the screen also sends the user to the deposit top-up screen.
		assertEquals(yajin_chongzhi.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		payDeposit();
		refundDeposit();
		confirmRefund(start(Dc_tui_money.class));
		waitForToast("押金正在退款中");

		// A scan answered with 解锁成功 leaves an open order, which then blocks the refund.
		QrCodeActivityTest.use("100001", "解锁成功");
		confirmRefund(start(Dc_tui_money.class));
		waitForToast("你有未完成订单");
	}
}
