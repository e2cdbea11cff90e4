/*
 * Stands in for Robolectric's WebView shadow in tests that declare it, recording each loaded or
 * posted URL and the last posted body.
 */
package com.dc.webview;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView, also keeping every URL loaded or posted (and the posted bytes). */
@Implements(WebView.class)
public class PageShadow extends ShadowWebView {
	public final List<String> urls = new ArrayList<String>();
	public byte[] posted;

	@Implementation
	protected void loadUrl(String url, Map<String, String> headers) {
		urls.add(url);
		super.loadUrl(url, headers);
	}

	@Implementation
	protected void postUrl(String url, byte[] data) {
		urls.add(url);
		// The parent is not called, so a POST is only recorded here.
		posted = data;
	}
}
