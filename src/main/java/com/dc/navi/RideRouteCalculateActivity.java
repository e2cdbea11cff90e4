/*
 * Opens a full-screen riding navigation page. onCreate reads the destination (lat, lang) and the
 * current position (nowlat, nowlang) from intent extras, then attaches the inherited navigation
 * view with this activity as its listener. When the navigator reports that it is ready, a riding
 * route from start to end is calculated, and when that route succeeds, GPS navigation starts.
 * Pressing back in the navigation view shows a confirm dialog whose OK button finishes the
 * activity.
 */
package com.dc.navi;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.NaviLatLng;
import com.dc.ui.OkCancelDialog;
import com.dc.yatudc.R;

/**
 * 骑行导航
 */
public class RideRouteCalculateActivity extends BaseActivity {

	protected NaviLatLng mEndLatlng;
	protected NaviLatLng mStartLatlng;
	private double lat;
	private double lang;
	private double nowlat;
	private double nowlang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these two calls have to stay
		// ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
		WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// （骑行）设置页面
		setContentView(R.layout.activity_basic_navi1);
		// A missing extra falls back to the field's current value, which is still 0.0 here, so an
		// absent coordinate becomes 0.
		lat=getIntent().getDoubleExtra("lat", lat);
		lang=getIntent().getDoubleExtra("lang", lang);
		nowlat=getIntent().getDoubleExtra("nowlat", nowlat);
		nowlang=getIntent().getDoubleExtra("nowlang", nowlang);
		mEndLatlng = new NaviLatLng(lat,lang);
		mStartLatlng= new NaviLatLng(nowlat,nowlang);
		mAMapNaviView = findViewById(R.id.navi_view);
		mAMapNaviView.onCreate(savedInstanceState);
		mAMapNaviView.setAMapNaviViewListener(this);
	}
	
	@Override
	public void onInitNaviSuccess() {
		super.onInitNaviSuccess();
		// 导航初始化成功后计算骑行路线
		mAMapNavi.calculateRideRoute(mStartLatlng, mEndLatlng);
	}
	
	@Override
	public void onCalculateRouteSuccess() {
		super.onCalculateRouteSuccess();
		// 算路成功后开始导航
		mAMapNavi.startNavi(NaviType.GPS);
	}

	private OkCancelDialog.OnOKClickedListener mExitListener = new OkCancelDialog.OnOKClickedListener() {
		@Override
		public void onOKClicked() {
			finish();
		}
	};
	
	@Override
	public boolean onNaviBackClick() {
		// Type 1 makes the dialog cancelable, so the back key closes it without leaving
		// navigation.
		OkCancelDialog dialog = new OkCancelDialog(RideRouteCalculateActivity.this,1);
		dialog.setOkButtonText("确定");
		dialog.setMessage("确定退出导航?");
		dialog.setTitle("提示");
		dialog.setOnOKClickedListener(mExitListener);
		dialog.show();
		return true;
	};

}
