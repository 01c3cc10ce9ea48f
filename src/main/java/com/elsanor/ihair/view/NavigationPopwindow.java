/*
 * Builds in code a full-screen popup with two rows at the bottom, one of which launches walking
 * directions in Baidu Map. show stores the start and end points and opens the window. A tap on the
 * map row hides the popup and builds an intent from the stored points, preferring the installed
 * app and falling back to Baidu's web route page. A tap on the cancel row or on the dimmed area
 * only hides it.
 */
package com.elsanor.ihair.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

/**
 * Bottom popup that offers route navigation from the user's position to the shop. 百度地图 opens
 * the Baidu Map app when it is installed, otherwise Baidu's route web page; 取消 closes the popup.
 */
public class NavigationPopwindow {
	private static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";

	private Context context;

	private float density;

	/**
	 * Public, so callers can reach the PopupWindow directly.
	 */
	public PopupWindow pop;

	/**
	 * Set only by show. Only the map row's click reads these points, and that row can be tapped
	 * only while the popup shows.
	 */
	private LatLng fromLatLng;

	private LatLng toLatLng;

	public NavigationPopwindow(Context context) {
		this.context = context;

		init();
	}

	private void init() {
		density = context.getResources().getDisplayMetrics().density;

		// The window fills the screen; the options sit at the bottom and a tap on the dimmed
		// rest closes it.
		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		// Gravity.BOTTOM stacks the two rows at the foot of the full-height layout.
		view.setGravity(Gravity.BOTTOM);
		view.setBackgroundColor(0x80000000);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});

		TextView tvBaiduMap = createItem("百度地图");
		tvBaiduMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hidden first, so the popup is gone before the other activity starts.
				hide();
				startBaiduNavigation();
			}
		});
		TextView tvCancel = createItem("取消");
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});

		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density + 0.5F));
		view.addView(tvBaiduMap, itemParams);
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density + 0.5F));
		// An 8 dip gap above the cancel row; at density 2.0 that is (int)(16 + 0.5) = 16 px.
		cancelParams.topMargin = (int) (8 * density + 0.5F);
		view.addView(tvCancel, cancelParams);

		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// A background drawable is needed for outside touches and the back key to dismiss it.
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		// Focusable lets the back key reach the popup.
		pop.setFocusable(true);
	}

	private TextView createItem(String text) {
		TextView item = new TextView(context);
		item.setText(text);
		item.setGravity(Gravity.CENTER);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		item.setTextColor(0xff333333);
		item.setBackgroundColor(Color.WHITE);
		return item;
	}

	/**
	 * Does nothing while the popup is showing. The two points are in Baidu coordinates (bd09ll).
	 */
	public void show(View content, LatLng from, LatLng to) {
		// Points passed while the popup is showing are dropped, so the points from the first show
		// stay in use.
		if (!pop.isShowing()) {
			this.fromLatLng = from;
			this.toLatLng = to;
			pop.showAtLocation(content, Gravity.BOTTOM, 0, 0);
		}
	}

	public void hide() {
		if (pop.isShowing())
			pop.dismiss();
	}

	/**
	 * Walking route, as on the map screen.
	 */
	private void startBaiduNavigation() {
		// Each point becomes "latitude,longitude" from the LatLng doubles, and both intents use
		// these strings.
		String origin = fromLatLng.latitude + "," + fromLatLng.longitude;
		String destination = toLatLng.latitude + "," + toLatLng.longitude;
		Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?origin=" + origin
				+ "&destination=" + destination + "&coord_type=bd09ll&mode=walking&src=" + context.getPackageName()));
		// Limited to the Baidu Map package, so resolveActivity can find only that app and not any
		// other handler of the scheme.
		appIntent.setPackage(BAIDU_MAP_PACKAGE);
		// NEW_TASK lets startActivity work when the context is not an Activity.
		appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A null result means no activity in that package handles the link, so the web route is
		// tried.
		if (appIntent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(appIntent);
			return;
		}
		Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.map.baidu.com/direction?origin=latlng:" + origin
				+ "|name:我的位置&destination=latlng:" + destination + "|name:目的地&mode=walking&output=html&src=" + context.getPackageName()));
		webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With no app to open the page, the error is only logged and nothing opens.
		try {
			context.startActivity(webIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
