/*
 * Second guide page: inflates its layout into this RelativeLayout and loads the icon through the
 * shared ImageLoader. Its transformPage swaps BaseView's sideways parallax for a vertical one
 * based on page height.
 */
package com.elsanor.ihair.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsanor.ihair.user.R;

public class SecondView extends BaseView {
	ImageView ivIcon;
	
	protected DisplayImageOptions options;
	
	public SecondView(Context context) {
		this(context, null);
	}

	public SecondView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		View firstView = LayoutInflater.from(getContext()).inflate(
				R.layout.fragment_guide_second, null);
		ivIcon = (ImageView) firstView.findViewById(R.id.ivIcon);
		
		final String url = "drawable://2130838113";
		ImageLoader.getInstance().displayImage(url, ivIcon, options);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		addView(firstView, layoutParams);
	}

	@Override
	public void transformPage(View page, float position) {
		// With height 800 the first listed view moves 960*position vertically and the next
		// 480*position, since the offset halves per id whether or not the view is found.
		float scrollYOffset = page.getHeight() * parallaxCoefficient;

		for (int id : getChildViewIds()) {
			View view = page.findViewById(id);

			if (view != null) {
				ViewHelper.setTranslationY(view, scrollYOffset * position);
			}

			scrollYOffset *= distanceCoefficient;
		}
	}

	@Override
	public int[] getChildViewIds() {
		// Empty, so the vertical loop above moves nothing.
		return new int[] {};
	}

}
