package com.dc.yatudc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dc.login.LoginActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Starts the server stand-in for each test class and points the JVM's proxy at it; helpers that
 * wait for the app's background work and drive its screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final String MOBILE = "13800000000";
	protected static final String PASSWORD = "abc123";
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (background tasks run on real threads). */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(),
					System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	protected static void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent());
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type,
				intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), type)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through the login screen, as a user does. */
	protected static void login(String mobile, String password) throws Exception {
		LoginActivity activity = start(LoginActivity.class);
		type(activity, R.id.yonghu_tx, mobile);
		type(activity, R.id.mima_tx, password);
		tap(activity, R.id.btn_login);
		waitForToast("登录成功");
	}

	/** What the payment service tells the server when an order is paid (tests only). */
	protected static void notifyPaid(String orderNo) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://api.service.example/pay/notify")
				.openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(("order_no=" + orderNo).getBytes("UTF-8"));
		out.close();
		assertTrue(conn.getResponseCode() == 200);
	}
}
