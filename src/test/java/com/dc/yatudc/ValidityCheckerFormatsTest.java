package com.dc.yatudc;

import static com.dc.yatudc.ValidityChecker.checkCommentLength;
import static com.dc.yatudc.ValidityChecker.checkEmailFormat;
import static com.dc.yatudc.ValidityChecker.checkFileBriefLength;
import static com.dc.yatudc.ValidityChecker.checkLoginStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** G4: the ValidityChecker rules the account screens' tests leave out (email, comment, file brief, login level). */
public class ValidityCheckerFormatsTest extends AppTestBase {

	@Test
	public void emailCommentBriefAndLoginLevelRules() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(checkEmailFormat("rider.one-2@mail.example.com"));
		assertFalse(checkEmailFormat(context, "rider@mail")); // refused without a message
		assertFalse(checkEmailFormat("rider one@mail.example"));
		assertNull(ShadowToast.getTextOfLatestToast());

		assertFalse(checkCommentLength(context, "好"));
		assertEquals("内容长度须为2到140个字", ShadowToast.getTextOfLatestToast());
		assertTrue(checkCommentLength("好的"));
		assertTrue(checkCommentLength(repeat(140)));
		assertFalse(checkCommentLength(repeat(141)));
		assertFalse(checkCommentLength((String) null));

		assertFalse(checkFileBriefLength(context, "a"));
		assertEquals("文件简介不能少于2个字", ShadowToast.getTextOfLatestToast());
		assertTrue(checkFileBriefLength(repeat(1000)));

		assertFalse(checkLoginStatus(context, 1));
		assertFalse(checkLoginStatus(context, 2));
		assertTrue(checkLoginStatus(context, 3));
		login(MOBILE, PASSWORD);
		assertTrue(checkLoginStatus(context, 1));
	}

	private static String repeat(int n) {
		return new String(new char[n]).replace('\0', 'x');
	}
}
