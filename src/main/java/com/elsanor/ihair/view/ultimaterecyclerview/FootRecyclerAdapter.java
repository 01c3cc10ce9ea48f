/*
 * Base adapter that adds one footer row after the subclass's items whenever footStatus is not
 * NONE, and gives that row its own holder; subclasses supply item views through the abstract
 * methods. getItemCount, getItemViewType and getHeaderId all treat the last position as the footer
 * under that same condition. No footer is counted while the subclass has no items. setFootStatus
 * only stores the value and does not itself notify the RecyclerView.
 */
package com.elsanor.ihair.view.ultimaterecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elsanor.ihair.user.R;

import java.util.List;

public abstract class FootRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as NONE, so no footer row exists until a status is set.
     */
    protected FootStatus footStatus = FootStatus.NONE;

    protected static enum AdapterAnimationType {
        AlphaIn, SlideInBottom, ScaleIn, SlideInLeft, SlideInRight
    }

    public abstract long generateHeaderId(int position);

    public abstract RecyclerView.ViewHolder onCreateRecyclerViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewUltimaterHolder(RecyclerView.ViewHolder orgiHolder, int position);

    public abstract int getAdapterItemCount();

    public abstract int getItemRecyclerViewType(int position);

    public abstract void clear();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // A footer made while the subclass has no items is hidden, and onBindViewHolder never
        // resets itemView visibility, so a reused holder stays hidden.
        if (viewType == FootRecyclerViewType.FOOTER) {
            holder = getFootViewHolder(parent);
            if (getAdapterItemCount() == 0) {
                holder.itemView.setVisibility(View.GONE);
            }
        } else {
            holder = onCreateRecyclerViewHolder(parent, viewType);
        }
        return holder;
    }


    @Override
    public int getItemViewType(int position) {
        // With 10 items and status LOADING, getItemCount is 11 and position 10 is the footer; a
        // subclass that returns 2 for its own rows would also get footer holders.
        if ((position == getItemCount() - 1) && footStatus != FootStatus.NONE) {
            return FootRecyclerViewType.FOOTER;
        } else {
            return getItemRecyclerViewType(position);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder orgiHolder, int position) {

        // The footer is recognised by holder class rather than by view type.
        if (orgiHolder instanceof FootHolder) {

            FootHolder footHolder = (FootHolder) orgiHolder;
            // Holders are reused, so all three layouts are hidden first; LOADING and
            // LOADING_FINISH both show the loading layout, and NONE shows none.
            footHolder.layoutEnd.setVisibility(View.GONE);
            footHolder.layoutPullDownToRefresh.setVisibility(View.GONE);
            footHolder.layoutLoading.setVisibility(View.GONE);

            switch (footStatus) {

                case PULL_DOWN_TO_REFRESH:
                    footHolder.layoutPullDownToRefresh.setVisibility(View.VISIBLE);
                    break;
                case LOADING:
                    footHolder.layoutLoading.setVisibility(View.VISIBLE);
                    break;
                case LOADING_FINISH:
                    footHolder.layoutLoading.setVisibility(View.VISIBLE);
                    break;
                case END:
                    footHolder.layoutEnd.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

        } else {
            onBindViewUltimaterHolder(orgiHolder, position);
        }

    }


    public RecyclerView.ViewHolder getFootViewHolder(ViewGroup parent) {
        // Inflated with no parent, so full-width, wrap-content params are set here by hand.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recycler_foot_view, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        FootHolder fh = new FootHolder(view);
        return fh;
    }

    @Override
    public final int getItemCount() {
        // With 0 items the count stays 0 even if a footer status is set; with 5 items and END it
        // is 6.
        int count = getAdapterItemCount();
        if (count != 0) {
            count += footStatus != FootStatus.NONE ? 1 : 0;
        }
        return count;
    }

    public FootStatus getFootStatus() {
        return footStatus;
    }

    public void setFootStatus(FootStatus footStatus) {
        this.footStatus = footStatus;
    }

    /**
     * Like the two methods below, this only rebinds the row at pos.
     */
    public void toggleSelection(int pos) {
        notifyItemChanged(pos);
    }

    public void clearSelection(int pos) {
        notifyItemChanged(pos);
    }

    public void setSelected(int pos) {
        notifyItemChanged(pos);
    }

    /**
     * The list must back this adapter; its index matches the adapter position because the footer
     * always comes last.
     */
    public <T> void insert(List<T> list, T object, int position) {
        list.add(position, object);
        notifyItemInserted(position);
    }

    public void remove(List<?> list, int position) {
        // An empty list is ignored; an out-of-range position throws from List.remove before any
        // notify.
        if (list.size() > 0) {
            list.remove(position);
            notifyItemRemoved(position);
        }
    }

    public long getHeaderId(int position) {

        // With 5 items and status END, positions 0 to 4 get generated ids and the footer at 5 gets
        // -1; with no items every position gets -1.
        if ((footStatus == FootStatus.NONE || position < getItemCount() - 1) && getAdapterItemCount() > 0) {
            return generateHeaderId(position);
        } else {
            return -1;
        }

    }

    public class FootHolder extends RecyclerView.ViewHolder {

        private View layoutEnd;
        private View layoutPullDownToRefresh;
        private View layoutLoading;

        public FootHolder(View convertView) {
            super(convertView);

            layoutEnd = convertView.findViewById(R.id.layoutEnd);
            layoutPullDownToRefresh = convertView.findViewById(R.id.layoutPullDownToRefresh);
            layoutLoading = convertView.findViewById(R.id.layoutLoading);
        }

    }


}
