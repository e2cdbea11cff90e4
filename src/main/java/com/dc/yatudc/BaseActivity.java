/*
 * Shared behaviour for the app's screens. Each instance registers an exit receiver in onCreate and
 * unregisters it in onDestroy, so broadcasting ACTION_EXIT finishes every screen built on this
 * class that is still alive. A single ProgressDialog, created lazily, is shown and hidden through
 * setProgressBarVisibility, which the adapter load callbacks and the Alipay flow both drive.
 * Alipay payment runs on a worker thread and reports back on the UI thread through zhifuFinish;
 * WeChat payment only sends a request.
 */
package com.dc.yatudc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dc.mode.OrderManager;
import com.dc.ui.NetmemAdapter;
import com.dc.ui.ProgressDialog;
import com.dc.utils.UpdateHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screens' base: page bar, waiting dialog, toasts, payments and the app's exit broadcast.
 */
public class BaseActivity extends AppCompatActivity implements NetmemAdapter.OnAdapterLoadListener {

	/**
	 * On API 33 and above the receiver is registered as not exported, so only broadcasts from this
	 * app reach it.
	 */
	public static final String ACTION_EXIT = "com.dc.yatudc.action.ExitApplication";

	/**
	 * Created on first show and reused after that; hidden again in onDestroy.
	 */
	private ProgressDialog mWaitDialog;

	private BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(ACTION_EXIT);
		// The flag form of registerReceiver exists only from API 33 (TIRAMISU); older versions use
		// the two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mExitReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mExitReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		// This pairs with the registration in onCreate; a receiver left registered leaks with the
		// activity. The dialog is dismissed here so its window does not outlive the screen.
		unregisterReceiver(mExitReceiver);
		setProgressBarVisibility(View.GONE);
		super.onDestroy();
	}

	/**
	 * Empty hook for subclasses; this class never calls it.
	 */
	protected void init() {
	}

	/**
	 * The return type is inferred from the caller's assignment, so a mismatched view type fails
	 * with ClassCastException at the caller.
	 */
	public <T extends View> T $(int id) {
		return findViewById(id);
	}

	public void setPageTitle(String title) {
		// page_title must exist in the current layout; otherwise titleView is null and setText
		// throws.
		TextView titleView = $(R.id.page_title);
		titleView.setText(title);
	}

	/** null closes the screen. */
	public void setPageBackButtonEvent(View.OnClickListener listener) {
		if (listener == null) {
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			};
		}
		// page_back_button_img must exist in the current layout, for the same reason as
		// page_title.
		$(R.id.page_back_button_img).setOnClickListener(listener);
	}

	public void toastMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** Shows (VISIBLE) or hides (any other value) the waiting dialog. */
	public void setProgressBarVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			if (mWaitDialog == null) {
				mWaitDialog = new ProgressDialog(this);
			}
			// The dialog is still created, but it is not shown while the activity is finishing,
			// because a dialog cannot attach to a window that is going away.
			if (!isFinishing()) {
				mWaitDialog.show();
			}
		} else if (mWaitDialog != null) {
			// Also reached from onDestroy and for GONE or INVISIBLE; dismissing a dialog that is
			// not showing does nothing.
			mWaitDialog.dismiss();
		}
	}

	@Override
	public void onAdapterLoadStart(NetmemAdapter<?> adapter) {
		setProgressBarVisibility(View.VISIBLE);
	}

	@Override
	public void onAdapterLoadComplete(NetmemAdapter<?> adapter) {
		setProgressBarVisibility(View.GONE);
	}

	/** Pays an Alipay order string; zhifuFinish() follows when the payment flow ends. */
	public void pay(final String orderInfo) {
		setProgressBarVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment UI closes, which is why it runs off the
				// main thread. Its return value is not used.
				new PayTask(BaseActivity.this).pay(orderInfo, true);
				// Switches back to the UI thread because zhifuFinish touches the dialog.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						zhifuFinish();
					}
				});
			}
		}).start();
	}

	/** Sends a WeChat pay request; WeChat answers through wxapi.WXPayEntryActivity. */
	public void WeChatPay(String prepayid, String sign, String noncestr, String partnerid, String appid,
			String timestamp) {
		// A fresh API object is created and registered with appid on each call, before sendReq.
		IWXAPI api = WXAPIFactory.createWXAPI(this, appid);
		api.registerApp(appid);
		PayReq req = new PayReq();
		req.appId = appid;
		req.partnerId = partnerid;
		req.prepayId = prepayid;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.sign = sign;
		api.sendReq(req);
	}

	/** The payment flow has ended: the waiting dialog closes; screens ask the server for the status. */
	public void zhifuFinish() {
		setProgressBarVisibility(View.GONE);
	}

	/** A version check; showUpToDate true shows "up to date" too. */
	public void Update(boolean showUpToDate) {
		// The flag is passed through OrderManager's static state rather than as an argument. The
		// new UpdateHelper is not kept; constructing it is all that happens here.
		OrderManager.setUpdate(showUpToDate);
		new UpdateHelper(this);
	}
}
