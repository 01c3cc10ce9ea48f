package com.elsanor.ihair.ui.chooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.extend.BusProvider;
import com.elsanor.ihair.otto.model.ImageChooseFullScreen;
import com.elsanor.ihair.user.R;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageChooserPagerAdapter extends PagerAdapter {

	/**
	 * Page views keyed by position; an entry exists only between instantiateItem and destroyItem
	 * for that position.
	 */
	private HashMap<Integer, View> views = new HashMap<Integer, View>();

	private ArrayList<ImageChooserInfo> datas = new ArrayList<ImageChooserInfo>();

	private LayoutInflater inflater;

	DisplayImageOptions options;
	
	private AnimatorSet hideDotAnimatorSet, showDotAnimatorSet;

	public ImageChooserPagerAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_loading)
				.showImageForEmptyUri(R.drawable.icon_loading_failure)
				.showImageOnFail(R.drawable.icon_loading_failure)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		hideDotAnimatorSet = new AnimatorSet();
		showDotAnimatorSet = new AnimatorSet();
	}

	public void update(ArrayList<ImageChooserInfo> datas) {
		this.datas = datas == null ? new ArrayList<ImageChooserInfo>() : datas;
		notifyDataSetChanged();
	}
	

	/**
	 * Returns null for an index at or past the end instead of throwing.
	 */
	public ImageChooserInfo getData(int index) {
		if (index < datas.size()) {
			return datas.get(index);
		}
		
		return null;
	}

	public void clear() {
		datas.clear();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// A view is inflated and added only when the position has none; the image and tap listener
		// are still set on every call.
		if (!views.containsKey(position)) {
			View view = inflater.inflate(R.layout.item_image_browse, null);
			views.put(position, view);
			container.addView(views.get(position));
		}

		
		final PhotoView ivIcon = (PhotoView) views.get(position).findViewById(R.id.ivIcon);
		ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageChooserInfo data = datas.get(position);

		ImageLoader.getInstance().displayImage("file://" + data.getUrl(),
				ivIcon, options);

		ivIcon.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				ImageChooserDetailActivity.isFullScreen = !ImageChooserDetailActivity.isFullScreen;
				BusProvider.getInstance().post(
						new ImageChooseFullScreen(ImageChooserDetailActivity.isFullScreen));
			}
		});
		return views.get(position);
	}

	/**
	 * Matches by identity, because instantiateItem returns the page view itself as the key.
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the map entry makes the next instantiateItem for this position inflate a fresh
		// view.
		container.removeView(views.get(position));
		views.remove(position);
	}
}
