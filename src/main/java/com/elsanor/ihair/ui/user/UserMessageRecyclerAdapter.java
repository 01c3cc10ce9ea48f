/*
 * Lists a user's messages and, in selection mode, lets rows be ticked for bulk deletion. The row
 * list is replaced by update, appended by addList and emptied by clear, and each of these redraws
 * the list. A separate selection list is fed by one shared checkbox listener, which finds each
 * row's MessageInfo through the checkbox tag set at bind time. getSelectId, getSelected and
 * deleteSelected read that selection, and deleteSelected also drops the ticked messages from the
 * rows.
 */
package com.elsanor.ihair.ui.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elsanor.ihair.model.MessageInfo;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.ultimaterecyclerview.FootRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserMessageRecyclerAdapter extends FootRecyclerAdapter {
	private Context context;
	private List<MessageInfo> datas = new ArrayList<MessageInfo>();
	/**
	 * Ticked messages, kept apart from the rows so a recycled row can restore its tick; contains
	 * and remove match entries by MessageInfo equality.
	 */
	private ArrayList<MessageInfo> selected = new ArrayList<MessageInfo>();
	DisplayImageOptions options;
	/**
	 * Mode read during binding: 0 hides the checkboxes and 1 shows them; any other value leaves
	 * each checkbox's visibility as the recycled view had it.
	 */
	private int status = 0;

	public void setStatus(int status) {
		this.status = status;
		notifyDataSetChanged();
	}

	public UserMessageRecyclerAdapter(Context context) {
		this.context = context;
		// Loading placeholder, failure image for empty or failed URIs, memory and disk caching,
		// and RGB_565 bitmaps, which take two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_loading)
				.showImageForEmptyUri(R.drawable.icon_loading_failure)
				.showImageOnFail(R.drawable.icon_loading_failure)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Keeps the given list itself, not a copy, so later addList, clear or deleteSelected calls
	 * also change the caller's list. The selection is not reset here.
	 */
	public void update(ArrayList<MessageInfo> dataList) {
		if (dataList == null) {
			dataList = new ArrayList<MessageInfo>();
		}
		datas = dataList;
		notifyDataSetChanged();
	}

	public void addList(List<MessageInfo> dataList) {
		// A null page counts as empty, as in update.
		if (dataList == null) {
			dataList = new ArrayList<MessageInfo>();
		}
		if (datas == null) {
			// With datas null, the caller's list becomes the backing list.
			datas = dataList;
		} else {
			datas.addAll(dataList);
		}
		notifyDataSetChanged();
	}

	/**
	 * Empties the rows and notifies the view, so it redraws empty.
	 */
	public void clear() {
		if (datas != null) {
			datas.clear();
		}
		notifyDataSetChanged();
	}

	private CompoundButton.OnCheckedChangeListener seletedCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			MessageInfo data = (MessageInfo) buttonView.getTag();
			if (isChecked) {
				selected.add(data);
			} else {
				selected.remove(data);
			}
		}

	};

	/**
	 * 获得已选择消息的编号
	 * 
	 * @return
	 */
	public String getSelectId() {
		// Puts a comma after each id and then trims the last one: ids 3 and 7 give "3,7," and then
		// "3,7". With nothing ticked, the trim is skipped.
		String result = "";
		for (int i = 0; i < selected.size(); i++) {
			result += selected.get(i).getId() + ",";
		}
		if (result.length() > 0) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	/**
	 * 获得已选择的信息
	 * 
	 * @return 已选择的信息
	 */
	public ArrayList<MessageInfo> getSelected() {
		// Returns the live list, so a caller that changes it changes the adapter's selection.
		return selected;
	}

	/**
	 * 删除所有已选择的消息
	 */
	public void deleteSelected() {
		// Removes one matching row per ticked entry, then empties the selection so later binds
		// show no ticks.
		for (int i = 0; i < selected.size(); i++) {
			datas.remove(selected.get(i));
		}
		selected.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getAdapterItemCount() {
		// Counts message rows only. datas is never null here, because update and addList turn a
		// null input into an empty list.
		return datas.size();
	}

	@Override
	public long generateHeaderId(int position) {
		// Every row returns the same header id and view type, so all rows share the one item
		// layout.
		return 0;
	}

	@Override
	public int getItemRecyclerViewType(int position) {
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateRecyclerViewHolder(ViewGroup parent, int viewType) {
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.item_message, parent, false);
		RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
				RecyclerView.LayoutParams.WRAP_CONTENT);
		convertView.setLayoutParams(lp);
		ViewHolder holder = new ViewHolder(convertView);
		return holder;
	}

	@Override
	public void onBindViewUltimaterHolder(RecyclerView.ViewHolder orgiHolder, int position) {
		if (orgiHolder instanceof ViewHolder) {
			ViewHolder holder = (ViewHolder) orgiHolder;
			MessageInfo data = datas.get(position);
			holder.tvName.setText(data.getTitle());
			holder.tvTime.setText(data.getAddtime());
			holder.tvContent.setText(data.getContent());
			holder.layoutItem.setTag(data);
			switch (status) {
				case 0 :
					holder.cbSelect.setVisibility(View.GONE);
					break;

				case 1 :
					holder.cbSelect.setVisibility(View.VISIBLE);
					// The listener is detached before setChecked; otherwise restoring a recycled
					// row's tick would fire it and add or remove a message in the selection.
					holder.cbSelect.setOnCheckedChangeListener(null);
					holder.cbSelect.setTag(data);
					holder.cbSelect.setChecked(selected.contains(data));
					holder.cbSelect.setOnCheckedChangeListener(seletedCheckedChangeListener);
					break;

				default :
					break;
			}
		}
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public View layoutItem;
		public ImageView ivIcon;
		public TextView tvName, tvTime, tvIntro, tvContent;
		public CheckBox cbSelect;
		public ExpandableTextView etvContent;

		public ViewHolder(View convertView) {
			super(convertView);
			layoutItem = convertView.findViewById(R.id.layoutItem);
			tvName = (TextView) convertView.findViewById(R.id.tvName);
			tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			tvIntro = (TextView) convertView.findViewById(R.id.tvIntro);
			tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			cbSelect = (CheckBox) convertView.findViewById(R.id.cbSelect);
			etvContent = (ExpandableTextView) convertView
					.findViewById(R.id.etvContent);
		}

	}
}
