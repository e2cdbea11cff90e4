/*
 * Reaches feedback through settings row 4 and starts the intent that tap produced. Whitespace-only
 * text is refused with a toast and the screen stays open. Real text is submitted and closes the
 * screen.
 */
package com.dc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.dc.yatudc.AppTestBase;
import com.dc.yatudc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the settings' row; empty text is refused, sent text closes the screen. */
public class YiJianContentActivityTest extends AppTestBase {

	@Test
	public void sendFeedback() throws Exception {
		login(MOBILE, PASSWORD);
		SettingActivity settings = start(SettingActivity.class);
		ListView list = settings.findViewById(R.id.drawlist);
		list.performItemClick(list.getChildAt(4), 4, 4);
		YiJianContentActivity feedback = start(YiJianContentActivity.class,
				shadowOf(settings).getNextStartedActivity());
		// Three spaces count as empty, so the submit below is refused and no request is needed.
		type(feedback, R.id.text, "   ");
		tap(feedback, R.id.yjtj_btn);
		assertEquals("请先填写意见再提交", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		type(feedback, R.id.text, "车座有点低，希望能调高一些");
		tap(feedback, R.id.yjtj_btn);
		waitForToast("提交成功");
		assertTrue(feedback.isFinishing());
	}
}
