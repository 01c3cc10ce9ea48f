/*
 * Binds a list of group-purchase comments to RecyclerView rows. Each row shows a "barber • shop"
 * title, a time, expandable text, a rating bar, a strip of images and, when there is one, the
 * first designer reply. addList appends and clear empties, and both redraw the whole list. Rows
 * hand their data to two shared click listeners through view tags: image taps open a full-size
 * browser at the tapped index, and title taps open the designer's page.
 */
package com.elsanor.ihair.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsanor.ihair.model.GroupPurchaseCommentInfo;
import com.elsanor.ihair.model.OrderCommentReplyInfo;
import com.elsanor.ihair.ui.chooser.ImageGeneralBrowseActivity;
import com.elsanor.ihair.ui.hairshop.DesignerActivity;
import com.elsanor.ihair.user.R;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.elsanor.ihair.util.ImageScaleTypeLoadingListener;
import com.elsanor.ihair.util.SpannableStringUtil;
import com.elsanor.ihair.view.MultiImageFitLayout;
import com.zalvotor.android.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class UserGroupPurchaseCommentRecyclerAdapter extends RecyclerView.Adapter<UserGroupPurchaseCommentRecyclerAdapter.ViewHolder> {

    /**
     * Backing list, changed only through addList and clear; each change is followed by a full
     * notifyDataSetChanged.
     */
    private List<GroupPurchaseCommentInfo> datas = new ArrayList<GroupPurchaseCommentInfo>();
    private Context context;

    /**
     * Used for both the reply avatar and the comment images; it caches in memory and on disc and
     * decodes as RGB_565 to use less memory.
     */
    DisplayImageOptions options;
    DisplayImageOptions circleOptions;

    /**
     * Keyed by adapter position; ExpandableTextView reads and writes it, so a row's expanded or
     * collapsed state survives view recycling.
     */
    private SparseBooleanArray collapsedStatus = new SparseBooleanArray();

    public UserGroupPurchaseCommentRecyclerAdapter(Context context) {
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_loading_failure) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_loading_failure) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .build();

        circleOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading) // 设置图片下载期间显示的图片
                .displayer(new CircleBitmapDisplayer())
                .showImageForEmptyUri(R.drawable.icon_default_user) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_default_user) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .build();
    }

    /**
     * A null list is treated as empty, so the call only redraws. New items are appended after the
     * existing ones.
     */
    public void addList(List<GroupPurchaseCommentInfo> list) {
        if (datas == null)
            datas = new ArrayList<GroupPurchaseCommentInfo>();
        if (list == null)
            list = new ArrayList<GroupPurchaseCommentInfo>();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Empties the list and notifies, so the view drops its old rows at once.
     */
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_user_group_purchase_comment, parent, false);

        // Replaces the inflated params so that each row spans the list width and wraps its height.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        convertView.setLayoutParams(lp);

        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GroupPurchaseCommentInfo data = datas.get(position);

        // Recycled holders still hold the previous row's images, so they are removed before this
        // row's images are added.
        holder.layoutImageFitLayout.removeAllViews();

        // layoutReply is always hidden here; the reply is shown in layoutDesginerReply, and only
        // the first reply in the list is displayed.
        holder.layoutReply.setVisibility(View.GONE);
        if(data.getReplies() != null && data.getReplies().size() > 0){
            holder.layoutDesginerReply.setVisibility(View.VISIBLE);
            OrderCommentReplyInfo replyInfo = (OrderCommentReplyInfo) data.getReplies().get(0);
            ImageLoader.getInstance().displayImage(replyInfo.getBarberLogo(), holder.ivDesignerIcon, options, new ImageScaleTypeLoadingListener());

            // A null barber name falls back to 发型师. The two parts are coloured teal and grey in
            // that order, for example "name" plus "回复".
            String informationString[] = {replyInfo.getBarberName() == null ? "发型师":replyInfo.getBarberName(), "回复"};
            SpannableStringUtil.setTextViewColorString(holder.tvDesignerName, informationString, new int[] { 0xFF51B8B0, 0xFF999999 });
            holder.tvDesignerReplyTime.setText(TimeUtil.getStandardTime(replyInfo.getAddtime(), TimeUtil.FormatTimeType.DateTime));
            holder.tvReplyContent.setText(replyInfo.getContent());
        }else{
            holder.layoutDesginerReply.setVisibility(View.GONE);
        }
        // The null check is repeated on each pass, so a null image list adds nothing. Each image
        // gets a new ImageView with weight 1.0 in the fit layout.
        for (int i = 0; data.getImages() != null && i < data.getImages().size(); i++) {
            ImageView imageView = new ImageView(context);
            if(i == 0){
                holder.layoutImageFitLayout.addView(imageView, new MultiImageFitLayout.LayoutParams(1.0f));
            }else{
                holder.layoutImageFitLayout.addView(imageView, new MultiImageFitLayout.LayoutParams(1.0f));
            }
            // The row shows getImages, while a tap opens getOriginalImages at the same index, so
            // the two lists are expected to line up by position.
            ImageLoader.getInstance().displayImage((String) data.getImages().get(i), imageView, options, new ImageScaleTypeLoadingListener());
            // The keyed tag holds the image index and the plain tag holds the row's data;
            // hairworksClickListener reads both back.
            imageView.setTag(R.id.layoutImageFitLayout, i);
            imageView.setTag(data);
            imageView.setOnClickListener(hairworksClickListener);
        }

        // Joins the barber and shop names with a bullet, for example "A • B".
        holder.tvPromotionName.setText(data.getBarberName() + " \u2022 " + data.getShopName());
        holder.tvTime.setText(data.getAddtime());
        if(TextUtils.isEmpty(data.getContent())){
            holder.etvContent.setVisibility(View.GONE);
        }else{
            holder.etvContent.setVisibility(View.VISIBLE);
            holder.etvContent.setText(data.getContent(), collapsedStatus, position);
        }
        // The level is scaled by 20 onto a 0 to 100 progress scale: 4.5 becomes 90 and 5 becomes
        // 100. A zero or negative level shows 0.
        holder.rbComment.setMax(100);
        if(data.getLevel() > 0){
            holder.rbComment.setProgress(Math.round(data.getLevel()*2*10));
        }else{
            holder.rbComment.setProgress(0);
        }

        // Display only: the bar shows the score and does not take touches.
        holder.rbComment.setIsIndicator(true);//是否会产生	点击的效果

        // The row's data travels on the tag, so one shared listener serves every row.
        holder.layoutTitle.setTag(data);
        holder.layoutTitle.setOnClickListener(titleClickListener);
    }

    /**
     * 点击查看设计师详情
     */
    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the designer page for the barber id of the comment whose title was tapped.
            GroupPurchaseCommentInfo info = (GroupPurchaseCommentInfo) v.getTag();
            DesignerActivity.startMe(v.getContext(), info.getBarberId());
        }
    };

    /**
     * 发型作品
     */
    private View.OnClickListener hairworksClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            GroupPurchaseCommentInfo info = (GroupPurchaseCommentInfo) v.getTag();
            // The index is stored as an Integer tag and read back through its string form.
            int pos = Integer.valueOf(v.getTag(R.id.layoutImageFitLayout).toString());
            ArrayList<String> images = info.getOriginalImages();
            Intent intent = new Intent(v.getContext(), ImageGeneralBrowseActivity.class);
            // Sends the full-size image list and the tapped index, so the browser opens on the
            // same picture.
            intent.putExtra("selectImageList", images);
            intent.putExtra("selected_position", pos);
            v.getContext().startActivity(intent);
        }

    };

    /**
     * Looks up each child view once when a row is inflated; onBindViewHolder then only sets
     * content and visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View layoutItem;
        public TextView tvPromotionName;
        public TextView tvTime;
        public MultiImageFitLayout layoutImageFitLayout;
        public RatingBar rbComment;
        public ExpandableTextView etvContent;
        public View layoutDesginerReply;
        public ImageView ivDesignerIcon;
        public TextView tvDesignerName;
        public TextView tvDesignerReplyTime;
        public TextView tvReplyContent;
        public View layoutReply;
        public View layoutTitle;

        public ViewHolder(View convertView) {
            super(convertView);

            layoutItem = convertView.findViewById(R.id.layoutItem);
            tvPromotionName = (TextView)convertView.findViewById(R.id.tvPromotionName);
            tvTime = (TextView)convertView.findViewById(R.id.tvTime);
            layoutImageFitLayout = (MultiImageFitLayout)convertView.findViewById(R.id.layoutImageFitLayout);
            rbComment = (RatingBar)convertView.findViewById(R.id.rbComment);
            etvContent = (ExpandableTextView)convertView.findViewById(R.id.etvContent);

            layoutDesginerReply = convertView.findViewById(R.id.layoutDesginerReply);
            ivDesignerIcon = (ImageView)convertView.findViewById(R.id.ivDesignerIcon);
            tvDesignerName = (TextView)convertView.findViewById(R.id.tvDesignerName);
            tvDesignerReplyTime = (TextView)convertView.findViewById(R.id.tvDesignerReplyTime);
            tvReplyContent = (TextView)convertView.findViewById(R.id.tvReplyContent);

            layoutReply = convertView.findViewById(R.id.layoutReply);
            layoutTitle = convertView.findViewById(R.id.layoutTitle);
        }
    }
}
