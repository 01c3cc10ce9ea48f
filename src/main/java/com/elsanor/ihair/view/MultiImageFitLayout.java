/*
 * Arranges child image views either as a grid of equal squares or, in fit mode with exactly one
 * child, as a single image scaled to fit a square whose side is 70% of the offered width. Column
 * count, spacing and mode come from styled attributes read in init. onMeasure sizes every child
 * with exact specs, and onLayout then places them left to right, wrapping each time the child
 * index reaches a multiple of the column count. The single-image sizing uses the image's own
 * width, height and height-to-width ratio only when the child carries this class's LayoutParams.
 * Without them the child fills the whole 70% square.
 */
package com.elsanor.ihair.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.elsanor.ihair.user.R;

public class MultiImageFitLayout extends ViewGroup {
    /**
     * Min scale per image.
     */
    private static final float MIN_SCALE = 0.1f;

    /**
     * Fit mode show one pic with fit size.
     */
    private static final int MODE_FIT = 0;

    /**
     * Fix mode show one pic with fix size.
     */
    private static final int MODE_FIX = 1;

    /**
     * Horizontal space, default is 10.
     */
    private float horizontalSpace = 10;

    /**
     * Vertical space, default is 10.
     */
    private float verticalSpace = 10;

    /**
     * Column number, default is 3.
     */
    private int column = 3;

    /**
     * Mode, default is fit.
     */
    private int mode = MODE_FIT;

