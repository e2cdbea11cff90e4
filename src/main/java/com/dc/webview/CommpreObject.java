/*
 * Bridge object that WebViewActivity exposes to page JavaScript as commpreObject. Methods marked
 * @JavascriptInterface are callable from script and return device, app and session values;
 * onRefresh and callBack run the other way, letting native code call page functions by loading
 * javascript: URLs. The activity updates ownPage at each page start, and getV and getDeviceId
 * check it. init posts through the handler because bridge calls arrive on a WebView background
 * thread, not the UI thread.
 */
package com.dc.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dc.android.util.ApkUtils;
import com.dc.android.util.NetworkUtils;
import com.dc.yatudc.HttpProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommpreObject {

	private Vibrator vibrator;
	/**
	 * Created by the activity on the UI thread, so runnables posted to it touch the WebView on
	 * that thread.
	 */
	private Handler handler = null;
	private WebView webView = null;
	/** Whether the page shown comes from the host that the screen opened: only it gets the token and device id. */
	private volatile boolean ownPage;

	private Context _context;

	public CommpreObject(Context context, WebView webView, Handler handler) {
		_context = context;
		this.webView = webView;
		this.handler = handler;
	}

	@JavascriptInterface
	public void init() {

		handler.post(new Runnable() {
			@Override
			public void run() {
				String json = getJsonStr();
				// The JSON is passed as a single-quoted string to the page's setContactInfo; if
				// getJsonStr returns null, the page receives the text null.
				webView.loadUrl("javascript:setContactInfo('" + json + "')");
			}
		});
	}

	public void setOwnPage(boolean ownPage) {
		this.ownPage = ownPage;
	}

	public void onRefresh() {
		webView.loadUrl("javascript:onRefresh()");
	}

	/**
	 * Called from native code only. It builds fun('param') with param inserted verbatim, so param
	 * must not contain an unescaped single quote.
	 */
	public void callBack(final String fun, final String param) {
		String jsurl = "javascript:" + fun + "('" + param + "')";
		webView.loadUrl(jsurl);
	}
	
	@JavascriptInterface
	public void onVibrator() {
		vibrator = (Vibrator) _context.getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern waits 100 ms, vibrates 400, waits 100 and vibrates 400. Repeat index 2 loops
		// from the third element until cancel runs 2000 ms later.
		long[] pattern = { 100, 400, 100, 400 };
		vibrator.vibrate(pattern, 2);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				vibrator.cancel();
			}
		}, 2000);
	}

	@JavascriptInterface
	public int TestOneParameter() {
		return 0;
	}

	@JavascriptInterface
	public int getIdlevel() {
		return 22;
	}
	
	
	
	@JavascriptInterface
	public void setGCOneKeyShare(String share_text,String share_imageurl,String share_url){
			
	}

	@JavascriptInterface
	public String getNetworkTypeName() {
		return NetworkUtils.getNetworkTypeName(_context);
	}

	@JavascriptInterface
	public String getDeviceModel() {
		return ApkUtils.getDeviceModel();
	}

	@JavascriptInterface
	public String getDeviceId() {
		// Returns an empty string instead of the id when the page is not the screen's own.
		return ownPage ? ApkUtils.getDeviceId(_context) : "";
	}

	@JavascriptInterface
	public String getMetaValue() {
		return ApkUtils.getMetaValue(_context, "UMENG_CHANNEL");
	}

	@JavascriptInterface
	public String getVersion() {
		return ApkUtils.getVersion(_context);
	}

	@JavascriptInterface
	public String getDtp() {
		return "android";
	}

	@JavascriptInterface
	public int getDeviceVersion() {
		return ApkUtils.getDeviceVersion();
	}

	@JavascriptInterface
	public String getLtp() {
		return HttpProxy.get_loginType();
	}

	@JavascriptInterface
	public String getV() {
		return ownPage ? HttpProxy.get_token() : "";
	}

	@JavascriptInterface
	public long getcurrentTimeMillis() {
		// Returns whole seconds since the epoch, not milliseconds.
		return System.currentTimeMillis() / 1000;
	}

	@JavascriptInterface
	public int getWebdescribe() {
		return 22;
	}

	@JavascriptInterface
	public int setWebdescribe() {
		return 22;
	}

	/**
	 * Builds a fixed array of two sample contacts; on JSONException it returns null.
	 */
	public static String getJsonStr() {
		String str = null;
		try {
			JSONObject p1 = new JSONObject();
			p1.put("id", 1);
			p1.put("name", "张三");
			p1.put("phone", "123456");
			JSONObject p2 = new JSONObject();
			p2.put("id", 2);
			p2.put("name", "李四");
			p2.put("phone", "456789");

			JSONArray array = new JSONArray();
			array.put(p1);
			array.put(p2);
			str = array.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

}
