/*
 * Third guide page: inflates its layout into this RelativeLayout and loads the icon through the
 * shared ImageLoader. Its transformPage scales listed views down as the page leaves the centre in
 * either direction, pivoting on their top-left corner.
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

public class ThirdView extends BaseView {
	ImageView ivIcon;
	
	protected DisplayImageOptions options;
	
	public ThirdView(Context context) {
		this(context, null);
	}

	public ThirdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		View firstView = LayoutInflater.from(getContext()).inflate(
				R.layout.fragment_guide_third, null);
		ivIcon = (ImageView) firstView.findViewById(R.id.ivIcon);
		
		final String url = "drawable://2130838114";
		ImageLoader.getInstance().displayImage(url, ivIcon, options);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		addView(firstView, layoutParams);
	}

	@Override
	public void transformPage(View page, float position) {
		float scrollYOffset = page.getHeight() * parallaxCoefficient;

		for (int id : getChildViewIds()) {
			View view = page.findViewById(id);

			if (view != null) {
				// shrink towards the top-left corner as the page moves away in either direction
				if (position < 0) {
					// This flips the parameter itself, so later ids in the loop also see the
					// positive value; position -0.3 gives scale 0.7, 0 gives full size and 1 gives
					// zero size.
					position = -position;
				}
				ViewHelper.setPivotX(view, 0);
				ViewHelper.setPivotY(view, 0);
				ViewHelper.setScaleX(view, 1 - position);
				ViewHelper.setScaleY(view, 1 - position);
			}

			scrollYOffset *= distanceCoefficient;
		}
	}

	@Override
	public int[] getChildViewIds() {
		// Empty, so the loop never reaches the scaling above.
		return new int[] {};
	}

}
