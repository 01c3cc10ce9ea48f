/*
 * Full-screen browser for the images of one hair work, which is passed as a parcelable
 * HairWorksInfo along with a starting index. The images are shown through
 * SingleHairWorksPagerAdapter in a ViewPager, and a CircleFlowIndicator follows each page
 * selection through HairWorksPageListener. The pager's locked state is written in
 * onSaveInstanceState and read back in onCreate.
 */
package com.elsanor.ihair.ui.hairworks;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elsanor.ihair.model.HairWorksInfo;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.CircleFlowIndicator;
import com.elsanor.ihair.view.HackyViewPagerFixed;

public class SingleHairWorksBrowseActivity extends BaseActivity {
	DisplayImageOptions options;
	private ViewPager vpHairWorks;
	private CircleFlowIndicator cfIndicator;
	private SingleHairWorksPagerAdapter singleHairWorksPagerAdapter;
	private View btnBack;
	private HairWorksInfo hairWorksInfo = new HairWorksInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setOttoRegister(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_hairworks_browse);
		context = this;

		initView();
		initData();

		// Runs after initData has set the adapter and restores the lock flag, which defaults to
		// false when not saved.
		if (savedInstanceState != null) {
			boolean isLocked = savedInstanceState.getBoolean("isLocked", false);
			((HackyViewPagerFixed) vpHairWorks).setLocked(isLocked);
		}
	}

	private void initView() {
		btnBack = findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vpHairWorks = (ViewPager) findViewById(R.id.vpHairWorks);
	}

	private void initData() {

		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_loading).showImageForEmptyUri(R.drawable.icon_default_user).showImageOnFail(R.drawable.icon_default_user).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		Bundle bundle = getIntent().getExtras();
		// Replaces the field's initial empty HairWorksInfo and may set it to null when the extra
		// is absent.
		hairWorksInfo = bundle.getParcelable("single_hair_work");
		int selectedPosition = bundle.getInt("selected_position", 0);

		singleHairWorksPagerAdapter = new SingleHairWorksPagerAdapter(this);
		cfIndicator = (CircleFlowIndicator) findViewById(R.id.cfIndicator);

		vpHairWorks.setAdapter(singleHairWorksPagerAdapter);
		vpHairWorks.setOnPageChangeListener(new HairWorksPageListener());
		// The null check comes first so that getImages is not called on null. An out-of-range
		// index also hides the indicator and leaves the pager empty; for example, 3 images with
		// selected_position 3 take this path.
		if (hairWorksInfo == null || selectedPosition < 0 || selectedPosition >= hairWorksInfo.getImages().size()) {
			cfIndicator.setVisibility(View.GONE);
			return;
		}
		singleHairWorksPagerAdapter.addList(hairWorksInfo.getImages());
		// setCurrentItem runs after addList, so the pages already exist for the pager to select.
		vpHairWorks.setCurrentItem(selectedPosition);
		cfIndicator.setView(vpHairWorks, hairWorksInfo.getImages().size());

	}

	/**
	 * True only when the pager from the layout is a HackyViewPagerFixed, which guards the cast in
	 * onSaveInstanceState.
	 */
	private boolean isViewPagerActive() {
		return (vpHairWorks != null && vpHairWorks instanceof HackyViewPagerFixed);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (isViewPagerActive()) {
			outState.putBoolean("isLocked", ((HackyViewPagerFixed) vpHairWorks).isLocked());
		}

		super.onSaveInstanceState(outState);
	}

	class HairWorksPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Forwards the selected index so the indicator highlights the matching circle.
			cfIndicator.onSwitched(position);
		}
	}

}
