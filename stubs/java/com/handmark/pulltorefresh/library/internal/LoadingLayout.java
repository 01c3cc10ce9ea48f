/*
 * Stands in for com.handmark.pulltorefresh.library.internal.LoadingLayout of the modified
 * Android-PullToRefresh fork the app was built with (no registry serves that fork). It holds the
 * members that the tree's CustomLoadingLayout and this folder's PullToRefreshBase use, the fork's
 * layoutCustom container and two-argument pull hook included. Its views are built in code.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The header (or footer) shown while a list is pulled. It is as tall as the whole pull; its
 * content (mInnerLayout) sits at the edge next to the list, so the content comes into sight first.
 * The subclass adds its own views to layoutCustom and reacts through the *Impl hooks.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

	/**
	 * The library reads these three labels from string resources, so they follow the device
	 * language and can be changed through its label setters. Here they are fixed English text that
	 * nothing can change.
	 */
	static final String PULL_LABEL = "Pull to refresh...";
	static final String REFRESHING_LABEL = "Loading...";
	static final String RELEASE_LABEL = "Release to refresh...";

	protected final FrameLayout mInnerLayout;
	protected final LinearLayout layoutCustom;
	protected final ImageView mHeaderImage;

	private final TextView mHeaderText;
	private final TextView mSubHeaderText;

	/**
	 * attrs is the pull-to-refresh view's styled attributes; this replacement reads none of them
	 * and may be given null.
	 */
	public LoadingLayout(Context context, final PullToRefreshBase.Mode mode, final PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

		mInnerLayout = new FrameLayout(context);
		mInnerLayout.setPadding(padding, padding, padding, padding);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);

		layoutCustom = new LinearLayout(context);
		layoutCustom.setOrientation(LinearLayout.VERTICAL);
		content.addView(layoutCustom, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		mHeaderImage = new ImageView(context);
		row.addView(mHeaderImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(padding, 0, 0, 0);
		mHeaderText = new TextView(context);
		mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mSubHeaderText = new TextView(context);
		mSubHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mSubHeaderText.setVisibility(View.GONE);
		texts.addView(mHeaderText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		texts.addView(mSubHeaderText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		row.addView(texts, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		content.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mInnerLayout.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The header's content sits at its bottom, next to the list; the footer's at its top.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = mode == PullToRefreshBase.Mode.PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM;
		addView(mInnerLayout, lp);

		Drawable imageDrawable = context.getResources().getDrawable(getDefaultDrawableResId());
		mHeaderImage.setImageDrawable(imageDrawable);
		onLoadingDrawableSet(imageDrawable);

		mHeaderText.setText(PULL_LABEL);
	}

	/** Height of the content, the pull distance at which releasing starts a refresh. */
	public final int getContentSize() {
		return mInnerLayout.getHeight();
	}

	public final void onPull(float scaleOfLayout, float scrollValue) {
		onPullImpl(scaleOfLayout, scrollValue);
	}

	public final void pullToRefresh() {
		mHeaderText.setText(PULL_LABEL);
		pullToRefreshImpl();
	}

	public final void releaseToRefresh() {
		mHeaderText.setText(RELEASE_LABEL);
		releaseToRefreshImpl();
	}

	public final void refreshing() {
		mHeaderText.setText(REFRESHING_LABEL);
		refreshingImpl();
	}

	public final void reset() {
		mHeaderText.setText(PULL_LABEL);
		resetImpl();
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubHeaderText.setText(label);
		mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	protected abstract int getDefaultDrawableResId();

	protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

	protected abstract void onPullImpl(float scaleOfLayout);

	protected abstract void onPullImpl(float scaleOfLayout, float scrollValue);

	protected abstract void pullToRefreshImpl();

	protected abstract void refreshingImpl();

	protected abstract void releaseToRefreshImpl();

	protected abstract void resetImpl();
}
