package com.dc.yatudc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dc.login.LoginActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Starts a fresh server stand-in for each test and points the JVM's proxy at it; helpers that
 * wait for the app's background work and drive its screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final String MOBILE = "13800000000";
	protected static final String PASSWORD = "abc123";
	/** A second seeded rider (same password): empty wallet, no deposit, no points. */
	protected static final String MOBILE2 = "13900000002";
	protected static StubServer server;
	/** AsyncTasks held since holdTasks(). */
	protected static PausedExecutorService held;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	/** The next test, and the app's start before it, get a fresh server. */
	@After
	public void freshServer() throws Exception {
		stopServer();
		startServer();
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
		assertTrue(tap(activity.findViewById(id)));
	}

	/** Taps a view a user can reach (enabled and shown); whether a listener took the tap. */
	protected static boolean tap(View view) {
		assertTrue("disabled", view.isEnabled());
		assertTrue("not shown", view.isShown());
		boolean taken = view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return taken;
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return text(screen.findViewById(id));
	}

	/** The launcher's list of entries. */
	protected static ListView entries(Activity launcher) {
		return (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Taps a launcher entry; what it starts. */
	protected static Intent entry(int position) {
		LauncherActivity launcher = start(LauncherActivity.class);
		entries(launcher).performItemClick(null, position, position);
		return shadowOf(launcher).getNextStartedActivity();
	}

	/** Opens a launcher entry's screen, with the launcher's extras. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(int position) throws Exception {
		Intent next = entry(position);
		return start((Class<T>) Class.forName(next.getComponent().getClassName()), next);
	}

	/** Lets background work that may have started finish. */
	protected static void settle() throws Exception {
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Holds AsyncTasks started from now on until runHeldTasks(). */
	protected static void holdTasks() {
		held = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(held);
	}

	/** Runs the held tasks and what they post, until none is left. */
	protected static void runHeldTasks() {
		do {
			held.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		} while (held.hasQueuedTasks());
	}

	/** Requests the app has sent to WeChat (through the WeChat SDK). */
	protected static long weChatRequests() {
		return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().filter(l -> l.msg.startsWith("sendReq"))
				.count();
	}

	/** A drag on the screen's pull layout by dy pixels (positive: down, from the list's top; negative: up, from
	 * its bottom), then the screens' 500 ms delay. */
	protected static void pull(Activity screen, int dy) {
		View layout = screen.findViewById(R.id.activity_list);
		AdapterView<?> list = (AdapterView<?>) ((ViewGroup) layout).getChildAt(0);
		list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		float y = layout.getHeight() / 2;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 5; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, y + dy * i / 5, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Rows in a list (-1 before it has an adapter). */
	protected static int rows(Activity screen, int listId) {
		AdapterView<?> list = screen.findViewById(listId);
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	/** A text of a list row as the list's adapter shows it. */
	protected static String row(Activity screen, int listId, int i, int textId) {
		AdapterView<?> list = screen.findViewById(listId);
		return text(list.getAdapter().getView(i, null, list).findViewById(textId));
	}

	/** Taps a list row as a finger does: on the row's view, with the list laid out tall enough to show it. */
	protected static void tapRow(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 2400);
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen a tap opens. */
	protected static String opens(Activity screen, int id) {
		tap(screen, id);
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	/** Types the mobile and password into the login screen and taps login. */
	protected static void submitLogin(String mobile, String password) {
		LoginActivity activity = start(LoginActivity.class);
		type(activity, R.id.yonghu_tx, mobile);
		type(activity, R.id.mima_tx, password);
		tap(activity, R.id.btn_login);
	}

	/** Logs in through the login screen, as a user does. */
	protected static void login(String mobile, String password) throws Exception {
		submitLogin(mobile, password);
		waitForToast("登录成功");
	}

	/** Points the app's requests at a port where nothing answers, until the next test's fresh server. */
	protected static void serverUnreachable() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		socket.close();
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
		assertTrue(conn.getResponseCode() == HttpURLConnection.HTTP_OK);
	}
}
