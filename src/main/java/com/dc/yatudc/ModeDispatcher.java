package com.dc.yatudc;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dc.android.util.HashUtils;
import com.dc.android.util.NetworkUtils;
import com.dc.mode.BlockContent;
import com.dc.mode.Mode;
import com.dc.webview.WebViewActivity;
import com.dc.zxing.activity.QrCodeActivity;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class ModeDispatcher {

    /**
     * Static, so the slot is shared by all callers and outlives any one screen.
     */
    static private Mode lastMode = null;

    /**
     * 恢复上次打开的模块
     *
     * @param context
     */
    static public void restoreLastMode(Context context) {
        if (lastMode != null) {
            processMode(context, lastMode);
            // The slot is cleared even when processMode returns early for lack of network, so each
            // stored mode is replayed at most once.
            lastMode = null;
        }
    }

    /**
     * 清除关闭上次打开的模块
     */
    static public void clearLastMode() {
        if (lastMode != null) {
            lastMode = null;
        }
    }

    /**
     * 处理模块
     *
     * @param context
     * @param mode
     */
    static public void processMode(Context context, Mode mode) {

        // Checked before anything else, so no mode runs without connectivity.
        if (!NetworkUtils.isNetworkConnected(context)) {
            Toast.makeText(context, "暂无网络，请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mode instanceof BlockContent) {
            BlockContent bc = (BlockContent) mode;
            // Only IDTYPE_LINK and the literal 10 are acted on; every other id type does nothing.
            switch (bc.getIdType()) {
                case BlockContent.IDTYPE_LINK:
                case 10:
                    // hasParam is true only for type 10, so only that type carries the token.
                    processUrl(context, bc.getExtend(), bc.getTitle(),bc.getFlag(), bc.getIdType() == 10);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 打开URL链接
     *
     * @param context
     * @param url
     * @param title
     * @param flag
     * @param hasParam
     */
    static public void processUrl(Context context, String url, String title,String flag, boolean hasParam) {

        if ("localcache".equalsIgnoreCase(flag)) {
        } else if ("scan".equalsIgnoreCase(flag)) {
            // The "scan" flag opens the scanner and ignores url and title.
            Intent intent = new Intent(context, QrCodeActivity.class);
            context.startActivity(intent);
        }
        else if ("setpwd".equalsIgnoreCase(flag)) {
        }else if ("speed".equalsIgnoreCase(flag)) {
        } else {

            // Stays null when hasParam is false, and WebViewActivity then receives null.
            String params = null;
            if (hasParam) {
                params = makeBaseJsonParams(true);
            }

            // Each flag is compared with equalsIgnoreCase called on the literal, so a null flag
            // matches none of them and ends up here.
            WebViewActivity.startNewActivity(context, url, title, params);
        }

    }

    private static String makeBaseJsonParams(boolean isPOST) {

        String params = null;
        try {

            JSONObject json = new JSONObject();
            // The plaintext is {"commpre": {...}}, holding the facts from getBaseJsonParams.
            json.put("commpre", HttpProxy.getBaseJsonParams());

            String urlPara = HttpProxy.encryptStringEntity(json.toString(), "REPLACE_WITH_24_BYTE_KEY");
            // Removes whitespace, such as line breaks in the Base64 output, so the token fits in
            // one URL value.
            urlPara = urlPara.replaceAll("\\s", "");

            //url编码
            urlPara = URLEncoder.encode(urlPara, "utf-8");
            if (isPOST) {
                // For POST the value is encoded a second time. For example, "+" becomes "%2B" and
                // then "%252B".
                urlPara = URLEncoder.encode(urlPara, "utf-8");
            }

            params = "token=" + urlPara;
        } catch (Exception ex) {
        }

        // Null when any step above throws, because the catch leaves params unset.
        return params;
    }

    static public void parseUrlReturnString(Context context, String urlString) {

        try {
            String encrypted = urlString.replace("appscheme://", "").replace("", "");

            String KEY16 = "REPLACE_WITH_24_BYTE_KEY";
            // The IV is the key's first 8 characters, the same rule encryptStringEntity uses, so
            // the two calls are inverses.
            byte[] iv = KEY16.substring(0, 8).getBytes();
            String params = HashUtils.decrypt_base64("DESede", encrypted, KEY16, iv);
            JSONObject json = new JSONObject(params);

            // "op" is required: getString throws JSONException when it is missing, and the catch
            // below ends the call.
            String opration = json.getString("op");
            if ("open".equalsIgnoreCase(opration)) {

                // 打开链接
                BlockContent bc = BlockContent.makeInstance(json.getJSONObject("param"));
                // The decoded block goes through the same network and id-type checks as a tapped
                // block.
                processMode(context, bc);
            } else if ("setcache".equalsIgnoreCase(opration)) {
            } else if ("getcache".equalsIgnoreCase(opration)) {

            }
        } catch (Exception ex) {
            // Failures are only printed; the caller gets no error and nothing is opened.
            ex.printStackTrace();
        }
    }

    /**
     * 解析链接内容的点击监听
     */
    public static class OnSreachContentClick implements View.OnClickListener {
        private Context mContext;
        private String resultString;

        public OnSreachContentClick(Context context, String rString) {
            mContext = context;
            resultString = rString;
        }

        @Override
        public void onClick(View v) {
            // The string is parsed at click time, not when the listener is built, so a bad string
            // fails quietly on each tap.
            parseUrlReturnString(mContext, resultString);
        }
    }


    /**
     * 功能模块点击监听
     */
    public static class OnBlockContentClick implements View.OnClickListener {
        private Context mContext;
        private BlockContent mBlockContent;

        public OnBlockContentClick(Context context, BlockContent block) {
            mContext = context;
            mBlockContent = block;
        }

        @Override
        public void onClick(View v) {
            // Each tap runs processMode again, including its network check.
            processMode(mContext, mBlockContent);
        }
    }

    public static class ChangeitemClick implements View.OnClickListener {
        private Context mContext;
        private LinearLayout mlay;
        private View mview;
        private ArrayList<JSONObject> mary;
        private JSONObject mobj;

        public ChangeitemClick(Context context,LinearLayout lay,View view,ArrayList<JSONObject> ary,JSONObject obj){
            mContext = context;
            mlay = lay;
            mview = view;
            mary = ary;
            mobj = obj;
        }

        @Override
        public void onClick(View v) {

            int count = mlay.getChildCount();
            for (int i = 0 ; i < count; i ++){
                View vt = mlay.getChildAt(i);
            }

        }
    }

}
