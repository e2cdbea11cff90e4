/*
 * Checks the wallet log. It shows ten rows first, then two more on pulling up, the last of them
 * ¥50.00. After a points conversion, a pull-down refresh puts a ¥1.00 points exchange at the top.
 */
package com.dc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.dc.yatudc.R;

import org.junit.Test;

/** The wallet log, ten entries a page. */
public class My_Qianbao_LogTest extends WalletTestBase {

	@Test
	public void logPagesAndRefreshes() throws Exception {
		login(MOBILE, PASSWORD);
		My_Qianbao wallet = start(My_Qianbao.class);
		tap(wallet, R.id.page_skip_button);
		final My_Qianbao_Log log = start(My_Qianbao_Log.class, shadowOf(wallet).getNextStartedActivity());
		waitUntil(() -> rows(log, R.id.list) == 10);
		assertEquals("充值", row(log, R.id.list, 0, R.id.qianbaolog_type));
		assertEquals("¥10.00", row(log, R.id.list, 0, R.id.qianbaolog_money));

		pull(log, -300);
		waitUntil(() -> rows(log, R.id.list) == 12);
		assertEquals("¥50.00", row(log, R.id.list, 11, R.id.qianbaolog_money));

		// Converting 100 points adds a ¥1.00 entry that only a refresh shows.
		tap(start(JifenActivity.class), R.id.btn_jifen);
		waitForToast("积分变现成功");
		pull(log, 300);
		waitUntil(() -> rows(log, R.id.list) == 10);
		assertEquals("积分兑换", row(log, R.id.list, 0, R.id.qianbaolog_type));
		assertEquals("¥1.00", row(log, R.id.list, 0, R.id.qianbaolog_money));
	}
}
