/*
 * Horizontal pager adapter in which each page is one hair work: a vertical pager of that work's
 * images next to a column of numbered dots. The dots and the vertical pager drive each other: a
 * dot click moves the pager, and a page change checks the matching dot. Page views are inflated
 * lazily and cached by position in views from instantiateItem until destroyItem. switchFullScreen
 * animates only the dot columns of the pages held in that cache. addList appends works, while
 * clear empties them without notifying.
 */
package com.elsanor.ihair.ui.hairworks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.extras.viewpager.HackyVerticalViewPagerFixed;
import com.handmark.pulltorefresh.extras.viewpager.VerticalViewPager;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elsanor.ihair.model.HairWorksInfo;
import com.elsanor.ihair.user.R;
import com.zalvotor.android.util.ColorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HairWorksPagerAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	/**
	 * Holds only the pages the pager has instantiated and not yet destroyed, keyed by adapter
	 * position.
	 */
	private HashMap<Integer, View> views = new HashMap<Integer, View>();
	private ArrayList<HairWorksInfo> datas = new ArrayList<HairWorksInfo>();
	DisplayImageOptions options;

	/**
	 * Each switchFullScreen call replaces these, so they hold only the set built last.
	 */
	private AnimatorSet hideDotAnimatorSet;
	private AnimatorSet showDotAnimatorSet;

	public HairWorksPagerAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_loading).showImageForEmptyUri(R.drawable.icon_loading_failure).showImageOnFail(R.drawable.icon_loading_failure).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * A null list counts as empty; either way the items go at the end and the pager is notified.
	 */
	public void addList(List<HairWorksInfo> list) {
		if (list == null)
			list = new ArrayList<HairWorksInfo>();
		datas.addAll(datas.size(), list);
		notifyDataSetChanged();
	}

	public HairWorksInfo getData(int position) {
		// Returns null for a position at or past the end, for example position 5 when 5 works are
		// loaded.
		return position < datas.size() ? datas.get(position) : null;
	}

	/**
	 * Does not call notifyDataSetChanged, so the pager sees the new count only after a later
	 * notify, such as the one in addList.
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
		// The view is inflated and added to the container only once per cached position; a later
		// call for the same position reuses it.
		if (!views.containsKey(position)) {
			View view = inflater.inflate(R.layout.item_hair_works_detail, null);
			views.put(position, view);
			container.addView(views.get(position));
		}

		final View view = views.get(position);
		// The background is recolored on every instantiate, using a color string from
		// ColorUtil.getRandomWhite parsed to an int.
		int color = Color.parseColor(ColorUtil.getRandomWhite());
		view.setBackgroundColor(color);
		final RadioGroup layoutHairWorksDot = (RadioGroup) view.findViewById(R.id.layoutHairWorksDot);
		final HackyVerticalViewPagerFixed vpDots = (HackyVerticalViewPagerFixed) view.findViewById(R.id.vpDots);
		// A new vertical adapter is built on each call and fed this work's images, so the page
		// shows the current data even when its view came from the cache.
		HairWorksVerticalPagerAdapter hairWorksVerticalPagerAdapter = new HairWorksVerticalPagerAdapter(container.getContext());
		vpDots.setAdapter(hairWorksVerticalPagerAdapter);
		HairWorksInfo info = datas.get(position);
		ArrayList<String> images = info.getImages();
		hairWorksVerticalPagerAdapter.addList(images);
		uploadHairWorksDot(vpDots, layoutHairWorksDot, position, info);

		// getChildAt returns null for an index with no dot, and instanceof is false for null, so
		// such a page change leaves the dots unchanged.
		vpDots.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (layoutHairWorksDot.getChildAt(position) instanceof RadioButton) {
					RadioButton rb = (RadioButton) layoutHairWorksDot.getChildAt(position);
					rb.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		return views.get(position);
	}

	/**
	 * Rebuilds the dot column from scratch, with one dot per image labelled from 1 and only the
	 * first checked. For example, 3 images give dots "1", "2" and "3" with "1" checked.
	 */
	private void uploadHairWorksDot(final VerticalViewPager vpDots, final RadioGroup layoutHairWorksDot, int position, HairWorksInfo info) {
		List<String> images = info.getImages();
		layoutHairWorksDot.removeAllViews();
		for (int i = 0; i < images.size(); i++) {
			String s = images.get(i);
			final int dotPosition = i;
			RadioButton rbDot = new RadioButton(layoutHairWorksDot.getContext());
			rbDot.setBackgroundResource(R.drawable.btn_dot);
			// A transparent button drawable hides the radio circle, so only the btn_dot background
			// and the number show.
			rbDot.setButtonDrawable(android.R.color.transparent);
			rbDot.setPadding(4, 2, 4, 2);
			rbDot.setText((i + 1) + "");
			rbDot.setTextColor(layoutHairWorksDot.getContext().getResources().getColor(R.color.white));
			rbDot.setGravity(Gravity.CENTER);
			RadioGroup.LayoutParams viewLayoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			viewLayoutParams.gravity = Gravity.CENTER;
			viewLayoutParams.leftMargin = 10;
			viewLayoutParams.rightMargin = 10;
			viewLayoutParams.topMargin = 10;
			viewLayoutParams.bottomMargin = 10;
			rbDot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// dotPosition is a per-iteration copy of i, so each dot moves the pager to its
					// own image.
					vpDots.setCurrentItem(dotPosition);
				}
			});
			// The dot is checked only after it is added, so the RadioGroup already holds it when
			// its check state changes.
			layoutHairWorksDot.addView(rbDot, viewLayoutParams);
			if (i == 0)
				rbDot.setChecked(true);
		}
	}

	/**
	 * Slides the dot column of every cached page off to the left by its own width, or back to 0.
	 * Each call builds a new animator set for every page and starts it.
	 */
	public void switchFullScreen(boolean isFullScreen) {
		// The width is read when the call runs, so each column slides by its current size. For
		// example, a width of 60 gives translationX from 0 to -60 when hiding, or from -60 back to
		// 0 when showing. A column that has not been laid out has width 0 and does not move.
		for (Integer position : views.keySet()) {
			if (views.containsKey(position) && views.get(position) != null) {
				final RadioGroup layoutHairWorksDot = (RadioGroup) views.get(position).findViewById(R.id.layoutHairWorksDot);
				if (isFullScreen) {
					hideDotAnimatorSet = new AnimatorSet();
					hideDotAnimatorSet.playTogether(ObjectAnimator.ofFloat(layoutHairWorksDot, "translationX", 0, -layoutHairWorksDot.getWidth()));
					hideDotAnimatorSet.setInterpolator(new BounceInterpolator());
					hideDotAnimatorSet.setDuration(1000);
					hideDotAnimatorSet.start();
				} else {
					showDotAnimatorSet = new AnimatorSet();
					showDotAnimatorSet.playTogether(ObjectAnimator.ofFloat(layoutHairWorksDot, "translationX", -layoutHairWorksDot.getWidth(), 0));
					showDotAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
					showDotAnimatorSet.setDuration(1000);
					showDotAnimatorSet.start();
				}
			}
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the cache entry means a later instantiateItem for this position inflates a
		// fresh view.
		container.removeView(views.get(position));
		views.remove(position);
	}

}
