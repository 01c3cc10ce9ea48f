/*
 * Fourth guide page: builds itself from its own layout, starts loading the icon through the shared
 * ImageLoader, and fills this RelativeLayout with that layout. Scrolling uses BaseView's sideways
 * parallax, kept by the pass-through override.
 */
package com.elsanor.ihair.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsanor.ihair.user.R;

public class FourthView extends BaseView {
	ImageView ivIcon;
	
	protected DisplayImageOptions options;
	
	public FourthView(Context context) {
		this(context, null);
	}

	public FourthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		View firstView = LayoutInflater.from(getContext()).inflate(
				R.layout.fragment_guide_fourth, null);
		ivIcon = (ImageView) firstView.findViewById(R.id.ivIcon);
		
		final String url = "drawable://2130838109";
		ImageLoader.getInstance().displayImage(url, ivIcon, options);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		addView(firstView, layoutParams);
	}

	@Override
	public void transformPage(View page, float position) {
		super.transformPage(page, position);
	}

	@Override
	public int[] getChildViewIds() {
		// An empty list leaves the inherited transform loop without a single view to shift.
		return new int[] {};
	}

}
