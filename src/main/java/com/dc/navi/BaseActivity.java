package com.dc.navi;

import android.app.Activity;
import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;

/**
 * 导航页面的基类：持有导航引擎和导航视图，接收两者的回调。
 * The subclass sets its own layout (it asks for a window feature first, so nothing here sets
 * content), finds mAMapNaviView, calls its onCreate and sets itself as the view listener. This
 * class joins the engine and forwards the view's life cycle.
 */
public class BaseActivity extends Activity implements AMapNaviListener, AMapNaviViewListener {

	protected AMapNaviView mAMapNaviView;
	protected AMapNavi mAMapNavi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The engine answers on the main thread, so onInitNaviSuccess arrives after the
		// subclass's onCreate has set up mAMapNaviView.
		mAMapNavi = AMapNavi.getInstance(getApplicationContext());
		mAMapNavi.addAMapNaviListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAMapNaviView != null) {
			mAMapNaviView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mAMapNaviView != null) {
			mAMapNaviView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAMapNaviView != null) {
			mAMapNaviView.onDestroy();
		}
		// The engine is one per process: this screen's listener and route go with it.
		mAMapNavi.destroy();
	}

	/** 导航引擎就绪。The route to calculate is the subclass's to choose; nothing to do here. */
	@Override
	public void onInitNaviSuccess() {
	}

	/** 算路成功。Starting navigation is the subclass's choice; nothing to do here. */
	@Override
	public void onCalculateRouteSuccess() {
	}

	/** 导航视图的返回按钮。Not handled here (false): a subclass that handles it returns true. */
	@Override
	public boolean onNaviBackClick() {
		return false;
	}
}
