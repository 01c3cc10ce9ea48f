/*
 * Drives a RecyclerView of a designer's priced projects through an enum-keyed binder adapter.
 * Every position maps to SAMPLE1, whose DesignerPriceBinder owns the data list, creates the row
 * views and binds them. The adapter's update passes a list and a barber id to that binder, which
 * swaps its list and notifies the adapter. Each row shows the project name, a formatted price and
 * a type icon, and its booking button launches BespeakActivity with the row's project and the most
 * recent barber id.
 */
package com.elsanor.ihair.ui.hairshop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elsanor.ihair.model.EmployeeInfo;
import com.elsanor.ihair.model.ProjectBarberInfo;
import com.elsanor.ihair.recycler.viewtype.DataBindAdapter;
import com.elsanor.ihair.recycler.viewtype.DataBinder;
import com.elsanor.ihair.recycler.viewtype.EnumMapBindAdapter;
import com.elsanor.ihair.ui.bespeak.BespeakActivity;
import com.elsanor.ihair.user.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DesignerPriceRecyclerAdapter extends EnumMapBindAdapter<DesignerPriceRecyclerAdapter.SampleViewType> {
	
	private Context context;
	DisplayImageOptions options;
    
	public DesignerPriceRecyclerAdapter(Context context){
		super();
		this.context = context;
		// Image options: a loading placeholder while fetching, a failure icon for empty or failed
		// URIs, memory and disk caching, and RGB_565 decoding, which uses 2 bytes per pixel and
		// drops alpha.
		options = new DisplayImageOptions.Builder()  
		        .showImageOnLoading(R.drawable.icon_loading) // resource or drawable  
		        .showImageForEmptyUri(R.drawable.icon_loading_failure) // resource or drawable  
		        .showImageOnFail(R.drawable.icon_loading_failure) // resource or drawable  
		        .cacheInMemory(true)  
		        .cacheOnDisc(true) 
		        .bitmapConfig(Bitmap.Config.RGB_565)  
		        .build();
		// SAMPLE1 is the only type registered here; SAMPLE2 and SAMPLE3 get no binder.
		putBinder(SampleViewType.SAMPLE1, new DesignerPriceBinder(this));
	}
	
	public void update(ArrayList<ProjectBarberInfo> datas, long barberId) {
		if(datas == null){
			datas = new ArrayList<ProjectBarberInfo>();
		}
		this.barberId = barberId;
		// The cast holds because the constructor registered SAMPLE1 with a DesignerPriceBinder.
		DesignerPriceBinder binder = (DesignerPriceBinder) getDataBinder(SampleViewType.SAMPLE1);
		binder.update(datas, barberId);
	}
	private long barberId;
	@Override
	public SampleViewType getEnumFromPosition(int position) {
		// Every position, 0 included, is SAMPLE1, the only type with a registered binder.
		return SampleViewType.SAMPLE1;
	}

	@Override
	public SampleViewType getEnumFromOrdinal(int ordinal) {
		// Inverse of the enum ordinal: 0 gives SAMPLE1 and 2 gives SAMPLE3, and any ordinal
		// outside 0..2 throws ArrayIndexOutOfBoundsException.
		return SampleViewType.values()[ordinal];
	}
	
	public static class DesignerPriceBinder extends DataBinder<DesignerPriceBinder.ViewHolder> {
		private ArrayList<ProjectBarberInfo> datas = new ArrayList<ProjectBarberInfo>();
		private long barberId;
		public DesignerPriceBinder(DataBindAdapter dataBindAdapter) {
			super(dataBindAdapter);
		}
		
		public void update(ArrayList<ProjectBarberInfo> datas, long barberId){
			if(datas == null){
				datas = new ArrayList<ProjectBarberInfo>();
			}
			this.barberId = barberId;
			// The list is kept by reference, so clear() and any later change by the caller act on
			// the same list.
			this.datas = datas;
			this.notifyDataSetChanged();
		}
		
		public void clear() {
			// Empties the held list in place without notifying, and the list passed to update is
			// emptied with it.
			this.datas.clear();
		}
		
		/**
		 * One listener serves every row. The row's ProjectBarberInfo arrives through the button
		 * tag set in bindViewHolder, and barberId is read at click time, so it is whatever the
		 * latest update passed.
		 */
		private View.OnClickListener bespeakClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProjectBarberInfo info = (ProjectBarberInfo) v.getTag();
				
				Intent i = new Intent(v.getContext(), BespeakActivity.class);
				i.putExtra("project_id", info.getId());
				i.putExtra("designer_id", barberId);
				i.putExtra("projectType", info.getProjectTypeId());
				
				v.getContext().startActivity(i);
			}
		};

		@Override
		public ViewHolder newViewHolder(ViewGroup parent) {
			// Inflating with attachToRoot false gives the row the parent's layout params and
			// leaves attaching it to the RecyclerView.
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_designer_price, parent, false);
            return new ViewHolder(itemView);
		}
		
		static class ViewHolder extends RecyclerView.ViewHolder {
            public View layoutItem;
            public ImageView ivProject;
            public TextView tvTitle;
            public TextView tvOrigPrice;
            public TextView tvDiscountPrice;
            public Button btnBespeak;
            public TextView tvDistance;

            public ViewHolder(View convertView) {
                super(convertView);
                layoutItem = convertView.findViewById(R.id.layoutItem);
                ivProject = (ImageView) convertView.findViewById(R.id.ivProject);
                tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                tvDiscountPrice = (TextView) convertView.findViewById(R.id.tvDiscountPrice);
                tvOrigPrice = (TextView) convertView.findViewById(R.id.tvOrigPrice);
                btnBespeak = (Button) convertView.findViewById(R.id.btnBespeak);
            }
        }

		@Override
		public void bindViewHolder(ViewHolder holder, int position) {
			ProjectBarberInfo info = datas.get(position);
			holder.tvTitle.setText(info.getName());
			
			// "#.##" keeps at most two decimals and drops trailing zeros, so 100.0 shows as ￥100起
			// and 88.5 as ￥88.5起.
			DecimalFormat df = new DecimalFormat("#.##");
			holder.tvOrigPrice.setText("￥" + df.format(info.getPrice()) + "起");
			
			holder.btnBespeak.setTag(info);
			holder.btnBespeak.setOnClickListener(bespeakClickListener);
			
			// Project type ids 3 to 8 each pick an icon. Any other id leaves the background the
			// view already had, which on a recycled holder is the previous row's icon.
			switch (info.getProjectTypeId()) {
			case 3:
				holder.ivProject.setBackgroundResource(R.drawable.icon_small_perm);
				break;
			case 4:
				holder.ivProject.setBackgroundResource(R.drawable.icon_small_hair_coloring);
				break;
			case 5:
				holder.ivProject.setBackgroundResource(R.drawable.icon_small_raise);
				break;
			case 6:
				holder.ivProject.setBackgroundResource(R.drawable.icon_small_modeling);
				break;
			case 7:
				holder.ivProject.setBackgroundResource(R.drawable.icon_small_wash_cut_blow);
				break;
			case 8:
				holder.ivProject.setBackgroundResource(R.drawable.icon_small_beauty);
				break;
			default:
				break;
			}
		}

		@Override
		public int getItemCount() {
			return datas.size();
		}
	}
	
	enum SampleViewType {
		SAMPLE1,
		SAMPLE2,
		SAMPLE3,
	}
	
	public static class DesignerTop {
		private EmployeeInfo employeeInfo;

        public EmployeeInfo getEmployeeInfo() {
            return employeeInfo;
        }

        public void setEmployeeInfo(EmployeeInfo employeeInfo) {
            this.employeeInfo = employeeInfo;
        }
	}
}
