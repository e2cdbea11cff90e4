/*
 * Checks the invite screen for a logged-in user. holdTasks defers background work, so the share
 * link is still loading when the share button is first tapped; runHeldTasks then completes it. The
 * share helper opens the sheet anew for each target tile and taps it. Some targets send a WeChat
 * request and the others end in a failure toast.
 */
package com.dc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.dc.yatudc.AppTestBase;
import com.dc.yatudc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The invite screen: the user's code, the share link, the share sheet's five targets. */
public class YaoqingActivityTest extends AppTestBase {

	@Test
	public void inviteFromLauncherSharesLoadedLink() throws Exception {
		login(MOBILE, PASSWORD);
		holdTasks();
		YaoqingActivity screen = open(6);
		assertEquals("我的邀请码:YT1001", text(screen, R.id.yaoqing));
		tap(screen, R.id.btn_share);
		// Before the held tasks run, the link is not loaded and the tap only shows a loading
		// toast.
		assertEquals("加载中..", ShadowToast.getTextOfLatestToast());
		runHeldTasks();

		Dialog sheet = share(screen, R.id.lay1);
		// The first tile closes the sheet and sends exactly one WeChat request.
		assertFalse(sheet.isShowing());
		assertEquals(1, weChatRequests());
		assertEquals("加载中..", ShadowToast.getTextOfLatestToast());
		share(screen, R.id.lay2);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sheetSendsMomentsToWeChatAndQZoneAndSmsToShareService() throws Exception {
		login(MOBILE, PASSWORD);
		holdTasks();
		YaoqingActivity screen = start(YaoqingActivity.class);
		runHeldTasks();
		share(screen, R.id.lay3);
		assertEquals(1, weChatRequests());
		for (int tile : new int[] { R.id.lay4, R.id.lay5 }) {
			// The toast is reset so that the previous tile's failure toast cannot satisfy the next
			// assertion.
			ShadowToast.reset();
			share(screen, tile);
			assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Opens the share sheet and taps one tile; tap returns true when the tile handled the click.
	 */
	private static Dialog share(YaoqingActivity screen, int tile) {
		tap(screen, R.id.btn_share);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(tap(sheet.findViewById(tile)));
		return sheet;
	}
}
