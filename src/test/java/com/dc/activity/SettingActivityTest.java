/*
 * Drives SettingActivity's rows by list position after a login, reading each started intent from
 * the activity's shadow. A 2560-byte file put in the cache directory beforehand gives the cache
 * row something to measure, clear and then report as empty. The version row's dialog is opened and
 * dismissed. Logging out is checked last, because it changes the bottom button's text and where
 * both the button and the account row lead.
 */
package com.dc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.dc.login.LoginActivity;
import com.dc.webview.WebViewActivity;
import com.dc.yatudc.AppTestBase;
import com.dc.yatudc.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each row opens its own page, the cache is measured and cleared, the bottom button logs out. */
public class SettingActivityTest extends AppTestBase {

	@Test
	public void rowsOpenTheirPagesAndButtonLogsOut() throws Exception {
		login(MOBILE, PASSWORD);
		// The file holds 2560 bytes, so the cache row reads 2560 / 1024 = 2.5, shown as "2.5K".
		FileOutputStream out = new FileOutputStream(new File(
				org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "img.tmp"));
		out.write(new byte[2560]);
		out.close();
		SettingActivity settings = start(SettingActivity.class);
		ListView list = settings.findViewById(R.id.drawlist);
		assertEquals("账号设置", rowText(list, 1, R.id.txt));
		assertEquals(My_message_modify.class.getName(), click(settings, list, 1).getComponent().getClassName());
		Intent about = click(settings, list, 2);
		assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("关于我们", about.getStringExtra("pagetitle"));
		// Row 3 starts no activity, so the shadow has no intent to give and returns null.
		assertNull(click(settings, list, 3));
		assertEquals(YiJianContentActivity.class.getName(), click(settings, list, 4).getComponent().getClassName());

		assertEquals("2.5K", rowText(list, 5, R.id.tx));
		// Clearing the cache starts no activity; the row's text drops to "0K" once the file is
		// gone.
		assertNull(click(settings, list, 5));
		assertEquals("0K", rowText(list, 5, R.id.tx));
		// With the cache already empty, a second tap only shows a toast.
		click(settings, list, 5);
		assertEquals("已经没有缓存啦", ShadowToast.getTextOfLatestToast());

		click(settings, list, 6);
		// The update dialog appears only after the version request returns, so the test polls for
		// it instead of reading it at once.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("软件升级", text(update.findViewById(R.id.dlg_tv_title)));
		update.dismiss();

		assertEquals("退 出 账 号", text(settings, R.id.btn_exit));
		tap(settings, R.id.btn_exit);
		waitForToast("退出账号成功");
		assertEquals("登  录", text(settings, R.id.btn_exit));
		assertEquals(LoginActivity.class.getName(), opens(settings, R.id.btn_exit));
		// Once logged out, the account row also leads to LoginActivity and no longer to
		// My_message_modify.
		assertEquals(LoginActivity.class.getName(), click(settings, list, 1).getComponent().getClassName());
	}

	/**
	 * Taps a row and returns the intent that tap started, or null if it started none.
	 * getNextStartedActivity takes the intent off the shadow's queue, so each call sees only the
	 * latest unread start.
	 */
	private static Intent click(SettingActivity settings, ListView list, int position) {
		tapRow(list, position);
		return shadowOf(settings).getNextStartedActivity();
	}

	private static String rowText(ListView list, int position, int id) {
		// The list is measured and laid out in a 720x1280 frame so it builds its child views.
		// Without this, getChildAt finds no child for the position.
		list.measure(720, 1280);
		list.layout(0, 0, 720, 1280);
		return text(list.getChildAt(position).findViewById(id));
	}
}
