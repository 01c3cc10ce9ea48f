/*
 * Base for the guide pages: subclasses inflate their own layout into this RelativeLayout, and
 * transformPage, called while a page scrolls, slides the views named by getChildViewIds sideways,
 * each less than the last, for a parallax effect.
 */
package com.elsanor.ihair.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elsanor.ihair.user.R;

public abstract class BaseView extends RelativeLayout {

	protected DisplayImageOptions options;
	final float PARALLAX_COEFFICIENT = 1.2f;
	final float DISTANCE_COEFFICIENT = 0.5f;
	protected float parallaxCoefficient = PARALLAX_COEFFICIENT;
	protected float distanceCoefficient = DISTANCE_COEFFICIENT;
	
	public BaseView(Context context) {
		this(context, null);
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnLoading(R.drawable.icon_loading)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Position follows ViewPager: 0 is centred, -1 one page left, 1 one page right; with width
	 * 1000 the first listed view moves 1200*position, the next 600*position, since the offset
	 * halves per id even when a view is missing.
	 */
	public void transformPage(View page, float position) {
		float scrollXOffset = page.getWidth() * parallaxCoefficient;

		for (int id : getChildViewIds()) {
			View view = page.findViewById(id);

			if (view != null) {
				ViewHelper.setTranslationX(view, scrollXOffset * position);
			}

			scrollXOffset *= distanceCoefficient;
		}
	}
	
	public abstract int[] getChildViewIds();
}
