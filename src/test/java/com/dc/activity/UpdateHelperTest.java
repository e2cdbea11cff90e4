/*
 * Checks the version row's update flow: the server's reported version is set, settings is reached
 * from the launcher, and the dialog from row 6 is driven. In the first test the optional upgrade
 * is refused and then accepted, and a DownloadManager request is traced from its id through the
 * completion broadcast to the package install intent. In the second, no dialog appears when the
 * app is up to date, a forced upgrade finishes both screens whichever button is chosen, a foreign
 * download id opens nothing, and an unreachable server gives a toast.
 */
package com.dc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import com.dc.yatudc.AppTestBase;
import com.dc.yatudc.LauncherActivity;
import com.dc.yatudc.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/** The version check from the settings' version row. */
public class UpdateHelperTest extends AppTestBase {

	/**
	 * Each openSettings call replaces both fields, so later finishing checks always look at the
	 * newest launcher and settings pair.
	 */
	private LauncherActivity launcher;
	private SettingActivity settings;

	@Test
	public void newerVersionDownloadsAndInstalls() throws Exception {
		// With (2, 1) the dialog offers an optional upgrade. Later, (1, 1) brings no dialog and
		// (3, 2) brings the forced one.
		server.setVersion(2, 1);
		openSettings();
		Dialog dialog = checkVersion();
		assertEquals("发现新版本", text(dialog.findViewById(R.id.dlg_tv_msg)));
		assertEquals("暂不升级", text(dialog.findViewById(R.id.dlg_cancel)));
		// Declining closes the dialog, and the request count below stays at 0.
		assertTrue(tap(dialog.findViewById(R.id.dlg_cancel))); // not now: nothing downloads
		assertFalse(dialog.isShowing());
		DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadow = shadowOf(downloads);
		assertEquals(0, shadow.getRequestCount());

		// checkVersion waits for a dialog other than the dismissed one, so this is a fresh dialog
		// from a second tap.
		dialog = checkVersion();
		assertEquals("立即升级", text(dialog.findViewById(R.id.dlg_ok)));
		assertTrue(tap(dialog.findViewById(R.id.dlg_ok)));
		assertEquals(1, shadow.getRequestCount());
		// An unfiltered query returns every request. The first row's id is then used to read back
		// the request through the shadow.
		Cursor cursor = downloads.query(new DownloadManager.Query());
		assertTrue(cursor.moveToFirst());
		long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
		DownloadManager.Request request = shadow.getRequest(id);
		ShadowDownloadManager.ShadowRequest sr = Shadow.extract(request);
		assertEquals("https://api.service.example/download/app-release.apk", sr.getUri().toString());
		assertTrue(sr.getDestination().getPath().endsWith("/yatudc/download/exampleapp.apk"));
		// An optional upgrade leaves settings open while the download runs.
		assertFalse(settings.isFinishing());

		sr.setStatus(DownloadManager.STATUS_SUCCESSFUL); // the download completes
		complete(id);
		// The install intent is started through the application context, so it is read from the
		// application's shadow, not from the activity's.
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data is the file URI that DownloadManager gives for the same download id.
		assertEquals(downloads.getUriForDownloadedFile(id), install.getData());
	}

	@Test
	public void upToDateForcedAndOffline() throws Exception {
		server.setVersion(1, 1);
		openSettings();
		// Row 6 is tapped directly here because no dialog is expected, only the toast.
		tapRow(rows(), 6);
		waitForToast("当前已是最新版本！");

		server.setVersion(3, 2);
		Dialog dialog = checkVersion();
		assertEquals("当前软件版本太低，需升级后才能继续使用！", text(dialog.findViewById(R.id.dlg_tv_msg)));
		assertEquals("退出软件", text(dialog.findViewById(R.id.dlg_cancel)));
		assertTrue(tap(dialog.findViewById(R.id.dlg_cancel)));
		// Declining a forced upgrade finishes settings and the launcher under it too.
		assertTrue(settings.isFinishing());
		assertTrue(launcher.isFinishing());

		// A new launcher and settings pair is needed because the previous pair has finished.
		openSettings(); // forced, upgrading: the download starts and the app exits
		assertTrue(tap(checkVersion().findViewById(R.id.dlg_ok)));
		assertEquals(1, shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
		assertTrue(settings.isFinishing());
		// Id 99 matches none of the requests made here, so the completion broadcast starts no
		// activity.
		complete(99); // another app's download opens nothing
		assertNull(shadowOf(app()).getNextStartedActivity());

		openSettings();
		serverUnreachable();
		tapRow(rows(), 6);
		waitForToast("暂无网络，请检测网络连接");
	}

	private void openSettings() {
		launcher = start(LauncherActivity.class);
		// Entry 9 of the launcher's list starts settings; that intent is then started as a real
		// activity.
		tapRow(entries(launcher), 9);
		settings = start(SettingActivity.class, shadowOf(launcher).getNextStartedActivity());
	}

	private ListView rows() {
		return settings.findViewById(R.id.drawlist);
	}

	/** Taps the version row and waits for the update dialog. */
	private Dialog checkVersion() throws Exception {
		// The dialog showing before the tap is remembered so the wait ignores it. A dialog without
		// an ok button is not accepted either.
		final Dialog before = ShadowDialog.getLatestDialog();
		tapRow(rows(), 6);
		waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** DownloadManager's broadcast when a download ends. */
	private static void complete(long id) {
		app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// The main looper is idled so the registered receiver handles the broadcast before this
		// method returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
