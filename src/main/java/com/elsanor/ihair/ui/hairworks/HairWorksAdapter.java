/*
 * Shows hair-work items in the item_hair_works layout, one row per HairWorksInfo. The rows are
 * held in a list that addList grows page by page and clear empties. getView sizes each picture
 * cell by the item's height ratio, loads its image, and stores the row position as the picture's
 * tag. Tapping a picture opens HairWorksDetailActivity with the whole list, the tapped position
 * and the values from setProjectType, setSeriesId and setIndex, so these setters must run before a
 * tap to pass anything other than their defaults.
 */
package com.elsanor.ihair.ui.hairworks;

import android.common.view.DynamicHeightImageView;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsanor.ihair.model.HairWorksInfo;
import com.elsanor.ihair.user.R;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.elsanor.ihair.util.ImageScaleTypeLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class HairWorksAdapter extends BaseAdapter {
    /**
     * Created once and never reassigned. addList appends to it and clear empties it.
     */
    private ArrayList<HairWorksInfo> datas = new ArrayList<>();
    private LayoutInflater inflater;
    DisplayImageOptions options;
    DisplayImageOptions circleOptions;

    public HairWorksAdapter(Context context) {
        inflater = LayoutInflater.from(context);

        // Settings for the work's main image: loading and failure drawables, memory and disk
        // caching, and RGB_565 bitmaps at two bytes per pixel.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading)
                .showImageForEmptyUri(R.drawable.icon_loading_failure)
                .showImageOnFail(R.drawable.icon_loading_failure)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        circleOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading)
                .displayer(new CircleBitmapDisplayer())
                .showImageForEmptyUri(R.drawable.icon_default_user)
                .showImageOnFail(R.drawable.icon_default_user)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Passed to the detail screen as the "projectType" intent extra and 0 by default.
     */
    private int projectType = 0;

    public void setProjectType(int projectType) {
        this.projectType = projectType;
    }

    /**
     * Sent to the detail screen under the key "hair_work_id".
     */
    private long seriesId;

    public void setSeriesId(long seriesId) {
        this.seriesId = seriesId;
    }

    /**
     * Sent to the detail screen under the key "page_index".
     */
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * A null list counts as empty, so the call still notifies but adds nothing. Items are appended
     * at the end. Example: with 20 rows present, a page of 10 fills positions 20 to 29.
     */
    public void addList(List<HairWorksInfo> list) {
        List<HairWorksInfo> data;
        if (list == null) {
            data = new ArrayList<>();
        } else {
            data = list;
        }
        datas.addAll(datas.size(), data);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public HairWorksInfo getItem(int position) {
        return datas != null ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.item_hair_works, null);
            holder.layoutItem = view.findViewById(R.id.layoutItem);
            holder.ivLogo = (DynamicHeightImageView) view.findViewById(R.id.ivLogo);
            holder.ivDesignerIcon = (ImageView) view
                    .findViewById(R.id.ivDesignerIcon);
            holder.tvHairWorksName = (TextView) view
                    .findViewById(R.id.tvHairWorksName);
            holder.tvDesignerName = (TextView) view
                    .findViewById(R.id.tvDesignerName);
            holder.tvLevel = (TextView) view.findViewById(R.id.tvLevel);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        HairWorksInfo hairWorksInfo = datas.get(position);

        // The height ratio is set before the image loads, so the cell keeps its final height while
        // the picture is still downloading and the grid does not jump when it arrives.
        holder.ivLogo.setHeightRatio(hairWorksInfo.getImageRadio());

        ImageLoader.getInstance().displayImage(hairWorksInfo.getLogo(),
                holder.ivLogo, options, new ImageScaleTypeLoadingListener());

        // These three views are hidden on every bind. Their text is still set below, so making
        // them visible again is enough to show current values.
        holder.ivDesignerIcon.setVisibility(View.GONE);
        holder.tvDesignerName.setVisibility(View.GONE);
        holder.tvLevel.setVisibility(View.GONE);

        // A work with no group name gets empty text, so a recycled row never shows the previous
        // row's group.
        if (!TextUtils.isEmpty(hairWorksInfo.getShopGroupName())) {
            holder.tvLevel.setText(hairWorksInfo.getShopGroupName());
        } else {
            holder.tvLevel.setText("");
        }

        holder.tvHairWorksName.setText(hairWorksInfo.getContent());
        holder.tvDesignerName.setText(hairWorksInfo.getBarberName());

        // The position tag is refreshed on every bind, so a tap on a recycled row resolves to the
        // item it is showing now.
        holder.ivLogo.setTag(position);
        holder.ivLogo.setOnClickListener(clickListener);

        return view;
    }

    /**
     * Holds the row's child views, found once when the row is inflated.
     */
    class Holder {
        View layoutItem;
        DynamicHeightImageView ivLogo;
        ImageView ivDesignerIcon;
        TextView tvHairWorksName;
        TextView tvDesignerName;
        TextView tvLevel;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag was stored as an Integer. Going through toString and Integer.valueOf turns
            // it back into a position.
            int position = Integer.valueOf(v.getTag().toString());
            HairWorksInfo item = datas.get(position);

            Intent intent = new Intent(v.getContext(), HairWorksDetailActivity.class);
            Bundle bundle = new Bundle();
            // The whole loaded list is sent as a parcelable list. putParcelableArrayList requires
            // HairWorksInfo to be Parcelable.
            bundle.putParcelableArrayList("hair_work_list", datas);
            bundle.putInt("selected_position", position);
            bundle.putLong("hair_work_id", seriesId);
            bundle.putInt("page_index", index);
            // projectType goes straight onto the intent, while the other values travel in the
            // bundle. putExtras merges the bundle into the intent's extras.
            intent.putExtra("projectType", projectType);
            intent.putExtras(bundle);
            v.getContext().startActivity(intent);
        }
    };
}
