/*
 * Last guide page: inflates its layout into this view, loads the icon through the shared
 * ImageLoader, and a click on its guide area leaves the guide. Its transformPage moves listed
 * views vertically and fades them instead of sliding them sideways.
 */
package com.elsanor.ihair.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsanor.ihair.preferences.SettingsPreferences;
import com.elsanor.ihair.ui.main.MainActivity;
import com.elsanor.ihair.user.R;

public class FinalView extends BaseView {
	ImageView ivIcon;
	ImageView btnStart;
	ImageView ivTitle;
	
	View layoutGuide;
	
	protected DisplayImageOptions options;
	
	public FinalView(Context context) {
		this(context, null);
	}

	public FinalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		// Inflating with no parent drops the layout root's own layout params, so MATCH_PARENT
		// params are supplied at addView below.
		View firstView = LayoutInflater.from(getContext()).inflate(
				R.layout.fragment_guide_final, null);
		ivIcon = (ImageView) firstView.findViewById(R.id.ivIcon);
		
		btnStart = (ImageView) firstView.findViewById(R.id.btnStart);
		
		final String url = "drawable://2130838105";
		ImageLoader.getInstance().displayImage(url, ivIcon, options);
		
		layoutGuide = firstView.findViewById(R.id.layoutGuide);
		layoutGuide.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast needs this view to be built with an Activity context, as SplashActivity
				// does.
				Activity activity = (Activity) getContext();
				boolean isFromAbout = activity.getIntent().hasExtra("fromAbout");
				// Opened from the about screen it just closes back there; otherwise it opens
				// MainActivity and sets the show-guide preference, the same path as
				// SplashActivity.gotoMain.
				if (isFromAbout) {
					activity.finish();
				} else {
					Intent intent = new Intent(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
					// finish only asks the activity to close, so this write still runs.
					SettingsPreferences.setShowGuide(activity, true);
				}
			}
		});
		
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
				// Views change only below position 0.5; with height 800 and position 0.25 a view
				// moves 240 down and fades to alpha 0.75.
				if (position < 0.5f) {
					ViewHelper.setTranslationY(view, scrollYOffset * position);
					ViewHelper.setAlpha(view, 1 - position);
				}
			}

			scrollYOffset *= distanceCoefficient;
		}
	}

	@Override
	public int[] getChildViewIds() {
		return new int[] {};
	}

}
