/*
 * Shows a Baidu map with the user's live position, a marker for one shop passed in through intent
 * extras, and a walking route between the two. startMe packs the coordinates, title and address
 * into extras, and each onResume reads them back through initData and restarts location updates.
 * The first location fix, guarded by isFirstLoc, requests a walking route plan, centres the camera
 * on the user and adds the shop marker. The route comes back asynchronously in
 * onGetWalkingRouteResult and is drawn as an overlay. fromLatLng and toLatLng are refreshed by
 * every fix, and the navigation button hands them to the popup window.
 */
package com.elsanor.ihair.ui.hairshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.NavigationPopwindow;

public class HairShopMapActivity extends BaseActivity implements OnGetRoutePlanResultListener, View.OnClickListener {

	private static final String TAG_TITLE = "title";
	private static final String TAG_ADDRESS = "address";
	private static final String TAG_TO_LAT = "fromLat";
	private static final String TAG_TO_LNG = "fromLng";

	/**
	 * Launches the screen for one destination: toLat and toLng place the shop marker and end the
	 * route, title fills tvTitle, and address is shown when the shop marker is tapped.
	 */
	public static void startMe(Context context, double toLat, double toLng, String title, String address) {
		Intent intent = new Intent(context, HairShopMapActivity.class);
		intent.putExtra(TAG_TO_LAT, toLat);
		intent.putExtra(TAG_TO_LNG, toLng);
		intent.putExtra(TAG_TITLE, title);
		intent.putExtra(TAG_ADDRESS, address);
		context.startActivity(intent);
	}

	MapView mapView = null;
	BaiduMap baiduMap;
	/**
	 * True until the first location fix arrives, and only that fix plans the route, centres the
	 * map and adds the shop marker. Later fixes, every five seconds, only move the location dot
	 * and refresh the two LatLng fields. No shown code sets it back to true, so a resume does not
	 * redraw the route.
	 */
	boolean isFirstLoc = true;
	RoutePlanSearch search = null;
	RouteLine route = null;
	OverlayManager routeOverlay = null;
	/**
	 * Both start at (0, 0) and are replaced on each fix; onClick treats a zero latitude as meaning
	 * no fix has arrived yet.
	 */
	LatLng fromLatLng = new LatLng(0, 0);
	LatLng toLatLng = new LatLng(0, 0);

	TextView tvTitle;
	Button btnNavigation;
	private String address;
	private double toLat;
	private double toLng;
	private NavigationPopwindow navigationPopwindow;

	private LocationClient myLocationClient;
	private MyLocationConfiguration.LocationMode currentMode;
	Marker hairShopMarker;
	InfoWindow tipWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//在使用SDK各组件之前初始化context信息，传入ApplicationContext
		//注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_hairshop_map);

		btnNavigation = (Button) findViewById(R.id.btnNavigation);
		btnNavigation.setOnClickListener(this);

		mapView = (MapView) findViewById(R.id.mapView);
		baiduMap = mapView.getMap();
		//启用地图定位图层
		baiduMap.setMyLocationEnabled(true);
		//地图最大和最小zoom
		baiduMap.setMaxAndMinZoomLevel(20, 12);
		//标记单击监听,显示地址信息
		baiduMap.setOnMarkerClickListener(markerClickListener);

