/*
 * Drives SJCodeSender on a LauncherActivity with a listener that records "start", each remaining
 * count and "stop" in events. keepTicking is the listener's return value, so the test can stop the
 * ticks. Virtual time passes by idling the main looper. Resend deadlines stored through
 * saveResendTime decide what onResume returns, including for a sender made anew.
 */
package com.dc.dcwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dc.yatudc.AppTestBase;
import com.dc.yatudc.LauncherActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The merchant's code (bike-store/send-code) and the resend countdown. */
public class SJCodeSenderTest extends AppTestBase {

	/**
	 * Holds the listener's calls in order: "start", then one count for each tick, then "stop".
	 */
	private final List<String> events = new ArrayList<String>();
	/**
	 * The listener returns this value from each tick; false stops further ticks but keeps the
	 * stored deadline.
	 */
	private boolean keepTicking = true;

	private SJCodeSender sender() {
		LauncherActivity screen = start(LauncherActivity.class);
		SJCodeSender sender = new SJCodeSender(screen, "sjcode", "2", screen);
		sender.setOnStateChangeListener(new SJCodeSender.OnResendStateChangeListener() {
			public void onResendTimerStart() {
				events.add("start");
			}

			public boolean onResendTimerChange(long countDown) {
				events.add("" + countDown);
				return keepTicking;
			}

			public void onResendTimerStop() {
				events.add("stop");
			}
		});
		return sender;
	}

	@Test
	public void merchantCodeIsSentAndCountsDown() throws Exception {
		login(MOBILE, PASSWORD);
		SJCodeSender sender = sender();
		// Seven digits are not a mobile number, so nothing reaches the server and no events are
		// recorded.
		sender.sendMobileVCode("1380000"); // not a mobile number: nothing is sent
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(server.lastCode(MOBILE));
		assertTrue(events.isEmpty());

		sender.sendVcode();
		waitForToast("已经发送验证码至您的手机");
		assertNotNull(server.lastCode(MOBILE)); // to the merchant's own mobile
		assertEquals("start", events.get(0));
		// The first tick comes right after "start" and counts from about 60 seconds, so its value
		// is at least 59.
		assertTrue(Long.parseLong(events.get(1)) >= 59);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One second of idling adds a single tick: "start" plus two counts makes 3 events.
		assertEquals(3, events.size());
		// A new sender on a new screen still returns true from onResume, because the deadline is
		// stored and not held by the old sender.
		assertTrue(sender().onResume()); // a screen made again picks up the running countdown
	}

	@Test
	public void failureListenerStopAndEndOfCountdown() throws Exception {
		SJCodeSender sender = sender();
		// With nobody logged in, the send fails, no deadline is stored and the listener hears
		// nothing.
		sender.sendVcode(); // nobody logged in
		waitForToast("发送验证码失败");
		assertFalse(sender.onResume());
		assertTrue(events.isEmpty());

		// A deadline 60 seconds ahead is stored for MOBILE. Because the listener returns false,
		// three more seconds add no events.
		keepTicking = false; // the listener stops the ticks; the deadline stays
		sender.saveResendTime(System.currentTimeMillis() + 60000, MOBILE);
		assertEquals(MOBILE, sender.getPreAccount());
		assertTrue(sender.onResume());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int ticks = events.size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(ticks, events.size());

		keepTicking = true;
		assertTrue(sender.onResume()); // the stored deadline still stands
		// A deadline already past ends the countdown at the next tick with "stop", after which
		// onResume returns false.
		sender.saveResendTime(System.currentTimeMillis() - 1, MOBILE); // the deadline passes
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("stop", events.get(events.size() - 1));
		assertFalse(sender.onResume());
	}
}
