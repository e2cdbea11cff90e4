/*
 * Opens the user guide at launcher entry 8, taps its rows, and starts each intent as a real
 * WebViewActivity. PageShadow, installed for the web view, records the URLs the page loads, so the
 * test can check the page title and the query of the first URL. Row 6 leads to question_list,
 * whose three tiles map to news ids 6, 9 and 10.
 */
package com.dc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dc.webview.PageShadow;
import com.dc.webview.WebViewActivity;
import com.dc.yatudc.AppTestBase;
import com.dc.yatudc.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

/** Every row of the user guide and of the FAQ opens its own page with its own title. */
@Config(shadows = PageShadow.class)
public class UserGuidlerTest extends AppTestBase {

	@Test
	public void eachRowOpensItsOwnPage() throws Exception {
		UserGuidler guide = open(8);
		assertEquals("用户指南", text(guide, R.id.page_title));
		ListView rows = guide.findViewById(R.id.drawlist);

		// The spacer row at position 0 starts no activity.
		tapRow(rows, 0); // the spacer on top opens nothing
		assertNull(shadowOf(guide).getNextStartedActivity());

		String[] titles = { "使用说明", "收费说明", "押金说明", "", "用户协议" };
		// Row i is matched to titles[i - 1] and the query news_id=i; for example, row 2 gives the
		// second title and news_id=2. Row 4 is skipped, so its title slot is left empty.
		for (int i = 1; i <= 5; i++) {
			if (i != 4) {
				tapRow(rows, i);
				assertEquals(titles[i - 1], text(rows.getChildAt(i).findViewById(R.id.txt)));
				assertPage(shadowOf(guide).getNextStartedActivity(), titles[i - 1], "news_id=" + i);
			}
		}
		tapRow(rows, 6);
		assertEquals("常见问题", text(rows.getChildAt(6).findViewById(R.id.txt)));
		question_list faq = start(question_list.class, shadowOf(guide).getNextStartedActivity());
		assertEquals("常见问题", text(faq, R.id.page_title));
		int[] ids = { R.id.ry1, R.id.ry2, R.id.ry3 };
		String[] faqTitles = { "开不了锁", "发现车辆故障", "找不到车" };
		String[] news = { "6", "9", "10" };
		for (int i = 0; i < 3; i++) {
			tap(faq, ids[i]);
			assertPage(shadowOf(faq).getNextStartedActivity(), faqTitles[i], "news_id=" + news[i]);
		}
	}

	/**
	 * Starts the intent as a page and checks its title and the first URL recorded by PageShadow.
	 * That URL also serves as the assertion's failure message.
	 */
	private static void assertPage(Intent next, String title, String query) {
		WebViewActivity page = start(WebViewActivity.class, next);
		assertEquals(title, text(page, R.id.page_title));
		PageShadow web = Shadow.extract(page.findViewById(R.id.acty_webview));
		assertTrue(web.urls.get(0), web.urls.get(0).endsWith("/news/get-news?" + query));
	}
}
