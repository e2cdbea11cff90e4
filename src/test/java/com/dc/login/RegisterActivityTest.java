/*
 * Walks through registration from the login screen's register link. A malformed account is
 * refused, and a valid mobile gets a code from the stub server while the send button becomes a
 * disabled seconds countdown. Leaving and reopening the screen must keep both the typed mobile and
 * the running countdown. Local checks then refuse an empty code and mismatched passwords, and the
 * server refuses a wrong code. The server's last code is accepted, which finishes the screen and
 * leaves the new account logged in.
 */
package com.dc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.dc.activity.SettingActivity;
import com.dc.yatudc.AppTestBase;
import com.dc.yatudc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A code is sent with a countdown that outlives the screen, then the account is registered and logged in. */
public class RegisterActivityTest extends AppTestBase {

	/**
	 * Differs from the seeded MOBILE and MOBILE2, so it registers as a new account.
	 */
	private static final String NEW_MOBILE = "13900000001";

	@Test
	public void registerWithCodeLogsIn() throws Exception {
		RegisterActivity reg = open();
		type(reg, R.id.register_txt_account, "1390000");
		tap(reg, R.id.register_btn_resend);
		assertEquals("账号格式不正确，请输入以1开头的11位手机号码或有效的邮箱地址", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.register_txt_account, NEW_MOBILE);
		tap(reg, R.id.register_btn_resend);
		waitForToast("已经发送验证码至您的手机");
		Button send = reg.findViewById(R.id.register_btn_resend);
		assertFalse(send.isEnabled());
		// While disabled, the button shows the remaining seconds followed by the 秒 suffix.
		assertEquals("59秒", send.getText().toString());

		tap(reg, R.id.page_back_button_img);
		assertTrue(reg.isFinishing());
		reg = open();
		send = reg.findViewById(R.id.register_btn_resend);
		assertEquals(NEW_MOBILE, text(reg, R.id.register_txt_account));
		assertFalse(send.isEnabled());
		// The reopened screen must show a countdown that kept running, anything from 50 to 59
		// seconds, not an enabled button.
		assertTrue(send.getText().toString().matches("5\\d秒"));

		type(reg, R.id.register_txt_password, "pass123");
		type(reg, R.id.register_txt_password2, "pass124");
		tap(reg, R.id.register_btn_ok);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// Picks a code that surely differs from the one sent: 111111 if the server's last code is
		// 000000, otherwise 000000. The passwords still mismatch here, so the local check refuses
		// first.
		type(reg, R.id.register_txt_captcha, "000000".equals(server.lastCode(NEW_MOBILE)) ? "111111" : "000000");
		tap(reg, R.id.register_btn_ok);
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.register_txt_password2, "pass123");
		tap(reg, R.id.register_btn_ok);
		// The wrong code reaches the server only after both local checks pass, and the server's
		// refusal keeps the screen open.
		waitForToast("验证码错误");
		assertFalse(reg.isFinishing());

		type(reg, R.id.register_txt_captcha, server.lastCode(NEW_MOBILE));
		type(reg, R.id.register_txt_yaoqing, "YT1001");
		tap(reg, R.id.register_btn_ok);
		waitForToast("注册成功");
		assertTrue(reg.isFinishing());
		// The settings screen's logout button label is taken as the sign that registering also
		// logged the account in.
		assertEquals("退 出 账 号", text(start(SettingActivity.class), R.id.btn_exit));
	}

	/**
	 * Reaches the register screen the way a user does, replaying the intent from the login
	 * screen's register link.
	 */
	private static RegisterActivity open() {
		LoginActivity login = start(LoginActivity.class);
		tap(login, R.id.zhuce);
		Intent next = shadowOf(login).getNextStartedActivity();
		return start(RegisterActivity.class, next);
	}
}
