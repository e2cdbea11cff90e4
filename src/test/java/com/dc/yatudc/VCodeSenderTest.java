package com.dc.yatudc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** VCodeSender's countdown: 60 s after a sent code, ticking each second; a pause stops the ticks, a resume takes up the count and the account. */
public class VCodeSenderTest extends AppTestBase {

	/** Records what the sender tells its screen; answers false to ticks while "paused". */
	private static class Screen implements VCodeSender.OnResendStateChangeListener {
		final List<String> events = new ArrayList<String>();
		boolean paused;

		public void onResendTimerStart() {
			events.add("start");
		}

		public boolean onResendTimerChange(long countDown) {
			events.add(String.valueOf(countDown));
			return !paused;
		}

		public void onResendTimerStop() {
			events.add("stop");
		}
	}

	@Test
	public void countdownSurvivesPauseAndEnds() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Screen screen = new Screen();
		VCodeSender sender = new VCodeSender(ctx, "T", "2", null);
		sender.setOnStateChangeListener(screen);
		assertFalse(sender.onResume());
		sender.sendVcode(MOBILE);
		waitForToast("已经发送验证码至您的手机");
		assertEquals("[start, 59]", screen.events.toString());

		Thread.sleep(1000);
		screen.paused = true;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(screen.events.toString().matches("\\[start, 59, 5[78]\\]"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(3, screen.events.size());

		Screen back = new Screen();
		VCodeSender again = new VCodeSender(ctx, "T", "2", null);
		again.setOnStateChangeListener(back);
		assertTrue(again.onResume());
		assertEquals(MOBILE, again.getPreAccount());
		assertTrue(back.events.toString().matches("\\[start, 5[678]\\]"));

		again.saveResendTime(System.currentTimeMillis() - 1, MOBILE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("stop", back.events.get(back.events.size() - 1));
		assertFalse(again.onResume());
	}
}
