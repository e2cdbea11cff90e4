/*
 * Checks place search with a faked GPS fix. Typing a keyword lists tips for the city, and a tip
 * without coordinates is refused with a toast. A tip with coordinates opens ride navigation from
 * the fix to the place, and navigation can be left through a confirm dialog.
 */
package com.dc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.navi.AMapNaviView;
import com.dc.navi.RideRouteCalculateActivity;
import com.dc.yatudc.AppTestBase;
import com.dc.yatudc.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Search a place in the city and ride there with navigation. */
public class Dc_searchTest extends AppTestBase {

	@Test
	public void searchPlaceAndNavigate() throws Exception {
		// The location permission is granted and the last known GPS fix is set before the search
		// opens; this fix becomes the route's start point, shown below as (29.860000, 121.540000).
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(29.86);
		here.setLongitude(121.54);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Dc_search search = open(5);
		type(search, R.id.seacher, "站");
		final ListView tips = search.findViewById(R.id.listview);
		// Tips arrive after the keyword is typed, and the adapter stays null until then.
		waitUntil(() -> tips.getAdapter() != null);
		assertEquals("宁波站 海曙区南站东路1号, 宁波市中心公交站 海曙区", tip(search, 0) + ", " + tip(search, 1));
		assertEquals(2, tips.getCount()); // the city's places only

		tips.performItemClick(null, 1, 1); // a tip without a point
		waitForToast("请选择具体地点");
		tips.performItemClick(null, 0, 0);
		// Picking tip 0 starts the navigation screen with the intent the search launched.
		final RideRouteCalculateActivity navi = start(RideRouteCalculateActivity.class,
				shadowOf(search).getNextStartedActivity());
		final AMapNaviView view = navi.findViewById(R.id.navi_view);
		final TextView route = (TextView) view.getChildAt(0);
		waitUntil(() -> route.getText().toString().startsWith("骑行导航中"));
		assertEquals("骑行导航中\n起点 (29.860000, 121.540000) → 终点 (29.863000, 121.545000)", route.getText());

		tap(view.getChildAt(1)); // the view's back control
		// Leaving asks for confirmation, and OK finishes the navigation screen.
		Dialog leave = ShadowDialog.getLatestDialog();
		assertEquals("确定退出导航?", text(leave.findViewById(R.id.dlg_tv_msg)));
		tap(leave.findViewById(R.id.dlg_ok));
		assertTrue(navi.isFinishing());
	}

	/**
	 * Joins a tip row's name and address with one space, the form the search assertion compares.
	 */
	static String tip(Dc_search search, int i) {
		return row(search, R.id.listview, i, R.id.select_name) + " " + row(search, R.id.listview, i, R.id.select_address);
	}
}
