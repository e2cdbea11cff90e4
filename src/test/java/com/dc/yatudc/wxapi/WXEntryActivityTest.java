/*
 * Feeds WeChat share responses with four error codes into WXEntryActivity through WalletTestBase's
 * wechatAnswers and checks the toast each one shows. The two arrays pair by index.
 */
package com.dc.yatudc.wxapi;

import static org.junit.Assert.assertEquals;

import com.dc.activity.WalletTestBase;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** WeChat's share result. */
public class WXEntryActivityTest extends WalletTestBase {

	@Test
	public void shareResultToasts() throws Exception {
		int[] codes = { BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED,
				BaseResp.ErrCode.ERR_SENT_FAILED };
		String[] toasts = { "发送成功", "分享取消", "分享被拒绝", "分享返回" };
		for (int i = 0; i < codes.length; i++) {
			SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
			// Only errCode is set; every other field of the response keeps its default.
			resp.errCode = codes[i];
			wechatAnswers(WXEntryActivity.class, resp);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
	}
}
