/*
 * Binds comment rows: the user's avatar, name with time, expandable text, a read-only rating, an
 * optional first designer reply and a row of thumbnails. Rows live in one list that addList
 * appends to and clear empties. Clear also drops the expand states that the text view keeps by
 * position. Tapping a thumbnail opens the image browser on the comment's original images at that
 * index. Two image option sets are built once per adapter: a plain one for thumbnails and reply
 * logos, and a circular one for the user's avatar.
 */
package com.elsanor.ihair.ui.hairshop;

import android.content.Context;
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
import com.elsanor.ihair.user.R;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.elsanor.ihair.util.ImageScaleTypeLoadingListener;
import com.elsanor.ihair.view.MultiImageFitLayout;

import java.util.ArrayList;
import java.util.List;

public class CommentListRecyclerAdapter extends RecyclerView.Adapter<CommentListRecyclerAdapter.ViewHolder> {

	private Context context;
	private List<GroupPurchaseCommentInfo> datas = new ArrayList<GroupPurchaseCommentInfo>();
	/**
	 * Holds each row's expanded or collapsed state, keyed by adapter position, so the state
	 * survives view recycling. After clear the positions refer to new rows, which is why clear
	 * empties this too.
	 */
	private SparseBooleanArray collapsedStatus = new SparseBooleanArray();

	DisplayImageOptions options;

	DisplayImageOptions circleOptions;

