/*
 * RecyclerView adapter that lists CityInfo rows and shows a check mark on the row at
 * selectPosition. update(List) replaces the rows, and update(int) marks the row whose id matches.
 * Clicking a row saves the city to LocationPreferences, posts a CityChange and finishes the host
 * activity.
 */
package com.elsanor.ihair.ui.hairshop;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.otto.extend.BusProvider;
import com.elsanor.ihair.model.CityInfo;
import com.elsanor.ihair.otto.model.CityChange;
import com.elsanor.ihair.preferences.LocationPreferences;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;

import java.util.ArrayList;
import java.util.List;

public class CityLocationRecyclerAdapter extends RecyclerView.Adapter<CityLocationRecyclerAdapter.ViewHolder> {

    private BaseActivity activity;
    private List<CityInfo> datas = new ArrayList<CityInfo>();
    /**
     * -1 marks no row, since onBindViewHolder only shows the mark when the position equals this
     * value.
     */
    private int selectPosition = -1;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layoutItem;
        public TextView tvName;
        public ImageView ivSelected;

        public ViewHolder(View convertView) {
            super(convertView);
            layoutItem = convertView.findViewById(R.id.layoutItem);
            tvName = (TextView) convertView.findViewById(R.id.tvName);
            ivSelected = (ImageView) convertView.findViewById(R.id.ivSelected);
        }
    }

    DisplayImageOptions options;

    public CityLocationRecyclerAdapter(Context context) {
        // The context must be a BaseActivity, or this cast throws ClassCastException.
        activity = (BaseActivity) context;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading)
                .showImageForEmptyUri(R.drawable.icon_loading_failure)
                .showImageOnFail(R.drawable.icon_loading_failure).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void update(int cityId) {
        // Linear search for the first row with a matching id; with ids [3,7,9] and cityId 7, row 1
        // is marked. If nothing matches, the previous selection stays.
        for(int i=0;i<datas.size();i++){
            if( cityId == datas.get(i).getId() ){
                selectPosition = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void update(List<CityInfo> list) {
        // Keeps the caller's list by reference and leaves selectPosition unchanged.
        datas = list == null ? new ArrayList<CityInfo>() : list;
        notifyDataSetChanged();
    }

    /**
     * Empties the list and notifies, so the RecyclerView redraws empty.
     */
    public void clear() {
        // Clears the list object that was passed to update(List) itself, not a copy.
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(activity).inflate(R.layout.item_city, null);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CityInfo data = datas.get(position);
        holder.tvName.setText(data.getName());
        // Both branches set visibility because recycled holders carry the state of earlier rows.
        if( position == selectPosition ){
            holder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelected.setVisibility(View.GONE);
        }
        // The bind-time position travels as the view tag and is parsed back in cityClickListener.
        holder.layoutItem.setTag(position);
        holder.layoutItem.setOnClickListener(cityClickListener);

    }

    /** 城市列表点击事件 */
    private View.OnClickListener cityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = Integer.valueOf(v.getTag().toString());
            CityInfo data = datas.get(position);
            // Writes the same preference keys as CityLocationActivity.citySelect and posts the
            // same event, then finishes the activity before refreshing the rows.
            LocationPreferences locationPreferences = new LocationPreferences(activity);
            locationPreferences.putInt("cityId", data.getId());
            locationPreferences.putString("cityName",data.getName());
            selectPosition = position;
            BusProvider.getInstance().post(new CityChange(data.getId(),data.getName()));
            activity.finish();
            notifyDataSetChanged();
        }
    };

}
