/*
 * Calls ValidityChecker's static checks with the application context. Each boolean is checked
 * together with the toast the call leaves: a refusal must toast its string resource and a pass
 * must toast nothing. refused resets the toast record after every refusal, so each assertion sees
 * only its own toast.
 */
package com.dc.yatudc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** ValidityChecker's rules the app calls: account and email formats, password rules, with each refusal's message. */
public class ValidityCheckerTest extends AppTestBase {

	/**
	 * The context the checks use to read messages and show toasts.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void accountAndEmailRules() {
		passes(ValidityChecker.checkAccountFormat(ctx, "13800000000"));
		passes(ValidityChecker.checkAccountFormat(ctx, "a.b-c@mail.example.com"));
		// Refused: 11 digits not starting with 1, then only 10 digits, then an email whose domain
		// has no dot.
		refused(ValidityChecker.checkAccountFormat(ctx, "23800000000"), R.string.account_format_illegal);
		refused(ValidityChecker.checkAccountFormat(ctx, "1380000000"), R.string.account_format_illegal);
		refused(ValidityChecker.checkAccountFormat(ctx, "a@b"), R.string.account_format_illegal);

		assertTrue(ValidityChecker.checkEmailFormat("rider.one-2@mail.example.com"));
		// The context overload refuses without toasting, as the null check below confirms.
		assertFalse(ValidityChecker.checkEmailFormat(ctx, "rider@mail")); // refused without a message
		assertFalse(ValidityChecker.checkEmailFormat("rider one@mail.example"));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void passwordRules() {
		refused(ValidityChecker.checkPwdLength(ctx, ""), R.string.password_does_not_allow_nulls);
		refused(ValidityChecker.checkPwdLength(ctx, "abc12"), R.string.password_length_illegal);
		// Both passwords are long enough but are refused with password_length_illegal1: one is
		// letters only, the other holds an underscore.
		refused(ValidityChecker.checkPwdLength(ctx, "abcdef"), R.string.password_length_illegal1);
		refused(ValidityChecker.checkPwdLength(ctx, "abc_123"), R.string.password_length_illegal1);
		passes(ValidityChecker.checkPwdLength(ctx, "abc123"));
	}

	private void refused(boolean result, int message) {
		assertFalse(result);
		assertEquals(ctx.getString(message), ShadowToast.getTextOfLatestToast());
		// Clears the latest toast so later passes and refusals see no stale message.
		ShadowToast.reset();
	}

	private static void passes(boolean result) {
		assertTrue(result);
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
