/*
 * Checks that the refund records list picks up a new refund on a pull-down refresh, and that
 * pulling up for more adds nothing when one record is all there is.
 */
package com.dc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.dc.yatudc.R;

import org.junit.Test;

/** Refund records. */
public class GetBack_depositTest extends WalletTestBase {

	@Test
	public void pullDownShowsNewRefund() throws Exception {
		login(MOBILE, PASSWORD);
		payDeposit();
		My_Qianbao wallet = start(My_Qianbao.class);
		tap(wallet, R.id.lay3);
		final GetBack_deposit records = start(GetBack_deposit.class, shadowOf(wallet).getNextStartedActivity());
		waitUntil(() -> rows(records, R.id.listview) == 0);
		refundDeposit();

		// A positive distance pulls down to refresh; the negative distance at the end asks for the
		// next page.
		pull(records, 300);
		waitUntil(() -> rows(records, R.id.listview) == 1);
		assertEquals("退款中", row(records, R.id.listview, 0, R.id.status));
		assertEquals("退款金额: ¥199.00", row(records, R.id.listview, 0, R.id.money));
		assertEquals("(成功后请在微信中查看)", row(records, R.id.listview, 0, R.id.type));
		pull(records, -300);
		settle();
		assertEquals(1, rows(records, R.id.listview));
	}
}
