/*
 * Drives QrCodeActivity with synthetic camera frames and checks what each scan leads to: the bike
 * panel, refusal toasts and dialogs, and the unlock outcome. Each frame is a white NV21 image with
 * a QR code of the given text drawn in its centre, pushed through the shadow camera's preview
 * callback. The shared helpers close any camera left open, grant the camera permission, open the
 * scanner and create its preview surface before anything is scanned. Other riding tests reuse
 * scanner, scan and use. The other tests cover the flash, lock-URL parsing, permission refusal and
 * the camera reopening when the preview surface is created again.
 */
package com.dc.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dc.activity.my_xingcheng;
import com.dc.yatudc.AppTestBase;
import com.dc.yatudc.R;
import com.dc.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** Scan a bike's QR code with the camera and unlock the bike; the rules the scan rests on. */
public class QrCodeActivityTest extends AppTestBase {

	/**
	 * A scanned lock URL must match this exactly, apart from the host's case, and end in the lock
	 * number. Every variant in lockUrlsResolvedOtherCodesRefused is refused and closes the
	 * scanner.
	 */
	static final String LOCK_URL = "http://api.scooter.example/bike/getqr?bike_lock=";

	@Test
	public void scanAndUnlock() throws Exception {
		login(MOBILE, PASSWORD);
		QrCodeActivity scanner = scanner();
		// A frame with no QR code brings up the "not recognised" dialog. Its positive button
		// dismisses it so scanning can go on.
		frame(null);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("未能识别二维码，请对准二维码重新扫描", shadowOf(dialog).getMessage().toString());
		tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("25% 电量较低 11km", scan(scanner, "100002"));
		tap(scanner, R.id.okuse);
		waitForToast("解锁成功");
		assertTrue(scanner.isFinishing());
	}

	@Test
	public void batteryBandsCancelAndFlash() throws Exception {
		login(MOBILE, PASSWORD);
		QrCodeActivity scanner = scanner();
		View flash = scanner.findViewById(R.id.qr_code_iv_flash_light);
		// The flash control refuses the first tap. After the main looper has run for one second,
		// it accepts taps.
		assertFalse(tap(flash));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Each accepted tap toggles the camera's flash mode, first to torch and then back to off.
		assertTrue(tap(flash));
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
		assertTrue(tap(flash));
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());

