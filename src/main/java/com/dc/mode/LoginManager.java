/*
 * Holds the logged-in user as static state and keeps it in step with the SharedPreferences file
 * named by TAG. init must run first, because every preferences access goes through the stored
 * Context. login and loginWithSaved (and register, after a successful sign-up) end in setLoginMsg.
 * That method builds a People from the reply, stores its fields and sets mUser on success, or
 * clears mUser on failure. lastLogin rebuilds the user from stored fields without a network call,
 * and logout wipes them.
 */
package com.dc.mode;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.dc.android.util.HashUtils;
import com.dc.utils.UploadUtil;
import com.dc.yatudc.HttpProxy;
import com.dc.yatudc.MyException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    public static final String TAG = LoginManager.class.getName();
    /**
     * The single in-memory user, where null means logged out. isLogin tests only this field, not
     * the stored preferences.
     */
    private static People mUser = null;

    private static final String KEY_VALIDATE = "kValidate";
    private static final String KEY_LOGIN_TYPE = "kLoginType";
    private static final String SESSION_ID = "session_id";
    private static final String AVATAR_SRC = "avatar_src";
    private static final String USER_NAME = "user_name";
    private static final String NICK_NAME = "nick_name";
    private static final String MOBILE = "mobile";
    private static final String PWD = "pwd";
    private static final String AVATAR_BIT = "bitmap";
    private static final String LOGINTIME = "logintime";
    private static final String INVITE = "INVITE";
    /**
     * Set by init and used for every preferences access; the methods below throw
     * NullPointerException if init was never called.
     */
    private static Context _context;
    private static String _pwd;
    private static String _mobile;
    private static int _ispwd;
    private static boolean isLogin;
    private static boolean mAccountProtected;


    public static boolean isLogin() {

        return mUser != null;
    }



    public static People getmUser() {
        return mUser;
    }


    public static String getcacheMobile() {
        // Returns an empty string when no mobile was ever stored. logout does not clear this key,
        // so the last number survives a logout.
        return _context.getSharedPreferences(TAG, Context.MODE_PRIVATE)
                .getString(MOBILE, "");
    }


    public static void setmUser(People mUser) {
        LoginManager.mUser = mUser;
    }

    public static void init(Context context) {
        _context = context;
    }

    public static People getUser() {
        return mUser;
    }

    public static String getMobile() {
        return _mobile;
    }

    public static String getPassword() {
        return _pwd;
    }

    public static int isPassword() {
        return _ispwd;
    }

    public static void setLoginMsg(JSONObject loginReturn, String pwd, String mobile,
                                   String loginType) {

        // Status comes under data and the profile under info. data must be present because it is
        // read on both branches, while info is read only on success.
        JSONObject data = loginReturn.optJSONObject("data");
        JSONObject userInfo = loginReturn.optJSONObject("info");
        People people = new People();

        // Code 0 means success. A data object with no code also reads as 0 through optInt, so it
        // counts as success too.
        if (data.optInt("code") == 0) {
            DcManager.setLogin_info(data.optString("info"));
            String session_id = data.optString("session_id");
            String avatar_src = userInfo.optString("avatar_src");
            String user_name = userInfo.optString("user_name");
            String nick_name = userInfo.optString("nick_name");
            String invite = userInfo.optString("invite");

            people.setSession_id(session_id);
            people.setIconUrl(avatar_src);
            people.setMember_identity(userInfo.optInt("member_identity"));
            people.setUser_name(user_name);
            people.setOther_name(nick_name);
            people.setInvate(invite);

            // 如果LoginTime是0，则为第一次登录
            long time = _context.getSharedPreferences(TAG, Context.MODE_PRIVATE).getLong(LOGINTIME,
                    0);
            // Only a zero stored time is replaced, so the first login time is kept across later
            // logins until lastLogin resets it.
            if (time == 0) {
                time = System.currentTimeMillis() / 1000;
            }

            _context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit()
                    .putString(KEY_LOGIN_TYPE, loginType).putString(SESSION_ID, session_id)
                    .putString(AVATAR_SRC, avatar_src).putString(USER_NAME, user_name)
                    .putString(NICK_NAME, nick_name).putString(MOBILE, mobile)
                    .putString(PWD, pwd).putString(INVITE, invite).putLong(LOGINTIME, time)
                    .commit();

            mUser = people;

        } else {
            DcManager.setLogin_info(data.optString("info"));
            // A failed login also drops any user already held in memory, while the stored
            // preferences are left as they were.
            mUser = null;
        }
    }

    private static JSONObject post(String requestTag, JSONObject params) throws Exception {
        return HttpProxy.excuteRequest(requestTag, params, false);

    }

    // 上次登录
    public static void lastLogin() {
        // Rebuilds the user purely from preferences. member_identity is not stored, so the
        // restored People keeps its default 0.
        SharedPreferences prefs = _context.getSharedPreferences(TAG, Context.MODE_PRIVATE);

        String session_id = prefs.getString(SESSION_ID, "");
        String avatar_src = prefs.getString(AVATAR_SRC, "");
        String user_name = prefs.getString(USER_NAME, "");
        String nick_name = prefs.getString(NICK_NAME, "");
        String invite = prefs.getString(INVITE, "");
        People people = new People();
        people.setSession_id(session_id);
        people.setIconUrl(avatar_src);
        people.setUser_name(user_name);
        people.setOther_name(nick_name);
        people.setInvate(invite);

        // An empty stored session id, as left by logout or on a fresh install, means nobody is
        // logged in.
        if (session_id.equals("")) {
            mUser = null;
        } else {
            setmUser(people);
        }
        // 超过7天，则重置登录时间
        long time = prefs.getLong(LOGINTIME, 0);
        long nowtime = System.currentTimeMillis() / 1000;
        // 604800 seconds is 7 × 24 × 3600, i.e. seven days. Once more than that has passed, the
        // stored time is set to 0 so the next successful login records a fresh one.
        if (nowtime - time > 604800) {
            _context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putLong(LOGINTIME, 0)
                    .commit();
        }
    }

    public static void login(String mobile, String pwd) throws Exception {
        String requestTag = "user/login";

        HttpProxy.set_loginType("mobile");
        JSONObject myJSON = new JSONObject();
        // Here user_name carries the mobile and user_password carries the MD5 digest of pwd.
        myJSON.put("key1", "user_name");
        myJSON.put("key2", "user_password");
        myJSON.accumulate("value1", mobile);
        myJSON.accumulate("value2", HashUtils.getMD5(pwd));

        // only the MD5 digest that the server takes is kept, never the password itself
        setLoginMsg(post(requestTag, myJSON), HashUtils.getMD5(pwd), mobile, "mobile");

    }

    public static void loginWithSaved() throws Exception {
        String requestTag = "user/login";

        HttpProxy.set_loginType("mobile");

        SharedPreferences prefs = _context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // Resends the stored mobile and digest unchanged, with no second hash, so the value
        // matches what login sent. With nothing stored, both are empty strings.
        String mob = prefs.getString(MOBILE, "");
        String pass = prefs.getString(PWD, "");

        JSONObject myJSON = new JSONObject();
        myJSON.put("key1", "user_name");
        myJSON.put("key2", "user_password");
        myJSON.accumulate("value1", mob);
        myJSON.accumulate("value2", pass);

        setLoginMsg(post(requestTag, myJSON), pass, mob, "mobile");

    }

    /*
     *
     * 注册
     */
    public static JSONObject register(String mobile, String pwd, String cpwd, String vCode,
                                      String invate) throws Exception {
        String requestTag = "user/register";
        JSONObject myJSON = new JSONObject();
        myJSON.put("key1", "user_name");
        myJSON.put("key2", "user_password");
        myJSON.put("key3", "invite");
        myJSON.put("key4", "code");
        myJSON.accumulate("value1", mobile);
        myJSON.accumulate("value2", pwd);
        myJSON.accumulate("value3", invate);
        myJSON.accumulate("value4", vCode);

        myJSON = HttpProxy.excuteRequest(requestTag, myJSON, false).optJSONObject("data");

        if (myJSON.optInt("code") == 0) {
            // On success the new account is logged in at once, setting mUser and the preferences.
            // A network error in that login propagates from register even though the account was
            // created.
            login(mobile, pwd);
        }
        return myJSON;
    }


    /**
     * 忘记密码
     */
    public static JSONObject findPassword(String mobile, String newPassword,
                                          String newsurePassword, String vCode) throws Exception {
        String sRequestTag = "user/request-password-reset";
        JSONObject myJSON = new JSONObject();
        myJSON.put("key1", "mobile");
        myJSON.put("key2", "code");
        myJSON.put("key3", "new_password");
        myJSON.accumulate("value1", mobile);
        myJSON.accumulate("value2", vCode);
        myJSON.accumulate("value3", newPassword);

        return post(sRequestTag, myJSON).optJSONObject("data");
    }

    //修改用户名
    public static boolean modifyName(String name) {
        String requestTag = "user/edit-profile";

        try {
            JSONObject myJSON = new JSONObject();
            myJSON.put("key1", "session_id");
            myJSON.put("key2", "nick_name");
            myJSON.put("key3", "avatar_src");
            // Needs a logged-in user; with none, getUser() is null and the resulting exception is
            // caught below, returning false.
            myJSON.accumulate("value1", getUser().getSession_id());
            myJSON.accumulate("value2", name);
            myJSON.accumulate("value3", null);

            if (HttpProxy.excuteRequest(requestTag, myJSON, false, true)
                    .optJSONObject("data").optInt("code") == 0) {
                // Only the stored nick name changes; the in-memory People keeps its old other_name
                // until the next login or lastLogin.
                _context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit()
                        .putString(NICK_NAME, name).commit();
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
    }


    //修改头像

    public static boolean modifyAvatar(File file,Bitmap bitmap) {
        String requestTag = "http://api.service.example/user/edit-profile";
        boolean isSuccess = false;

        Map<String, String> params = new HashMap<String, String>();
        // Needs a logged-in user. This line runs outside any try, so with no user the
        // NullPointerException reaches the caller.
        params.put("session_id", getUser().getSession_id());

        Map<String, File> files = new HashMap<String, File>();
        files.put("avatar_src", file);


        try {
            // Sends session_id as a form value and the file under avatar_src through UploadUtil.
            // An IOException is caught below and leaves the result false.
            String results = UploadUtil.post(requestTag, params, files);
            try {

                JSONObject jsonObject = new JSONObject(results);
                // the code stands in data when the server nests it; a reply without one is no success
                JSONObject data = jsonObject.optJSONObject("data");

                if ((data != null ? data : jsonObject).optInt("code", -1) == 0) {
                    try {
                        // Logs in again with the stored credentials so mUser and the preferences
                        // pick up the profile from the new login reply. If this fails, the upload
                        // still counts as a success.
                        loginWithSaved();
                    } catch (Exception e) {
                        if(e instanceof MyException){


                        }
                        e.printStackTrace();
                    }

                    isSuccess=true;
                }
            } catch (JSONException e) {
            }

        } catch (IOException e) {
        }
        return isSuccess;


    }

    public static void logout() {

        mUser = null;
        // Every key lastLogin reads is emptied, so a later lastLogin also finds no user.
        _context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putString(KEY_VALIDATE, "")
                .putString(KEY_LOGIN_TYPE, "").putString(SESSION_ID, "").putString(AVATAR_SRC, "")
                .putString(USER_NAME, "").putString(NICK_NAME, "").putString(PWD, "").putString(INVITE, "")
                .putLong(LOGINTIME, 0).commit();
        HttpProxy.clearToken();
    }
}
