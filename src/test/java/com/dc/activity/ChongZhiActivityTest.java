/*
 * Drives the recharge screen opened from the wallet. It checks the amount cells, the order of the
 * pay button's checks and single selection in the amount grid. It also checks that a paid WeChat
 * order raises the balance while an unpaid Alipay order leaves it as it was.
 */
package com.dc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dc.yatudc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Recharge. */
public class ChongZhiActivityTest extends WalletTestBase {

	/**
	 * Reaches the screen the way a user does, through the wallet's lay1 row, then starts whatever
	 * intent that tap launched.
	 */
	public static ChongZhiActivity open() throws Exception {
		My_Qianbao wallet = start(My_Qianbao.class);
		tap(wallet, R.id.lay1);
		return open(shadowOf(wallet).getNextStartedActivity());
	}

	/** The recharge screen that an intent opens, once its six amounts show. */
	public static ChongZhiActivity open(Intent next) throws Exception {
		final ChongZhiActivity screen = start(ChongZhiActivity.class, next);
		// The grid fills in after loading, so the screen is returned only once all six cells are
		// laid out; the child indexes below rely on that.
		waitUntil(() -> grid(screen).getChildCount() == 6);
		return screen;
	}

	public static RecyclerView grid(ChongZhiActivity screen) {
		return screen.findViewById(R.id.recylerview);
	}

	@Test
	public void rechargeByWeChatCreditsWallet() throws Exception {
		login(MOBILE, PASSWORD);
		ChongZhiActivity screen = open();
		RecyclerView grid = grid(screen);
		assertEquals("50.0元", text(grid.getChildAt(2).findViewById(R.id.txt)));
		assertEquals("到账:55.0元", text(grid.getChildAt(2).findViewById(R.id.txt1)));

		// With nothing picked, the pay method is checked first; the missing amount is reported
		// only after WeChat is chosen.
		tap(screen, R.id.btn_pay);
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		tap(screen.findViewById(R.id.rdo_weixin));
		tap(screen, R.id.btn_pay);
		assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());

		tap(grid.getChildAt(2));
		assertTrue(grid.getChildAt(2).findViewById(R.id.lay).isSelected());
		assertFalse(grid.getChildAt(0).findViewById(R.id.lay).isSelected());
		payWeChat(screen, R.id.btn_pay);
		assertTrue(screen.isFinishing());

		My_Qianbao wallet = start(My_Qianbao.class);
		// The balance goes from the 20.00 the wallet shows after login to 20.00 + 55 = 75.00,
		// which is the credited sum rather than the 50 paid.
		waitUntil(() -> "75.00".equals(text(wallet, R.id.remain_money)));
	}

	@Test
	public void alipayEndsUnpaidAndTappingAgainUnselects() throws Exception {
		login(MOBILE, PASSWORD);
		ChongZhiActivity screen = open();
		RecyclerView grid = grid(screen);
		tap(grid.getChildAt(0));
		// A second tap on a selected cell clears it.
		tap(grid.getChildAt(0));
		assertFalse(grid.getChildAt(0).findViewById(R.id.lay).isSelected());
		tap(grid.getChildAt(1));
		orderAlipay(screen, R.id.btn_pay);
		assertTrue(screen.isFinishing());
		My_Qianbao wallet = start(My_Qianbao.class);
		// The Alipay order is never paid, so the balance stays at 20.00.
		waitUntil(() -> "20.00".equals(text(wallet, R.id.remain_money)));
	}
}