    public MultiImageFitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        // Values are fetched by position in the MultiImageFit styleable array, so that array's
        // attribute order decides which index means columns, spacings or mode. Dimensions come
        // back in pixels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiImageFit);
        column = typedArray.getInteger(0, 3);
        horizontalSpace = typedArray.getDimension(1, 10);
        verticalSpace = typedArray.getDimension(2, 10);
        mode = typedArray.getInteger(3, MODE_FIT);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int count = getVirtualChildCount();
        int widthSize = width;
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingHorizontal = paddingLeft + paddingRight;
        int paddingVertical = paddingTop + paddingBottom;
        // With no children the view takes no space.
        if (count == 0) {
            setMeasuredDimension(0, 0);
        }
        else if (mode == MODE_FIT && count == 1) {
            // In fix mode, or with two or more children, the grid branch is used instead, even for
            // a single image. The bound is 70% of the offered width before padding, and the same
            // value caps the height, so 1000 px gives a 700 by 700 box.
            int maxWidth = widthSize * 7 / 10;
            int maxHeight = maxWidth;
            View child = getVirtualChildAt(0);
            int fitWidth = maxWidth;
            int fitHeight = maxHeight;
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams innerLayoutParams = (LayoutParams) child.getLayoutParams();
                // Params built from a ratio alone have width and height 0, so the image is taken
                // as box-wide and ratio-tall: ratio 0.5 at 700 gives 700 by 350.
                if (innerLayoutParams.width <= 0 && innerLayoutParams.height <= 0) {
                    innerLayoutParams.width = maxWidth;
                    innerLayoutParams.height = (int) (maxWidth * innerLayoutParams.imageRadio);
                }
                // A scale above 1 means that side is smaller than the box; below 1 means that side
                // must shrink.
                float widthScale = maxWidth / (float) innerLayoutParams.width;
                if (innerLayoutParams.width > maxWidth) {
                    fitWidth = maxWidth;
                } else {
                    fitWidth = innerLayoutParams.width;
                }
                float heightScale = maxHeight / (float) innerLayoutParams.height;
                if (innerLayoutParams.height > maxHeight) {
                    fitHeight = maxHeight;
                } else {
                    fitHeight = innerLayoutParams.height;
                }
                // When both sides fit, the image is enlarged by the smaller of the two scales to
                // keep its aspect. For example, 100 by 50 in a 700 box has scales 7 and 14, giving
                // 700 by 350.
                if (heightScale > 1 && widthScale > 1) {
                    if (widthScale < heightScale) {
                        heightScale = widthScale;
                    }
                    fitHeight = (int) (innerLayoutParams.height * heightScale);
                    fitWidth = (int) (innerLayoutParams.width * heightScale);
                } else {
                    // Here at least one side meets or exceeds the box. When only one scale is
                    // above 1, it is pulled down to the other, and both scales are floored at
                    // MIN_SCALE.
                    if (heightScale > 1 && widthScale < 1) {
                        heightScale = widthScale;
                    }
                    if (heightScale < 1 && widthScale > 1) {
                        widthScale = heightScale;
                    }
                    if (heightScale < MIN_SCALE) {
                        heightScale = MIN_SCALE;
                    }
                    if (widthScale < MIN_SCALE) {
                        widthScale = MIN_SCALE;
                    }
                    // The smaller scale shrinks the other side, and the earlier clamps cover the
                    // rest. For example, 1400 by 700 in a 700 box has width scale 0.5 and height
                    // scale 1, so the height becomes 350 and the width stays clamped at 700.
                    if (heightScale < widthScale) {
                        fitWidth = (int) (innerLayoutParams.width * heightScale);
                    } else if (widthScale < heightScale) {
                        fitHeight = (int) (innerLayoutParams.height * widthScale);
                    } else {
                        // Equal scales shrink both sides by the same factor.
                        fitHeight = (int) (innerLayoutParams.height * widthScale);
                        fitWidth = (int) (innerLayoutParams.width * heightScale);
                    }
                    // These final clamps keep the MIN_SCALE floor from pushing a side past the
                    // box.
                    if (fitWidth > maxWidth) {
                        fitWidth = maxWidth;
                    }
                    if (fitHeight > maxHeight) {
                        fitHeight = maxHeight;
                    }
                }
            }
            child.measure(MeasureSpec.makeMeasureSpec(fitWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(fitHeight, MeasureSpec.EXACTLY));
            // The measured width is the full offered width, while the height is only the child's;
            // padding is not added in this branch.
            setMeasuredDimension(width, fitHeight);
        } else {
            // Spaces sit only between columns. column must be positive for the division below.
            float hSpaces = horizontalSpace * (column - 1);
            if (hSpaces < 0) {
                hSpaces = 0;
            }

            // Padding is removed before splitting: 1000 px, no padding, 3 columns and 10 px
            // spacing give (1000 - 20) / 3 = 326 px squares.
            int itemWidth = (int) ((widthSize - paddingHorizontal - hSpaces) / column);

            int itemHeight = itemWidth;
            for (int i = 0; i < count; i++) {
                View child = getVirtualChildAt(i);
                if (child != null) {
                    if (child.getVisibility() == View.GONE) {
                        // getChildrenSkipCount returns 0, so this step only skips measuring the
                        // GONE child.
                        i += getChildrenSkipCount(child, i);
                        continue;
                    }
                    child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
                }
            }

            // This is a ceiling division: 7 children in 3 columns need 3 rows, giving 3 * 326 + 2
            // * 10 = 998 px plus vertical padding.
            int row = (count - 1) / column + 1;
            int vSpace = (int) (verticalSpace * (row - 1));
            if (vSpace < 0) {
                vSpace = 0;
            }

            int imageHeight = row * itemHeight + vSpace;
            imageHeight += paddingVertical;

            setMeasuredDimension(widthSize, imageHeight);
        }
    }

    /**
     * 测量child
     */
    int measureNullChild(int i) {
        // A null child adds no height to the running top offset.
        return 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren(l, t, r, b);
    }

    void layoutChildren(int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int childRight = paddingLeft;
        int childTop = paddingTop;
        int count = getVirtualChildCount();

        // Children are placed in index order, starting from the top-left padding corner.
        for (int i = 0; i < count; i++) {
            View child = getVirtualChildAt(i);
            if (child == null) {
                childTop += measureNullChild(i);
            } else if (child.getVisibility() != GONE) {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                // Row breaks follow the child index, so a GONE child still counts toward filling a
                // row. The step down uses the current child's height plus the vertical spacing.
                if (i % column == 0 && i != 0) {
                    childRight = paddingLeft;
                    childTop += childHeight + verticalSpace;
                }
                setChildFrame(child, childRight, childTop, childWidth, childHeight);
                // The float spacing is added through a compound assignment, which truncates the
                // sum back to int.
                childRight += childWidth + horizontalSpace;
            } else {
                i += getChildrenSkipCount(child, i);
            }
        }
    }

    private void setChildFrame(View child, int left, int top, int width, int height) {
        // Positions are relative to this view, which is what View.layout expects from a parent.
        child.layout(left, top, left + width, top + height);
    }

    /**
     * 子view的个数
     */
    int getVirtualChildCount() {
        // These package-private hooks pass straight through to the real child list; a subclass in
        // the same package could override them to present children differently.
        return getChildCount();
    }

    /**
     * 获取index的ChildView
     */
    View getVirtualChildAt(int index) {
        return getChildAt(index);
    }

    int getChildrenSkipCount(View child, int index) {
        // Returning 0 means no further children are skipped after a GONE one.
        return 0;
    }

    /**
     * Child params that carry the image's own size and height-to-width ratio for fit mode. The
     * public width and height fields hide the inherited ones, so code typed as this class reads
     * these copies while the framework reads the inherited fields.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /**
         * Default height.
         */
        private static final int DEFAULT_HEIGHT = ViewGroup.LayoutParams.WRAP_CONTENT;

        /**
         * Default width.
         */
        private static final int DEFAULT_WIDTH = ViewGroup.LayoutParams.WRAP_CONTENT;

        /**
         * Default margin.
         */
        private static final int DEFAULT_MARGIN = 3;

        /**
         * The image original width, default is 0.
         */
        public int width = 0;

        /**
         * The image original height, default is 0.
         */
        public int height = 0;

        /**
         * The image height to width ratio.
         */
        public float imageRadio;

        public LayoutParams(float imageRadio) {
            // Both the inherited and hidden sizes start at 0, which tells onMeasure to derive the
            // size from the ratio.
            super(0, 0);
            this.imageRadio = imageRadio;
        }

        /**
         * Stores the size in both the inherited and the hidden fields, so framework layout and fit
         * sizing see the same numbers.
         */
        public LayoutParams(int width, int height, float imageRadio) {
            super(width, height);
            this.imageRadio = imageRadio;
            this.width = width;
            this.height = height;
        }

        private LayoutParams(int w, int h, int left, int top, int right, int bottom) {
            super(w, h);
            this.width = w;
            this.height = h;
            setMargins(left, top, right, bottom);
        }

        /**
         * When built from XML attributes or from other params, only the inherited fields are set,
         * and the hidden width, height and imageRadio stay 0.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(android.view.ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }
}
