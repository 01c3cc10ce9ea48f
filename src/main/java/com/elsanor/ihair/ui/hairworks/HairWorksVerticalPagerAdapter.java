/*
 * Vertical pager adapter showing one work's image URLs as zoomable PhotoViews loaded through
 * ImageLoader. Page views are cached by position between instantiateItem and destroyItem. Tapping
 * any image flips the static HairWorksDetailActivity.isFullScreen flag and posts a
 * HairWorksFullScreen event with the new value on the Otto bus.
 */
package com.elsanor.ihair.ui.hairworks;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.handmark.pulltorefresh.extras.viewpager.PagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.extend.BusProvider;
import com.elsanor.ihair.otto.model.HairWorksFullScreen;
import com.elsanor.ihair.user.R;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class HairWorksVerticalPagerAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private HashMap<Integer, View> views = new HashMap<Integer, View>();
	private ArrayList<String> datas = new ArrayList<String>();
	DisplayImageOptions options;

	public HairWorksVerticalPagerAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_loading).showImageForEmptyUri(R.drawable.icon_loading_failure).showImageOnFail(R.drawable.icon_loading_failure).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Replaces the data instead of appending, and keeps a reference to the caller's list rather
	 * than copying it.
	 */
	public void addList(ArrayList<String> list) {
		if (list == null)
			list = new ArrayList<String>();
		datas = list;
		notifyDataSetChanged();
	}

	public String getData(int position) {
		return position < datas.size() ? datas.get(position) : null;
	}

	/**
	 * datas is the list passed to addList, so this also empties the caller's list, and it does not
	 * notify the pager.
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
		// Inflates and adds a view only for a position not yet cached, and reuses the cached view
		// otherwise.
		if (!views.containsKey(position)) {
			View view = inflater.inflate(R.layout.item_hair_works_dot, null);
			views.put(position, view);
			container.addView(views.get(position));
		}

		View view = views.get(position);

		PhotoView ivIcon = (PhotoView) view.findViewById(R.id.ivIcon);
		ivIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		String info = datas.get(position);
		// The image is loaded again on every instantiate, including for a cached view.
		ImageLoader.getInstance().displayImage(info, ivIcon, options);
		ivIcon.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				// All images on all pages toggle the same static flag, so two taps anywhere return
				// it to its starting value.
				HairWorksDetailActivity.isFullScreen = !HairWorksDetailActivity.isFullScreen;
				BusProvider.getInstance().post(new HairWorksFullScreen(HairWorksDetailActivity.isFullScreen));
			}
		});
		return views.get(position);
	}

	/**
	 * Reloads the image for a cached position and does nothing if the page is not instantiated.
	 */
	public void updateIcon(int position, final int dotPosition) {
		View view = views.get(position);
		if (view != null) {
			ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
			String info = datas.get(position);
			ImageLoader.getInstance().displayImage(info, ivIcon, options);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
		views.remove(position);
	}

}
