/*
 * Shows a mixed list of title rows, saved search entries and rows of hot keywords in a
 * RecyclerView built on FootRecyclerAdapter. getItemRecyclerViewType maps each item's class to a
 * view type. onCreateRecyclerViewHolder inflates the layout for that type, and
 * onBindViewUltimaterHolder casts the same list item back to fill its holder. In a hot-key row,
 * each keyword becomes its own clickable view, and a click passes that word to the KeywordListener
 * given in update. update swaps the list and the listener together, so a caller that passes null
 * for the listener turns keyword clicks off.
 */
package com.elsanor.ihair.ui.hairshop;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elsanor.ihair.model.SearchHistory;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.MultiWordFitLayout;
import com.elsanor.ihair.view.ultimaterecyclerview.FootRecyclerAdapter;
import com.zalvotor.android.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryRecyclerAdapter extends FootRecyclerAdapter {
	private static final int VIEW_TYPE_SEARCH_HISTORY_INFO = 1001;
	private static final int VIEW_TYPE_SEARCH_TITLE = 1000;
	private static final int VIEW_TYPE_SEARCH_HOT_KEY = 1002;
	/**
	 * Must hold only SearchTitleInfo, SearchHistory or HotKeyInfo objects. An object of any other
	 * class gets the history view type, and its cast in onBindViewUltimaterHolder then throws
	 * ClassCastException.
	 */
	private List<Object> datas = new ArrayList<Object>();
	private int projectType = 0;
	private Context context;
	DisplayImageOptions options;
	private KeywordListener keywordListener;

	public SearchHistoryRecyclerAdapter(Context context) {
		this.context = context;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_loading)
				.showImageForEmptyUri(R.drawable.icon_loading_failure).showImageOnFail(R.drawable.icon_loading_failure).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setProjectType(int projectType) {
		this.projectType = projectType;
	}

	/**
	 * A null list becomes an empty one, so getAdapterItemCount returns 0 instead of throwing. The
	 * list is kept by reference, not copied, so clear() later empties the caller's list as well.
	 */
	public void update(List<Object> list, KeywordListener keywordListener) {
		if (list == null) {
			list = new ArrayList<>();
		}
		this.keywordListener = keywordListener;
		this.datas = list;
		notifyDataSetChanged();
	}

	/**
	 * Empties the backing list and notifies, so the view drops the old rows at once.
	 */
	@Override
	public void clear() {
		// This is the same list object that was handed to update, so the caller's list is emptied
		// too.
		datas.clear();
		notifyDataSetChanged();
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
		// The history type is the starting value, so SearchHistory items and any unmatched class
		// both end up with it.
		int viewType = VIEW_TYPE_SEARCH_HISTORY_INFO;
		if (datas.get(position) instanceof SearchTitleInfo) {
			viewType = VIEW_TYPE_SEARCH_TITLE;
		} else if (datas.get(position) instanceof SearchHistory) {
			viewType = VIEW_TYPE_SEARCH_HISTORY_INFO;
		} else if (datas.get(position) instanceof HotKeyInfo) {
			viewType = VIEW_TYPE_SEARCH_HOT_KEY;
		}
		return viewType;
	}

	@Override
	public RecyclerView.ViewHolder onCreateRecyclerViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		if (viewType == VIEW_TYPE_SEARCH_HISTORY_INFO) {
			View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, parent, false);
			// inflate with attachToRoot false leaves the row without RecyclerView params, so these
			// are set explicitly to make every row full width and as tall as its content.
			RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(lp);
			holder = new SearchHistoryHolder(convertView);
		} else if (viewType == VIEW_TYPE_SEARCH_HOT_KEY) {
			View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_keyword, parent, false);
			RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(lp);
			holder = new HotKeyHolder(convertView);
		} else {
			View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_title, parent, false);
			RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(lp);
			holder = new SearchTitleHolder(convertView);
		}
		return holder;
	}

	@Override
	public void onBindViewUltimaterHolder(RecyclerView.ViewHolder orgiHolder, int position) {
		if (orgiHolder instanceof SearchHistoryHolder) {
			SearchHistoryHolder holder = (SearchHistoryHolder) orgiHolder;
			SearchHistory data = (SearchHistory) datas.get(position);
			holder.tvName.setText(data.getName());
		} else if (orgiHolder instanceof SearchTitleHolder) {
			SearchTitleHolder holder = (SearchTitleHolder) orgiHolder;
			SearchTitleInfo data = (SearchTitleInfo) datas.get(position);
			holder.tvTitle.setText(data.name);
		} else if (orgiHolder instanceof HotKeyHolder) {
			HotKeyHolder holder = (HotKeyHolder) orgiHolder;
			HotKeyInfo data = (HotKeyInfo) datas.get(position);
			// A recycled holder still has the words from its last bind, so they are removed first;
			// otherwise words from earlier rows would pile up.
			holder.mwflKeyword.removeAllViews();
			for (int i = 0; i < data.keys.size(); ++i) {
				// The word view is inflated with no parent, so its size is passed in addView. Its
				// width comes from getWidth() on a view that is not yet laid out, and its height
				// is 40 dp turned into pixels by dip2px.
				View layoutKeyword = LayoutInflater.from(context).inflate(R.layout.layout_search_keyword, null);
				TextView tvWord = (TextView) layoutKeyword.findViewById(R.id.tvWord);
				tvWord.setText(data.keys.get(i));
				int itemHeight = DisplayUtil.dip2px(context, 40);
				holder.mwflKeyword.addView(layoutKeyword, new MultiWordFitLayout.LayoutParams(layoutKeyword.getWidth(), itemHeight));
				// The keyword is stored as the tag so that the single shared click listener can
				// read back which word was tapped.
				layoutKeyword.setTag(data.keys.get(i));
				layoutKeyword.setOnClickListener(keywordClickListener);
			}
		}
	}

	/**
	 * One listener serves every keyword view and finds the word through the view's tag. If update
	 * was given a null listener, clicks are ignored.
	 */
	private View.OnClickListener keywordClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String keyword = v.getTag().toString();
			if (keywordListener != null) {
				keywordListener.search(keyword);
			}
		}
	};

	public class SearchHistoryHolder extends RecyclerView.ViewHolder {
		public View layoutItem;
		public TextView tvName;

		public SearchHistoryHolder(View convertView) {
			super(convertView);
			layoutItem = convertView.findViewById(R.id.layoutItem);
			tvName = (TextView) convertView.findViewById(R.id.tvName);
		}
	}

	public class SearchTitleHolder extends RecyclerView.ViewHolder {
		public View layoutItem;
		public TextView tvTitle;

		public SearchTitleHolder(View convertView) {
			super(convertView);
			layoutItem = convertView.findViewById(R.id.layoutItem);
			// Reads R.id.tvName, the same id the history holder uses, but from the title layout.
			tvTitle = (TextView) convertView.findViewById(R.id.tvName);
		}
	}

	public class HotKeyHolder extends RecyclerView.ViewHolder {
		public View layoutItem;
		public MultiWordFitLayout mwflKeyword;

		public HotKeyHolder(View convertView) {
			super(convertView);
			layoutItem = convertView.findViewById(R.id.layoutItem);
			mwflKeyword = (MultiWordFitLayout) convertView.findViewById(R.id.mwflKeyword);
		}
	}

	public interface KeywordListener {
		public void search(String keyword);
	}

	/**
	 * Stores the caller's keyword list by reference, and the bind loop reads it by index each time
	 * the row is bound.
	 */
	public static class HotKeyInfo {
		public HotKeyInfo(ArrayList<String> keys) {
			super();
			this.keys = keys;
		}

		public ArrayList<String> keys;
	}

	public static class SearchTitleInfo {
		public String name;

		public SearchTitleInfo(String name) {
			super();
			this.name = name;
		}
	}
}
