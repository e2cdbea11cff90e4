/*
 * Opens the web page screen from the FAQ list and drives its WebViewClient, WebChromeClient and JS
 * interface as PageShadow exposes them. Covered are page history and the close button, and
 * app-scheme links encrypted the way the app expects, which open the QR scanner or block pages. A
 * logged-in user's block page must be POSTed an encrypted session token. The bridge must answer
 * with device and session data but withhold the token and device id from another host. Location is
 * asked of the user on each prompt. noNetwork clears the active network to exercise the offline
 * refusal.
 */
package com.dc.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.app.Dialog;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dc.activity.question_list;
import com.dc.android.util.HashUtils;
import com.dc.mode.LoginManager;
import com.dc.yatudc.AppTestBase;
import com.dc.yatudc.HttpProxy;
import com.dc.yatudc.R;
import com.dc.zxing.activity.QrCodeActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The web page screen, its app-scheme links and its JS bridge. */
@Config(shadows = PageShadow.class)
public class WebViewActivityTest extends AppTestBase {

	/**
	 * Used on both sides: link encrypts with it through HttpProxy, and the posted token is
	 * decrypted with it as the DESede key, with its first 8 bytes as the IV.
	 */
	private static final String KEY = "REPLACE_WITH_24_BYTE_KEY";
	/**
	 * The page URL carried in block links, compared with what the opened screen loaded.
	 */
	private static final String LIST = "http://host.example/app/list.html";

