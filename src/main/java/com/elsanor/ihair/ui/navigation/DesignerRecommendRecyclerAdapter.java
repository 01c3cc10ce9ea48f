/*
 * RecyclerView adapter that shows recommended designers as EmployeeInfo rows, added a page at a
 * time through addList. Binding fills the avatar, level, up to nine work thumbnails, shop and
 * designer names, intro and a formatted distance. Each thumbnail carries its index and its row's
 * data as view tags, so one shared listener opens the works detail at that index. A separate
 * listener opens the designer page by id. Work images and avatars use separate image loader
 * options.
 */
package com.elsanor.ihair.ui.navigation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsanor.ihair.model.EmployeeInfo;
import com.elsanor.ihair.model.HairWorksInfo;
import com.elsanor.ihair.ui.hairshop.DesignerActivity;
import com.elsanor.ihair.ui.hairworks.HairWorksDetailActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.ImageScaleTypeLoadingListener;
import com.elsanor.ihair.view.MultiImageFitLayout;
import com.elsanor.ihair.view.ultimaterecyclerview.FootRecyclerAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DesignerRecommendRecyclerAdapter extends FootRecyclerAdapter {

    /**
     * Options for work thumbnails: a loading and a failure drawable, memory and disk caching, and
     * RGB_565 decoding, which needs two bytes per pixel instead of four.
     */
    DisplayImageOptions options;
    DisplayImageOptions avatarOptions;
    private Context context;
    private List<EmployeeInfo> datas = new ArrayList<>();

    public DesignerRecommendRecyclerAdapter(Context context) {
        this.context = context;

        // ImageLoader初始化
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading)
                .showImageForEmptyUri(R.drawable.icon_loading_failure)
                .showImageOnFail(R.drawable.icon_loading_failure)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Options for avatars, which show the default user icon while loading, for an empty URI
        // and on failure.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_default_user)
                .showImageForEmptyUri(R.drawable.icon_default_user)
                .showImageOnFail(R.drawable.icon_default_user)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void addList(List<EmployeeInfo> list) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        // Appends to the end and refreshes the whole list; a null page adds nothing.
        datas.addAll(datas.size(), list);
        notifyDataSetChanged();
    }

    /**
     * Empties the list and notifies the adapter, so the view redraws empty.
     */
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Scans the rows in order and returns the first one whose id matches, or null when none does.
     */
    public EmployeeInfo getItemById(long ubtid) {
        if (datas != null) {
            for (EmployeeInfo info : datas) {
                if (info.getId() == ubtid) {
                    return info;
                }
            }
        }

        return null;
    }

    @Override
    public int getAdapterItemCount() {
        // Counts only the entries in datas.
        return datas.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // Every row gets header id 0 and view type 0, so all rows share one layout.
        return 0;
    }

    @Override
    public int getItemRecyclerViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateRecyclerViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root layout params from the XML, so full width
        // and wrap-content height are set explicitly on the next lines.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_designer_recommend, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        convertView.setLayoutParams(lp);

        ViewHolder holder = new ViewHolder(convertView);

        return holder;
    }

    public void onBindViewUltimaterHolder(RecyclerView.ViewHolder orgiHolder, int position) {
        if (orgiHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) orgiHolder;

            // position indexes datas directly, so it must be below getAdapterItemCount().
            EmployeeInfo data = datas.get(position);

            ImageLoader.getInstance().displayImage(data.getLogo(), holder.ivDesignerIcon, avatarOptions);

            // 是否认证
            holder.ivAuthorized.setVisibility(View.GONE);

            // 级别
            if (TextUtils.isEmpty(data.getShopGroupName())) {
                holder.tvLevel.setVisibility(View.GONE);
            } else {
                holder.tvLevel.setText(data.getShopGroupName());
                holder.tvLevel.setVisibility(View.VISIBLE);
            }

            // Holders are recycled, so thumbnails from the previous binding are removed before new
            // ones are added.
            holder.layoutImageFitLayout.removeAllViews();
            // Shows at most nine works. With 12 works only indexes 0 to 8 appear. getWorks() must
            // not be null.
            for (int i = 0; i < data.getWorks().size() && i < 9; i++) {
                ImageView imageView = new ImageView(context);
                holder.layoutImageFitLayout.addView(imageView, new MultiImageFitLayout.LayoutParams(1.0F));

                ImageLoader.getInstance().displayImage(((HairWorksInfo) data.getWorks().get(i)).getLogo(), imageView, options, new ImageScaleTypeLoadingListener());
                // The keyed tag holds the thumbnail index and the default tag holds the row's
                // data. hairWorksClickListener reads both.
                imageView.setTag(R.id.layoutImageFitLayout, i);
                imageView.setTag(data);
                imageView.setOnClickListener(hairWorksClickListener);
            }

            holder.tvShopName.setText(data.getShopName());
            holder.tvDesignerName.setText(data.getName());

            if (TextUtils.isEmpty(data.getIntro())) {
                holder.tvDesignerContent.setVisibility(View.GONE);
            } else {
                holder.tvDesignerContent.setVisibility(View.VISIBLE);
                holder.tvDesignerContent.setText(data.getIntro());
            }

            // 设置距离
            holder.tvDistance.setVisibility(View.VISIBLE);
            // The distance is treated as kilometres. 0 hides the label. Values under 1 are shown
            // in metres, so 0.4567 becomes 456.7 and "###" formats it as "457m". Larger values
            // keep one decimal, so 3.26 becomes "3.3Km". The label is made visible on the line
            // above because a recycled holder may still be hidden from a zero distance.
            double distance = data.getDistance();
            if (distance == 0) {
                holder.tvDistance.setVisibility(View.GONE);
            } else if (distance < 1) {
                DecimalFormat df = new DecimalFormat("###");
                holder.tvDistance.setText(df.format(distance * 1000) + "m");
            } else {
                DecimalFormat df = new DecimalFormat("#.#");
                holder.tvDistance.setText(df.format(distance) + "Km");
            }

            // The row's data is stored as the tag so designerClickListener can read the designer
            // id.
            holder.layoutItem.setTag(data);
            holder.layoutItem.setOnClickListener(designerClickListener);
        }
    }

    /**
     * One listener instance serves every thumbnail. It reads the index back from the keyed tag by
     * parsing its string form.
     */
    private View.OnClickListener hairWorksClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = Integer.valueOf(v.getTag(R.id.layoutImageFitLayout).toString());
            EmployeeInfo data = (EmployeeInfo) v.getTag();

            Intent intent = new Intent(v.getContext(), HairWorksDetailActivity.class);

            Bundle bundle = new Bundle();
            // Passes the designer's whole works list, not only the nine shown, together with the
            // tapped index.
            bundle.putParcelableArrayList("hair_work_list", data.getWorks());
            bundle.putInt("selected_position", position);
            intent.putExtras(bundle);
            v.getContext().startActivity(intent);
        }
    };

    private View.OnClickListener designerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmployeeInfo data = (EmployeeInfo) v.getTag();
            // Starts the designer page using the adapter's context instead of the clicked view's
            // context.
            DesignerActivity.startMe(context, data.getId());
        }
    };

    /**
     * Looks up the row's child views once when the holder is created, so binding does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layoutItem;
        public ImageView ivDesignerIcon;
        public ImageView ivAuthorized;
        public TextView tvDesignerName;
        public TextView tvDesignerContent;
        public TextView tvDistance;
        public TextView tvShopName;
        public TextView tvLevel;
        public MultiImageFitLayout layoutImageFitLayout;

        public ViewHolder(View convertView) {
            super(convertView);
            layoutItem = convertView.findViewById(R.id.layoutItem);
            ivDesignerIcon = (ImageView) convertView.findViewById(R.id.ivDesignerIcon);
            ivAuthorized = (ImageView) convertView.findViewById(R.id.ivAuthorized);
            tvDesignerName = (TextView) convertView.findViewById(R.id.tvDesignerName);
            tvDesignerContent = (TextView) convertView.findViewById(R.id.tvDesignerContent);
            tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
            tvShopName = (TextView) convertView.findViewById(R.id.tvShopName);
            tvLevel = (TextView) convertView.findViewById(R.id.tvLevel);
            layoutImageFitLayout = (MultiImageFitLayout) convertView.findViewById(R.id.layoutImageFitLayout);
        }
    }
}
