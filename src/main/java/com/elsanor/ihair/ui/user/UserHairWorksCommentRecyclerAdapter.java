/*
 * Binds a growing list of hair-works comments to rows in a footer-capable recycler list. Callers
 * append pages with addList or empty the list with clear, and each call is followed by a full
 * refresh. The bind step fills a row's name line and expandable text from the entry at the same
 * position. Every position reports one view type and one header id, so all rows share one layout
 * and one header group. The expand or collapse state of comment text is kept per position in a
 * sparse array that outlives row recycling.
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
import android.widget.TextView;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elsanor.ihair.model.GroupPurchaseCommentInfo;
import com.elsanor.ihair.model.HairWorksCommentInfo;
import com.elsanor.ihair.ui.chooser.ImageGeneralBrowseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.MultiImageFitLayout;
import com.elsanor.ihair.view.ultimaterecyclerview.FootRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserHairWorksCommentRecyclerAdapter extends FootRecyclerAdapter {
	/**
	 * Backing list that starts empty and grows only through addList until clear empties it; its
	 * size is the item count reported to the base adapter.
	 */
	private List<HairWorksCommentInfo> datas = new ArrayList<>();

	public void addList(List<HairWorksCommentInfo> list) {
		// A null page is treated as empty, so nothing is appended but the refresh below still
		// runs.
		if (list == null) {
			list = new ArrayList<>();
		}
		datas.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Empties the backing list and notifies the view, so stale rows disappear at once.
	 */
	@Override
	public void clear() {
		if (datas != null) {
			datas.clear();
		}
		notifyDataSetChanged();
	}

	private Context context;
	DisplayImageOptions options;


	/**
	 * Remembers for each adapter position whether its comment is collapsed. ExpandableTextView
	 * reads and writes it in setText, so a recycled row shows the state of the position it now
	 * holds.
	 */
	private SparseBooleanArray collapsedStatus = new SparseBooleanArray();


	/**
	 * Opens the image browser for a tapped thumbnail. The view's default tag must hold the comment
	 * entry, and the tag under the image layout id must hold the tapped index as text, so a tag of
	 * "2" opens the browser at the third original image of that entry.
	 */
	private View.OnClickListener hairworksClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GroupPurchaseCommentInfo data = (GroupPurchaseCommentInfo) v
					.getTag();
			int position = Integer.valueOf(v.getTag(R.id.layoutImageFitLayout)
					.toString());

			ArrayList<String> originalImages = data.getOriginalImages();

			Intent intent = new Intent(v.getContext(),
					ImageGeneralBrowseActivity.class);
			intent.putExtra("selectImageList",
					(ArrayList<String>) originalImages);
			intent.putExtra("selected_position",
					position);
			v.getContext().startActivity(intent);
		}

	};

	public UserHairWorksCommentRecyclerAdapter(Context context) {
		this.context = context;

		// Image options shared by all rows: a loading placeholder, one failure drawable for both
		// empty URIs and failed loads, memory and disk caching, and RGB_565 bitmaps, which use two
		// bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_loading)
				.showImageForEmptyUri(R.drawable.icon_loading_failure)
				.showImageOnFail(R.drawable.icon_loading_failure)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public View layoutItem;
		public TextView tvName;
		public TextView tvTime;
		public ImageView ivIcon;
		public MultiImageFitLayout layoutImageFitLayout;
		public ExpandableTextView etvContent;

		public ViewHolder(View convertView) {
			super(convertView);
			layoutItem = convertView.findViewById(R.id.layoutItem);
			tvName = (TextView) convertView.findViewById(R.id.tvName);
			tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			layoutImageFitLayout = (MultiImageFitLayout) convertView
					.findViewById(R.id.layoutImageFitLayout);

			etvContent = (ExpandableTextView) convertView
					.findViewById(R.id.etvContent);
		}

	}

	@Override
	public int getAdapterItemCount() {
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
	public RecyclerView.ViewHolder onCreateRecyclerViewHolder(ViewGroup parent,
			int viewType) {
		// The inflated row gets explicit full-width, wrap-height layout params in place of
		// whatever the inflater set, so every row spans the list width.
		View convertView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_user_hair_works_comment, parent, false);
		RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		convertView.setLayoutParams(lp);
		ViewHolder holder = new ViewHolder(convertView);
		return holder;
	}

	@Override
	public void onBindViewUltimaterHolder(RecyclerView.ViewHolder orgiHolder,
			int position) {
		// Holders of any other type are left as they are.
		if (orgiHolder instanceof ViewHolder) {
			ViewHolder holder = (ViewHolder) orgiHolder;
			HairWorksCommentInfo data = datas.get(position);

			// The image layout is emptied on each bind because a recycled row keeps children from
			// the entry it showed before; nothing is added back in this method.
			holder.layoutImageFitLayout.removeAllViews();

			String username = null;
			// An empty or null user name falls back to a fixed placeholder name, and the add time
			// is appended after a space in the same text view.
			if (TextUtils.isEmpty(data.getUserName())) {
				username = "佚名";
			} else {
				username = data.getUserName();
			}
			holder.tvName.setText(username + " " + data.getAddtime());
			// Rows without content hide the text view entirely. Visibility is set in both branches
			// because a recycled row may carry the other state.
			if(TextUtils.isEmpty(data.getContent())){
				holder.etvContent.setVisibility(View.GONE);
			}else{
				holder.etvContent.setVisibility(View.VISIBLE);
				holder.etvContent.setText(data.getContent(), collapsedStatus, position);
			}
		}

	}

}
