/*
 * Shows the chooser's images full-size in a swipeable pager and lets the user tick or untick each
 * one, up to a limit. The current selection, the limit, the start page and the caller's class name
 * all come from the launching intent. Each page change runs updateInfo, which refreshes the
 * position label, the finish button and the checkbox; the checkbox listener edits selectPath. Taps
 * on a page arrive as an ImageChooseFullScreen bus event that slides the bars out or back. Leaving
 * by the toolbar, the finish button or the back key posts an ImageChooseChange with the selection
 * before finishing.
 */
package com.elsanor.ihair.ui.chooser;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.otto.Subscribe;
import com.squareup.otto.extend.BusProvider;
import com.elsanor.ihair.otto.model.ImageChooseChange;
import com.elsanor.ihair.otto.model.ImageChooseFullScreen;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.HackyViewPagerFixed;
import com.zalvotor.android.util.CommonUI;

import java.io.File;
import java.util.ArrayList;

public class ImageChooserDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ViewPager vpImage;

	private ImageChooserPagerAdapter imageBrowsePagerAdapter;

	private TextView tvPosition, tvFileSize;

	DisplayImageOptions options;

	ArrayList<ImageChooserInfo> fileImageInfos = new ArrayList<ImageChooserInfo>();
	/**
	 * Maximum number of ticked images; with the default of 0, every tick is undone at once by the
	 * checkbox listener.
	 */
	private int selectImageLimit = 0;
	private int currentPosition;

	private CheckBox cbSelect;

	/**
	 * Paths of the ticked images, replaced by the intent's list in initData; new ticks are
	 * appended to the end.
	 */
	public ArrayList<String> selectPath = new ArrayList<String>();

	private Button btnFinish;

	private String pickImageClassName = "";

	private View layoutIntro, layoutTop, btnBack;

	private AnimatorSet showIntroAnimatorSet, hideIntroAnimatorSet;

	/**
	 * Static so the pager adapter can flip it on each tap; nothing here resets it when the screen
	 * opens.
	 */
	public static boolean isFullScreen = false;

	/**
	 * The checkbox tag holds the ImageChooserInfo that updateInfo set. A tick is kept only while
	 * fewer than selectImageLimit paths are held. Otherwise the box is unchecked again, which
	 * re-enters this listener with isChecked false, where remove finds nothing to drop, and a
	 * toast states the limit. For example, with a limit of 9 and 9 held, ticking a tenth leaves
	 * the list at 9.
	 */
	private CompoundButton.OnCheckedChangeListener seletedCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton view, boolean isChecked) {
			ImageChooserInfo data = (ImageChooserInfo) view.getTag();
			String path = data.getUrl();
			if (isChecked) {
				if (selectPath.size() < selectImageLimit) {
					selectPath.add(path);
				} else {
					view.setChecked(false);
					CommonUI.showToast(view.getContext(), "你最多只能选择"
							+ selectImageLimit + "张图片");
				}
			} else {
				selectPath.remove(path);
			}

			// The button shows the count against the limit, so 3 ticked of 9 gives the suffix
			// (3/9); with nothing ticked it is disabled and shows the bare label.
			if (selectPath.size() == 0) {
				btnFinish.setEnabled(false);
				btnFinish.setText(String.format("确定"));
			} else {
				btnFinish.setEnabled(true);
				btnFinish.setText(String.format("确定(%d/%d)", selectPath.size(),
						selectImageLimit));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setOttoRegister(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_chooser_detail);
		this.context = this;
		initView();
		initData();
		// Restores the pager lock flag stored by onSaveInstanceState; the cast assumes the layout
		// inflates a HackyViewPagerFixed.
		if (savedInstanceState != null) {
			boolean isLocked = savedInstanceState.getBoolean("isLocked", false);
			((HackyViewPagerFixed) vpImage).setLocked(isLocked);
		}
	}

	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.layoutTop);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResultData();
			}
		});
		btnFinish = (Button) findViewById(R.id.btnFinish);
		btnFinish.setOnClickListener(this);
		tvPosition = (TextView) findViewById(R.id.tvPosition);
		tvFileSize = (TextView) findViewById(R.id.tvFileSize);
		cbSelect = (CheckBox) findViewById(R.id.cbSelect);

		layoutIntro = findViewById(R.id.layoutIntro);
		layoutTop = findViewById(R.id.layoutTop);
		vpImage = (ViewPager) findViewById(R.id.vpImage);
	}

	private void initData() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_loading)
				.showImageForEmptyUri(R.drawable.icon_default_user)
				.showImageOnFail(R.drawable.icon_default_user)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		Bundle bundle = getIntent().getExtras();
		// These keys must match the extras put by the launching screen; the limit alone is read
		// through getIntExtra.
		fileImageInfos = bundle.getParcelableArrayList("fileImageInfos");
		selectPath = bundle.getStringArrayList("selectImageList");
		selectImageLimit = getIntent().getIntExtra("ImageselectLimit", 0);
		currentPosition = bundle.getInt("selected_position", 0);
		pickImageClassName = bundle.getString("pickImageClassName");
		imageBrowsePagerAdapter = new ImageChooserPagerAdapter(this);
		if (fileImageInfos != null && fileImageInfos.size() > 0) {
			// A type-2 entry at the head of the list is dropped and the start position shifted to
			// match, so selected_position 3 becomes page 2 of the trimmed list. A start of 0
			// becomes -1, which the range check below skips.
			if (fileImageInfos.get(0).getType() == 2) {
				fileImageInfos.remove(0);
				currentPosition--;
			}
		}

		vpImage.setAdapter(imageBrowsePagerAdapter);
		vpImage.setOnPageChangeListener(new HairWorksPageListener());
		

		imageBrowsePagerAdapter.update(fileImageInfos);

		// The adapter is filled before the start page is set, so the pager has a count to position
		// against; updateInfo then fills the labels for that first page.
		vpImage.setCurrentItem(currentPosition);
		if (currentPosition >= 0 && currentPosition < fileImageInfos.size()) {
			ImageChooserInfo info = fileImageInfos.get(currentPosition);
			updateInfo(info);
		}

		showIntroAnimatorSet = new AnimatorSet();
		hideIntroAnimatorSet = new AnimatorSet();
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
			currentPosition = position;
			ImageChooserInfo info = fileImageInfos.get(currentPosition);

			updateInfo(info);
		}

	}

	/**
	 * Posts the selection with the caller's class name on the Otto bus, then closes the screen.
	 */
	private void setResultData() {
		BusProvider.getInstance().post(
				new ImageChooseChange(pickImageClassName, selectPath));
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFinish:
			setResultData();
			break;
		}
	}

	private void updateInfo(ImageChooserInfo info) {

		File file = new File(info.getUrl());

		if (selectPath.size() == 0) {
			btnFinish.setEnabled(false);
			btnFinish.setText(String.format("确定"));
		} else {
			btnFinish.setEnabled(true);
			btnFinish.setText(String.format("确定(%d/%d)", selectPath.size(),
					selectImageLimit));
		}
		// Shows a 1-based position: index 0 of 5 images reads 1/5.
		tvPosition.setText(String.format("%d/%d", currentPosition + 1,
				fileImageInfos.size()));
		cbSelect.setTag(info);
		// The listener is detached while the box is set from selectPath, so showing a page never
		// adds or removes paths; it is attached again for user taps.
		cbSelect.setOnCheckedChangeListener(null);
		if (selectPath.contains(info.getUrl())) {
			cbSelect.setChecked(true);
		} else {
			cbSelect.setChecked(false);
		}
		cbSelect.setOnCheckedChangeListener(seletedCheckedChangeListener);
	}

	private boolean isViewPagerActive() {
		return (vpImage != null && vpImage instanceof HackyViewPagerFixed);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (isViewPagerActive()) {
			outState.putBoolean("isLocked",
					((HackyViewPagerFixed) vpImage).isLocked());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back posts the selection before the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResultData();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Receives the tap event posted by ImageChooserPagerAdapter. Entering full screen slides
	 * layoutIntro down by its own height and layoutTop up by its own height over 500 ms; leaving
	 * plays the reverse. For example, a 120 px top bar moves from 0 to -120 and back.
	 */
	@Subscribe
	public void imageChooseFullScreen(
			ImageChooseFullScreen imageChooseFullScreen) {
		boolean is = imageChooseFullScreen.isFullScreen();
		if (is) {
			hideIntroAnimatorSet.playTogether(ObjectAnimator.ofFloat(
					layoutIntro, "translationY", 0.0F, layoutIntro.getHeight()),
					ObjectAnimator.ofFloat(layoutTop, "translationY", 0.0F,
							-layoutTop.getHeight()));

			hideIntroAnimatorSet
					.setInterpolator(new AccelerateDecelerateInterpolator());
			hideIntroAnimatorSet.setDuration(500);
			hideIntroAnimatorSet.start();
		} else {
			showIntroAnimatorSet.playTogether(ObjectAnimator.ofFloat(
					layoutIntro, "translationY", layoutIntro.getHeight(), 0.0F),
					ObjectAnimator.ofFloat(layoutTop, "translationY",
							-layoutTop.getHeight(), 0.0F));
			showIntroAnimatorSet
					.setInterpolator(new AccelerateDecelerateInterpolator());
			showIntroAnimatorSet.setDuration(500);
			showIntroAnimatorSet.start();
		}
	}
}
