// Stand-in for the AMap navigation SDK's map view AMapNaviView (com.amap.api.navi), which is not
// served here. Written from its callers (RideRouteCalculateActivity puts it in its layout,
// com.dc.navi.BaseActivity forwards the life cycle). No map is drawn: the view shows one text line
// with the engine's route (its two end points) and state, and a back control "返回" that calls the
// view listener's onNaviBackClick(). Between onResume and onPause it follows the engine's state.
package com.amap.api.navi;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.navi.model.NaviLatLng;

import java.util.Locale;

public class AMapNaviView extends FrameLayout {

    private final TextView backView;
    private final TextView routeView;
    private AMapNaviViewListener viewListener;
    private AMapNavi engine;
    private boolean resumed;

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE4));
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());

        routeView = new TextView(context);
        routeView.setTextColor(Color.DKGRAY);
        routeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        routeView.setGravity(Gravity.CENTER);
        routeView.setPadding(pad, pad, pad, pad);
        addView(routeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        backView = new TextView(context);
        backView.setText("返回");
        backView.setTextColor(Color.WHITE);
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        backView.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
        backView.setPadding(pad, pad / 2, pad, pad / 2);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onNaviBackClick();
                }
            }
        });
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        backParams.setMargins(pad, pad, pad, pad);
        addView(backView, backParams);
    }

    /** Joins the view to the process's navigation engine. */
    public void onCreate(Bundle savedInstanceState) {
        engine = AMapNavi.getInstance(getContext());
        engine.attachView(this);
    }

    public void onResume() {
        resumed = true;
        showState();
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        if (engine != null) {
            engine.detachView(this);
            engine = null;
        }
        viewListener = null;
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        viewListener = listener;
    }

    /** Shows the engine's route and state (called by AMapNavi when they change). */
    void showState() {
        if (!resumed || engine == null) {
            return;
        }
        String text;
        if (engine.routeStart == null) {
            text = "等待路线";
        } else {
            String route = "起点 " + format(engine.routeStart) + " → 终点 " + format(engine.routeEnd);
            if (!engine.routeReady) {
                text = "正在计算骑行路线\n" + route;
            } else if (engine.naviType != 0) {
                text = "骑行导航中\n" + route;
            } else {
                text = "骑行路线已算好\n" + route;
            }
        }
        routeView.setText(text);
    }

    private static String format(NaviLatLng p) {
        return String.format(Locale.US, "(%.6f, %.6f)", p.getLatitude(), p.getLongitude());
    }
}
