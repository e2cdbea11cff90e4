package com.dc.yatudc;

import org.json.JSONObject;

/**
 * Requests to a whole outside URL (e.g. a scanned lock URL), answered with JSON like the app's server.
 */
public class HttpOutSideproy {

	public static JSONObject excuteRequest(String url, JSONObject params, Boolean cache) throws Exception {
		return HttpProxy.post(url, params, cache, false);
	}
}
