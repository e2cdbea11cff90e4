package com.dc.yatudc;

import android.content.Context;

import com.dc.dcwidget.SJCodeSender;
import com.dc.mode.CaptchaSender;
import com.dc.ui.NetmemAdapter.OnAdapterLoadListener;

/**
 * SJCodeSender for a given mobile: the code goes to that number (user/send-code) instead of the merchant's.
 */
public class VCodeSender extends SJCodeSender {

	private String mType;

	/**
	 * @param type the CaptchaSender send type
	 */
	public VCodeSender(Context context, String prefTAG, String type, OnAdapterLoadListener listener) {
		super(context, prefTAG, type, listener);
		mType = type;
	}

	public void sendVcode(String account) {
		new SendVevifyCodeTask(account).execute();
	}

	@Override
	protected int requestCode(String account) throws Exception {
		return Integer.parseInt(CaptchaSender.sendMobileVCode(account, mType));
	}
}
