package com.handmark.pulltorefresh.library.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zalvotor.android.R;

@SuppressLint("ViewConstructor")
public class CustomLoadingLayout extends LoadingLayout {

	static final int ROTATION_ANIMATION_DURATION = 1200;

	static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

	private final Animation mRotateAnimation;

	private float mRotationPivotX, mRotationPivotY;

	protected final PullToRefreshBase.Mode mMode;
	protected final PullToRefreshBase.Orientation mScrollDirection;
	protected final ImageView ivFirst;  
	protected final ImageView ivSecond;  
	protected final ImageView ivThird;  
	protected final ImageView ivFourth;  
  
	private float prevScrollValue;
	
	public CustomLoadingLayout(Context context, final PullToRefreshBase.Mode mode, final PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		mMode = mode;
		mScrollDirection = scrollDirection;
		
		View v= LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_custom_vertical, null);
		ivFirst =  (ImageView) v.findViewById(R.id.ivFirst);  
		ivSecond = (ImageView) v.findViewById(R.id.ivSecond);  
		ivThird = (ImageView) v.findViewById(R.id.ivThird);  
		ivFourth = (ImageView) v.findViewById(R.id.ivFourth);  
		layoutCustom.addView(v, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
		ivFirst.setScaleType(ImageView.ScaleType.MATRIX);
		// The image matrix only takes effect because the scale type is MATRIX.
		firstImageMatrix  = new Matrix();
		ivFirst.setImageMatrix(firstImageMatrix);

		// Two full turns per cycle, around the view centre, repeated without end at a constant
		// speed.
		mRotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.RESTART);
		
		// Full display width in pixels; onPullImpl uses half of it as the target for the
		// horizontal move.
		width = context.getResources().getDisplayMetrics().widthPixels;
		// Read in the constructor, before layout, so only padding set in the layout XML counts.
		firstX = ivFirst.getPaddingLeft();
	}

	private int firstX = 0; 

	@Override
	public void onLoadingDrawableSet(Drawable imageDrawable) {
	}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
	}
	
	private Matrix firstImageMatrix;
	@Override
	protected void onPullImpl(float scaleOfLayout,float scrollValue) {
		// Calls the one-argument version first so both pull hooks run for each pull.
		onPullImpl(scaleOfLayout);
		float offsetScroll = scrollValue-prevScrollValue;
		// Pull scale is mapped to 0..180 degrees: 0.5 gives 0, 0.75 gives 90, 1.0 or more gives
		// 180.
		float rotateAngle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
		float width = this.width/2;
		// 按下拉距离将图标从左侧移到屏幕中部
		float translateDistence = (Math.abs(scrollValue)*(width-firstX)/getContentSize());
		// The vertical offset scales the same way up to the inner layout height.
		float translateDistenceHeight = (Math.abs(scrollValue)*mInnerLayout.getHeight()/getContentSize());
		Log.e("aa", scaleOfLayout+"-"+scrollValue+" - "+translateDistenceHeight+":"+translateDistence);
		// Both image views share one matrix, so resetImageRotation restores only ivFirst on
		// screen.
		firstImageMatrix.setTranslate(Math.abs(scrollValue), translateDistenceHeight);
		ivFirst.setImageMatrix(firstImageMatrix);
		mHeaderImage.setImageMatrix(firstImageMatrix);
		prevScrollValue = scrollValue;
	}

	@Override
	protected void refreshingImpl() {
	}

	@Override
	protected void resetImpl() {
		resetImageRotation();
	}

	private void resetImageRotation() {
		if(null != firstImageMatrix){
			firstImageMatrix.reset();
			ivFirst.setImageMatrix(firstImageMatrix);
		}
	}

	@Override
	protected void pullToRefreshImpl() {
		// NO-OP
	}

	@Override
	protected void releaseToRefreshImpl() {
		// NO-OP
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.default_ptr_rotate;
	}

	private int width;
}
