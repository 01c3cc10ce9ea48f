/*
 * RecyclerView that calls an OnLoadMoreListener when the user scrolls near the end while the
 * footer status is LOADING_FINISH. setLayoutManager records the layout kind and installs the
 * scroll listener; on each scroll readPosition refreshes the counts and the first visible
 * position. The isLoadingMore and previousTotal pair stops repeat calls until the item count grows
 * or setFootStatus runs. setFootStatus also passes the status to a FootRecyclerAdapter.
 */
package com.elsanor.ihair.view.ultimaterecyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

public class FootRecyclerView extends RecyclerView {

    private OnLoadMoreListener onLoadMoreListener;
    private LayoutManagerType layoutManagerType;
    /**
     * Per-span buffer for the staggered grid, sized from the span count once, on first use.
     */
    private int[] lastPositions;
    private int mFirstVisibleItem;
    private boolean isLoadingMore = false;
    private int mVisibleItemCount = 0;
    private int mTotalItemCount = 0;
    private int previousTotal = 0;
    /**
     * Stays null until setFootStatus is called, and null never equals LOADING_FINISH, so no
     * load-more fires before that.
     */
    private FootStatus footStatus;

    public interface OnLoadMoreListener {
        void loadMore();
    }

    public enum LayoutManagerType {
        LINEAR, GRID, STAGGERED_GRID
    }


    public FootRecyclerView(Context context) {
        super(context);
        init();
    }

    public FootRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

    public FootStatus getFootStatus() {
        return footStatus;
    }

    public void setFootStatus(FootStatus footStatus) {
        this.footStatus = footStatus;
        // Clearing the flag here lets the next LOADING_FINISH re-arm the trigger even if the item
        // count has not grown.
        isLoadingMore = false;
        if (getAdapter() instanceof FootRecyclerAdapter) {
            ((FootRecyclerAdapter) getAdapter()).setFootStatus(footStatus);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);

        LayoutManager layoutManager = getLayoutManager();

        // Only the first layout manager sets the kind; a later one of another kind keeps it, and
        // readPosition casts by that kind.
        if (layoutManagerType == null) {
            if (layoutManager instanceof GridLayoutManager) {
                layoutManagerType = LayoutManagerType.GRID;
            } else if (layoutManager instanceof LinearLayoutManager) {
                layoutManagerType = LayoutManagerType.LINEAR;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutManagerType = LayoutManagerType.STAGGERED_GRID;
            } else {
                // A null layout manager also ends up here, since it matches none of the three
                // types.
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        // openLoadMore clears every scroll listener, so any added before this call are removed.
        openLoadMore();
    }

    private void readPosition() {

        LayoutManager layoutManager = getLayoutManager();

        mVisibleItemCount = layoutManager.getChildCount();
        mTotalItemCount = layoutManager.getItemCount();

        switch (layoutManagerType) {
            // LINEAR falls through into GRID to read the first visible position. The visible and
            // total counts are read above for every layout type.
            case LINEAR:
            case GRID:
                // The cast also works for GRID because GridLayoutManager extends
                // LinearLayoutManager.
                mFirstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                if (lastPositions == null) {
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                staggeredGridLayoutManager.findFirstVisibleItemPositions(lastPositions);
                mFirstVisibleItem = findMin(lastPositions);
                break;
        }

    }

    private void openLoadMore() {
        clearOnScrollListeners();
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                readPosition();

                // Suppose load-more began with 21 rows: once a scroll sees 31, the flag clears and
                // 31 becomes the baseline.
                if (isLoadingMore) {
                    if (mTotalItemCount > previousTotal) {
                        isLoadingMore = false;
                        previousTotal = mTotalItemCount;
                    }
                }

                // With 21 rows, 6 visible and the first visible at 15, 21 - 6 = 15 <= 15, so
                // loadMore fires once until the flag clears.
                if ((footStatus == FootStatus.LOADING_FINISH) && (!isLoadingMore) && (mTotalItemCount - mVisibleItemCount <= mFirstVisibleItem)) {

                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.loadMore();
                    }
                    isLoadingMore = true;
                    previousTotal = mTotalItemCount;
                }
            }
        });
    }


    private int findMin(int[] lastPositions) {
        // Spans reporting NO_POSITION are skipped; if all do, MAX_VALUE comes back, which makes
        // the near-end test always pass.
        int min = Integer.MAX_VALUE;
        for (int value : lastPositions) {
            if (value != RecyclerView.NO_POSITION && value < min) {
                min = value;
            }
        }
        return min;
    }

}
