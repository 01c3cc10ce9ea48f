/*
 * Draws a bitmap scaled to fit its bounds and, while started, keeps rotating it about the bounds'
 * centre at half a turn per second. A TimeAnimator calls onTimeUpdate every frame, which adds that
 * frame's rotation to a shared matrix and requests a redraw. draw then paints the bitmap through
 * that matrix.
 */
package com.elsanor.ihair.view.loading;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.nineoldandroids.animation.TimeAnimator;

/**
 * @Description loading框的图片的旋转动画的显示处理
 */
public class CircularAnimatedDrawable extends Drawable implements Animatable, TimeAnimator.TimeListener {

	/**
	 * Each frame rotates by 0.5 × 360 × deltaTime / 1000 degrees. A 16 ms frame gives 2.88
	 * degrees, so a full turn takes two seconds.
	 */
	private static final float TURNS_PER_SECOND = 0.5f;
	private boolean mRunning;
	private TimeAnimator mTimeAnimator = new TimeAnimator();
	private Paint mPaint = new Paint();
	private Matrix mMatrix = new Matrix();
	private Bitmap mBitmap;

	public CircularAnimatedDrawable(Bitmap bitmap) {
		mBitmap = bitmap;
		mTimeAnimator.setTimeListener(this);
	}

	public void draw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, mMatrix, mPaint);
	}

	protected void onBoundsChange(final Rect bounds) {
		// Rebuilds the matrix from scratch, scaling the bitmap to fit and centring it with its
		// aspect ratio kept. Any accumulated rotation is discarded.
		mMatrix.setRectToRect(new RectF(0.0f, 0.0f, mBitmap.getWidth(), mBitmap.getHeight()),
				new RectF(bounds), Matrix.ScaleToFit.CENTER);
	}

	@Override
	public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
		Rect bounds = getBounds();
		// postRotate composes onto the existing matrix, so rotation accumulates frame by frame
		// about the bounds' centre.
		mMatrix.postRotate(TURNS_PER_SECOND * 360.0f * deltaTime / 1000.0f,
				bounds.centerX(), bounds.centerY());
		invalidateSelf();
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	public int getOpacity() {
		return PixelFormat.TRANSPARENT;
	}

	@Override
	public void start() {
		// The flag prevents restarting a running animator or cancelling a stopped one.
		if (!isRunning()) {
			mRunning = true;
			mTimeAnimator.start();
			invalidateSelf();
		}
	}

	@Override
	public void stop() {
		if (isRunning()) {
			mRunning = false;
			mTimeAnimator.cancel();
			invalidateSelf();
		}
	}

	@Override
	public boolean isRunning() {
		return mRunning;
	}
}
