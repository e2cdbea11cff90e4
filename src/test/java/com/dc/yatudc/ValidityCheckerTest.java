package com.dc.yatudc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** ValidityChecker's rules for accounts, passwords, nicknames and feedback, with the message each refusal shows. */
public class ValidityCheckerTest extends AppTestBase {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void accountRules() {
		refused(ValidityChecker.checkAccountLength(ctx, ""), R.string.account_does_not_allow_nulls);
		passes(ValidityChecker.checkAccountLength(ctx, "x"));
		passes(ValidityChecker.checkAccountFormat(ctx, "13800000000"));
		passes(ValidityChecker.checkAccountFormat(ctx, "a.b-c@mail.example.com"));
		refused(ValidityChecker.checkAccountFormat(ctx, "23800000000"), R.string.account_format_illegal);
		refused(ValidityChecker.checkAccountFormat(ctx, "1380000000"), R.string.account_format_illegal);
		refused(ValidityChecker.checkAccountFormat(ctx, "138000000001"), R.string.account_format_illegal);
		refused(ValidityChecker.checkAccountFormat(ctx, "a@b"), R.string.account_format_illegal);
		assertFalse(ValidityChecker.checkAccountFormat("1380000000"));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void passwordRules() {
		refused(ValidityChecker.checkPwdLength(ctx, ""), R.string.password_does_not_allow_nulls);
		refused(ValidityChecker.checkPwdLength(ctx, "abc12"), R.string.password_length_illegal);
		refused(ValidityChecker.checkPwdLength(ctx, "abcdefghij123456789"), R.string.password_length_illegal);
		refused(ValidityChecker.checkPwdLength(ctx, "abcdef"), R.string.password_length_illegal1);
		refused(ValidityChecker.checkPwdLength(ctx, "123456"), R.string.password_length_illegal1);
		refused(ValidityChecker.checkPwdLength(ctx, "abc12３"), R.string.password_length_illegal1);
		refused(ValidityChecker.checkPwdLength(ctx, "abc_123"), R.string.password_length_illegal1);
		passes(ValidityChecker.checkPwdLength(ctx, "abc123"));
		passes(ValidityChecker.checkPwdLength(ctx, "abcdefghi123456789"));
		assertFalse(ValidityChecker.checkPwdLength("abc"));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nicknameRules() {
		refused(ValidityChecker.checkNicknameLength(ctx, ""), R.string.nickname_does_not_allow_nulls);
		refused(ValidityChecker.checkNicknameLength(ctx, "ab"), R.string.nickname_length_illegal);
		passes(ValidityChecker.checkNicknameLength(ctx, "张三"));
		passes(ValidityChecker.checkNicknameLength(ctx, "风一样的兔子骑车"));
		refused(ValidityChecker.checkNicknameLength(ctx, "风一样的兔子骑车了"), R.string.nickname_length_illegal);
		refused(ValidityChecker.checkNicknameLength(ctx, "abcdefghijklmnopq"), R.string.nickname_length_illegal);
		refused(ValidityChecker.checkNicknameFormat(ctx, "12345"), R.string.nickname_format_illegal);
		refused(ValidityChecker.checkNicknameFormat(ctx, "ab@mail.cn"), R.string.nickname_format_illegal);
		passes(ValidityChecker.checkNicknameFormat(ctx, "ab12"));
		assertFalse(ValidityChecker.checkNicknameFormat2("YFX-13800000000"));
		assertTrue(ValidityChecker.checkNicknameFormat2("yfx-1380000000"));
		assertTrue(ValidityChecker.checkNicknameFormat2("my-13800000000"));
	}

	@Test
	public void feedbackRules() {
		refused(ValidityChecker.checkFeedbackLength(ctx, ""), R.string.feedback_length_illegal);
		refused(ValidityChecker.checkFeedbackLength(ctx, "好好"), R.string.feedback_length_illegal);
		passes(ValidityChecker.checkFeedbackLength(ctx, "好好好"));
		passes(ValidityChecker.checkFeedbackLength(ctx, new String(new char[200]).replace('\0', '好')));
		refused(ValidityChecker.checkFeedbackLength(ctx, new String(new char[201]).replace('\0', '好')),
				R.string.feedback_length_illegal);
	}

	private void refused(boolean result, int message) {
		assertFalse(result);
		assertEquals(ctx.getString(message), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
	}

	private static void passes(boolean result) {
		assertTrue(result);
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
