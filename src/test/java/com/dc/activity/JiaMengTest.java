/*
 * Tests the partner form. Its fields are checked one at a time in a fixed order. WeChat sends a
 * pay request and keeps the form open. An Alipay order closes the form, with a failure toast or,
 * once the order is notified as paid, a success toast. Background work can be held so that a test
 * decides when the order answers.
 */
package com.dc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dc.mode.DcManager;
import com.dc.yatudc.AppTestBase;
import com.dc.yatudc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The partner form, its checks in order, the order and its payment. */
public class JiaMengTest extends AppTestBase {

	@Test
	public void signUpFromLauncherChecksFormAndPays() throws Exception {
		login(MOBILE, PASSWORD);
		final JiaMeng form = open(7);
		final TextView remark = form.findViewById(R.id.tx2);
		waitUntil(() -> remark.length() > 0);
		assertEquals("(备注:  最少为5辆)", remark.getText().toString());
		assertEquals(JiaMengLogActivity.class.getName(), opens(form, R.id.page_skip_button));

		// A name made only of spaces counts as missing, so the first submit is refused.
		fill(form, "  ", "13900000000", "pay@example.com", "5");
		tap(form.findViewById(R.id.rdo_zhifubo));
		tap(form, R.id.ok);
		assertEquals("请补全正确信息", ShadowToast.getTextOfLatestToast());
		type(form, R.id.edx2, "张三");
		tap(form, R.id.ok);
		waitForToast("支付失败");
		assertTrue(form.isFinishing());
	}

	@Test
	public void formChecksFireInOrder() throws Exception {
		login(MOBILE, PASSWORD);
		final JiaMeng form = start(JiaMeng.class);
		waitUntil(() -> ((TextView) form.findViewById(R.id.tx2)).length() > 0);
		// Phone, vehicle count and Alipay account are all wrong here, and each submit reports only
		// the first check that fails.
		fill(form, "张三", "16900000000", "pay", "4");
		// each check's message, then the field that mends it and its right value
		String[] messages = { "请输入正确手机号", "购买车辆数不能低于5辆", "请输入正确支付宝号" };
		// The fields follow the check order (phone, count, then Alipay), which differs from the
		// order in which fill types them.
		int[] fields = { R.id.edx3, R.id.edx5, R.id.edx4 };
		String[] values = { "13900000000", "5", "13700000000" };
		for (int i = 0; i < messages.length; i++) {
			tap(form, R.id.ok);
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			type(form, fields[i], values[i]);
		}
		tap(form, R.id.ok);
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void weChatSendsPayRequestAndPaidAlipayOrderClosesForm() throws Exception {
		login(MOBILE, PASSWORD);
		JiaMeng form = openForm();
		tap(form.findViewById(R.id.rdo_weixin));
		int toasts = ShadowToast.shownToastCount();
		submit(form, 1);
		// The WeChat submit shows no toast, leaves the form open and sends exactly one pay
		// request.
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertFalse(form.isFinishing());
		assertEquals(1, weChatRequests());

		tap(form.findViewById(R.id.rdo_zhifubo));
		tap(form, R.id.ok);
		// Runs the held work, then waits until the next task is held before marking the order
		// paid, so the paid notice is in place before that task runs.
		held.runAll();
		waitUntil(() -> held.hasQueuedTasks());
		notifyPaid(DcManager.getOrder_no());
		runHeldTasks();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
	}

	/** Opens the form with background work held until runHeldTasks(), filled in, no pay method picked. */
	static JiaMeng openForm() {
		holdTasks();
		JiaMeng form = start(JiaMeng.class);
		// The work held while the form starts is released once before the fields are typed.
		runHeldTasks();
		fill(form, "张三", "13900000000", "13700000000", "5");
		return form;
	}

	/** Taps submit n times (WeChat leaves the form open), each order answered. */
	static void submit(JiaMeng form, int times) {
		for (int i = 0; i < times; i++) {
			tap(form, R.id.ok);
			runHeldTasks();
		}
	}

	private static void fill(JiaMeng form, String name, String phone, String alipay, String count) {
		type(form, R.id.edx2, name);
		// Every fill uses the same ID number.
		type(form, R.id.edx1, "110101199001011234");
		type(form, R.id.edx3, phone);
		type(form, R.id.edx4, alipay);
		type(form, R.id.edx5, count);
	}
}
