/*
 * Resets the password through the screen reached from the login page's link. The code is sent to
 * the number typed in, and the resend button then shows a countdown. A submit without the code is
 * refused. With the code from the server the reset succeeds and the screen closes. Afterwards the
 * old password is rejected and the new one logs in.
 */
package com.dc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dc.yatudc.AppTestBase;
import com.dc.yatudc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A code resets the password; the new one logs in, the old one no more. */
public class ForgetPwdAcitvityTest extends AppTestBase {

	@Test
	public void resetPasswordWithCode() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		tap(login, R.id.wangji);
		ForgetPwdAcitvity forget = start(ForgetPwdAcitvity.class, shadowOf(login).getNextStartedActivity());
		type(forget, R.id.forgetpwd_txt_account, MOBILE);
		tap(forget, R.id.forgetpwd_btn_resend);
		waitForToast("已经发送验证码至您的手机");
		// Right after sending, the resend button shows the remaining seconds in place of its
		// label.
		assertEquals("59秒", text(forget, R.id.forgetpwd_btn_resend));

		type(forget, R.id.forgetpwd_txt_password, "new456");
		tap(forget, R.id.forgetpwd_btn_ok);
		// A submit without the code is refused by a toast before any request is made.
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.forgetpwd_txt_captcha, server.lastCode(MOBILE));
		tap(forget, R.id.forgetpwd_btn_ok);
		waitForToast("密码已找回!");
		assertTrue(forget.isFinishing());

		// The old password is now rejected; the login after it with the new password succeeds.
		submitLogin(MOBILE, PASSWORD);
		waitForToast("账号或密码错误");
		login(MOBILE, "new456");
	}
}
