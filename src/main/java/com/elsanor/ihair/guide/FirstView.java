/*
 * First guide page: inflates its layout, hands the icon to the shared ImageLoader with this
 * class's options field, and adds the layout full size to this RelativeLayout. Its transform is
 * BaseView's sideways parallax unchanged.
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

public class FirstView extends BaseView {
	ImageView ivIcon;
	
	protected DisplayImageOptions options;
	
	public FirstView(Context context) {
		this(context, null);
	}

	public FirstView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		View firstView = LayoutInflater.from(getContext()).inflate(
				R.layout.fragment_guide_first, null);
		ivIcon = (ImageView) firstView.findViewById(R.id.ivIcon);
		
		final String url = "drawable://2130838108";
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
		// No ids, so BaseView's transform loop has nothing to move on this page.
		return new int[] {};
	}

}
