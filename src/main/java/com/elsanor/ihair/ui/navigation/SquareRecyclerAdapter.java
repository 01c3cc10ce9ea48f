/*
 * Binds hair work entries to card rows, each with an image grid, a designer avatar and name, shop,
 * time, description, comment count and a praise control. Rows come from an internal list that
 * addList appends to, clear empties and updatePraise replaces. The click listeners are shared by
 * all rows and read the bound HairWorksInfo from the clicked view's tag to open the comment, image
 * browse or designer screen. The praise callback writes the new state back into the tagged item
 * and then forwards it to an optional listener.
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
import com.elsanor.ihair.model.HairWorksInfo;
import com.elsanor.ihair.ui.hairshop.DesignerActivity;
import com.elsanor.ihair.ui.hairworks.HairWorksCommentActivity;
import com.elsanor.ihair.ui.hairworks.SingleHairWorksBrowseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.ImageScaleTypeLoadingListener;
import com.elsanor.ihair.view.CustomPraiseView;
import com.elsanor.ihair.view.MultiImageFitLayout;
import com.elsanor.ihair.view.ultimaterecyclerview.FootRecyclerAdapter;
import com.zalvotor.android.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class SquareRecyclerAdapter extends FootRecyclerAdapter{

    private Context context;
    private ArrayList<HairWorksInfo> datas = new ArrayList<>();
    private DisplayImageOptions options;
    private DisplayImageOptions avatarOptions;
    private HairWorksPraiseOnListener hairWorksPraiseOnListener;
    /**
     * Only views carrying a HairWorksInfo tag are updated. Binding tags ivPraise with its row's
     * item, so a tap changes that item and the next bind shows the new state.
     */
    private CustomPraiseView.PraiseCallBack praiseListener = new CustomPraiseView.PraiseCallBack() {
        @Override
        public void updateStatus(View v, long workId, boolean isPraise, int praiseNum) {
            if (v.getTag() != null) {
                HairWorksInfo data = (HairWorksInfo)v.getTag();
                data.setPraise(isPraise);
                data.setPraiseCount(praiseNum);
                // The external listener is optional and is told only after the local item has been
                // updated.
                if (hairWorksPraiseOnListener != null) {
                    hairWorksPraiseOnListener.updateStatus(v, workId, isPraise, praiseNum);
                }
            }
        }
    };

    public void setHairWorksPraiseOnListener(HairWorksPraiseOnListener hairWorksPraiseOnListener) {
        this.hairWorksPraiseOnListener = hairWorksPraiseOnListener;
    }
    public SquareRecyclerAdapter(Context context) {
        this.context = context;
        // Used for work images: a loading icon while fetching and a failure icon for an empty or
        // failed URI, cached in memory and on disc as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading)
                .showImageForEmptyUri(R.drawable.icon_loading_failure)
                .showImageOnFail(R.drawable.icon_loading_failure).cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Avatars use the default user icon for the loading, empty and failed states alike.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_default_user)
                .showImageForEmptyUri(R.drawable.icon_default_user)
                .showImageOnFail(R.drawable.icon_default_user).cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * A null list is treated as empty, so the call still refreshes the view. New items are
     * appended after the existing ones, which suits paged loading.
     */
    public void addList(List<HairWorksInfo> list) {
        if (list == null)
            list = new ArrayList<>();
        datas.addAll(datas.size(), list);
        notifyDataSetChanged();
    }

    public void updatePraise(long workId, boolean isPraise, int praiseNum) {
        // Every item whose id equals workId is updated, not just the first. For example, with ids
        // 5, 7, 5 and workId 5, the first and third get the new praise state and count, and the
        // copied list then becomes the adapter's data.
        ArrayList<HairWorksInfo> cloneInfos = new ArrayList<>(datas);
        for (int i = 0; i < cloneInfos.size(); i++) {
            HairWorksInfo info = cloneInfos.get(i);
            if (info.getId() == workId) {
                info.setPraise(isPraise);
                info.setPraiseCount(praiseNum);
            }
        }
        this.datas = cloneInfos;
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        // The list is emptied in place and the view is refreshed even when there was nothing to
        // remove.
        if (datas != null) {
            datas.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getAdapterItemCount() {
        return datas.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // Every position returns the same header id and view type, so all rows use one layout.
        return 0;
    }

    @Override
    public int getItemRecyclerViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateRecyclerViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_square, parent, false);
        // Width fills the parent and height wraps content, whatever layout params the inflated row
        // carries.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        convertView.setLayoutParams(lp);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewUltimaterHolder(RecyclerView.ViewHolder orgiHolder, int position) {
        // Holders of any other type are left unbound.
        if (orgiHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder)orgiHolder;
            HairWorksInfo data = datas.get(position);


            // Holders are recycled, so the grid is emptied before images are added; otherwise a
            // reused row would keep the previous item's images.
            holder.layoutImageFitLayout.removeAllViews();
            // The number of images comes from getMinImages. Only the first one prefers a
            // middle-sized image when any exist. With three small and three middle images, slot 0
            // shows the middle image 0 and slots 1 and 2 show small images 1 and 2.
            for (int i = 0; i < data.getMinImages().size(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                if (i == 0) {
                    if (data.getMiddleImages().size() > 0) {
                        holder.layoutImageFitLayout.addView(imageView, new MultiImageFitLayout.LayoutParams(data.getImageRadio()));
                        ImageLoader.getInstance().displayImage(data.getMiddleImages().get(i), imageView, options);
                    } else {
                        holder.layoutImageFitLayout.addView(imageView, new MultiImageFitLayout.LayoutParams(data.getImageRadio()));
                        ImageLoader.getInstance().displayImage(data.getMinImages().get(i), imageView, options);
                    }
                } else { /*其他的显示缩略图*/
                    holder.layoutImageFitLayout.addView(imageView, new MultiImageFitLayout.LayoutParams(data.getImageRadio()));
                    ImageLoader.getInstance().displayImage(data.getMinImages().get(i), imageView, options);
                }
                // The index stored under this key is read back on click as the selected position
                // in the browse screen.
                imageView.setTag(R.id.layoutImageFitLayout, i);
                imageView.setTag(data);
                imageView.setOnClickListener(hairworksClickListener);
            }

            ImageLoader.getInstance().displayImage(data.getBarberLogo(), holder.ivDesigner, avatarOptions, new ImageScaleTypeLoadingListener());
            holder.ivDesigner.setTag(data);
            holder.ivDesigner.setOnClickListener(designerClickListener);

            // The authorized badge is hidden on every row.
            holder.ivAuthorized.setVisibility(View.GONE);

            // Concatenating with an empty string turns the count into text; passing a bare int to
            // setText would look it up as a resource id.
            holder.tvComment.setText(data.getCommentCount() + "");
            holder.tvComment.setTag(data);
            holder.tvComment.setOnClickListener(commentClickListener);

            holder.tvDesignerName.setText(String.format("%s", data.getBarberName()));
            // The level label is hidden when the shop group name is null or empty.
            if (TextUtils.isEmpty(data.getShopGroupName())) {
                holder.tvLevel.setVisibility(View.GONE);
            } else {
                holder.tvLevel.setText(data.getShopGroupName());
                holder.tvLevel.setVisibility(View.VISIBLE);
            }
            holder.tvShopName.setText(data.getShopName());
            // The add time string is turned into milliseconds and then into relative text together
            // with getPastTime.
            holder.tvTime.setText(String.format("%s", TimeUtil.timeMillisConvertToPast(TimeUtil.simpleDateStringToMillis(data.getAddtime()), data.getPastTime())));

            // Trimming first means whitespace-only content hides the description as well.
            if (TextUtils.isEmpty(data.getContent().trim())) {
                holder.tvDes.setVisibility(View.GONE);
            }  else {
                holder.tvDes.setText(data.getContent());
                holder.tvDes.setVisibility(View.VISIBLE);
            }

            holder.ivPraise.setTag(data);
            holder.ivPraise.setWorkId(data.getId());
            holder.ivPraise.setPraiseNum(data.getPraiseCount());
            // Drawables are set before updateStutas so the control can draw the not-praised or
            // praised icon for this item.
            holder.ivPraise.setDrawable(R.drawable.icon_no_praise, R.drawable.icon_praised);
            holder.ivPraise.updateStutas(data.isPraise());
            holder.ivPraise.setPraiseCallBack(praiseListener);
        }
    }


    private View.OnClickListener commentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            HairWorksInfo data = (HairWorksInfo) v.getTag();
            HairWorksCommentActivity.startMe(v.getContext(), data);
        }

    };

    private View.OnClickListener hairworksClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            HairWorksInfo data = (HairWorksInfo) v.getTag();
            // The image index saved during binding is read back from its tag and sent with the
            // work as selected_position.
            int position = Integer.valueOf(v.getTag(R.id.layoutImageFitLayout).toString());
            Intent intent = new Intent(v.getContext(), SingleHairWorksBrowseActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("single_hair_work", data);
            bundle.putInt("selected_position", position);
            intent.putExtras(bundle);
            v.getContext().startActivity(intent);
        }
    };

    private View.OnClickListener designerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            HairWorksInfo data = (HairWorksInfo) v.getTag();
            // Opens the designer screen with the adapter's own context, not the clicked view's.
            DesignerActivity.startMe(context, data.getBarberId());
        }

    };

    /**
     * Looks up every row view once when the holder is created, so binding does no further
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layoutItem;
        public View layoutDesigner;
        public ImageView ivAuthorized;
        public ImageView ivDesigner;
        public TextView tvDesignerName;
        public TextView tvLevel;
        public TextView tvDes;
        public TextView tvShopName;
        public TextView tvTime;
        public TextView tvComment;
        public CustomPraiseView ivPraise;
        public MultiImageFitLayout layoutImageFitLayout;

        public ViewHolder(View convertView) {
            super(convertView);
            layoutItem = convertView.findViewById(R.id.layoutItem);
            layoutDesigner = convertView.findViewById(R.id.layoutDesigner);
            ivAuthorized = (ImageView) convertView.findViewById(R.id.ivAuthorized);
            ivDesigner = (ImageView) convertView.findViewById(R.id.ivDesigner);
            tvDesignerName = (TextView) convertView.findViewById(R.id.tvDesignerName);
            tvLevel = (TextView) convertView.findViewById(R.id.tvLevel);
            tvDes = (TextView) convertView.findViewById(R.id.tvDes);
            tvShopName = (TextView) convertView.findViewById(R.id.tvShopName);
            tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            tvComment = (TextView) convertView.findViewById(R.id.tvComment);
            ivPraise = (CustomPraiseView) convertView.findViewById(R.id.ivPraise);
            layoutImageFitLayout = (MultiImageFitLayout) convertView.findViewById(R.id.layoutImageFitLayout);
        }
    }
}
