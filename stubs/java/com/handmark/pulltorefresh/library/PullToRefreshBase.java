/*
 * Stands in for com.handmark.pulltorefresh.library.PullToRefreshBase of the modified
 * Android-PullToRefresh fork the app was built with (no registry serves that fork). Only the
 * members the app calls are here: Mode, Orientation, OnRefreshListener2, setMode,
 * setOnRefreshListener, getRefreshableView, getLoadingLayoutProxy and onRefreshComplete. The fork's
 * loading layout is the tree's CustomLoadingLayout.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.CustomLoadingLayout;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * A view that wraps a scrolling view (the refreshable view). When that view is at its start and
 * the user drags further down, the header comes into sight; released past the header's content,
 * the refresh starts and the listener's onPullDownToRefresh is called. The same at the end with
 * the footer and onPullUpToRefresh, when the mode allows it. The header (or footer) stays in sight
 * until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	static final float FRICTION = 2.0f;
	static final int SMOOTH_SCROLL_DURATION_MS = 200;

	/** Which pulls start a refresh. */
	public static enum Mode {
		/**
		 * Android-PullToRefresh's Mode also has MANUAL_REFRESH_ONLY, which this stub lacks.
		 */
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static enum Orientation {
		/**
		 * The library's Orientation also has HORIZONTAL; this stub has only VERTICAL and always
		 * lays the header, wrapped view and footer out top to bottom.
		 */
		VERTICAL;
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	private static enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING;
	}

	private final T mRefreshableView;
	private final FrameLayout mRefreshableViewWrapper;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final int mTouchSlop;

	private Mode mMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private boolean mPullingFromStart = true;
	private boolean mIsBeingDragged = false;
	private float mLastMotionX, mLastMotionY;
	private float mInitialMotionY;
	private int mMaximumPullScroll;

	private OnRefreshListener2<T> mOnRefreshListener2;
	private SmoothScrollRunnable mCurrentSmoothScrollRunnable;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mHeaderLayout = new CustomLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, null);
		mFooterLayout = new CustomLoadingLayout(context, Mode.PULL_FROM_END, Orientation.VERTICAL, null);

		super.addView(mHeaderLayout, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Creates the wrapped scrolling view; attrs are the ones this view was inflated with. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its very start, so a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its very end, so a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		// The library adds or removes the header and footer to match a new mode; this stub only
		// stores it. Both loading layouts stay in place, and the mode only decides which pulls may
		// start.
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/** Sets the label on both the header and the footer. */
	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mHeaderLayout.setLastUpdatedLabel(label);
				mFooterLayout.setLastUpdatedLabel(label);
			}
		};
	}

	private boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	/** Ends the refresh: the header (or footer) scrolls away and resets. */
	public final void onRefreshComplete() {
		if (isRefreshing()) {
			setState(State.RESET);
		}
	}

	/**
	 * The header sits above the top edge and the footer below the bottom edge, each as tall as the
	 * longest pull; the wrapped view fills this view. Pulling scrolls this view to show them.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		mMaximumPullScroll = Math.round(height / FRICTION);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		mRefreshableViewWrapper.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		mHeaderLayout.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(mMaximumPullScroll, MeasureSpec.EXACTLY));
		mFooterLayout.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(mMaximumPullScroll, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		mHeaderLayout.layout(0, -mHeaderLayout.getMeasuredHeight(), width, 0);
		mRefreshableViewWrapper.layout(0, 0, width, height);
		mFooterLayout.layout(0, height, width, height + mFooterLayout.getMeasuredHeight());
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED) {
			return false;
		}
		final int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			startDragIfPulled(event);
			break;
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = mInitialMotionY = event.getY();
			mLastMotionX = event.getX();
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// While refreshing, this stub gives the touch up by returning false. The library, with
		// scrolling while refreshing off (its default), returns true and keeps the touch.
		if (mMode == Mode.DISABLED || isRefreshing()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPullStart() || isReadyForPullEnd()) {
				mLastMotionY = mInitialMotionY = event.getY();
				mLastMotionX = event.getX();
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				startDragIfPulled(event);
			}
			if (mIsBeingDragged) {
				mLastMotionY = event.getY();
				mLastMotionX = event.getX();
				pullEvent();
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (mState == State.RELEASE_TO_REFRESH && mOnRefreshListener2 != null) {
					setState(State.REFRESHING);
				} else {
					setState(State.RESET);
				}
				return true;
			}
			break;
		}
		return false;
	}

	/** Starts a drag once the finger has moved past the touch slop, mostly vertically, in an allowed direction. */
	private void startDragIfPulled(MotionEvent event) {
		if (isRefreshing()) {
			return;
		}
		final float y = event.getY(), x = event.getX();
		final float diff = y - mLastMotionY;
		final float absDiff = Math.abs(diff);
		if (absDiff > mTouchSlop && absDiff > Math.abs(x - mLastMotionX)) {
			if (mMode.permitsPullFromStart() && diff >= 1f && isReadyForPullStart()) {
				mLastMotionY = y;
				mLastMotionX = x;
				mIsBeingDragged = true;
				mPullingFromStart = true;
			} else if (mMode.permitsPullFromEnd() && diff <= -1f && isReadyForPullEnd()) {
				mLastMotionY = y;
				mLastMotionX = x;
				mIsBeingDragged = true;
				mPullingFromStart = false;
			}
		}
	}

	/** Moves the header (or footer) with the finger and tells it how far it is pulled. */
	private void pullEvent() {
		final int newScrollValue;
		final LoadingLayout layout;
		if (mPullingFromStart) {
			newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			layout = mHeaderLayout;
		} else {
			newScrollValue = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			layout = mFooterLayout;
		}
		setHeaderScroll(newScrollValue);

		final int itemDimension = layout.getContentSize();
		if (newScrollValue != 0 && itemDimension > 0) {
			float scale = Math.abs(newScrollValue) / (float) itemDimension;
			layout.onPull(scale, newScrollValue);
			if (mState != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
				setState(State.PULL_TO_REFRESH);
			} else if (mState == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
				setState(State.RELEASE_TO_REFRESH);
			}
		}
	}

	private void setState(State state) {
		mState = state;
		LoadingLayout layout = mPullingFromStart ? mHeaderLayout : mFooterLayout;
		switch (state) {
		case RESET:
			mIsBeingDragged = false;
			mHeaderLayout.reset();
			mFooterLayout.reset();
			smoothScrollTo(0);
			break;
		case PULL_TO_REFRESH:
			layout.pullToRefresh();
			break;
		case RELEASE_TO_REFRESH:
			layout.releaseToRefresh();
			break;
		case REFRESHING:
			layout.refreshing();
			smoothScrollTo(mPullingFromStart ? -layout.getContentSize() : layout.getContentSize());
			// This stub calls the listener at once, as the smooth scroll is only posted. The
			// library first waits for the header (or footer) to finish scrolling into place, then
			// calls the listener.
			if (mOnRefreshListener2 != null) {
				if (mPullingFromStart) {
					mOnRefreshListener2.onPullDownToRefresh(this);
				} else {
					mOnRefreshListener2.onPullUpToRefresh(this);
				}
			}
			break;
		}
	}

	private void setHeaderScroll(int value) {
		value = Math.min(mMaximumPullScroll, Math.max(-mMaximumPullScroll, value));
		scrollTo(0, value);
	}

	private void smoothScrollTo(int newScrollValue) {
		if (null != mCurrentSmoothScrollRunnable) {
			mCurrentSmoothScrollRunnable.stop();
		}
		final int oldScrollValue = getScrollY();
		if (oldScrollValue != newScrollValue) {
			mCurrentSmoothScrollRunnable = new SmoothScrollRunnable(oldScrollValue, newScrollValue);
			post(mCurrentSmoothScrollRunnable);
		}
	}

	private final class SmoothScrollRunnable implements Runnable {
		private final Interpolator mInterpolator = new DecelerateInterpolator();
		private final int mScrollToY;
		private final int mScrollFromY;

		private boolean mContinueRunning = true;
		private long mStartTime = -1;

		public SmoothScrollRunnable(int fromY, int toY) {
			mScrollFromY = fromY;
			mScrollToY = toY;
		}

		@Override
		public void run() {
			int currentY;
			if (mStartTime == -1) {
				mStartTime = SystemClock.uptimeMillis();
				currentY = mScrollFromY;
			} else {
				long elapsed = SystemClock.uptimeMillis() - mStartTime;
				float normalized = Math.min(1f, elapsed / (float) SMOOTH_SCROLL_DURATION_MS);
				currentY = mScrollFromY - Math.round((mScrollFromY - mScrollToY) * mInterpolator.getInterpolation(normalized));
				setHeaderScroll(currentY);
			}
			if (mContinueRunning && mScrollToY != currentY) {
				postDelayed(this, 16);
			}
		}

		public void stop() {
			mContinueRunning = false;
			removeCallbacks(this);
		}
	}
}
