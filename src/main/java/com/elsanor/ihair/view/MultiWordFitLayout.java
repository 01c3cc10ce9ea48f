/*
 * A flow layout that places children left to right and starts a new line when the next child would
 * pass the right padding edge. onMeasure and onLayout walk the children with the same wrap rule
 * and the same gaps, so the measured height matches the lines actually placed. GONE children take
 * no space.
 */
package com.elsanor.ihair.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out word chips left to right and starts a new line when the next chip does not fit in the
 * width. A chip is as wide as its content unless its LayoutParams give a width above 0.
 */
public class MultiWordFitLayout extends ViewGroup {

	/**
	 * Gaps between chips on a line and between lines, in dip.
	 */
	private static final int HORIZONTAL_SPACE_DIP = 10;
	private static final int VERTICAL_SPACE_DIP = 10;

	/**
	 * The gaps are converted to pixels once in the constructor. For example, 10 dip at density 1.5
	 * is (int)(15 + 0.5) = 15 px.
	 */
	private int horizontalSpace;
	private int verticalSpace;

	public MultiWordFitLayout(Context context) {
		this(context, null);
	}

	public MultiWordFitLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		horizontalSpace = (int) (HORIZONTAL_SPACE_DIP * density + 0.5F);
		verticalSpace = (int) (VERTICAL_SPACE_DIP * density + 0.5F);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int paddingHorizontal = getPaddingLeft() + getPaddingRight();
		// Without a width limit everything goes on one line.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - paddingHorizontal;

		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int usedHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			measureWord(child, widthMeasureSpec, heightMeasureSpec);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// A line always takes its first child, even one wider than the line. Example with
			// maxLineWidth 300 and gap 10: chips of 140 and 140 fit (290), but a third chip of 20
			// would need 310 and wraps.
			if (lineWidth > 0 && lineWidth + horizontalSpace + childWidth > maxLineWidth) {
				// Wraps to a new line.
				usedWidth = Math.max(usedWidth, lineWidth);
				usedHeight += lineHeight + verticalSpace;
				lineWidth = childWidth;
				lineHeight = childHeight;
			} else {
				lineWidth += (lineWidth > 0 ? horizontalSpace : 0) + childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}
		}
		// Closes the last line, which the loop never wraps out of. With no visible children both
		// values stay 0 and only the padding is measured.
		usedWidth = Math.max(usedWidth, lineWidth);
		usedHeight += lineHeight;

		// EXACTLY keeps the given width. Otherwise resolveSize returns the content width plus
		// padding, capped by an AT_MOST limit.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize : resolveSize(usedWidth + paddingHorizontal, widthMeasureSpec);
		int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/**
	 * A width or height above 0 in the LayoutParams is used exactly; otherwise the chip wraps its
	 * content, no wider than the line.
	 */
	private void measureWord(View child, int widthMeasureSpec, int heightMeasureSpec) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		int paddingHorizontal = getPaddingLeft() + getPaddingRight();
		int paddingVertical = getPaddingTop() + getPaddingBottom();
		int childWidthSpec;
		if (lp != null && lp.width > 0) {
			childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
		} else {
			// Under an EXACTLY or AT_MOST parent width, WRAP_CONTENT yields AT_MOST the width
			// minus padding, so a long word is cut to the line width.
			childWidthSpec = getChildMeasureSpec(widthMeasureSpec, paddingHorizontal, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childHeightSpec;
		if (lp != null && lp.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		} else {
			// The height is left unconstrained, so a chip is as tall as its content.
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int paddingLeft = getPaddingLeft();
		int maxRight = r - l - getPaddingRight();
		int childLeft = paddingLeft;
		int childTop = getPaddingTop();
		int lineHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// Only a child that is not first on its line wraps. Because childLeft already includes
			// the gap after the previous child, this is the same test as in onMeasure whenever the
			// laid-out width equals the measured one.
			if (childLeft > paddingLeft && childLeft + childWidth > maxRight) {
				childLeft = paddingLeft;
				childTop += lineHeight + verticalSpace;
				lineHeight = 0;
			}
			child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
			// A gap is added after every child, but it only affects a child that follows on the
			// same line.
			childLeft += childWidth + horizontalSpace;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}

	/**
	 * Holds only a width and a height; this layout reads no margins.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