	@Test
	public void pageHistoryBackCloseAndScanLink() throws Exception {
		WebViewActivity page = openFaqPage();
		WebView webView = page.findViewById(R.id.acty_webview);
		PageShadow web = Shadow.extract(webView);
		WebViewClient client = web.getWebViewClient();
		View close = page.findViewById(R.id.webview_btn_close);
		String first = web.urls.get(0);
		// The shadow records no history on its own, so each page the test navigates to is pushed
		// before onPageFinished, letting the screen's history checks see it.
		web.pushEntryToHistory(first);
		client.onPageFinished(webView, first);
		assertFalse(close.getVisibility() == View.VISIBLE);

		String next = "http://api.rental.example/news/get-news?news_id=7";
		// false means the WebView loads the link itself rather than the app taking it.
		assertFalse(client.shouldOverrideUrlLoading(webView, next)); // the page's own link loads in place
		web.pushEntryToHistory(next);
		client.onPageFinished(webView, next);
		assertEquals(View.VISIBLE, close.getVisibility());

		tap(page, R.id.page_back_button_img); // back goes back in the page
		// With two history entries, back calls goBack once instead of finishing.
		assertEquals(1, web.getGoBackInvocations());
		client.onPageFinished(webView, first);
		assertFalse(close.getVisibility() == View.VISIBLE);
		// Returning to the first page makes the screen call the page's onRefresh through loadUrl.
		assertEquals("javascript:onRefresh()", web.urls.get(web.urls.size() - 1));
		assertFalse(page.isFinishing());

		// a garbled app-scheme link opens nothing; a right one for the scanner opens it
		assertTrue(client.shouldOverrideUrlLoading(webView, "appscheme://bm90IGEgbGluaw=="));
		// true means the app took the scheme, yet the garbled payload starts nothing.
		assertNull(shadowOf(page).getNextStartedActivity());
		// idtype 9 with flag scan opens the QR scanner.
		assertTrue(client.shouldOverrideUrlLoading(webView, link("{op:open,param:{idtype:9,flag:scan}}")));
		assertEquals(QrCodeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		web.pushEntryToHistory(next);
		client.onPageFinished(webView, next);
		// Unlike back, close finishes even with history to go back to.
		tap(page, R.id.webview_btn_close); // close ends the screen, history or not
		assertTrue(page.isFinishing());
	}

	@Test
	public void linksOpenBlocksWithTokenOrRefuseWithoutNetwork() throws Exception {
		// Logged in first, so block pages get a session token.
		login(MOBILE, PASSWORD);
		WebViewActivity page = openFaqPage();
		WebView webView = page.findViewById(R.id.acty_webview);
		WebViewClient client = ((PageShadow) Shadow.extract(webView)).getWebViewClient();

		// idtype 10 opens a block page whose extend URL is POSTed with a token, as the following
		// lines check.
		client.shouldOverrideUrlLoading(webView, link("{op:open,param:{idtype:10,title:电动车,extend:'" + LIST + "'}}"));
		Intent block = shadowOf(page).getNextStartedActivity();
		WebViewActivity blockPage = start(WebViewActivity.class, block);
		assertEquals("电动车", text(blockPage, R.id.page_title));
		PageShadow posted = Shadow.extract(blockPage.findViewById(R.id.acty_webview));
		assertEquals(LIST, posted.urls.get(0));
		String body = new String(posted.posted, "UTF-8");
		assertTrue(body, body.startsWith("token="));
		// substring(6) drops "token=", and the value is URL-decoded twice because it arrives
		// encoded twice, before the DESede decryption.
		String token = URLDecoder.decode(URLDecoder.decode(body.substring(6), "UTF-8"), "UTF-8");
		JSONObject commpre = new JSONObject(HashUtils.decrypt_base64("DESede", token, KEY, KEY.substring(0, 8).getBytes()))
				.getJSONObject("commpre");
		// The token's commpre.v carries the logged-in session id.
		assertEquals(LoginManager.getUser().getSession_id(), commpre.getString("v"));

		client.shouldOverrideUrlLoading(webView, link("{op:open,param:{idtype:9,title:车辆,extend:'" + LIST + "?p=2'}}")); // a plain link: GET
		WebViewActivity plain = start(WebViewActivity.class, shadowOf(page).getNextStartedActivity());
		assertEquals("车辆", text(plain, R.id.page_title));
		PageShadow got = Shadow.extract(plain.findViewById(R.id.acty_webview));
		assertEquals(LIST + "?p=2", got.urls.get(0));
		// No body was posted, so this page was fetched with loadUrl.
		assertNull(got.posted);

		client.shouldOverrideUrlLoading(webView, link("{op:getcache,param:{idtype:9}}")); // not an open
		client.shouldOverrideUrlLoading(webView, link("{op:open,param:{idtype:3}}")); // no such block
		// Neither link starts a screen.
		assertNull(shadowOf(page).getNextStartedActivity());

		noNetwork();
		// The offline check comes first: a toast appears and no scanner is started.
		client.shouldOverrideUrlLoading(webView, link("{op:open,param:{idtype:9,flag:scan}}"));
		assertEquals("暂无网络，请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());
		tap(page, R.id.page_back_button_img); // no history: back closes the screen
		assertTrue(page.isFinishing());
	}

	@Test
	public void bridgeAnswersThePage() throws Exception {
		login(MOBILE, PASSWORD);
		WebViewActivity page = openFaqPage();
		WebView webView = page.findViewById(R.id.acty_webview);
		PageShadow web = Shadow.extract(webView);
		// The bridge is registered as commpreObject, and the test calls it directly as page JS
		// would.
		CommpreObject bridge = (CommpreObject) web.getJavascriptInterface("commpreObject");
		// Starting the app's own page lets the bridge hand out the session and device id, which
		// the foreign page below does not get.
		web.getWebViewClient().onPageStarted(webView, web.urls.get(0), null);
		assertEquals("android", bridge.getDtp());
		assertEquals(Build.MODEL, bridge.getDeviceModel());
		assertEquals("1.0", bridge.getVersion());
		assertEquals(Build.VERSION.SDK_INT, bridge.getDeviceVersion());
		assertEquals(LoginManager.getUser().getSession_id(), bridge.getV());
		// The device id is read from Settings.Secure when called, so setting it here changes the
		// answer.
		Settings.Secure.putString(page.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", bridge.getDeviceId());
		// getcurrentTimeMillis answers in seconds, within 5 of the test's clock.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - bridge.getcurrentTimeMillis()) < 5);
		bridge.init();
		// init posts its work to the main looper, and idling runs it so the setContactInfo JS call
		// gets loaded.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(web.urls.get(web.urls.size() - 1).startsWith("javascript:setContactInfo('[{"));
		noNetwork();
		// With no active network the type name is NONE.
		assertEquals("NONE", bridge.getNetworkTypeName());

		// a page of another host, reached from the app's page, gets neither the token nor the device id
		web.getWebViewClient().onPageStarted(webView, "http://pages.other.example/a.html", null);
		// The foreign page gets empty strings, not null.
		assertEquals("", bridge.getV());
		assertEquals("", bridge.getDeviceId());
	}

	@Test
	public void locationAskedOfTheUserEachTime() throws Exception {
		WebViewActivity page = openFaqPage();
		WebChromeClient chrome = ((PageShadow) Shadow.extract(page.findViewById(R.id.acty_webview))).getWebChromeClient();
		// Each callback call is recorded as "origin allow retain".
		final List<String> answers = new ArrayList<String>();
		GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
			public void invoke(String origin, boolean allow, boolean retain) {
				answers.add(origin + " " + allow + " " + retain);
			}
		};
		String origin = "http://pages.other.example/";
		chrome.onGeolocationPermissionsShowPrompt(origin, callback);
		assertTrue(answers.isEmpty()); // nothing granted before the user answers
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(origin + " 请求获取您的位置", text(dialog.findViewById(R.id.dlg_tv_msg)));
		tap(dialog.findViewById(R.id.dlg_cancel));
		chrome.onGeolocationPermissionsShowPrompt(origin, callback);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok));
		// Cancel answers false and OK answers true, with retain false both times, so the user is
		// asked again on every request.
		assertEquals(Arrays.asList(origin + " false false", origin + " true false"), answers);
	}

	/** The FAQ's first row, as a user opens it. */
	private static WebViewActivity openFaqPage() {
		// The intent from tapping the first row is replayed to build the web page screen with the
		// FAQ's extras.
		question_list faq = start(question_list.class);
		tap(faq, R.id.ry1);
		return start(WebViewActivity.class, shadowOf(faq).getNextStartedActivity());
	}

	/** A link in the app's scheme, as a page carries it: the JSON, DESede-encrypted, Base64. */
	private static String link(String json) throws Exception {
		// Whitespace is stripped because the Base64 output may contain line breaks, which a link
		// cannot carry.
		return "appscheme://" + HttpProxy.encryptStringEntity(json, KEY).replaceAll("\\s", "");
	}

	private static void noNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what makes the app's connectivity check see no network.
		shadowOf(cm).setActiveNetworkInfo(null);
	}
}
