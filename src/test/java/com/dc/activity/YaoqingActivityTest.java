package com.dc.activity;

import static com.dc.activity.JiaMengTest.settle;
import static com.dc.activity.JiaMengTest.weChatRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dc.yatudc.AppTestBase;
import com.dc.yatudc.LauncherActivity;
import com.dc.yatudc.R;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** I1: the invite screen: the user's code, the share link, the share sheet's five targets. */
public class YaoqingActivityTest extends AppTestBase {

	@Test
	public void inviteFromLauncherSharesLoadedLink() throws Exception {
		login(MOBILE, PASSWORD);
		LauncherActivity launcher = start(LauncherActivity.class);
		ListView entries = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
		entries.performItemClick(null, 6, 6);
		YaoqingActivity screen = open(shadowOf(launcher).getNextStartedActivity());
		assertEquals("我的邀请码:YT1001", ((TextView) screen.findViewById(R.id.yaoqing)).getText().toString());
		tap(screen, R.id.btn_share);
		assertEquals("加载中..", ShadowToast.getTextOfLatestToast());
		settle();

		Dialog sheet = share(screen, R.id.lay1);
		assertFalse(sheet.isShowing());
		assertEquals(1, weChatRequests());
		assertEquals("加载中..", ShadowToast.getTextOfLatestToast());
		share(screen, R.id.lay2);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sheetSendsMomentsToWeChatAndQZoneAndSmsToShareService() throws Exception {
		login(MOBILE, PASSWORD);
		YaoqingActivity screen = open(new Intent());
		settle();
		share(screen, R.id.lay3);
		assertEquals(1, weChatRequests());
		for (int tile : new int[] { R.id.lay4, R.id.lay5 }) {
			ShadowToast.reset();
			share(screen, tile);
			assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		}
	}

	private static YaoqingActivity open(Intent intent) {
		JiaMengTest.bg = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(JiaMengTest.bg);
		return start(YaoqingActivity.class, intent);
	}

	private static Dialog share(YaoqingActivity screen, int tile) {
		tap(screen, R.id.btn_share);
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(tile).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return sheet;
	}
}
