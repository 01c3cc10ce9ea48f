/*
 * Shows a user's coupons as RecyclerView rows built on a footer-capable base adapter. Each row
 * shows barber and shop, promotion name, logo, expiry date and a status label worked out from the
 * refund status and usage status. The rows come from datas: addList appends to it, update replaces
 * it, delete filters a copy of it by id and clear empties it, and each of these then calls
 * notifyDataSetChanged so the rows are rebound. Binding tags two views with the row's CouponInfo
 * so the two shared listeners can read it back. Tapping the status opens booking with the coupon
 * id, and tapping the left area opens the order detail with the promotion log id.
 */
package com.elsanor.ihair.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.elsanor.ihair.model.CouponInfo;
import com.elsanor.ihair.ui.bespeak.BespeakActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.SpannableStringUtil;
import com.elsanor.ihair.view.ObliqueTagView;
import com.elsanor.ihair.view.ultimaterecyclerview.FootRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserCouponRecyclerAdapter extends FootRecyclerAdapter {

    /**
     * 详情元素点击出发监听器
     */
    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the CouponInfo that onBindViewUltimaterHolder set on layoutCouponLeft;
            // the detail screen gets its promotion log id under "promotion_order_id".
            CouponInfo couponInfo = (CouponInfo) v.getTag();
            Intent intent = new Intent(v.getContext(), UserGroupPurchaseOrderDetailActivity.class);
            intent.putExtra("promotion_order_id", couponInfo.getPromotionLogId());
            v.getContext().startActivity(intent);
        }
    };

    /**
     * 预约元素点击出发监听器
     */
    private View.OnClickListener bespeakClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the CouponInfo set on tvStatus during binding; the booking screen
            // receives that coupon's id as "coupon_id".
            CouponInfo couponInfo = (CouponInfo) v.getTag();
            Intent intent = new Intent(v.getContext(), BespeakActivity.class);
            intent.putExtra("coupon_id", couponInfo.getId());
            v.getContext().startActivity(intent);
        }
    };

    /**
     * Caches the item_coupon child views so that rebinding a recycled row needs no new
     * findViewById lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View layoutItem;
        public ImageView ivIcon;
        public TextView tvName;
        public TextView tvTime;
        public TextView tvContent;
        public TextView tvStatus;
        public View layoutCouponLeft;
        public ObliqueTagView obliqueView;

        public ViewHolder(View itemView) {
            super(itemView);
            layoutItem = itemView.findViewById(R.id.layoutItem);
            ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            layoutCouponLeft = (View) itemView.findViewById(R.id.layoutCouponLeft);
            obliqueView = (ObliqueTagView) itemView.findViewById(R.id.obliqueView);
        }

    }

    /**
     * Used to inflate rows and to resolve the status colours; it is set once, in the constructor.
     */
    private Context context;

    public UserCouponRecyclerAdapter(Context context) {
        this.context = context;
        // options must exist before the first bind, because every displayImage call in
        // onBindViewUltimaterHolder passes it.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_loading) // 设置图片下载期间显示的图片
                .displayer(new RoundedBitmapDisplayer(5))    //设置图片的显示为圆角
                .showImageForEmptyUri(R.drawable.icon_loading_failure) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_loading_failure) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)  // 设置图片的解码类型
                .build();
    }

    public void addList(List<CouponInfo> result) {
        // A null page counts as empty, so the list is left unchanged but notifyDataSetChanged
        // still runs; entries are copied into datas rather than the caller's list being kept.
        List<CouponInfo> cloneInfos = result == null ? new ArrayList<CouponInfo>() : result;
        datas.addAll(cloneInfos);
        notifyDataSetChanged();
    }

    public void delete(long orderId) {
        // The removal works on a copy that then replaces datas, so a list earlier handed to update
        // is not modified by this method.
        ArrayList<CouponInfo> cloneInfos = new ArrayList<CouponInfo>(datas);
        for (int i = 0; i < cloneInfos.size(); i++) {
            CouponInfo item = cloneInfos.get(i);
            // The match is against each entry's coupon id (getId), compared with the argument.
            if (item.getId() == orderId) {
                cloneInfos.remove(i);
            }
        }
        datas = cloneInfos;
        notifyDataSetChanged();
    }

    public void update(ArrayList<CouponInfo> result) {
        List<CouponInfo> cloneInfos = result == null ? new ArrayList<CouponInfo>() : result;
        // The caller's list itself becomes datas with no copy, so a later addList or clear changes
        // that caller's list; null becomes a fresh empty list.
        datas = cloneInfos;
        notifyDataSetChanged();
    }

    /**
     * Every assignment in this class stores a non-null list, so the size and get calls never see
     * null here.
     */
    private List<CouponInfo> datas = new ArrayList<CouponInfo>();

    @Override
    public void clear() {
        // This empties the rows and calls notifyDataSetChanged.
        if (datas != null)
            datas.clear();
        notifyDataSetChanged();
    }

    DisplayImageOptions options;

    @Override
    public RecyclerView.ViewHolder onCreateRecyclerViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against parent for its layout attributes but not attached, and its
        // params are then forced to full width and wrapped height.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        convertView.setLayoutParams(lp);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewUltimaterHolder(RecyclerView.ViewHolder orgiHolder, int position) {
        // Holders not created by onCreateRecyclerViewHolder are left untouched.
        if (orgiHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) orgiHolder;
            CouponInfo couponInfo = datas.get(position);
            // Barber name first, then " • " and the shop only when the shop is non-empty: barber
            // "A" with shop "B" gives "A • B", and with an empty shop just "A".
            String name = couponInfo.getBarberName();
            if (!TextUtils.isEmpty(couponInfo.getShopName())) {
                name += " • " + couponInfo.getShopName();
            }
            holder.tvName.setText(name);
            holder.tvContent.setText(couponInfo.getPromotionName());
            ImageLoader.getInstance().displayImage(couponInfo.getPromotionLogo(), holder.ivIcon, options);
            String useEndTime = couponInfo.getUseEndTime();
            // Keeps the text before the first space, e.g. "abc def" becomes "abc".
            useEndTime = useEndTime.substring(0, useEndTime.indexOf(" "));
            String[] time = {"有效期至：", useEndTime};
            // The two strings are coloured pairwise in order: the first colour for the label and
            // the second for the date.
            SpannableStringUtil.setTextViewColorString(holder.tvTime, time, new int[]{0xff999999, 0xff9d5855});
            // These defaults stay in place for any refund or usage status value that the branches
            // below do not handle.
            String statusName = "";
            int statusColor = 0xff999999;
            boolean clickEnable = false;
            // Only with refund status 1 does the usage status pick the label; usage status 1 alone
            // is bookable and red, and 2 is green. Refund statuses 2 to 4 set only a label and
            // keep the default colour.
            if (couponInfo.getRefundStatus() == 1) {
                if (couponInfo.getStatus() == 1) {
                    statusName = "去预约";
                    statusColor = context.getResources().getColor(R.color.common_red_color);
                    clickEnable = true;
                } else if (couponInfo.getStatus() == 2) {
                    statusName = "已预约";
                    statusColor = context.getResources().getColor(R.color.common_green_color);
                } else if (couponInfo.getStatus() == 3) {
                    statusName = "已消费";
                } else if (couponInfo.getStatus() == 4) {
                    statusName = "已赠送";
                } else if (couponInfo.getStatus() == 5) {
                    statusName = "已失效";
                }
            } else if (couponInfo.getRefundStatus() == 2) {
                statusName = "已退款";
            } else if (couponInfo.getRefundStatus() == 3) {
                statusName = "退款中";
            } else if (couponInfo.getRefundStatus() == 4) {
                statusName = "退款失败";
            }
            // A disabled view performs no clicks, so although every status view gets
            // bespeakClickListener, only rows with refund status 1 and status 1 open booking.
            // Because holders are recycled, enabled state, text, colour, tag and listener are all
            // set again on every bind.
            holder.tvStatus.setEnabled(clickEnable);
            holder.tvStatus.setText(statusName);
            holder.tvStatus.setTextColor(statusColor);
            holder.tvStatus.setTag(couponInfo);
            holder.tvStatus.setOnClickListener(bespeakClickListener);
            // The oblique tag is hidden on every row of this adapter.
            holder.obliqueView.setVisibility(View.GONE);
            // The left area gets no enabled flag here, so it opens the detail screen whatever the
            // status.
            holder.layoutCouponLeft.setTag(couponInfo);
            holder.layoutCouponLeft.setOnClickListener(detailClickListener);

        }
    }

    @Override
    public int getAdapterItemCount() {
        // This count is what the view reads again after each notifyDataSetChanged.
        return datas.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // Every position returns header id 0, so all rows fall in one header group.
        return 0;
    }

    @Override
    public int getItemRecyclerViewType(int position) {
        // Every row has view type 0, so onCreateRecyclerViewHolder always builds the same
        // ViewHolder.
        return 0;
    }

}
