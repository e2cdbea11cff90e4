package com.dc.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dc.android.util.Utils;
import com.dc.ui.OkCancelDialog;
import com.dc.yatudc.ModeDispatcher;
import com.dc.yatudc.BaseActivity;
import com.dc.yatudc.Constants;
import com.dc.yatudc.R;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class WebViewActivity extends BaseActivity {

	private static final String EXTRA_URL = "weburl";
	private static final String EXTRA_TITLE = "pagetitle";
	private static final String EXTRA_PARAMS = "postparams";

	private String mWebUrl;
	private String mPageTitle;
	private String mPostParams;

	private JSONArray htmlAry;
	private WebView mWebView;
	/**
	 * Set by the title-bar back button when it goes back in history, and read by onPageFinished to
	 * ask the page to refresh; hardware back in onKeyUp leaves it unchanged.
	 */
	private boolean isrefresh;
	private CommpreObject jsobject;

	/**
	 * Downloads are not handled in the WebView; the URL is handed to whatever app handles
	 * ACTION_VIEW.
	 */
	private DownloadListener mDownloadListener = new DownloadListener() {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	};

	private View.OnClickListener mOnBackButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mWebView.canGoBack()) {
                mWebView.goBack();
                isrefresh = true;
			} else {
				isrefresh = false;
				finish();
			}
		}
	};

	private View.OnClickListener mOnCloseButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Title and params are added only when non-empty, so onCreate then reads null, skips the title
	 * and loads by GET.
	 */
	public static void startNewActivity(Context context, String url, String title, String params) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(EXTRA_URL, url);
		if (!Utils.isEmpty(title)) {
			intent.putExtra(EXTRA_TITLE, title);
		}
		if (!Utils.isEmpty(params)) {
			intent.putExtra(EXTRA_PARAMS, params);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wsh_acty_webview);

		// Must follow setContentView, because it looks up mark_layout in that layout.
		changeSkin();

		mWebView = this.findViewById(R.id.acty_webview);

		mWebUrl = getIntent().getStringExtra(EXTRA_URL);
		mPageTitle = getIntent().getStringExtra(EXTRA_TITLE);
		mPostParams = getIntent().getStringExtra(EXTRA_PARAMS);

		if (mPageTitle != null)
			setPageTitle(mPageTitle);

		setPageBackButtonEvent(mOnBackButtonClickListener);

		loadWebUrl();

		setProgressBarVisibility(View.VISIBLE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebUrl() {
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);

		WebSettings setting = mWebView.getSettings();
		setting.setJavaScriptEnabled(true);
		// The bridge is registered before any load, so the first page already sees commpreObject.
		// Its Handler is bound to the main thread here.
		jsobject = new CommpreObject(this, mWebView, new Handler());
		mWebView.addJavascriptInterface(jsobject, "commpreObject");
		isrefresh = false;
		setting.setSupportZoom(false);
		setting.setBuiltInZoomControls(true);
		setting.setAllowFileAccess(true);// 启用或禁用WebView访问文件数据
		setting.setDomStorageEnabled(true);
		setting.setLoadWithOverviewMode(true);
		// A scale of 0 leaves the initial zoom to the WebView default.
		mWebView.setInitialScale(0);

		mWebView.setDownloadListener(mDownloadListener);
		// 设置Web视图
		mWebView.setWebViewClient(new MyViewClient());
		setting.setGeolocationEnabled(true);
		setting.setGeolocationDatabasePath(getFilesDir().getPath());
		mWebView.setWebChromeClient(new MyWebChromeClient());

		// With empty params the page is fetched by GET. Otherwise the params' bytes in the default
		// charset become the POST body; if that throws, the trace is printed and nothing loads.
		if (Utils.isEmpty(mPostParams)) {
			mWebView.loadUrl(mWebUrl);
		} else {
			try {
				EncodingUtils.getBytes(mPostParams, "base64");
				byte[] data = mPostParams.getBytes();
				mWebView.postUrl(mWebUrl, data);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate.
		jsobject.onRefresh();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			mWebView.onPause();
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Hardware back goes back through page history first and ignores cancelled key presses;
		// with no history, the default handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && !event.isCanceled() && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private class MyViewClient extends WebViewClient implements OkCancelDialog.OnOKClickedListener {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// appscheme links never load in the page; ModeDispatcher handles them with this
			// activity, and returning true tells the WebView the URL is handled.
			if (url.startsWith("appscheme://")) {
				view.stopLoading();
				ModeDispatcher.parseUrlReturnString(WebViewActivity.this, url);
				return true;
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			String host = Uri.parse(url).getHost();
			jsobject.setOwnPage(host != null && host.equalsIgnoreCase(Uri.parse(mWebUrl).getHost()));

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			setProgressBarVisibility(View.INVISIBLE);
			View btnClose = findViewById(R.id.webview_btn_close);
			// The close button appears only when there is history, because the back button then
			// goes back instead of closing.
			if (mWebView.canGoBack()) {
				btnClose.setVisibility(View.VISIBLE);
				btnClose.setOnClickListener(mOnCloseButtonClickListener);
			} else {
				btnClose.setVisibility(View.INVISIBLE);
				btnClose.setOnClickListener(null);
			}
			if (isrefresh) {
				jsobject.onRefresh();
			}
		}

		/**
		 * Hides the page and shows a single-button dialog whose OK finishes the activity.
		 */
		private void onReceivedError(final WebView view) {
			view.setVisibility(View.INVISIBLE);
			OkCancelDialog dlg = new OkCancelDialog(WebViewActivity.this, 2);
			dlg.setTitle("网络异常");
			dlg.setMessage("抱歉,由于网络错误，页面将关闭！");
			dlg.setOnOKClickedListener(this);
			dlg.hideCancelButton(true);
			dlg.show();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			onReceivedError(view);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// SSL errors get the same closing dialog as load errors.
			onReceivedError(view);
		}

		@Override
		public void onOKClicked() {
			finish();
		}
	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onGeolocationPermissionsHidePrompt() {
			super.onGeolocationPermissionsHidePrompt();
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			// 每次申请都询问用户；第二个参数是是否同意定位权限，第三个是是否希望内核记住（不记住）
			OkCancelDialog dlg = new OkCancelDialog(WebViewActivity.this, 2);
			dlg.setTitle("位置信息");
			dlg.setMessage(origin + " 请求获取您的位置");
			dlg.setOnOKClickedListener(new OkCancelDialog.OnOKClickedListener() {
				@Override
				public void onOKClicked() {
					callback.invoke(origin, true, false);
				}
			});
			dlg.setOnCancelClickedListener(new OkCancelDialog.OnCancelClickedListener() {
				@Override
				public void onCancelClicked() {
					callback.invoke(origin, false, false);
				}
			});
			dlg.show();
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only result code 100 is forwarded, and it needs the extras result and callback. Example:
		// result "x" is sent to the function named by callback as
		// {"data":"x","status":1,"msg":""}.
		if (100 == resultCode) {
			String result = intent.getExtras().getString("result");
			String callback = intent.getExtras().getString("callback");
			JSONObject obj = new JSONObject();
			try {
				obj.put("data", result);
				obj.put("status", 1);
				obj.put("msg", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsobject.callBack(callback, obj.toString());
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	public void changeSkin() {
		FrameLayout makelayout = findViewById(R.id.mark_layout);
		// The overlay is shown only for skin "_1"; otherwise it is made INVISIBLE and still takes
		// its layout space.
		if (Constants.COLORID == "_1") {
			makelayout.setVisibility(View.VISIBLE);
		} else {
			makelayout.setVisibility(View.INVISIBLE);
		}
	}
}
