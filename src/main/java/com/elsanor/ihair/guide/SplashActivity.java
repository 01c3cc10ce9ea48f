/*
 * Hosts the onboarding guide: builds five page views, shows them in a ViewPager with a dot
 * indicator kept in step on each page change, and hands each page its scroll position for its own
 * transformPage. Leaving, by back or from the last page, either closes back to the about screen or
 * opens MainActivity and sets the show-guide preference.
 */
package com.elsanor.ihair.guide;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import com.elsanor.ihair.preferences.SettingsPreferences;
import com.elsanor.ihair.ui.main.MainActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.CircleFlowIndicator;

import java.util.ArrayList;

public class SplashActivity extends FragmentActivity {

	final float PARALLAX_COEFFICIENT = 1.2f;
	final float DISTANCE_COEFFICIENT = 0.5f;
	
	SparseArray<int[]> mLayoutViewIdsMap = new SparseArray<int[]>();
	
	private ViewPager vpGuide;
	private CircleFlowIndicator cfIndicator;
	private GuidePagerAdapter guideAdapter;
	
	private ArrayList<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean isFromAbout = getIntent().hasExtra("fromAbout");
		// When not opened from about and isFirstGuide reports true, it heads to the main screen
		// through gotoMain.
		if (!isFromAbout && SettingsPreferences.isFirstGuide(this, false)) {
			gotoMain();
		}
		
		setContentView(R.layout.activity_guide);
		
		vpGuide = (ViewPager) findViewById(R.id.vpGuide);
		cfIndicator = (CircleFlowIndicator) findViewById(R.id.cfIndicator);
		
		View firstView = new FirstView(this);
		View secondView = new SecondView(this);
		View thirdView = new ThirdView(this);
		View fourthView = new FourthView(this);
		View finalView = new FinalView(this);
		
		// The order added here is the page order in the pager, so FinalView comes last.
		views.add(firstView);
		views.add(secondView);
		views.add(thirdView);
		views.add(fourthView);
		views.add(finalView);
		
		guideAdapter = new GuidePagerAdapter(views);
		
		vpGuide.setAdapter(guideAdapter);
		vpGuide.setOnPageChangeListener(new GuidePageChangeListener());
		// The 5 is the page count and must match the views added above.
		cfIndicator.setView(vpGuide, 5);
		
		// true asks ViewPager to draw pages in reverse order; the transformer is called for every
		// attached page on each scroll step.
		vpGuide.setPageTransformer(true, new ParallaxTransformer());
	}
	
	private void gotoMain() {
		// The fromAbout extra marks an entry from the about screen, where finishing returns there;
		// finish only requests closing, so the preference write after it still runs.
		boolean isFromAbout = getIntent().hasExtra("fromAbout");
		if (isFromAbout) {
			finish();
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			SettingsPreferences.setShowGuide(this, true);
		}
	}
	
	/**
	 * Serves the fixed, pre-built views; each page's view is also its key object, so
	 * isViewFromObject is an identity check.
	 */
	class GuidePagerAdapter extends PagerAdapter {
		
		private ArrayList<View> views;
		
		public GuidePagerAdapter(ArrayList<View> views) {
			this.views = views;
		}
		
		@Override
		public int getCount() {
			return views != null ? views.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Removes the pre-built view from the pager; it stays in the list and is re-added when the
		 * page returns.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

	}
	
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		public GuidePageChangeListener() {
		}

		@TargetApi(11)
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Moves the indicator dot to the selected page.
			cfIndicator.onSwitched(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}
	
	class ParallaxTransformer implements ViewPager.PageTransformer {

		float parallaxCoefficient;
		
		float distanceCoefficient;
		
		public ParallaxTransformer() {
		}
		
		public ParallaxTransformer(float parallaxCoefficient,
				float distanceCoefficiet) {
			this.parallaxCoefficient = parallaxCoefficient;
			this.distanceCoefficient = distanceCoefficiet;
		}

		@TargetApi(11)
		@Override
		public void transformPage(View view, float position) {
			// Only BaseView pages are transformed; each is passed itself as the page, so
			// findViewById searches its own layout.
			if (view instanceof BaseView) {
				BaseView baseView = (BaseView) view;
				baseView.transformPage(view, position);
			}
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is consumed by returning true and leaves the guide the same way the last page does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gotoMain();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
	
}
