/*
 * Binds new follow entries to rows showing avatar, name, organization, an optional group tag and a
 * follow button. The activity appends pages through addList; onCreateRecyclerViewHolder inflates
 * each row and onBindViewUltimaterHolder fills it from datas by position. Tapping the follow
 * button sends an add-follow request whose reply reaches handler on the thread that created the
 * adapter. Success posts DesignerAttentionChange on the bus and closes the hosting activity.
 */
package com.elsanor.ihair.ui.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.extend.BusProvider;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.EmployeeInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.otto.model.DesignerAttentionChange;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.DrawableCompatUtils;
import com.elsanor.ihair.util.ImageScaleTypeLoadingListener;
import com.elsanor.ihair.view.ultimaterecyclerview.FootRecyclerAdapter;
import com.zalvotor.android.util.CommonUI;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的关注列表适配器
 */
public class NewAttentionRecyclerAdapter extends FootRecyclerAdapter {

    private List<EmployeeInfo> datas = new ArrayList<EmployeeInfo>();
    /**
     * Held as an Activity so a successful follow can finish it.
     */
    private Activity context;
    /**
     * 加载图片配置
     **/
    private DisplayImageOptions avatarOptions;

    /**
     * The context must be a BaseActivity; any other type fails this cast with ClassCastException.
     */
    public NewAttentionRecyclerAdapter(Context context) {
        this.context = (BaseActivity) context;
        // Every state without an image shows the default user icon; RGB_565 stores 2 bytes per
        // pixel instead of ARGB_8888's 4, halving avatar memory at the cost of transparency.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_default_user)
                .showImageForEmptyUri(R.drawable.icon_default_user)
                .showImageOnFail(R.drawable.icon_default_user)
                .cacheInMemory(true)// 内存缓存
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void addList(List<EmployeeInfo> list) {
        // Null is treated as an empty page, so the list is still notified but unchanged.
        if (list == null) {
            list = new ArrayList<EmployeeInfo>();
        }
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        if (datas != null) {
            datas.clear();
        }
        notifyDataSetChanged();
    }


    @Override
    public int getAdapterItemCount() {
        // Counts only data rows; generateHeaderId and getItemRecyclerViewType return 0 for every
        // position, so all rows share one header id and one view type.
        return datas.size();
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public int getItemRecyclerViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateRecyclerViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_new_attention, parent, false);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // Converts 10 dp to pixels for the current screen, e.g. 20 px at density 2.0, giving each
        // row its top gap.
        lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, parent.getContext().getResources().getDisplayMetrics());
        convertView.setLayoutParams(lp);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewUltimaterHolder(RecyclerView.ViewHolder orgiHolder, int position) {

        // Holders not made as this adapter's ViewHolder are left untouched.
        if (orgiHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) orgiHolder;
            EmployeeInfo data = datas.get(position);
            ImageLoader.getInstance().displayImage(data.getLogo(), holder.ivIcon, avatarOptions, new ImageScaleTypeLoadingListener());
            holder.tvName.setText(data.getName());
            String shopName = data.getShopName();
            // An empty or null shop name shows the placeholder, so the label never reads blank.
            if (TextUtils.isEmpty(shopName)) {
                shopName = "暂无";
            }
            holder.tvShopName.setText(String.format("所属机构:%s", shopName));

            String shopGroupName = data.getShopGroupName();
            // Visibility is set on both branches because rows are recycled; without GONE a row
            // could keep a previous entry's group tag.
            if (!TextUtils.isEmpty(shopGroupName)) {
                holder.tvLevel.setText("【" + shopGroupName + "】");
                holder.tvLevel.setVisibility(View.VISIBLE);
            } else {
                holder.tvLevel.setVisibility(View.GONE);
            }

            // Status 1 shows the followed state with no background and no listener, which also
            // drops a listener left on a recycled row; otherwise the entry is put in the tag so
            // acceptClickListener can read it back.
            if (data.getAttentionStatus() == 1) {
                DrawableCompatUtils.setBackground(holder.tvAttention, null);
                holder.tvAttention.setText("已关注");
                holder.tvAttention.setTextColor(context.getResources().getColor(R.color.common_black_99_color));
                holder.tvAttention.setOnClickListener(null);
            } else {
                holder.tvAttention.setBackgroundResource(R.drawable.btn_pink_corner);
                holder.tvAttention.setText("关注");
                holder.tvAttention.setTextColor(context.getResources().getColor(R.color.white));
                holder.tvAttention.setTag(data);
                holder.tvAttention.setOnClickListener(acceptClickListener);
            }

        }

    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        public TextView tvName;
        public TextView tvLevel;
        public TextView tvShopName;
        public TextView tvAttention;

        public ViewHolder(View convertView) {
            super(convertView);
            ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            tvName = (TextView) convertView.findViewById(R.id.tvName);
            tvLevel = (TextView) convertView.findViewById(R.id.tvLevel);
            tvShopName = (TextView) convertView.findViewById(R.id.tvShopName);
            tvAttention = (TextView) convertView.findViewById(R.id.tvAttention);
        }
    }

    // 关注点击事件
    private View.OnClickListener acceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmployeeInfo data = (EmployeeInfo) v.getTag();
            // The tapped entry's id and productType 2 go to userAttentionAdd with the stored
            // user's id and token; the reply is posted to handler.
            int productType = 2;
            UserPreferences userPreferences = new UserPreferences(v.getContext());
            UserInfo userInfo = userPreferences.getUser();
            UserTask.userAttentionAdd(v.getContext(), handler, userInfo.getUserid(), userInfo.getToken(), data.getId(), productType);
        }
    };
    // 处理关注请求的结果
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Only this message code is handled; any other is ignored.
                case 1115:
                    ResponseResult result = (ResponseResult) msg.obj;
                    // Code 0 is treated as success: the change is broadcast so other subscribers
                    // can refresh, then the whole screen closes rather than updating this row.
                    if (result.code == 0) {
                        BusProvider.getInstance().post(new DesignerAttentionChange());
                        CommonUI.showToast(context, "关注成功");
                        context.finish();
                    } else {
                        // On failure the server message is appended to the toast text.
                        CommonUI.showToast(context, "关注失败" + result.message);
                    }
                    break;
            }
        }
    };

}
