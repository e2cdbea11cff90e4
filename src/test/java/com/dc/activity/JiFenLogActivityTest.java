/*
 * Checks the points log's paging: the first page holds ten rows, pulling up adds the remaining
 * two, and pulling down reloads only the first page.
 */
package com.dc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.dc.yatudc.R;

import org.junit.Test;

/** The points log, ten entries a page. */
public class JiFenLogActivityTest extends WalletTestBase {

	@Test
	public void pointsLogPages() throws Exception {
		login(MOBILE, PASSWORD);
		JifenActivity points = start(JifenActivity.class);
		tap(points, R.id.page_skip_button);
		final JiFenLogActivity log = start(JiFenLogActivity.class, shadowOf(points).getNextStartedActivity());
		waitUntil(() -> rows(log, R.id.listview) == 10);
		assertEquals("积分: 500", row(log, R.id.listview, 0, R.id.jifenlog_point));
		// 500 points are shown as ¥5.00, that is one yuan per hundred points.
		assertEquals("金额: ¥5.00", row(log, R.id.listview, 0, R.id.jifenlog_money));

		pull(log, -300);
		waitUntil(() -> rows(log, R.id.listview) == 12);
		pull(log, 300);
		waitUntil(() -> rows(log, R.id.listview) == 10);
	}
}