		// The true argument turns on direction display for the location dot in NORMAL mode.
		currentMode = MyLocationConfiguration.LocationMode.NORMAL;
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(currentMode, true, null));

		Toolbar toolbar = (Toolbar)findViewById(R.id.layoutTop);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		// context is inherited from BaseActivity, and this one popup instance is reused for every
		// button press.
		navigationPopwindow = new NavigationPopwindow(context);
		// Route plans are answered through this activity's OnGetRoutePlanResultListener methods,
		// and only the walking callback acts on its result.
		search = RoutePlanSearch.newInstance();
		search.setOnGetRoutePlanResultListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// Each resume re-reads the extras, stops the previous LocationClient and starts a new one.
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * A missing coordinate extra reads as 0, and a missing string extra as null, which leaves the
	 * title and the marker's info text empty.
	 */
	private void initData() {
		String mTitle = getIntent().getStringExtra(TAG_TITLE);
		toLat = getIntent().getDoubleExtra(TAG_TO_LAT,0);
		toLng = getIntent().getDoubleExtra(TAG_TO_LNG,0);
		address = getIntent().getStringExtra(TAG_ADDRESS);
		tvTitle.setText(mTitle);
		showMyLocation();
	}

	//显示发廊地址标记
	private void showHairShopLocation() {
		// The marker is kept in hairShopMarker so the click listener can recognise it by
		// reference. It has to be added after searchButtonProcess has cleared the map, or the
		// clear would remove it.
		LatLng point = new LatLng(toLat, toLng);
		//构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_location);
		//构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		//在地图上添加Marker，并显示
		hairShopMarker = (Marker) (mapView.getMap().addOverlay(option));
	}

	//显示自己所在位置
	private void showMyLocation() {
		// Stopping the previous client stops its fixes before a replacement client with a fresh
		// listener is started.
		if (myLocationClient != null) {
			myLocationClient.stop();
		}
		myLocationClient = new LocationClient(getApplicationContext());
		myLocationClient.registerLocationListener(new MyLocationListener());

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// bd09ll requests coordinates in the map's own latitude and longitude system, so fixes can
		// be placed on the map directly. A scan span of 5000 asks for a new fix every five
		// seconds.
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setNeedDeviceDirect(true);

		myLocationClient.setLocOption(option);
		myLocationClient.start();
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// onDestroy sets mapView to null, so a fix delivered after destruction is dropped
			// here.
			if (location == null || mapView == null) {
				return;
			}
			// The direction is fixed at 100 degrees rather than read from the fix, and the fix's
			// accuracy radius sizes the circle drawn around the dot.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
							// 方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);

			fromLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			toLatLng = new LatLng(toLat, toLng);
			System.out.println("--重新定位");
			// The order matters: searchButtonProcess clears the map, then the camera moves, and
			// only then is the shop marker added so that it survives the clear.
			if (isFirstLoc) {
				isFirstLoc = false;
				searchButtonProcess(fromLatLng, toLatLng);
				// 显示模式屏幕中心为自己位置
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(fromLatLng);
				baiduMap.animateMapStatus(u);
				showHairShopLocation();
			}
		}
	}

	//线路规划
	public void searchButtonProcess(LatLng startLatlng, LatLng endLatLng) {
		// Clears every overlay, including any earlier route and shop marker, before requesting a
		// new plan. The request returns at once, and its answer lands later in
		// onGetWalkingRouteResult.
		route = null;
		baiduMap.clear();

		PlanNode stNode = PlanNode.withLocation(startLatlng);
		PlanNode enNode = PlanNode.withLocation(endLatLng);

		search.walkingSearch((new WalkingRoutePlanOption())
				.from(stNode)
				.to(enNode));
	}

	// 定制RouteOverlay，不显示起点和终点图标
	private class MyWalkingRouteOverlay extends WalkingRouteOverlay {
		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return null;
		}
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// A null result or any error code shows the toast. An ambiguous-address result then stops
		// here, and other error codes fall through and draw nothing, because only NO_ERROR builds
		// an overlay.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(context, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
		if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Only the first returned route line is shown, and zoomToSpan then fits the camera to
			// it, replacing the earlier centring on the user.
			route = result.getRouteLines().get(0);
			WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(baiduMap);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	/**
	 * Only walkingSearch is called in this class, so the driving and transit callbacks stay empty
	 * just to satisfy the listener interface.
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult arg0) {

	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {

	}

	private BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(final Marker marker) {
			// The address is set on a Button, which is turned into a bitmap for the info window.
			// The offset of -60 lifts the window above the marker point, and tapping the window
			// hides it again.
			Button button = new Button(getApplicationContext());
			if (marker == hairShopMarker) {
				button.setText(address);
				InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
					public void onInfoWindowClick() {
						baiduMap.hideInfoWindow();
					}
				};
				LatLng ll = marker.getPosition();
				tipWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -60, listener);
				baiduMap.showInfoWindow(tipWindow);
			}
			// Returning true consumes every marker click, including clicks on markers other than
			// the shop's.
			return true;
		}
	};

	@Override
	protected void onDestroy() {
		// Location updates stop before the map view is destroyed. mapView is set to null
		// afterwards so the listener's null check ignores any late fix.
		myLocationClient.stop();
		baiduMap.setMyLocationEnabled(false);
		search.destroy();
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNavigation:
			// Until the first fix has replaced the (0, 0) start value, the button does nothing.
			if (fromLatLng.latitude != 0) {
				navigationPopwindow.show(v, fromLatLng, toLatLng);
			}
			break;

		default:
			break;
		}
	}

}
