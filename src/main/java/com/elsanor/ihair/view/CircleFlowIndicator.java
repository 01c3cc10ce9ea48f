/*
 * Draws page dots for a ViewPager: setView sets how many dots there are and which one starts
 * filled, and onSwitched moves the filled dot as pages change. The size comes from the dot radius
 * and spacing, given in dip and turned into pixels with the screen density. onDraw centres the row
 * inside the padding.
 */
package com.elsanor.ihair.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots: one dot per page, the current page's dot filled, the others outlined.
 */
public class CircleFlowIndicator extends View {

	/**
	 * Colours are ARGB, fully opaque.
	 */
	private static final int ACTIVE_COLOR = 0xffee6061;
	private static final int INACTIVE_COLOR = 0xffcccccc;
	/** Dot radius and gap between dots, in dip. */
	private static final float RADIUS_DIP = 4;
	private static final float SPACING_DIP = 8;

	/**
	 * In pixels: for example, at density 2 the radius is 8 and the spacing 16.
	 */
	private float radius;
	private float spacing;
	private int count;
	private int currentPosition;
	private Paint activePaint;
	private Paint inactivePaint;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		radius = RADIUS_DIP * density;
		spacing = SPACING_DIP * density;

		activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		activePaint.setStyle(Paint.Style.FILL);
		activePaint.setColor(ACTIVE_COLOR);

		inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		inactivePaint.setStyle(Paint.Style.STROKE);
		// The outline of the unselected dots is 1 dip thick.
		inactivePaint.setStrokeWidth(density);
		inactivePaint.setColor(INACTIVE_COLOR);
	}

	/**
	 * Shows count dots, starting on the pager's current page.
	 */
	public void setView(ViewPager viewPager, int count) {
		this.count = count;
		// Without a pager the first dot starts filled.
		this.currentPosition = viewPager != null ? viewPager.getCurrentItem() : 0;
		// The count changes the wanted width, so layout is asked for again as well as a redraw.
		requestLayout();
		invalidate();
	}

	/**
	 * Moves the filled dot to position.
	 */
	public void onSwitched(int position) {
		this.currentPosition = position;
		// Only a redraw: the size does not depend on the position. A position outside 0 to count -
		// 1 leaves every dot outlined.
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With 5 dots, radius 8 and spacing 16: 80 + 64 + 2 = 146 pixels. With 0 dots the width is
		// 2, because max keeps the gap term from going negative.
		int contentWidth = (int) (count * 2 * radius + Math.max(count - 1, 0) * spacing + 2);
		// Radius 8 gives a height of 18 pixels.
		int contentHeight = (int) (2 * radius + 2);
		// resolveSize keeps the wanted size unless the parent forces an exact size or sets a
		// smaller limit.
		int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no dots nothing is drawn, which also keeps count - 1 below from going negative.
		if (count <= 0) {
			return;
		}
		// The dots are centred in the view, e.g. 5 dots of radius 8 with gaps of 16 take 144 px.
		float rowWidth = count * 2 * radius + (count - 1) * spacing;
		int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// For example, a 200-pixel view with no padding and a 144-pixel row starts the row at 28.
		float left = getPaddingLeft() + (innerWidth - rowWidth) / 2;
		float cy = getPaddingTop() + innerHeight / 2f;
		for (int i = 0; i < count; i++) {
			// Centres step by one diameter plus one gap: with left 28, radius 8 and spacing 16
			// they fall at 36, 68, 100, 132 and 164.
			float cx = left + radius + i * (2 * radius + spacing);
			if (i == currentPosition) {
				canvas.drawCircle(cx, cy, radius, activePaint);
			} else {
				canvas.drawCircle(cx, cy, radius, inactivePaint);
			}
		}
	}
}
