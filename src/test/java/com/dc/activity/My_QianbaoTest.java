/*
 * Checks the wallet. Without a login, entry 3 leads to the login screen. After login the wallet
 * shows a 20.00 balance and no deposit with a top-up label, and each of its rows opens its own
 * screen.
 */
package com.dc.activity;

import static org.junit.Assert.assertEquals;

import com.dc.login.LoginActivity;
import com.dc.yatudc.R;

import org.junit.Test;

/** The wallet, from the launcher's entry. */
public class My_QianbaoTest extends WalletTestBase {

	@Test
	public void walletShowsBalanceAndOpensItsScreens() throws Exception {
		assertEquals(LoginActivity.class.getName(), entry(3).getComponent().getClassName());
		login(MOBILE, PASSWORD);
		final My_Qianbao wallet = open(3);
		waitUntil(() -> "20.00".equals(text(wallet, R.id.remain_money)));
		assertEquals("押金0元", text(wallet, R.id.deposit));
		assertEquals("充值押金", text(wallet, R.id.tx_tui));
		assertEquals(yajin_chongzhi.class.getName(), opens(wallet, R.id.lay2));
		assertEquals(ChongZhiActivity.class.getName(), opens(wallet, R.id.lay1));
		assertEquals(GetBack_deposit.class.getName(), opens(wallet, R.id.lay3));
		assertEquals(My_Qianbao_Log.class.getName(), opens(wallet, R.id.page_skip_button));
	}
}
