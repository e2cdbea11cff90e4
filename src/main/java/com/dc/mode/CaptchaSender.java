/*
 * Requests verification codes through HttpProxy.excuteRequest and returns a status from the reply.
 * The mobile and session variants pass parameters as keyN naming a field and valueN carrying its
 * value. Each call blocks on the network and passes its exceptions to the caller.
 */
package com.dc.mode;

import android.util.Log;

import com.dc.yatudc.HttpProxy;

import org.json.JSONObject;

/**
 * 验证码发送管理类
 */
public class CaptchaSender {
    /**
     * 发送类型：注册
     */
    public static final String SEND_TYPE_REGISTER = "1";

    /**
     * 发送类型：忘记密码
     */
    public static final String SEND_TYPE_FORGET_PWD = "2";

    /**
     * 发送类型：修改数据
     */
    public static final String SEND_TYPE_OPERATION = "3";

    /**
     * 发送手机验证码
     */
    public static String sendMobileVCode(String mobile, String type) throws Exception {

        String requestTag = "user/send-code";
        JSONObject myJSON = new JSONObject();
        myJSON.put("key1", "mobile");
        myJSON.accumulate("value1", mobile);
        myJSON = HttpProxy.excuteRequest(requestTag, myJSON, false);
        Log.v("发送验手机验证码", myJSON.toString());
        // getString throws JSONException when the reply has no code, so a missing status reaches
        // the caller as an exception rather than a null.
        return myJSON.getString("code");
    }

    /**
     * 发送邮箱验证码
     */
    public static String sendEmailVCode(String email, String type) throws Exception {
        String requestTag = "m=system&a=sendcaptchabyemail";
        JSONObject myJSON = new JSONObject();
        myJSON.accumulate("email", email);
        myJSON.accumulate("type", type);

        myJSON = HttpProxy.excuteRequest(requestTag, myJSON, false);
        Log.v("发送验邮箱验证码", myJSON.toString());
        return myJSON.getString("data");
    }

    /*
     *发送验证码
     */
    public static int sendVCode() throws Exception {
        String requestTag = "bike-store/send-code";
        JSONObject myJSON = new JSONObject();
        myJSON.put("key1", "session_id");
        // Reads the session from LoginManager.getUser(), so a user must be logged in first; with
        // no user this throws NullPointerException.
        myJSON.accumulate("value1", LoginManager.getUser().getSession_id());
        myJSON = HttpProxy.excuteRequest(requestTag, myJSON, false);
        Log.v("发送验手机验证码", myJSON.toString());

        // optInt yields 0 when code is absent or not numeric.
        return myJSON.optInt("code");

    }


}
