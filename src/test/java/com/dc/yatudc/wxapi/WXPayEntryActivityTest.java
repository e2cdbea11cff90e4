/*
 * Feeds WeChat pay results for one recharge order into WXPayEntryActivity and checks the toast
 * each result code brings. The recharge screen stays open on an ERR_OK until the order is reported
 * paid through notifyPaid. After that, the same ERR_OK shows "支付成功" and closes the screen.
 */
package com.dc.yatudc.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dc.activity.ChongZhiActivity;
import com.dc.activity.ChongZhiActivityTest;
import com.dc.activity.WalletTestBase;
import com.dc.yatudc.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** WeChat's pay result, for a recharge. */
public class WXPayEntryActivityTest extends WalletTestBase {

	@Test
	public void payResultAsksServerAndClosesPayingScreen() throws Exception {
		login(MOBILE, PASSWORD);
		ChongZhiActivity screen = ChongZhiActivityTest.open();
		tap(ChongZhiActivityTest.grid(screen).getChildAt(0));
		String order = orderWeChat(screen, R.id.btn_pay);

		// A cancelled payment finishes the entry activity at once and shows "用户取消".
		assertTrue(wechatAnswers(WXPayEntryActivity.class, payResp(BaseResp.ErrCode.ERR_USER_CANCEL)).isFinishing());
		assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
		wechatAnswers(WXPayEntryActivity.class, payResp(BaseResp.ErrCode.ERR_COMM));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// Clears the "支付失败" toast from ERR_COMM, so the wait below can only match a toast raised
		// by the ERR_OK result.
		ShadowToast.reset();
		// ERR_OK while the order is still unpaid gives "支付失败", and the recharge screen stays open.
		wechatAnswers(WXPayEntryActivity.class, payResp(BaseResp.ErrCode.ERR_OK));
		waitForToast("支付失败");
		assertFalse(screen.isFinishing());

		notifyPaid(order);
		wechatAnswers(WXPayEntryActivity.class, payResp(BaseResp.ErrCode.ERR_OK));
		waitForToast("支付成功");
		assertTrue(screen.isFinishing());
	}
}
