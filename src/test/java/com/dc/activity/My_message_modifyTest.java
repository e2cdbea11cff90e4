/*
 * Tests profile editing reached from the settings list. An empty nickname is dropped without a
 * request, and a new one is saved. An avatar taken with the camera or picked from the album goes
 * through cropping, is uploaded, and still shows when the screen is opened again; a later avatar
 * replaces the first. The camera, album and crop apps' results are faked with Robolectric, with
 * solid-colour JPEGs written where those apps would write.
 */
package com.dc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dc.yatudc.AppTestBase;
import com.dc.yatudc.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Nickname through the input dialog; avatar from camera or album, cropped, uploaded. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class My_message_modifyTest extends AppTestBase {

	@Test
	public void changeNicknameAndAvatar() throws Exception {
		login(MOBILE, PASSWORD);
		My_message_modify modify = open();
		assertEquals(MOBILE, text(modify, R.id.txt1));
		assertEquals("骑行小黄", text(modify, R.id.txt2));

		tap(modify, R.id.relay2);
		Dialog dlg = ShadowDialog.getLatestDialog();
		// OK with the field left as it is sends nothing and keeps the old nickname.
		tap(dlg.findViewById(R.id.dlg_ok));
		assertSame(dlg, ShadowDialog.getLatestDialog()); // no request: its waiting dialog would be the latest
		assertEquals("骑行小黄", text(modify, R.id.txt2));
		tap(modify, R.id.relay2);
		dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.dlg_tv_edt)).setText("风一样的兔");
		tap(dlg.findViewById(R.id.dlg_ok));
		waitForToast("昵称修改成功");
		assertEquals("风一样的兔", text(modify, R.id.txt2));

		pickAndCrop(modify, R.id.btnTakePhoto, Color.RED);
		waitForToast("头像修改成功");
		assertEquals(Color.RED, shownColor(modify));

		// A fresh screen must load the saved nickname and avatar again.
		modify = open();
		assertEquals("风一样的兔", text(modify, R.id.txt2));
		waitForColor(modify, Color.RED);
	}

	@Test
	public void secondAvatarFromAlbumReplacesTheFirst() throws Exception {
		login(MOBILE, PASSWORD);
		pickAndCrop(open(), R.id.btnSelFromAlbums, Color.RED);
		waitForToast("头像修改成功");
		waitForColor(open(), Color.RED);
		// Clears the first upload's toast, so that only a toast from the second upload is left to
		// match.
		ShadowToast.reset();
		pickAndCrop(open(), R.id.btnSelFromAlbums, Color.BLUE);
		waitForToast("头像修改成功");
		waitForColor(open(), Color.BLUE);
	}

	private static My_message_modify open() {
		SettingActivity settings = start(SettingActivity.class);
		ListView list = settings.findViewById(R.id.drawlist);
		// Row 1 of the settings list opens the profile screen.
		list.performItemClick(list.getChildAt(1), 1, 1);
		return start(My_message_modify.class, shadowOf(settings).getNextStartedActivity());
	}

	/** Picks a picture with the camera or from the album, then crops it, as those apps answer. */
	private static void pickAndCrop(Activity modify, int button, int color) throws Exception {
		tap(modify, R.id.relay3);
		tap(ShadowDialog.getLatestDialog().findViewById(button));
		IntentForResult pick = shadowOf(modify).getNextStartedActivityForResult();
		Intent picked = null;
		if (button == R.id.btnTakePhoto) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.intent.getAction());
			// The camera writes to the file named in EXTRA_OUTPUT and returns no data, while the
			// album instead returns a content URI.
			writeJpeg(pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), color);
		} else {
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
		}
		shadowOf(modify).receiveResult(pick.intent, Activity.RESULT_OK, picked);
		// Idling the main looper runs the work the result posted before the crop request is read.
		shadowOf(Looper.getMainLooper()).idle();

		IntentForResult crop = shadowOf(modify).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop gets both a file at its output and the bitmap in the data extra.
		Bitmap cropped = writeJpeg(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), color);
		shadowOf(modify).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Bitmap writeJpeg(Uri file, int color) throws Exception {
		// Relies on the class's native graphics mode, so that compress writes real JPEG bytes and
		// getPixel reads real colours.
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file.getPath());
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return bitmap;
	}

	private static void waitForColor(final Activity modify, final int color) throws Exception {
		waitUntil(() -> shownColor(modify) == color);
	}

	/** The shown avatar's colour, rounded to pure red, blue or none (JPEG shifts it a little). */
	private static int shownColor(Activity modify) {
		Drawable d = ((ImageView) modify.findViewById(R.id.img3)).getDrawable();
		if (!(d instanceof BitmapDrawable)) {
			// While no bitmap is shown, the result counts as no colour.
			return 0;
		}
		Bitmap shown = ((BitmapDrawable) d).getBitmap();
		// Only the centre pixel is read; a JPEG red of 254,0,1 gives red > 200 and blue < 50, so
		// Color.RED, and anything outside both bands gives 0.
		int p = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		return Color.red(p) > 200 && Color.blue(p) < 50 ? Color.RED
				: Color.blue(p) > 200 && Color.red(p) < 50 ? Color.BLUE : 0;
	}
}
