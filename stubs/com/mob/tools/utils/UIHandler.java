// Stand-in for ShareSDK's tool class com.mob.tools.utils.UIHandler, which is not served here.
// Written from its caller (YaoqingActivity): sendMessage hands a message to a Handler.Callback on
// the main thread, so share results reported from any thread can touch the screen.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

    private UIHandler() {
    }

    /** Delivers msg to callback.handleMessage on the main thread. */
    public static void sendMessage(Message msg, Handler.Callback callback) {
        new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
    }
}