		// Three bikes, one for each battery band. Each shows its own text and its own volt image:
		// volt, volt_low, then volt_null.
		String[][] bands = { { "100001", "85% 电量正常 42km" }, { "100002", "25% 电量较低 11km" },
				{ "100003", "8% 电量极低 3km" } };
		int[] images = { R.drawable.volt, R.drawable.volt_low, R.drawable.volt_null };
		for (int i = 0; i < 3; i++) {
			assertEquals(bands[i][1], scan(scanner, bands[i][0]));
			ImageView volt = scanner.findViewById(R.id.voltimg);
			assertEquals(images[i], shadowOf(volt.getDrawable()).getCreatedFromResId());
			// While the panel is showing, a new code is ignored, so the panel text must stay on
			// the bike already scanned.
			frame("100004"); // scanning rests while the panel shows
			settle();
			assertEquals(bands[i][1], panel(scanner));
			// Cancel hides the panel, which lets the next pass of the loop scan again.
			tap(scanner, R.id.cancel);
			assertEquals(View.GONE, scanner.findViewById(R.id.infolay).getVisibility());
		}
		// A plain number the server does not know gives "无效二维码!" instead of a panel.
		frame("123456");
		waitForToast("无效二维码!");
	}

	@Test
	public void lockUrlsResolvedOtherCodesRefused() throws Exception {
		login(MOBILE, PASSWORD);
		QrCodeActivity scanner = scanner();
		assertEquals("85% 电量正常 42km", scan(scanner, LOCK_URL + "860100000001"));
		tap(scanner, R.id.cancel);
		// The host is matched without regard to case. Lock 860100000004 resolves to its own bike.
		assertEquals("60% 电量正常 25km",
				scan(scanner, "http://API.Scooter.Example/bike/getqr?bike_lock=860100000004"));
		tap(scanner, R.id.cancel);
		frame(LOCK_URL + "860100000099"); // a lock whose bike the server doesn't know
		waitForToast("无效二维码!");

		// Each code is refused: a longer host, user info before the host, another scheme, a longer
		// path, another query key, and plain text.
		String[] others = { "http://api.scooter.example.evil.example/bike/getqr?bike_lock=860100000001",
				"http://me@api.scooter.example/bike/getqr?bike_lock=860100000001",
				"ftp://api.scooter.example/bike/getqr?bike_lock=860100000001",
				"http://api.scooter.example/bike/getqr/x?bike_lock=860100000001",
				"http://api.scooter.example/bike/getqr?lock=860100000001", "请扫描车身上的二维码" };
		for (String other : others) {
			// Each refusal shows the same toast, so the toast is cleared first. Without that, the
			// wait would be satisfied by the previous iteration's toast.
			ShadowToast.reset();
			// A refusal finishes the scanner, so each code needs a fresh one.
			scanner = scanner();
			frame(other);
			waitForToast("请扫描正确的二维码");
			assertTrue(other, scanner.isFinishing());
		}
	}

	@Test
	public void unlockRefusals() throws Exception {
		login(MOBILE, PASSWORD);
		// The first account unlocks 100004 and now holds an open ride. Its next unlock, on 100001,
		// is refused, and the activity started next is my_xingcheng.
		use("100004", "解锁成功");
		Intent next = shadowOf(use("100001", "您有未完成的订单")).getNextStartedActivity();
		assertEquals(my_xingcheng.class.getName(), next.getComponent().getClassName());
		// A second account is refused 100004 because that bike is in use.
		login(MOBILE2, PASSWORD);
		use("100004", "此车正在被使用中");
	}

	@Test
	@Config(shadows = RefusedCamera.class)
	public void refusedCameraShowsPermissionDialog() throws Exception {
		login(MOBILE, PASSWORD);
		QrCodeActivity scanner = scanner();
		assertEquals("无法使用相机，请在系统设置中允许本应用使用相机后重试",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// With no camera, the view-finder background stays visible over the missing preview.
		assertEquals(View.VISIBLE, scanner.findViewById(R.id.qr_code_view_background).getVisibility());

		// the camera permission denied: asked again while the system still asks; once it no longer does, the dialog
		ShadowAlertDialog.reset();
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		shadowOf(scanner.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
		scanner = open(0);
		ShadowActivity.PermissionsRequest asked = shadowOf(scanner).getLastRequestedPermission();
		scanner.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		// The first denial, with the rationale still wanted, makes the scanner request the
		// permission again. It shows no dialog.
		assertNotSame(asked, asked = shadowOf(scanner).getLastRequestedPermission());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(scanner.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
		scanner.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		// Once the rationale is no longer wanted, a denial brings no new request. The settings
		// dialog shows instead.
		assertSame(asked, shadowOf(scanner).getLastRequestedPermission());
		assertEquals("无法使用相机，请在系统设置中允许本应用使用相机后重试",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void pausedScannerOpensTheCameraOnItsNewSurface() throws Exception {
		login(MOBILE, PASSWORD);
		// Opens and closes one scanner with the permission granted. The driver is then closed, so
		// the controller below starts with no camera.
		scanner().finish(); // the camera allowed
		CameraManager.get().closeDriver();
		ActivityController<QrCodeActivity> controller = Robolectric.buildActivity(QrCodeActivity.class, entry(0)).setup();
		QrCodeActivity scanner = controller.get();
		SurfaceView view = (SurfaceView) ((ViewGroup) scanner.findViewById(R.id.qr_code_view_finder).getParent()).getChildAt(0);
		Set<SurfaceHolder.Callback> callbacks = shadowOf(view).getFakeSurfaceHolder().getCallbacks();
		// Creates the preview surface through the callbacks the activity registered on the fake
		// surface holder.
		callbacks.iterator().next().surfaceCreated(view.getHolder());
		controller.pause().resume(); // the surface outlived the pause: the camera opens on it again
		assertEquals("85% 电量正常 42km", scan(scanner, "100001"));
		tap(scanner, R.id.cancel);

		controller.pause();
		// The callbacks are copied before iterating, in case a callback changes the set while it
		// runs.
		new ArrayList<SurfaceHolder.Callback>(callbacks).forEach(c -> c.surfaceDestroyed(view.getHolder()));
		controller.resume();
		// After a resume with the surface destroyed, CameraManager holds no camera. It opens one
		// only when the surface is created again.
		assertNull(camera()); // no camera on a surface that is gone
		new ArrayList<SurfaceHolder.Callback>(callbacks).forEach(c -> c.surfaceCreated(view.getHolder()));
		assertEquals("25% 电量较低 11km", scan(scanner, "100002"));
	}

	/** A camera the system won't hand over (refused or held by another app). */
	@Implements(Camera.class)
	public static class RefusedCamera extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			// The exception stands for a camera that is refused or held by another app.
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	// ---- helpers the riding tests share ----

	/** The scanner from the launcher, the camera allowed and its preview surface created. */
	public static QrCodeActivity scanner() throws Exception {
		if (CameraManager.get() != null) {
			// Only one driver is kept. A scanner left open by an earlier test would otherwise
			// still hold the camera.
			CameraManager.get().closeDriver(); // an earlier test's scanner never paused
		}
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		QrCodeActivity scanner = open(0);
		ViewGroup frame = (ViewGroup) scanner.findViewById(R.id.qr_code_view_finder).getParent();
		// The SurfaceView is the first child of the view finder's parent. Creating its surface is
		// what opens the camera for scanning.
		scanner.surfaceCreated(((SurfaceView) frame.getChildAt(0)).getHolder());
		return scanner;
	}

	static Camera camera() throws Exception {
		// Reads CameraManager's private field mCamera through reflection. The value is null when
		// no camera is open.
		Field f = CameraManager.class.getDeclaredField("mCamera");
		f.setAccessible(true);
		return (Camera) f.get(CameraManager.get());
	}

	/** The camera delivers a 640x480 NV21 preview frame showing a QR code of text (null: none). */
	static void frame(String text) throws Exception {
		int w = 640, h = 480;
		// An NV21 frame is a full-size luma plane followed by interleaved chroma at a quarter
		// resolution, so the length is w*h*3/2. For 640x480 that is 460800 bytes.
		byte[] nv21 = new byte[w * h * 3 / 2];
		Arrays.fill(nv21, (byte) 255);
		// Luma 255 makes the image white, and chroma 128 keeps it grey-free.
		Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
		if (text != null) {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					if (m.get(x, y)) {
						// The 300x300 code is offset by 170 and 90, which centres it: (640-300)/2
						// = 170 and (480-300)/2 = 90. Only dark modules are written, as luma 0.
						nv21[(y + 90) * w + x + 170] = 0;
					}
				}
			}
		}
		shadowOf(camera()).invokePreviewCallback(nv21);
	}

	/** Shows the code to the camera; what the bike panel then shows. */
	static String scan(final QrCodeActivity scanner, String code) throws Exception {
		frame(code);
		// The panel appears only after the server has answered, so the helper waits for infolay to
		// become visible.
		waitUntil(() -> scanner.findViewById(R.id.infolay).getVisibility() == View.VISIBLE);
		return panel(scanner);
	}

	static String panel(QrCodeActivity scanner) {
		// Joins the battery percentage, the band text and the range with single spaces, for
		// example "25% 电量较低 11km".
		return text(scanner, R.id.allvolt) + " " + text(scanner, R.id.info) + " " + text(scanner, R.id.dis);
	}

	/** Scans the bike and taps "用车"; the scanner once it shows the outcome. */
	public static QrCodeActivity use(String bike, String outcome) throws Exception {
		QrCodeActivity scanner = scanner();
		scan(scanner, bike);
		// Clears earlier toasts so that waitForToast matches only the outcome of this tap.
		ShadowToast.reset();
		tap(scanner, R.id.okuse);
		waitForToast(outcome);
		return scanner;
	}
}
