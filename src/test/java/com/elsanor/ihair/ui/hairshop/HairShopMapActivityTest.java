/*
 * Sets a device position, opens the map from the Intent the shop detail's address row starts, and
 * checks the map. It expects my location, the shop marker and a route between them, then the
 * navigation popup. The position must be set before either activity is built. The @After resets it
 * so other tests keep their usual position.
 */
package com.elsanor.ihair.ui.hairshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.user.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class HairShopMapActivityTest extends ServerTestBase {

	@After
	public void backToTheDefaultPosition() {
		// 23.13, 113.27 is the position this class restores; the test moves it to longitude
		// 113.32.
		LocationClient.setLocation(23.13, 113.27);
	}

	@Test
	public void showsMeTheShopAndTheWalkingRouteAndOffersNavigation() {
		LocationClient.setLocation(23.13, 113.32);
		// what the shop detail's address row starts
		HairShopDetailDesignerActivity detail = Robolectric.buildActivity(HairShopDetailDesignerActivity.class,
				HairShopDetailDesignerActivity.getIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
		waitUntil(() -> ((TextView) detail.findViewById(R.id.tvAddress)).getText().length() > 0);
		detail.findViewById(R.id.tvAddress).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();

		HairShopMapActivity activity = Robolectric.buildActivity(HairShopMapActivity.class, intent).setup().get();
		// the first fix, then the route's answer
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("青丝造型(体育中心店)", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());

		BaiduMap map = ((MapView) activity.findViewById(R.id.mapView)).getMap();
		// The map's location data is the position set at the start of the test.
		assertEquals(23.13, map.getLocationData().latitude, 1e-9);
		Marker shop = null;
		Polyline route = null;
		// Keeps the last Marker and the last Polyline among the overlays. The marker sits at the
		// shop's coordinates, 23.137, 113.323.
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof Marker) {
				shop = (Marker) overlay;
			} else if (overlay instanceof Polyline) {
				route = (Polyline) overlay;
			}
		}
		assertNotNull(shop);
		assertEquals(23.137, shop.getPosition().latitude, 1e-9);
		assertEquals(113.323, shop.getPosition().longitude, 1e-9);
		List<LatLng> points = route.getPoints();
		// The route runs from my longitude, 113.32, to the shop's, 113.323.
		assertEquals(113.32, points.get(0).longitude, 1e-9);
		assertEquals(113.323, points.get(points.size() - 1).longitude, 1e-9);

		// btnNavigation shows a PopupWindow instead of starting an activity.
		activity.findViewById(R.id.btnNavigation).performClick();
		PopupWindow navigation = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(navigation.isShowing());
	}
}
