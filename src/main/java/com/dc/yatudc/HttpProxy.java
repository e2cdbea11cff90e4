package com.dc.yatudc;

import android.content.Context;

import com.dc.android.util.ApkUtils;
import com.dc.android.util.HashUtils;
import com.dc.db.HttpCacheManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The app's requests to its server: a POST of named fields to BASE_URL + tag, answered with a JSON object.
 */
public class HttpProxy {

	public static final String BASE_URL = "http://api.service.example/";
	private static final String KEY_TOKEN = "token";

	private static Context _context;
	private static HttpCacheManager _cache;
	private static String _loginType = "";

	public static void init(Context context) {
		_context = context.getApplicationContext();
		_cache = new HttpCacheManager(_context);
	}

	/**
	 * @param cache true keeps the reply by the request's hash and answers the kept reply when the
	 *              server can't be reached.
	 */
	public static JSONObject excuteRequest(String tag, JSONObject params, Boolean cache) throws Exception {
		return post(BASE_URL + tag, params, cache, false);
	}

	/**
	 * @param skipEmpty true leaves out fields without a value, so the server keeps what they name.
	 */
	public static JSONObject excuteRequest(String tag, JSONObject params, boolean cache, boolean skipEmpty)
			throws Exception {
		return post(BASE_URL + tag, params, cache, skipEmpty);
	}

	static JSONObject post(String url, JSONObject params, Boolean cache, boolean skipEmpty) throws Exception {
		String fields = formFields(params, skipEmpty);
		String hash = HashUtils.getMD5(url + "?" + fields);
		boolean keep = Boolean.TRUE.equals(cache) && _cache != null;
		String reply;
		try {
			reply = send(url, fields + "&commpre=" + URLEncoder.encode(getBaseJsonParams().toString(), "UTF-8"));
		} catch (IOException e) {
			HttpCacheManager.HttpCacheMode kept = keep ? _cache.findCacheModeByHash(hash) : null;
			if (kept == null) {
				throw e;
			}
			return new JSONObject(kept.getContent());
		}
		JSONObject json = new JSONObject(reply);
		JSONObject data = json.optJSONObject("data");
		if (data != null && data.has("session_id") && _context != null) {
			_context.getSharedPreferences(HttpProxy.class.getName(), Context.MODE_PRIVATE).edit()
					.putString(KEY_TOKEN, data.optString("session_id")).commit();
		}
		if (keep) {
			_cache.replace(hash, reply);
		}
		return json;
	}

	/** The keyN/valueN pairs as named fields; without key1, every entry is a field. */
	private static String formFields(JSONObject params, boolean skipEmpty) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		if (params.has("key1")) {
			for (int i = 1; params.has("key" + i); i++) {
				appendField(sb, params.getString("key" + i), params.opt("value" + i), skipEmpty);
			}
		} else {
			Iterator<String> keys = params.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				appendField(sb, key, params.opt(key), skipEmpty);
			}
		}
		return sb.toString();
	}

	private static void appendField(StringBuilder sb, String name, Object value, boolean skipEmpty)
			throws Exception {
		String text = value == null || value == JSONObject.NULL ? "" : value.toString();
		if (skipEmpty && text.length() == 0) {
			return;
		}
		if (sb.length() > 0) {
			sb.append('&');
		}
		sb.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(text, "UTF-8"));
	}

	private static String send(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		int status = conn.getResponseCode();
		if (status >= 400) {
			InputStream err = conn.getErrorStream();
			String message = err == null ? "" : new JSONObject(read(err)).optString("message");
			throw new MyException(message);
		}
		return read(conn.getInputStream());
	}

	/** The whole stream as UTF-8 text; the stream is closed. */
	public static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	/** The device and session facts that go with every request, as CommpreObject's getters give them. */
	public static JSONObject getBaseJsonParams() throws Exception {
		JSONObject json = new JSONObject();
		json.put("dtp", "android");
		json.put("dm", ApkUtils.getDeviceModel());
		json.put("did", _context == null ? "" : ApkUtils.getDeviceId(_context));
		json.put("ver", _context == null ? "" : ApkUtils.getVersion(_context));
		json.put("ltp", get_loginType());
		json.put("v", get_token());
		json.put("time", System.currentTimeMillis() / 1000);
		return json;
	}

	/** DESede (CBC, iv = the key's first 8 bytes) then Base64: the inverse of HashUtils.decrypt_base64. */
	public static String encryptStringEntity(String text, String key) throws Exception {
		return HashUtils.encrypt_base64("DESede", text, key, key.substring(0, 8).getBytes("UTF-8"));
	}

	public static void set_loginType(String loginType) {
		_loginType = loginType;
	}

	public static String get_loginType() {
		return _loginType;
	}

	/** The session token the server handed out at the last login, "" when none. */
	public static String get_token() {
		if (_context == null) {
			return "";
		}
		return _context.getSharedPreferences(HttpProxy.class.getName(), Context.MODE_PRIVATE)
				.getString(KEY_TOKEN, "");
	}

	public static void clearToken() {
		_context.getSharedPreferences(HttpProxy.class.getName(), Context.MODE_PRIVATE).edit()
				.remove(KEY_TOKEN).commit();
	}
}
