/*
 * Renders the launcher with native graphics at a fixed screen size. The first-run guide must close
 * after paging to its fourth page. The shown entries are printed and the window is saved as a PNG
 * under target. Then, logged in, every entry is tapped and the screen it names is started, failing
 * with the entry's name if one starts nothing. A second launch must show no new dialog.
 */
package com.dc.yatudc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The app starts, shows its guide once, and every launcher entry opens its screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherTest extends AppTestBase {

	@Test
	public void launcherShowsGuideOnceAndOpensEveryScreen() throws Exception {
		LauncherActivity launcher = start(LauncherActivity.class);
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		ViewPager pager = guide.findViewById(R.id.guidemap_viewpager);
		// Paging to item 3 closes the guide, and idling lets that run.
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(guide.isShowing());

		ListView list = entries(launcher);
		// The list is measured and laid out by hand so that getChildAt returns row views. Raw ints
		// passed as measure specs count as unspecified mode.
		list.measure(720, 1280);
		list.layout(0, 0, 720, 1280);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			shown.append(text(list.getChildAt(i))).append('\n');
		}
		// The shown entries are printed only; nothing asserts on the text.
		System.out.println("Launcher shows:\n" + shown);
		saveScreenshot(launcher.getWindow().getDecorView(), new File("target/launcher.png"));

		login(MOBILE, PASSWORD);
		for (int i = 0; i < list.getCount(); i++) {
			list.performItemClick(list.getChildAt(i), i, i);
			Intent next = shadowOf(launcher).getNextStartedActivity();
			assertNotNull(LauncherActivity.ENTRIES[i], next);
			// Starting each target through setup catches screens that fail to create.
			start(classOf(next), next);
		}

		Dialog before = ShadowDialog.getLatestDialog();
		start(LauncherActivity.class); // a second launch: no guide again
		// The same dialog object means the second launch showed none.
		assertTrue(before == ShadowDialog.getLatestDialog());
	}

	@SuppressWarnings("unchecked")
	private static Class<android.app.Activity> classOf(Intent intent) throws Exception {
		// Turns the intent's component name into a class for start.
		return (Class<android.app.Activity>) Class.forName(intent.getComponent().getClassName());
	}

	private static void saveScreenshot(View view, File file) throws Exception {
		// The bitmap takes its size from the laid-out decor view.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		// For PNG, which is lossless, the quality argument is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
