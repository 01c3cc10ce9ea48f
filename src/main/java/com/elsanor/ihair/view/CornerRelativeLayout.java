/*
 * Clips all child drawing to a rounded rectangle the size of the view. The constructor reads the
 * radius once. onSizeChanged rebuilds the clip path for each new size, and dispatchDraw applies
 * that path around the children's drawing. The path stays empty until the first size change.
 */
package com.elsanor.ihair.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.elsanor.ihair.user.R;

/**
 * RelativeLayout that clips its children to a rectangle with rounded corners.
 */
public class CornerRelativeLayout extends RelativeLayout {

	private static final int DEFAULT_CORNER_RADIUS = 5;

	/**
	 * 圆角半径
	 */
	private float cornerRadius;

	/**
	 * Reused across size changes. reset() clears the old outline before the new one is added.
	 */
	private Path clipPath = new Path();

	private RectF clipRect = new RectF();

	public CornerRelativeLayout(Context context) {
		this(context, null);
	}

	public CornerRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		float density = getContext().getResources().getDisplayMetrics().density;
		// The default is 5 dip in pixels, rounded. At density 2.0 that gives (int)(10 + 0.5) = 10
		// px.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CornerRelative);
		// Index 0 of the CornerRelative styleable is the corner radius; ObliqueTagView reads the
		// tag attributes from index 1 on.
		cornerRadius = typedArray.getDimensionPixelSize(0, (int) (DEFAULT_CORNER_RADIUS * density + 0.5F));
		typedArray.recycle();

		// Path clipping is not drawn by the hardware renderer before API 18.
		if (Build.VERSION.SDK_INT < 18) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The clip covers the whole view in its own coordinates, from (0,0) to the new width and
		// height.
		clipRect.set(0, 0, w, h);
		clipPath.reset();
		clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// save and restoreToCount keep this clip from reaching anything the parent draws after
		// this view.
		int saveCount = canvas.save();
		canvas.clipPath(clipPath);
		super.dispatchDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
