/*
 * Shows a search screen list that mixes three kinds of rows in one Object list: SearchTitleInfo
 * headings, SearchHistory entries, and HotKeyInfo rows whose keywords are laid out as tappable
 * words. getItemViewType chooses the kind from each element's runtime class. getView uses that
 * kind to pick the layout, fill the matching Holder fields and bind the row. Keyword taps are sent
 * to the KeywordListener supplied with the data in update.
 */
package com.elsanor.ihair.ui.hairshop;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elsanor.ihair.model.SearchHistory;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.MultiWordFitLayout;
import com.zalvotor.android.util.DisplayUtil;

import java.util.ArrayList;

public class SearchHistoryAdapter extends BaseAdapter {

    DisplayImageOptions options;

    /**
     * The type constants must stay in the range 0 to getViewTypeCount() - 1, because the list uses
     * them as indices when recycling views.
     */
    private final static int TYPE_SEARCH_TITLE = 0;
    private final static int TYPE_SEARCH_HISTORY_INFO = 1;
    private final static int TYPE_SEARCH_HOT_KEY = 2;

    private LayoutInflater inflater;
    private ArrayList<Object> datas = new ArrayList<>();
    private KeywordListener keywordListener;

    public SearchHistoryAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading)
                .showImageForEmptyUri(R.drawable.icon_loading_failure)
                .showImageOnFail(R.drawable.icon_loading_failure)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    public void update(ArrayList<Object> datas, KeywordListener keywordListener) {
        // Keeps the caller's list by reference, so clear later empties the caller's list too.
        this.datas = datas != null ? datas : new ArrayList<Object>();
        this.keywordListener = keywordListener;
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }




    @Override
    public int getItemViewType(int position) {
        // Any element that is neither a title nor a hot-key row is given the history type.
        int viewType = TYPE_SEARCH_HISTORY_INFO;
        if(datas.get(position) instanceof SearchTitleInfo) {
            viewType = TYPE_SEARCH_TITLE;
        } else if(datas.get(position) instanceof SearchHistory) {
            viewType = TYPE_SEARCH_HISTORY_INFO;
        } else if(datas.get(position) instanceof HotKeyInfo) {
            viewType = TYPE_SEARCH_HOT_KEY;
        }

        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three type constants.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        Holder holder;
        // Recycling only hands back views of the same type, so a reused Holder already has the
        // fields that type needs.
        if (convertView == null) {
            holder = new Holder();

            switch (viewType) {
                case TYPE_SEARCH_TITLE:
                    convertView = inflater.inflate(R.layout.item_search_title, null);
                    holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                    break;
                case TYPE_SEARCH_HISTORY_INFO:
                    convertView = inflater.inflate(R.layout.item_search_history, null);
                    holder.layoutItem = convertView.findViewById(R.id.layoutItem);
                    holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                    break;
                case TYPE_SEARCH_HOT_KEY:
                    convertView = inflater.inflate(R.layout.item_search_keyword, null);
                    holder.mwflKeyword = (MultiWordFitLayout) convertView.findViewById(R.id.mwflKeyword);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        switch (viewType) {
            case TYPE_SEARCH_TITLE:
                SearchTitleInfo searchTitleInfo = (SearchTitleInfo) datas.get(position);
                holder.tvTitle.setText(searchTitleInfo.name);
                break;
            case TYPE_SEARCH_HISTORY_INFO:
                SearchHistory searchHistoryInfo = (SearchHistory) datas.get(position);
                holder.tvName.setText(searchHistoryInfo.getName());
                break;
            case TYPE_SEARCH_HOT_KEY:
                HotKeyInfo hotKeyInfo = (HotKeyInfo) datas.get(position);

                // Clears the keywords of a recycled row before the current ones are added.
                holder.mwflKeyword.removeAllViews();
                for(int i = 0; i < hotKeyInfo.keys.size(); i++) {
                    View layoutKeyword = inflater.inflate(R.layout.layout_search_keyword, null);
                    TextView tvWord = (TextView) layoutKeyword.findViewById(R.id.tvWord);
                    tvWord.setText(hotKeyInfo.keys.get(i));
                    // 40 dp is converted to pixels for each keyword's height.
                    int itemHeight = DisplayUtil.dip2px(parent.getContext(), 40);
                    // A newly inflated view has not been laid out yet, so getWidth() gives 0 here.
                    holder.mwflKeyword.addView(layoutKeyword, new MultiWordFitLayout.LayoutParams(layoutKeyword.getWidth(), itemHeight));
                    // The keyword text is stored on the view for keywordClickListener to read.
                    layoutKeyword.setTag(hotKeyInfo.keys.get(i));
                    layoutKeyword.setOnClickListener(keywordClickListener);
                }

                break;
        }
        return convertView;
    }

    private View.OnClickListener keywordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String keyword = v.getTag().toString();

            // Taps are ignored until update has supplied a listener.
            if(keywordListener != null) {
                keywordListener.search(keyword);
            }
        }
    };

    /**
     * One holder class serves all three row kinds; only the fields for the row's type are filled.
     */
    class Holder {
        View layoutItem;
        TextView tvName;
        TextView tvTitle;
        MultiWordFitLayout mwflKeyword;
    }

    /**
     * A heading row that shows only its name.
     */
    public static class SearchTitleInfo {
        public String name;
        public SearchTitleInfo(String name) {
            this.name = name;
        }
    }

    /**
     * One row holding a whole list of hot keywords.
     */
    public static class HotKeyInfo {
        public ArrayList<String> keys;
        public HotKeyInfo(ArrayList<String> keys) {
            this.keys = keys;
        }
    }

    /**
     * Called with the keyword that was tapped.
     */
    public interface KeywordListener {
        public void search(String keyword);
    }
}
