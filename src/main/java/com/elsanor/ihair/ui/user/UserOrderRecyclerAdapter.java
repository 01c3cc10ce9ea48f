/*
 * Feeds a RecyclerView with BespeakOrderInfo orders, one row each showing shop, project, barber,
 * time, shop logo and a colored status label. Callers load rows with addList (append) or update
 * (replace), while delete and updateGrade build an edited copy of the list and swap it in. Every
 * one of these ends in notifyDataSetChanged, so all rows rebind. onCreateRecyclerViewHolder
 * inflates one row layout and onBindViewUltimaterHolder fills it, tagging the row with its order
 * so detailClickListener can open that order's detail screen. A main-thread Handler takes the
 * response for message code 1112 and removes the order named in its request parameters.
 */
package com.elsanor.ihair.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.BespeakOrderInfo;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.ObliqueTagView;
import com.elsanor.ihair.view.ultimaterecyclerview.FootRecyclerAdapter;
import com.zalvotor.android.util.CommonUI;

import java.util.ArrayList;
import java.util.List;

public class UserOrderRecyclerAdapter extends FootRecyclerAdapter {

    /**
     * Backing rows: adapter position n shows datas.get(n). update, delete and updateGrade replace
     * this reference, so a reference taken earlier can go stale.
     */
    private List<BespeakOrderInfo> datas = new ArrayList<BespeakOrderInfo>();
    private Context context;
    private int orderType;
    /**
     * Built once in the constructor and shared by every bound row, so all logos get the same
     * placeholders, caching and corner rounding.
     */
    DisplayImageOptions options;

    public UserOrderRecyclerAdapter(Context c) {
        this.context = c;


        // RoundedBitmapDisplayer(5) rounds each logo's corners with a 5-pixel radius. RGB_565
        // stores 2 bytes per pixel with no alpha, half the memory of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading)
                .displayer(new RoundedBitmapDisplayer(5))
                .showImageForEmptyUri(R.drawable.icon_loading_failure) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_loading_failure) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void setOrderType(int type) {
        orderType = type;
    }

