/*
 * Shows one list that mixes hair-work entries (HairWorksInfo) and user comments
 * (HairWorksCommentInfo). getItemRecyclerViewType picks the row kind from each element's runtime
 * class. onCreateRecyclerViewHolder then inflates the matching layout and holder, and
 * onBindViewUltimaterHolder fills it from the same position. Data is added with addList and
 * removed with clear, and both end in a full notifyDataSetChanged. The shared click and praise
 * listeners find their HairWorksInfo through view tags, which binding must set before any click
 * arrives.
 */
package com.elsanor.ihair.ui.hairworks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsanor.ihair.model.HairWorksCommentInfo;
import com.elsanor.ihair.model.HairWorksInfo;
import com.elsanor.ihair.ui.hairshop.DesignerActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.ImageScaleTypeLoadingListener;
import com.elsanor.ihair.view.CustomPraiseView;
import com.elsanor.ihair.view.MultiImageFitLayout;
import com.elsanor.ihair.view.ultimaterecyclerview.FootRecyclerAdapter;
import com.zalvotor.android.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class HairWorksCommentRecyclerAdapter extends FootRecyclerAdapter {

    /**
     * Only the comment type is tested for explicitly, so every element that is not a
     * HairWorksCommentInfo gets VIEW_TYPE_HAIRWORKS.
     */
    private static final int VIEW_TYPE_HAIRWORKS = 1001;
    private static final int VIEW_TYPE_HAIRWORKS_COMMENT = 1002;
    private Context context;
    /**
     * Both row kinds are held as Object. Binding casts each non-comment element to HairWorksInfo,
     * so an element of any other class would throw ClassCastException.
     */
    private List<Object> datas = new ArrayList<Object>();
    /**
     * Expanded or collapsed state of each comment's text, keyed by adapter position. It is handed
     * to ExpandableTextView so the state survives view recycling.
     */
    private SparseBooleanArray collapsedStatus = new SparseBooleanArray();
    public HairWorksCommentRecyclerAdapter(Context context) {
        this.context = context;
        // Options for work images. A loading icon shows until the image arrives, and a failure
        // icon covers empty URIs and failed loads. Images are cached in memory and on disk, and
        // RGB_565 uses 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading)
                .showImageForEmptyUri(R.drawable.icon_loading_failure)
                .showImageOnFail(R.drawable.icon_loading_failure)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Options for designer avatars, which show the default user icon while loading, for an
        // empty URI and on failure.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_default_user)
                .showImageForEmptyUri(R.drawable.icon_default_user)
                .showImageOnFail(R.drawable.icon_default_user)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    private DisplayImageOptions avatarOptions;
    private DisplayImageOptions options;

    /**
     * Appends without replacing or filtering duplicates. A null list is treated as empty, but the
     * adapter is still notified.
     */
    public void addList(List<Object> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        this.datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Empties the data and notifies the adapter, so the view redraws empty.
     */
    @Override
    public void clear() {
        if (datas != null) {
            datas.clear();
        }
        // Notifies even when the list was already empty.
        notifyDataSetChanged();
    }

    @Override
    public int getAdapterItemCount() {
        // Counts only the data elements held in datas.
        return datas.size();
    }

    @Override
    public long generateHeaderId(int i) {
        // Every item returns header id 0, so they all fall under one header group.
        return 0;
    }

    @Override
    public int getItemRecyclerViewType(int i) {
        // For example, [work, comment, comment] yields 1001, 1002, 1002.
        return datas.get(i) instanceof HairWorksCommentInfo ? VIEW_TYPE_HAIRWORKS_COMMENT : VIEW_TYPE_HAIRWORKS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateRecyclerViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        RecyclerView.LayoutParams lp = null;
        // Each branch inflates with attachToRoot false and then sets match-parent width and
        // wrap-content height, so every row spans the list's width.
        if (viewType == VIEW_TYPE_HAIRWORKS_COMMENT) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.item_hair_works_comment, parent, false);
            lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(lp);
            holder = new CommentViewHolder(convertView);
        } else {
            View convertView = LayoutInflater.from(context).inflate(R.layout.item_square, parent, false);
            lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(lp);
            holder = new HairWorksViewHolder(convertView);
        }
        return holder;

    }

    @Override
    public void onBindViewUltimaterHolder(RecyclerView.ViewHolder orgiHolder, int i) {
        // Dispatch is by holder class, which matches the view type chosen for this position, so
        // the casts below hold.
        if (orgiHolder instanceof CommentViewHolder) {
            CommentViewHolder holder = (CommentViewHolder) orgiHolder;
            HairWorksCommentInfo data = (HairWorksCommentInfo) datas.get(i);
            String username;
            // A null or empty user name falls back to a fixed placeholder name.
            if (TextUtils.isEmpty(data.getUserName())) {
                username = "佚名";
            } else {
                username = data.getUserName();
            }
            holder.tvName.setText(username);
            holder.tvTime.setText(TimeUtil.getStandardTime(data.getAddtime(),TimeUtil.FormatTimeType.SimpleDateTime));
            // Visibility is set in both branches because a recycled holder may arrive with the
            // view hidden from an earlier row.
            if (TextUtils.isEmpty(data.getContent())){
                holder.etvContent.setVisibility(View.GONE);
            }else{
                holder.etvContent.setVisibility(View.VISIBLE);
                // Position i is the key into collapsedStatus for this row's expand state.
                holder.etvContent.setText(data.getContent(),collapsedStatus,i);
            }
        } else if (orgiHolder instanceof HairWorksViewHolder) {
            final HairWorksViewHolder holder = (HairWorksViewHolder) orgiHolder;
            HairWorksInfo data = (HairWorksInfo) datas.get(i);
            // A recycled holder still contains the previous work's image views, so they are
            // cleared and rebuilt here.
            holder.layoutImageFitLayout.removeAllViews();
            // One ImageView is made per small image, and the middle-size list is consulted only
            // for slot 0. For example, 3 small images and 1 middle image give 3 views, with slot 0
            // loading middle[0].
            for (int j = 0; j < data.getMinImages().size(); j++) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The first slot prefers the middle-size image. If there is none, the small image
                // is used instead.
                if (j == 0) {
                    if (data.getMiddleImages().size() > 0) {
                        // Every view gets layout params that carry the work's image ratio.
                        holder.layoutImageFitLayout.addView(imageView, new MultiImageFitLayout.LayoutParams(data.getImageRadio()));
                        ImageLoader.getInstance().displayImage(data.getMiddleImages().get(j), imageView, options);
                    } else {
                        holder.layoutImageFitLayout.addView(imageView, new MultiImageFitLayout.LayoutParams(data.getImageRadio()));
                        ImageLoader.getInstance().displayImage(data.getMinImages().get(j), imageView, options);
                    }
                } else {
                    holder.layoutImageFitLayout.addView(imageView, new MultiImageFitLayout.LayoutParams(data.getImageRadio()));
                    ImageLoader.getInstance().displayImage(data.getMinImages().get(j), imageView, options);
                }

                ImageLoader.getInstance().displayImage(data.getMinImages().get(j), imageView, options);
                // The keyed tag holds the slot index and the plain tag holds the work.
                // hairworksClickListener reads both.
                imageView.setTag(R.id.layoutImageFitLayout, j);
                imageView.setTag(data);
                imageView.setOnClickListener(hairworksClickListener);
            }

            // The avatar load uses ImageScaleTypeLoadingListener in addition to the avatar
            // options.
            ImageLoader.getInstance().displayImage(data.getBarberLogo(), holder.ivDesigner, avatarOptions,
                    new ImageScaleTypeLoadingListener());
            // designerClickListener reads the work back from this tag.
            holder.ivDesigner.setTag(data);
            holder.ivDesigner.setOnClickListener(designerClickListener);

            holder.ivAuthorized.setVisibility(View.GONE);

            // Appending an empty string turns the numeric count into text.
            holder.tvComment.setText(data.getCommentCount() + "");
            holder.tvDesignerName.setText(String.format("%s", data.getBarberName()));
            if (TextUtils.isEmpty(data.getShopGroupName())) {
                holder.tvLevel.setVisibility(View.GONE);
            } else {
                holder.tvLevel.setText(data.getShopGroupName());
                holder.tvLevel.setVisibility(View.VISIBLE);
            }
            holder.tvShopName.setText(data.getShopName());
            // The add-time string is parsed to milliseconds and then rendered relative to the
            // work's past-time value.
            holder.tvTime.setText(String.format("%s", TimeUtil.timeMillisConvertToPast(TimeUtil.simpleDateStringToMillis(data.getAddtime()), data.getPastTime())));
            // Content must be non-null here because it is trimmed before the check.
            // Whitespace-only content hides the description.
            if (TextUtils.isEmpty(data.getContent().trim())) {
                holder.tvDes.setVisibility(View.GONE);
            } else {
                holder.tvDes.setText(data.getContent());
                holder.tvDes.setVisibility(View.VISIBLE);
            }
            // The tag lets praiseListener write the new praise state back into this work.
            holder.ivPraise.setTag(data);
            holder.ivPraise.setWorkId(data.getId());
            holder.ivPraise.setPraiseNum(data.getPraiseCount());
            holder.ivPraise.setDrawable(R.drawable.icon_no_praise, R.drawable.icon_praised);
            // Sets the displayed state from the work's current praise flag.
            holder.ivPraise.updateStutas(data.isPraise());
            holder.ivPraise.setPraiseCallBack(praiseListener);
        }
    }

    /**
     * Caches the child views of an item_square row once per inflation.
     */
    public class HairWorksViewHolder extends RecyclerView.ViewHolder {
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


        public HairWorksViewHolder(View convertView) {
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

    /**
     * Caches the child views of an item_hair_works_comment row once per inflation.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public ImageView ivIcon;
        public TextView tvTime;
        public MultiImageFitLayout layoutImageFitLayout;
        public ExpandableTextView etvContent;
        public View layoutItem;
        public CommentViewHolder(View convertView) {
            super(convertView);
            layoutItem = convertView.findViewById(R.id.layoutItem);
            tvName = (TextView) convertView.findViewById(R.id.tvName);
            tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            layoutImageFitLayout = (MultiImageFitLayout) convertView.findViewById(R.id.layoutImageFitLayout);
            etvContent = (ExpandableTextView) convertView.findViewById(R.id.etvContent);
        }
    }

    /**
     * Opens SingleHairWorksBrowseActivity for the tapped image. It passes the whole work as a
     * parcelable under "single_hair_work" and the slot index under "selected_position".
     */
    private View.OnClickListener hairworksClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HairWorksInfo data = (HairWorksInfo) v.getTag();
            // The index was stored as a boxed Integer, so it is turned back into a string and
            // parsed.
            int position = Integer.valueOf(v.getTag(R.id.layoutImageFitLayout).toString());
            Intent intent = new Intent(v.getContext(), SingleHairWorksBrowseActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("single_hair_work", data);
            bundle.putInt("selected_position", position);
            intent.putExtras(bundle);
            v.getContext().startActivity(intent);

        }
    };

    /**
     * Stores the new praise flag and count in the tagged work, so later rebinds show the updated
     * values.
     */
    private CustomPraiseView.PraiseCallBack praiseListener = new CustomPraiseView.PraiseCallBack() {
        @Override
        public void updateStatus(View v, long workId, boolean isPraise, int praiseNum) {
            if (v.getTag() != null) {
                HairWorksInfo data = (HairWorksInfo) v.getTag();
                data.setPraise(isPraise);
                data.setPraiseCount(praiseNum);
            }
        }
    };

    /**
     * Opens the designer page for the barber id of the tagged work.
     */
    private View.OnClickListener designerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HairWorksInfo data = (HairWorksInfo) v.getTag();
            DesignerActivity.startMe(v.getContext(), data.getBarberId());
        }
    };
}
