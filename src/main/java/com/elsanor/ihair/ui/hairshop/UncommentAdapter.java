/*
 * Shows a list of booking orders as rows in the item_order layout, one row per BespeakOrderInfo.
 * addList swaps in a new list and asks the list view to redraw. getView reuses a cached holder for
 * each recycled row, clears that row's status state, and then sets status text and colours based
 * on the order's status number. The order is stored as the row's tag, so a tap opens
 * UserOrderDetailActivity with that order's id.
 */
package com.elsanor.ihair.ui.hairshop;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.elsanor.ihair.model.BespeakOrderInfo;
import com.elsanor.ihair.ui.user.UserOrderDetailActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.ObliqueTagView;

import java.util.List;

public class UncommentAdapter extends BaseAdapter {
    private Context context;
    private List<BespeakOrderInfo> list;
    /**
     * Image settings for the shop logo, built once and shared by every row.
     */
    private DisplayImageOptions options;

    public UncommentAdapter(Context context) {
        super();
        this.context = context;

        // Shows the loading drawable while the logo downloads and the failure drawable when the
        // URI is empty or the load fails. Corners are rounded with a radius of 5, and the result
        // is cached in memory and on disk. RGB_565 uses two bytes per pixel and has no alpha
        // channel.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading)
                .displayer(new RoundedBitmapDisplayer(5))
                .showImageForEmptyUri(R.drawable.icon_loading_failure)
                .showImageOnFail(R.drawable.icon_loading_failure)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Keeps a reference to the caller's list instead of copying it, so later changes to that list
     * show up after the next notifyDataSetChanged.
     */
    public void addList(List<BespeakOrderInfo> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before addList is called the count is 0, so the list view never asks getItem or getView
        // for a row while list is still null.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids are not stable across addList calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views are looked up only once. After that the holder is
        // stored as the view's tag and reused when the row is recycled.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_order, null);

            viewHolder = new ViewHolder();
            viewHolder.layoutItem = convertView.findViewById(R.id.layoutItem);
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            viewHolder.ivResult = (ImageView) convertView.findViewById(R.id.ivResult);
            viewHolder.tvShopName = (TextView) convertView.findViewById(R.id.tvShopName);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.tvDesigner = (TextView) convertView.findViewById(R.id.tvDesigner);
            viewHolder.tvProject = (TextView) convertView.findViewById(R.id.tvProject);
            viewHolder.tvOrderStatus = (TextView) convertView.findViewById(R.id.tvOrderStatus);
            viewHolder.tvStatusDes = (TextView) convertView.findViewById(R.id.tvStatusDes);

            viewHolder.ivCancel = (ImageView) convertView.findViewById(R.id.ivCancel);

            viewHolder.obliqueView = (ObliqueTagView) convertView.findViewById(R.id.obliqueView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BespeakOrderInfo bespeakOrderInfo = list.get(position);
        viewHolder.tvShopName.setText(bespeakOrderInfo.getShopName());
        viewHolder.tvProject.setText(bespeakOrderInfo.getProjectName());
        viewHolder.tvDesigner.setText(bespeakOrderInfo.getBarberName());
        viewHolder.tvTime.setText(bespeakOrderInfo.getAppTime());

        ImageLoader.getInstance().displayImage(bespeakOrderInfo.getShopLogo(),
                viewHolder.ivIcon, options);

        // A recycled view still has the previous row's state, so visibility, status text and
        // status colour are reset before the switch. A status with no case, or one that sets only
        // some fields, then shows these defaults and not leftover values.
        viewHolder.ivCancel.setVisibility(View.GONE);
        viewHolder.ivResult.setVisibility(View.GONE);
        viewHolder.obliqueView.setVisibility(View.GONE);

        viewHolder.tvOrderStatus.setText("");
        viewHolder.tvOrderStatus.setTextColor(context.getResources().getColor(R.color.common_black_99_color));
        viewHolder.tvStatusDes.setText("");

        // The order is stored again on every bind, so a recycled row always opens the order it is
        // showing now.
        viewHolder.layoutItem.setTag(bespeakOrderInfo);
        viewHolder.layoutItem.setOnClickListener(detailClickListener);

        // Each status from 1 to 6 gets its own label. Statuses 1 to 5 also get a full-alpha ARGB
        // colour. Status 6 sets only the label and keeps the default grey colour from the reset
        // above.
        switch (bespeakOrderInfo.getStatus()) {
            case 1:
                viewHolder.tvOrderStatus.setText("已预约");
                viewHolder.tvOrderStatus.setTextColor(0xffee6061);
                viewHolder.tvStatusDes.setText("-等待接单");
                viewHolder.tvStatusDes.setTextColor(0xffee6061);
                break;
            case 2:
                viewHolder.tvOrderStatus.setText("已接单");
                viewHolder.tvOrderStatus.setTextColor(0xffdf751f);
                viewHolder.tvStatusDes.setText("-等待到店");
                viewHolder.tvStatusDes.setTextColor(0xffdf751f);
                break;
            case 3:
                viewHolder.tvOrderStatus.setText("已完成");
                viewHolder.tvOrderStatus.setTextColor(0xff27ba8f);
                viewHolder.tvStatusDes.setTextColor(0xff27ba8f);
                // Example: status 3 with evalStatus 0 shows the green label and the comment
                // prompt. With evalStatus 1 the description stays at the empty text set by the
                // reset.
                if (bespeakOrderInfo.getEvalStatus() != 1) {
                    viewHolder.tvStatusDes.setText("-点击评论");
                }
                break;
            // For statuses 4 and 5 only the description colour is set, and its text stays empty.
            case 4:
                viewHolder.tvOrderStatus.setText("已取消");
                viewHolder.tvOrderStatus.setTextColor(0xff9c9c9c);
                viewHolder.tvStatusDes.setTextColor(0xff9c9c9c);
                break;
            case 5:
                viewHolder.tvOrderStatus.setText("已过期");
                viewHolder.tvOrderStatus.setTextColor(0xff9c9c9c);
                viewHolder.tvStatusDes.setTextColor(0xff9c9c9c);
                break;
            case 6:
                viewHolder.tvOrderStatus.setText("退款中");
                break;
        }
        return convertView;
    }

    /**
     * Caches the row's child views so that binding a recycled row needs no findViewById calls.
     */
    private class ViewHolder {
        public ImageView ivIcon;
        public TextView tvProject;
        public TextView tvDesigner;
        public TextView tvTime;
        public TextView tvShopName;
        public TextView tvOrderStatus;
        public View layoutItem;

        public ImageView ivResult;
        public TextView tvStatusDes;

        public ImageView ivCancel;
        public ObliqueTagView obliqueView;
    }

    /**
     * Shared by every row. It reads the order from the tapped view's tag, which getView set.
     */
    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BespeakOrderInfo bespeakOrderInfo = (BespeakOrderInfo) v.getTag();
            UserOrderDetailActivity.startMe(v.getContext(), bespeakOrderInfo.getId());
        }
    };
}
