// Stand-in for ShareSDK's entry class (cn.sharesdk.framework.ShareSDK), which is not served here.
// Written from the app's callers: YaoqingActivity calls initSDK(Context), SharePopupWindow asks for a
// platform by name ("QQ", "QZone", "ShortMessage"). No sharing service exists on this machine; see
// Platform for what a share does here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context appContext;

    private ShareSDK() {
    }

    /** Keeps the application context; the platforms answer on its main thread. */
    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The platform with this name, or null when initSDK has not been called yet. */
    public static Platform getPlatform(String name) {
        if (appContext == null) {
            return null;
        }
        return new Platform(appContext, name);
    }
}