	public CommentListRecyclerAdapter(Context ctx) {
		super();
		this.context = ctx;

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_loading)
				.showImageForEmptyUri(R.drawable.icon_loading_failure)
				.showImageOnFail(R.drawable.icon_loading_failure)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// Uses a default-user drawable for empty or failed avatars, instead of the failure icon
		// used by options.
		circleOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_loading)
				.displayer(new CircleBitmapDisplayer())
				.showImageForEmptyUri(R.drawable.icon_default_user)
				.showImageOnFail(R.drawable.icon_default_user)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void addList(List<GroupPurchaseCommentInfo> list) {
		if (datas == null) {
			datas = new ArrayList<GroupPurchaseCommentInfo>();
		}

		datas.addAll(list);

		// Redraws the whole list rather than inserting only the new range.
		notifyDataSetChanged();
	}

	/**
	 * Empties the rows and their expand states, then notifies the view so it redraws empty.
	 */
	public void clear() {
		datas.clear();
		collapsedStatus.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.item_group_purchase_comment, parent, false);
		// Replaces the inflated params so each row spans the list's width and wraps its height.
		RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		convertView.setLayoutParams(lp);
		ViewHolder holder = new ViewHolder(convertView);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		GroupPurchaseCommentInfo data = (GroupPurchaseCommentInfo) datas.get(position);

		// Recycled holders still carry the previous row's thumbnails. Without this clear, images
		// would pile up across binds.
		holder.layoutImageFitLayout.removeAllViews();

		if (data.getReplies() != null && data.getReplies().size() > 0) {
			holder.layoutDesginerReply.setVisibility(View.VISIBLE);

			// Only the first reply is shown, even when there are several.
			OrderCommentReplyInfo replyInfo = data.getReplies().get(0);

			ImageLoader.getInstance().displayImage(replyInfo.getBarberLogo(), holder.ivDesignerIcon, options, new ImageScaleTypeLoadingListener());
			holder.tvDesignerName.setText(replyInfo.getBarberName());
			holder.tvDesignerReplyTime.setText("" + replyInfo.getAddtime());
			holder.tvReplyContent.setText(replyInfo.getContent());
		} else {
			holder.layoutDesginerReply.setVisibility(View.GONE);
		}

		// Every thumbnail gets weight 1.0, so n images share the row equally. A null image list
		// adds none.
		for (int i = 0; data.getImages() != null && i < data.getImages().size(); i++) {
			ImageView imageView = new ImageView(context);

			if (i == 0) {
				holder.layoutImageFitLayout.addView(imageView, new MultiImageFitLayout.LayoutParams(1.0F));
			} else {
				holder.layoutImageFitLayout.addView(imageView, new MultiImageFitLayout.LayoutParams(1.0F));
			}

			ImageLoader.getInstance().displayImage(data.getImages().get(i), imageView, options, new ImageScaleTypeLoadingListener());
			
			// The index is stored under a view-id key and the comment as the plain tag, so the one
			// shared click listener can recover both. Index i in getImages selects the same index
			// in getOriginalImages.
			imageView.setTag(R.id.layoutImageFitLayout, i);
			imageView.setTag(data);
			imageView.setOnClickListener(hairworksClickListener);
		}

		ImageLoader.getInstance().displayImage(data.getUserLogo(), holder.ivIcon, circleOptions);

		String username = "";
		
		// An empty or null name falls back to an anonymous label.
		if(TextUtils.isEmpty(data.getUsername())){
			username = "佚名";
		}else{
			username = data.getUsername();
		}
		
		holder.tvName.setText(username + " " + data.getAddtime());
		
		if(TextUtils.isEmpty(data.getContent())){
			holder.etvContent.setVisibility(View.GONE);
		}else{
			holder.etvContent.setVisibility(View.VISIBLE);

			// Passing the position lets the view read and write its own state in collapsedStatus.
			holder.etvContent.setText(data.getContent(), collapsedStatus, position);
		}
		
		holder.rbComment.setMax(100);
		
		if(data.getLevel() > 0){
			// With a max of 100, the level is scaled by 20. Level 5 gives 100 and level 3.5 gives
			// 70. A level of 0 or below shows an empty bar.
			holder.rbComment.setProgress((int) Math.round(data.getLevel() * 2 * 10));
		}else{
			holder.rbComment.setProgress(0);
		}
		
		// Indicator mode stops the user from changing the rating by touch.
		holder.rbComment.setIsIndicator(true);

	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public View layoutItem;
		public TextView tvName;
		public TextView tvTime;
		public ImageView ivIcon;
		public MultiImageFitLayout layoutImageFitLayout;
		public RatingBar rbComment;
		public ExpandableTextView etvContent;

		// 设计师的评论
		public View layoutDesginerReply;
		public ImageView ivDesignerIcon;
		public TextView tvDesignerName;
		public TextView tvDesignerReplyTime;
		public TextView tvReplyContent;

		public ViewHolder(View convertView) {
			super(convertView);

			layoutItem = convertView.findViewById(R.id.layoutItem);
			tvName = (TextView) convertView.findViewById(R.id.tvName);
			tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			layoutImageFitLayout = (MultiImageFitLayout) convertView.findViewById(R.id.layoutImageFitLayout);
			rbComment = (RatingBar) convertView.findViewById(R.id.rbComment);
			etvContent = (ExpandableTextView) convertView.findViewById(R.id.etvContent);

			layoutDesginerReply = convertView.findViewById(R.id.layoutDesginerReply);
			ivDesignerIcon = (ImageView) convertView.findViewById(R.id.ivDesignerIcon);
			tvDesignerName = (TextView) convertView.findViewById(R.id.tvDesignerName);
			tvDesignerReplyTime = (TextView) convertView.findViewById(R.id.tvDesignerReplyTime);
			tvReplyContent = (TextView) convertView.findViewById(R.id.tvReplyContent);

		}
	}

	// 查看发型作品
	private View.OnClickListener hairworksClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			GroupPurchaseCommentInfo data = (GroupPurchaseCommentInfo) v.getTag();

			// The index was stored as an Integer, and here it is read back through toString and
			// parsing.
			int position = Integer.valueOf(v.getTag(R.id.layoutImageFitLayout).toString());

			ArrayList<String> originalImages = data.getOriginalImages();

			ImageGeneralBrowseActivity.startMe(v.getContext(), originalImages, "", position);
		}
	};
}
