/*
 * Static, process-wide holder for app configuration. requestConfig fetches the newest version
 * number and the download URL through HttpProxy and records whether that worked. The other URL and
 * JSON fields are only read through getters.
 */
package com.dc.yatudc;

import org.json.JSONObject;

public class AppConfig {
	private static boolean _IsRequestSuccess = false;

	//记录自家版本信息
	private static String _appDownloadUrl = null;
	private static int _newestVersion;


	public static void requestConfig() {

		try {
			
			// Any exception from the request or a missing key goes to the catch and marks the
			// request as failed.
			JSONObject json = HttpProxy.excuteRequest("act=appbike&op=version", null, true);

			// If downurl is read but version then fails, the new download URL is kept while the
			// flag reports failure.
			_appDownloadUrl = json.getString("downurl");

			_newestVersion = json.getInt("version");
		}catch (Exception ex) {
			_IsRequestSuccess = false;
			return;
		}
		
		// Reached only when both fields were read without an exception.
		_IsRequestSuccess = true;

		
	}

	/**
	 * Returns 0 until requestConfig succeeds or set_newestVersion is called, since an int field
	 * starts at 0.
	 */
	public static int get_newestVersion() {
		return _newestVersion;
	}
	public static void set_newestVersion(int _newestVersion) {
		AppConfig._newestVersion = _newestVersion;
	}

	/**
	 * 请求配置信息是否成功
	 */
	public static boolean isRequestSuccess() {
		return _IsRequestSuccess;
	}
	
	//--- 返回配置中URL -------------------------------------------------
	
	private  static String _NetSpeedTestUrl = null;//测速服务器地址

	private static String _picUrlPrefix = null; // 图片请求头
	private static String _aboutUrl = null; // 关于我们
	private static String _serviceUrl = null; // 服务协议
	private static String _shareBaseUrl = null; // 分享链接头部

	private static JSONObject _rateinfoJson = null; // 费率
	private static JSONObject _advertinfoJson = null; //广告


	public static String getNetSpeedTestUrl() {
		return _NetSpeedTestUrl;
	}
	/**
	 * 获得图片地址前缀
	 */
	public static String getPicUrlPrefix() {
		return _picUrlPrefix;
	}

	/**
	 * 关于我们的网址
	 */
	public static String getAboutUrl() {
		return _aboutUrl;
	}

	/**
	 * 服务协议的网址
	 */
	public static String getServiceProtocalUrl() {
		return _serviceUrl;
	}
	public static String getAppDownloadUrl(){
		return _appDownloadUrl;
	}

	/**
	 * 获得分享baseUrl
	 */
	public static String getShareBaseUrl() {
		return _shareBaseUrl;
	}

	/**
	 * 获得费率信息
	 */
	public static JSONObject getRateinfoJson() {
		return _rateinfoJson;
	}
	public static JSONObject getAdvertinfoJson() {
		return _advertinfoJson;
	}


}
