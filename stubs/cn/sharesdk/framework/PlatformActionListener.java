// Stand-in for ShareSDK's PlatformActionListener (cn.sharesdk.framework), which is not served here.
// Written from the app's callers (YaoqingActivity implements it; SharePopupWindow hands it to the
// platforms). The stand-in Platform reports the end of a share through it, on the main thread.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
