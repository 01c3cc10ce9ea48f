/*
 * Shows a user's coupons as rows of a BaseAdapter list, with the same status rules as the recycler
 * version but a different row layout. getView inflates item_coupon only when no recycled view is
 * given and caches its children in a Holder stored as the view's tag. Each bind sets the promotion
 * name, barber and shop, logo, expiry date and a status label. datas is managed by addList,
 * update, delete and clear, each followed by notifyDataSetChanged. The status view and the left
 * area share bespeakClickListener and one enabled flag, so only bookable rows respond to taps.
 */
package com.elsanor.ihair.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsanor.ihair.model.CouponInfo;
import com.elsanor.ihair.ui.bespeak.BespeakActivity;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.SpannableStringUtil;

import java.util.ArrayList;
import java.util.List;

public class UserCouponRefundAdapter extends BaseAdapter {

    private View.OnClickListener bespeakClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the CouponInfo that getView set on the tapped view, whether that is the
            // status or the left area.
            CouponInfo couponInfo = (CouponInfo) v.getTag();
            Intent intent = new Intent(v.getContext(), BespeakActivity.class);
            intent.putExtra("coupon_id", couponInfo.getId());
            v.getContext().startActivity(intent);
        }
    };

    /**
     * Created once per inflated row and kept as the row view's tag, so recycled rows reuse its
     * lookups.
     */
    class Holder {
        View layoutCouponLeft;

        ImageView ivIcon;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
        TextView tvStatus;

    }

    private BaseActivity activity;

    public UserCouponRefundAdapter(Context context) {
        // The cast throws ClassCastException unless the context is a BaseActivity.
        activity = (BaseActivity) context;
        inflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_loading) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_loading_failure) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_loading_failure) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)  // 设置图片的解码类型
                .build();
    }

    public void addList(List<CouponInfo> result) {
        // A null page adds nothing but still triggers a refresh.
        List<CouponInfo> cloneInfos = result == null ? new ArrayList<CouponInfo>() : result;
        datas.addAll(cloneInfos);
        notifyDataSetChanged();
    }

    public void delete(long orderId) {
        // Works on a copy matched by coupon id, then swaps it in, so a list passed to update is
        // not changed.
        ArrayList<CouponInfo> cloneInfos = new ArrayList<CouponInfo>(datas);
        for (int i = 0; i < cloneInfos.size(); i++) {
            CouponInfo item = cloneInfos.get(i);
            if (item.getId() == orderId) {
                cloneInfos.remove(i);
            }
        }
        datas = cloneInfos;
        notifyDataSetChanged();
    }

    public void update(ArrayList<CouponInfo> result) {
        List<CouponInfo> cloneInfos = result == null ? new ArrayList<CouponInfo>() : result;
        // Keeps the caller's list itself, so later addList or clear change that list; null becomes
        // an empty list.
        datas = cloneInfos;
        notifyDataSetChanged();
    }

    private List<CouponInfo> datas = new ArrayList<CouponInfo>();

    public void clear() {
        // This empties the rows and calls notifyDataSetChanged.
        if (datas != null)
            datas.clear();
        notifyDataSetChanged();
    }



    private LayoutInflater inflater;
    DisplayImageOptions options;

    @Override
    public int getCount() {
        // This null guard never fires with the shown assignments, all of which store non-null
        // lists.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public CouponInfo getItem(int position) {
        return datas != null ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they change whenever rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A recycled convertView already carries its Holder, so inflation and lookups run only for
        // new rows.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_coupon, null);
            holder.layoutCouponLeft = convertView.findViewById(R.id.layoutCouponLeft);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        CouponInfo couponInfo = datas.get(position);
        // This adapter titles rows with the promotion name; the barber and shop go below it.
        holder.tvName.setText(couponInfo.getPromotionName());
        String content = couponInfo.getBarberName();
        if (!TextUtils.isEmpty(couponInfo.getShopName())) {
            content += " • " + couponInfo.getShopName();
        }
        holder.tvContent.setText(content);
        ImageLoader.getInstance().displayImage(couponInfo.getPromotionLogo(), holder.ivIcon, options);
        // As in UserCouponRecyclerAdapter: the date part of "yyyy-MM-dd HH:mm:ss".
        String useEndTime = couponInfo.getUseEndTime();
        // Keeps the text before the first space, e.g. "abc def" becomes "abc".
        useEndTime = useEndTime.substring(0, useEndTime.indexOf(" "));
        // Label and date are coloured pairwise with the two colours, in order.
        SpannableStringUtil.setTextViewColorString(holder.tvTime, new String[]{"有效期至：", useEndTime}, new int[]{0xff999999, 0xff9d5855});
        String statusName = "";
        int statusColor = 0xff999999;
        boolean clickEnable = false;
        // Same mapping as the recycler adapter: only refund status 1 with status 1 is red and
        // bookable, status 2 is green, and values not handled keep an empty label.
        if (couponInfo.getRefundStatus() == 1) {
            if (couponInfo.getStatus() == 1) {
                statusName = "去预约";
                statusColor = parent.getContext().getResources().getColor(R.color.common_red_color);
                clickEnable = true;
            } else if (couponInfo.getStatus() == 2) {
                statusName = "已预约";
                statusColor = parent.getContext().getResources().getColor(R.color.common_green_color);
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
        // A disabled view performs no clicks, so the shared listener only acts for the bookable
        // case.
        holder.tvStatus.setEnabled(clickEnable);
        holder.tvStatus.setText(statusName);
        holder.tvStatus.setTextColor(statusColor);
        holder.tvStatus.setTag(couponInfo);
        holder.tvStatus.setOnClickListener(bespeakClickListener);
        // Unlike the recycler adapter, the left area follows the same enabled flag and also opens
        // booking rather than order detail.
        holder.layoutCouponLeft.setEnabled(clickEnable);
        holder.layoutCouponLeft.setTag(couponInfo);
        holder.layoutCouponLeft.setOnClickListener(bespeakClickListener);
        return convertView;
    }


}
