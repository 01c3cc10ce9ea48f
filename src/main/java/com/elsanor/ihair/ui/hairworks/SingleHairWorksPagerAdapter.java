/*
 * Pager adapter for single-work browsing, where each page is a zoomable PhotoView loading one
 * image URL on a random light background. Page views are cached by position between
 * instantiateItem and destroyItem. Tapping an image finishes the hosting activity. Images are
 * decoded as ARGB_8888, while the other adapters here use RGB_565.
 */
package com.elsanor.ihair.ui.hairworks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsanor.ihair.user.R;
import com.zalvotor.android.util.ColorUtil;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class SingleHairWorksPagerAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private HashMap<Integer, View> views = new HashMap<Integer, View>();
	private ArrayList<String> datas = new ArrayList<String>();
	DisplayImageOptions options;

	private Activity activity;

	public SingleHairWorksPagerAdapter(Context context) {
		// The context must be an Activity; any other Context throws ClassCastException here.
		activity = (Activity) context;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_loading).showImageForEmptyUri(R.drawable.icon_loading_failure).showImageOnFail(R.drawable.icon_loading_failure).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	public void addList(ArrayList<String> list) {
		if (list == null)
			list = new ArrayList<String>();
		// Appends to the existing items, unlike HairWorksVerticalPagerAdapter.addList, which
		// replaces them.
		datas.addAll(datas.size(), list);
		notifyDataSetChanged();
	}

	/**
	 * Does not notify, so the pager sees the empty list only after a later notifyDataSetChanged.
	 */
	public void clear() {
		datas.clear();
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Inflates and adds a page only the first time a position is instantiated and reuses it
		// afterwards.
		if (!views.containsKey(position)) {
			View view = inflater.inflate(R.layout.item_hair_works_single, null);
			views.put(position, view);
			container.addView(views.get(position));
		}

		View view = views.get(position);

		final PhotoView ivIcon = (PhotoView) view.findViewById(R.id.ivIcon);
		ivIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// The background gets a new random light color each time the page is instantiated.
		int color = Color.parseColor(ColorUtil.getRandomWhite());
		view.setBackgroundColor(color);
		String info = datas.get(position);
		ImageLoader.getInstance().displayImage(info, ivIcon, options);

		ivIcon.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				// A single tap on any image closes the browser.
				activity.finish();
			}
		});
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
		// Dropping the cached view makes the next visit to this position inflate a new one.
		views.remove(position);
	}

}
