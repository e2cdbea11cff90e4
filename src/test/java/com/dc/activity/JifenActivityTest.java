/*
 * Converts points to money. One conversion takes 120 points down to 20, a second conversion is
 * refused below 100, and the wallet goes from 20.00 to 21.00, one yuan for the 100 points.
 */
package com.dc.activity;

import static org.junit.Assert.assertEquals;

import com.dc.yatudc.R;

import org.junit.Test;

/** Points to money. */
public class JifenActivityTest extends WalletTestBase {

	@Test
	public void convertsPointsUntilTooFew() throws Exception {
		login(MOBILE, PASSWORD);
		final JifenActivity points = start(JifenActivity.class);
		waitUntil(() -> "120".equals(text(points, R.id.my_jifen)));
		tap(points, R.id.btn_jifen);
		waitForToast("积分变现成功");
		waitUntil(() -> "20".equals(text(points, R.id.my_jifen)));
		tap(points, R.id.btn_jifen);
		waitForToast("积分满100才能变现");
		assertEquals("20", text(points, R.id.my_jifen));

		final My_Qianbao wallet = start(My_Qianbao.class);
		waitUntil(() -> "21.00".equals(text(wallet, R.id.remain_money)));
	}
}
