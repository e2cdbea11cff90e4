/*
 * Shows a plain list of labels. Each position indexes ENTRIES, SCREENS and NEEDS_LOGIN alike, so
 * the three arrays must keep the same order and length (10 each). A click first checks the login
 * flag, then opens the screen: the return-bike screen gets the current bike number, and the search
 * screen gets the last GPS fix when there is one. The guide dialog appears once, and that is
 * recorded in this class's own preferences file.
 */
package com.dc.yatudc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dc.activity.Dc_search;
import com.dc.activity.JiaMeng;
import com.dc.activity.JifenActivity;
import com.dc.activity.My_Qianbao;
import com.dc.activity.SettingActivity;
import com.dc.activity.UserGuidler;
import com.dc.activity.YaoqingActivity;
import com.dc.activity.huan_store;
import com.dc.activity.my_xingcheng;
import com.dc.login.GuideMapDialog;
import com.dc.login.LoginActivity;
import com.dc.mode.DcManager;
import com.dc.mode.LoginManager;
import com.dc.zxing.activity.QrCodeActivity;

/**
 * The app's start: one entry for each screen that nothing else opens; the guide pages on the first launch.
 */
public class LauncherActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Once this is true the guide is not shown again until the app's data is cleared.
	 */
	private static final String KEY_GUIDE_SHOWN = "guideShown";

	static final String[] ENTRIES = { "扫码用车", "还车", "我的行程", "我的钱包", "我的积分", "搜索目的地", "邀请好友",
			"加盟合伙人", "使用说明", "设置" };
	/**
	 * Same order as ENTRIES. For example, index 1 is huan_store and index 5 is Dc_search.
	 */
	private static final Class<?>[] SCREENS = { QrCodeActivity.class, huan_store.class, my_xingcheng.class,
			My_Qianbao.class, JifenActivity.class, Dc_search.class, YaoqingActivity.class, JiaMeng.class,
			UserGuidler.class, SettingActivity.class };
	/** Screens that ask the server for the user's own data. */
	private static final boolean[] NEEDS_LOGIN = { true, true, true, true, true, false, true, true, false, false };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		// With simple_list_item_1 each row is one label, so the clicked position equals the array
		// index.
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ENTRIES));
		list.setOnItemClickListener(this);
		setContentView(list);

		SharedPreferences prefs = getSharedPreferences(LauncherActivity.class.getName(), MODE_PRIVATE);
		if (!prefs.getBoolean(KEY_GUIDE_SHOWN, false)) {
			new GuideMapDialog(this).show();
			// The flag is written right after show(), so leaving during the guide still counts as
			// shown.
			prefs.edit().putBoolean(KEY_GUIDE_SHOWN, true).commit();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// For example, a click on position 0 while logged out opens LoginActivity instead, and the
		// chosen screen is not opened afterwards.
		if (NEEDS_LOGIN[position] && !LoginManager.isLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		Intent intent = new Intent(this, SCREENS[position]);
		if (SCREENS[position] == huan_store.class) {
			intent.putExtra("bike_no", DcManager.getBike_no());
		} else if (SCREENS[position] == Dc_search.class) {
			// "nowlat" and "nowlang" are added only when a fix exists; otherwise the search screen
			// gets neither extra.
			Location here = lastLocation();
			if (here != null) {
				intent.putExtra("nowlat", here.getLatitude());
				intent.putExtra("nowlang", here.getLongitude());
			}
		}
		startActivity(intent);
	}

	private Location lastLocation() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			// This only reads the GPS provider's cached fix and requests no new one, so the result
			// may be old or null.
			return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (SecurityException e) {
			// Without location permission the call throws SecurityException, which is treated the
			// same as having no fix.
			return null;
		}
	}
}
