/*
 * Drives the login screen against the stub server through the AppTestBase helpers. An empty mobile
 * and a short password are refused on the spot by toast, a wrong password is refused once the
 * server answers, and the right one finishes the screen and sets the logged-in user. A restart is
 * simulated by clearing the in-memory user and rerunning the application's onCreate, which must
 * restore the login and prefill the mobile. A second test checks that the agreement link starts
 * the web page screen with its title extra.
 */
package com.dc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.dc.mode.LoginManager;
import com.dc.webview.WebViewActivity;
import com.dc.yatudc.AppTestBase;
import com.dc.yatudc.R;
import com.dc.yatudc.YatuApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in through the login screen against the server. */
public class LoginActivityTest extends AppTestBase {

	@Test
	public void refusesBadInputThenLogsInAndIsRestoredOnNextStart() throws Exception {
		LoginActivity activity = start(LoginActivity.class);
		tap(activity, R.id.btn_login);
		// No mobile is typed, so the check fails before any request is sent, and the toast can be
		// read at once without waiting.
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.yonghu_tx, MOBILE);
		type(activity, R.id.mima_tx, "123");
		tap(activity, R.id.btn_login);
		// The mobile is already filled, so only the three-character password is left to refuse,
		// with password_length_illegal.
		assertEquals(activity.getString(R.string.password_length_illegal), ShadowToast.getTextOfLatestToast());

		type(activity, R.id.mima_tx, "wrong123");
		tap(activity, R.id.btn_login);
		// This refusal comes from the server on a background thread, so waitForToast idles the
		// main looper until it shows.
		waitForToast("账号或密码错误");
		assertFalse(LoginManager.isLogin());

		type(activity, R.id.mima_tx, PASSWORD);
		tap(activity, R.id.btn_login);
		waitForToast("登录成功");
		assertTrue(activity.isFinishing());
		assertEquals("骑行小黄", LoginManager.getUser().getOther_name());
		// Dumps every entry kept under LoginManager.TAG, so the next assertion searches all of
		// them for the password.
		String kept = RuntimeEnvironment.getApplication().getSharedPreferences(LoginManager.TAG, Context.MODE_PRIVATE).getAll().toString();
		assertFalse(kept, kept.contains(PASSWORD)); // the password itself is not kept

		// a new start of the app: memory is gone, the kept login comes back and the mobile is prefilled
		LoginManager.setmUser(null);
		((YatuApplication) RuntimeEnvironment.getApplication()).onCreate();
		// setmUser(null) cleared memory, so isLogin holds again only if onCreate read the kept
		// login back.
		assertTrue(LoginManager.isLogin());
		LoginActivity again = start(LoginActivity.class);
		assertEquals(MOBILE, ((EditText) again.findViewById(R.id.yonghu_tx)).getText().toString());
	}

	@Test
	public void agreementLinkOpensWebPage() {
		LoginActivity activity = start(LoginActivity.class);
		tap(activity, R.id.xieyi);
		// Under Robolectric a started activity is only recorded, so the intent is read from the
		// shadow.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("用户使用协议", next.getStringExtra("pagetitle"));
	}
}
