/*
 * Stand-in for the maker's base library (com.zalvotor.android.widget.DividerItemDecoration), which
 * no registry serves: a divider of a set thickness between the items of a RecyclerView list.
 */
package com.zalvotor.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private int dividerHeight;
    private Drawable drawable;

    /**
     * orientation: LinearLayoutManager.VERTICAL (1) puts the divider under each item,
     * HORIZONTAL (0) to its right.
     */
    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
    }

    /**
     * The divider's thickness in pixels.
     */
    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    /**
     * What the divider is drawn with; without one the divider is an empty gap.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (drawable == null || dividerHeight <= 0) {
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom() + params.bottomMargin;
                drawable.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + dividerHeight);
            } else {
                int left = child.getRight() + params.rightMargin;
                drawable.setBounds(left, parent.getPaddingTop(),
                        left + dividerHeight, parent.getHeight() - parent.getPaddingBottom());
            }
            drawable.draw(canvas);
        }
    }
}
