// Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform), which is not served here.
// Written from the app's callers (SharePopupWindow shares a web page to "QQ", "QZone" and
// "ShortMessage"). The platform apps and the sharing service are not present on this machine, so
// share() always ends in the listener's onError (posted to the main thread, as the real service
// answers), with an exception naming the platform that is not installed.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;

public class Platform {

    /** Share type: a web page (title, text, image and link). */
    public static final int SHARE_WEBPAGE = 4;

    /** The action reported to the listener for a share. */
    private static final int ACTION_SHARE = 9;

    private final Handler mainHandler;
    private final String name;
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.mainHandler = new Handler(context.getMainLooper());
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        final Throwable error = new IllegalStateException(
                "Cannot share a " + params.describe() + ": the " + name + " app is not installed");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, ACTION_SHARE, error);
            }
        });
    }

    /** What to share. Only the fields the app's share screen sets. */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String url;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        String describe() {
            String kind = shareType == SHARE_WEBPAGE ? "web page" : "message (type " + shareType + ")";
            return kind + " \"" + title + "\" (" + text + ", link " + (url != null ? url : titleUrl)
                    + ", image " + imageUrl + ")";
        }
    }
}