    public void addList(List<BespeakOrderInfo> list) {
        // A null list is treated as empty, so the call still notifies and rebinds without adding
        // rows.
        if (list == null) {
            list = new ArrayList<BespeakOrderInfo>();
        }
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Expects the clicked view's tag to be a BespeakOrderInfo and hands the whole object to
     * UserOrderRefundActivity under "bespeak_order_info", the extra that activity reads.
     */
    private View.OnClickListener refundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BespeakOrderInfo data = (BespeakOrderInfo) v.getTag();
            Intent i = new Intent(v.getContext(), UserOrderRefundActivity.class);
            i.putExtra("bespeak_order_info", data);
            v.getContext().startActivity(i);
        }
    };

    /**
     * Opens LoginActivity with "is_relogin" set to true. The handler calls this when a response
     * carries ResponseCode.RESPONSE_RELOGIN.
     */
    protected void reLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("is_relogin", true);
        context.startActivity(intent);
    }

    public void delete(long orderid) {
        // Edits a copy and then swaps it in, so datas itself is never changed while the loop runs.
        ArrayList<BespeakOrderInfo> cloneInfos = new ArrayList<>(datas);
        BespeakOrderInfo info = null;
        for (int i = 0; i < cloneInfos.size(); i++) {
            info = cloneInfos.get(i);
            // Each element whose id equals orderid is removed from the copy. The new list is then
            // assigned before the single notify.
            if (info.getId() == orderid) {
                cloneInfos.remove(i);
            }
        }
        datas = cloneInfos;
        notifyDataSetChanged();
    }

    /**
     * 修改评论状态（评价）
     */
    public void updateGrade(long orderid, int evalStatus) {
        ArrayList<BespeakOrderInfo> cloneInfos = new ArrayList<>(datas);
        BespeakOrderInfo info = null;
        for (int i = 0; i < cloneInfos.size(); i++) {
            info = cloneInfos.get(i);
            // Each matching order gets eval status 1. The copy holds the same BespeakOrderInfo
            // objects as the old list, so the change lands on the shared instances, and on rebind
            // status-3 rows with eval status 1 drop the comment prompt.
            if (info.getId() == orderid) {
                info.setEvalStatus(1);
            }
        }
        datas = cloneInfos;
        notifyDataSetChanged();
    }

    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BespeakOrderInfo data = (BespeakOrderInfo) v.getTag();
            UserOrderDetailActivity.startMe(v.getContext(), data.getId());
        }
    };

    /**
     * Created with no Looper argument, so it is bound to the thread that builds the adapter,
     * normally the main thread. That makes delete and the toasts run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1112:
                    ResponseResult result = (ResponseResult) msg.obj;
                    if (result.code == 0) {
                        // The order id is taken from the original request parameters. If "id" is
                        // missing, the toast still shows but no row is removed.
                        if (result.requestParam != null && result.requestParam.containsKey("id")) {
                            // The value stored under "id" must be a Long, or this cast throws
                            // ClassCastException.
                            long orderId = (Long) result.requestParam.get("id");
                            delete(orderId);
                        }
                        CommonUI.showToast(context, "取消订单成功");
                    } else {
                        // On any nonzero code other than RESPONSE_RELOGIN, the server's message is
                        // shown as a toast.
                        if (result.code == ResponseCode.RESPONSE_RELOGIN) {
                            reLogin(context);
                        } else {
                            CommonUI.showToast(context, result.message);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    public void update(ArrayList<BespeakOrderInfo> mDatas) {
        if (mDatas == null) {
            mDatas = new ArrayList<BespeakOrderInfo>();
        }
        // Keeps the caller's list object itself, not a copy, so later changes the caller makes to
        // it show up on the next rebind.
        datas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        // Clears the list and notifies, so rows on screen are removed at once.
        if (datas != null) datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getAdapterItemCount() {
        return datas.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // All rows share header id 0 and view type 0, so one row layout and one ViewHolder class
        // serve every position.
        return 0;
    }

    @Override
    public int getItemRecyclerViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateRecyclerViewHolder(ViewGroup parent,
                                                              int viewType) {
        View convertView = LayoutInflater.from(context).inflate(
                R.layout.item_order, parent, false);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        convertView.setLayoutParams(lp);
        ViewHolder holder = new ViewHolder(convertView);

        return holder;
    }

    @Override
    public void onBindViewUltimaterHolder(RecyclerView.ViewHolder orgiHolder,
                                          int position) {
        if (orgiHolder instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) orgiHolder;

            final BespeakOrderInfo info = datas.get(position);

            holder.tvShopName.setText(info.getShopName());
            holder.tvProject.setText(info.getProjectName());
            holder.tvDesigner.setText(info.getBarberName());
            holder.tvTime.setText(info.getAppTime());
            ImageLoader.getInstance().displayImage(info.getShopLogo(), holder.ivIcon, options);

            // Holders are recycled, so every status-dependent view is reset first. Otherwise a row
            // could keep the label, color or prompt of the order it last showed.
            holder.ivCancel.setVisibility(View.GONE);
            holder.ivResult.setVisibility(View.GONE);

            holder.obliqueView.setVisibility(View.GONE);

            holder.tvOrderStatus.setText("");
            holder.tvOrderStatus.setTextColor(context.getResources().getColor(R.color.common_black_99_color));

            holder.tvStatusDes.setText("");


            // The tag is reset to the current order on each bind, so a click on a recycled row
            // opens the order now shown, not an earlier one.
            holder.layoutItem.setTag(info);
            holder.layoutItem.setOnClickListener(detailClickListener);

            // Status codes 1 to 6 each set a label, and statuses 1 to 5 also set colors. Any other
            // value keeps the blank label and default gray from the reset above.
            switch (info.getStatus()) {
                case 1:
                    holder.tvOrderStatus.setText("已预约");
                    holder.tvOrderStatus.setTextColor(0xffee6061);
                    holder.tvStatusDes.setText("-等待接单");
                    holder.tvStatusDes.setTextColor(0xffee6061);
                    break;
                case 2:
                    holder.tvOrderStatus.setText("已接单");
                    holder.tvOrderStatus.setTextColor(0xffdf751f);
                    holder.tvStatusDes.setText("-等待到店");
                    holder.tvStatusDes.setTextColor(0xffdf751f);
                    break;
                case 3:
                    holder.tvOrderStatus.setText("已完成");
                    holder.tvOrderStatus.setTextColor(0xff27ba8f);
                    holder.tvStatusDes.setTextColor(0xff27ba8f);

                    // A completed order with eval status 0 shows the comment prompt. With eval
                    // status 1 the description stays the empty string set during the reset.
                    if (info.getEvalStatus() != 1 ) {
                        holder.tvStatusDes.setText("-点击评论");
                    }
                    break;
                case 4:
                    holder.tvOrderStatus.setText("已取消");
                    holder.tvOrderStatus.setTextColor(0xff9c9c9c);
                    holder.tvStatusDes.setTextColor(0xff9c9c9c);
                    break;
                case 5:
                    holder.tvOrderStatus.setText("已过期");
                    holder.tvOrderStatus.setTextColor(0xff9c9c9c);
                    holder.tvStatusDes.setTextColor(0xff9c9c9c);
                    break;
                // Only the label changes here, so the text keeps the common_black_99_color reset
                // color and the description stays empty.
                case 6:
                    holder.tvOrderStatus.setText("退款中");
                    break;
            }
        }
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding only sets values.
     * ivCancel, ivResult and obliqueView are hidden on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layoutItem;
        public ImageView ivIcon;
        public TextView tvShopName;
        public TextView tvTime;
        public TextView tvDesigner;
        public TextView tvProject;
        public ImageView ivCancel;
        public TextView tvOrderStatus;
        public TextView tvStatusDes;
        public ObliqueTagView obliqueView;
        public ImageView ivResult;

        public ViewHolder(View convertView) {
            super(convertView);
            layoutItem = convertView.findViewById(R.id.layoutItem);
            ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            ivResult = (ImageView) convertView.findViewById(R.id.ivResult);
            tvShopName = (TextView) convertView.findViewById(R.id.tvShopName);
            tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            tvDesigner = (TextView) convertView.findViewById(R.id.tvDesigner);
            tvProject = (TextView) convertView.findViewById(R.id.tvProject);
            tvOrderStatus = (TextView) convertView
                    .findViewById(R.id.tvOrderStatus);
            tvStatusDes = (TextView) convertView
                    .findViewById(R.id.tvStatusDes);
            ivCancel = (ImageView) convertView.findViewById(R.id.ivCancel);
            obliqueView = (ObliqueTagView) convertView.findViewById(R.id.obliqueView);
        }

    }

}
