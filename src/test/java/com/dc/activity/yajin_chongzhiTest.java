/*
 * Pays and checks the deposit from the wallet screen. The WeChat path leads from the wallet's row
 * to the deposit screen, pays there, and returns to a wallet that shows the deposit and now offers
 * a refund. The Alipay path fails, so the deposit screen stays open and the wallet shows no
 * deposit.
 */
package com.dc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dc.yatudc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The deposit. */
public class yajin_chongzhiTest extends WalletTestBase {

	@Test
	public void depositPaidByWeChatShowsInWallet() throws Exception {
		login(MOBILE, PASSWORD);
		// The wallet is built through a controller so the test can pause and resume it later,
		// making it reload its data.
		ActivityController<My_Qianbao> walletScreen = Robolectric.buildActivity(My_Qianbao.class).setup();
		final My_Qianbao wallet = walletScreen.get();
		waitUntil(() -> "充值押金".equals(text(wallet, R.id.tx_tui)));
		tap(wallet, R.id.lay2);
		final yajin_chongzhi screen = start(yajin_chongzhi.class, shadowOf(wallet).getNextStartedActivity());
		waitUntil(() -> "¥ 199.0".equals(text(screen, R.id.txt_chongzhi)));
		tap(screen, R.id.btn);
		// Tapping pay with no payment method chosen gives only a toast.
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		payWeChat(screen, R.id.btn);
		assertTrue(screen.isFinishing());

		// Pausing and resuming the wallet stands for returning to it, which makes it fetch the
		// deposit again.
		walletScreen.pause().resume(); // back on the wallet
		waitUntil(() -> "押金199元".equals(text(wallet, R.id.deposit)));
		assertEquals("退还押金", text(wallet, R.id.tx_tui));
		assertEquals(Dc_tui_money.class.getName(), opens(wallet, R.id.lay2));
	}

	@Test
	public void alipayLeavesDepositUnpaid() throws Exception {
		login(MOBILE, PASSWORD);
		yajin_chongzhi screen = start(yajin_chongzhi.class);
		orderAlipay(screen, R.id.btn);
		assertFalse(screen.isFinishing());
		final My_Qianbao wallet = start(My_Qianbao.class);
		waitUntil(() -> "押金0元".equals(text(wallet, R.id.deposit)));
	}
}
