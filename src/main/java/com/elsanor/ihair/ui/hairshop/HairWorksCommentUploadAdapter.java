/*
 * Feeds a grid of images chosen for upload, keeping their URLs or file paths in datas and adding
 * an extra "add" cell while fewer than selectImageLimit are held. Tapping the add cell opens
 * ImageChooserActivity for the remaining count, and its result returns to the hosting activity
 * under request code 10001. Tapping an image opens ImageChooserDetailActivity at that index, and
 * tapping its cancel icon removes the image from the list.
 */
package com.elsanor.ihair.ui.hairshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsanor.ihair.ui.chooser.ImageChooserActivity;
import com.elsanor.ihair.ui.chooser.ImageChooserDetailActivity;
import com.elsanor.ihair.ui.chooser.ImageChooserInfo;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.Paths;

import java.util.ArrayList;

public class HairWorksCommentUploadAdapter extends BaseAdapter {

	DisplayImageOptions options;
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<String> datas = new ArrayList<String>();
	
	public HairWorksCommentUploadAdapter(Context context) {
		// The context must be an Activity, because startActivityForResult is later called on it;
		// any other Context fails this cast.
		activity = (Activity) context;
		inflater = LayoutInflater.from(context);
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_loading) 
		.showImageForEmptyUri(R.drawable.icon_loading_failure)
		.showImageOnFail(R.drawable.icon_loading_failure)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// Creates the folder that holds the temporary camera file, so a later capture can write
		// into it.
		Paths.getTempCameraFile().getParentFile().mkdirs();
	}

	private int selectImageLimit = 3;
	
	/**
	 * Starts a new empty list rather than clearing the old one, so a list obtained earlier from
	 * getDatas is left unchanged.
	 */
	public void init(int selectImageLimit) {
		this.selectImageLimit = selectImageLimit;
		datas = new ArrayList<String>();
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live list, not a copy, so a caller that edits it must trigger
	 * notifyDataSetChanged itself.
	 */
	public ArrayList<String> getDatas() {
		return datas;
	}

	
	public void update(ArrayList<String> datas) {
		this.datas = datas == null ? new ArrayList<String>() : datas;
		notifyDataSetChanged();
	}
	
	public void clear () {
		// Calls notifyDataSetChanged, so the grid drops the old cells right away.
		datas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With a limit of 3, no images give 1 cell (the add cell), 2 images give 3 cells, and 3
		// images give 3 cells with no add cell. A longer list shows only its first
		// selectImageLimit entries.
		return datas.size() < selectImageLimit ? datas.size() + 1 : selectImageLimit;
	}

	@Override
	public String getItem(int position) {
		// The add cell has no item, so any position at or past datas.size() returns null.
		return position < datas.size() ? datas.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_comment_upload_imageview, null);
			holder.btnAddImage = (ImageView) convertView.findViewById(R.id.btnAddImage);
			holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
			holder.imgCancel = (ImageView) convertView.findViewById(R.id.imgCancel);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		holder.ivPic.setOnClickListener(picClickListener);
		holder.btnAddImage.setOnClickListener(galleryClickListener);
		holder.imgCancel.setOnClickListener(cancelClickListener);
		if (position < datas.size()) {
			// The tags store the position so the shared listeners know which image to enlarge or
			// remove. They are reset on every bind because views are recycled.
			holder.ivPic.setTag(position);
			holder.imgCancel.setTag(position);
			holder.ivPic.setVisibility(View.VISIBLE);
			holder.imgCancel.setVisibility(View.VISIBLE);
			holder.btnAddImage.setVisibility(View.GONE);
			String imageFilePath = datas.get(position);
			if (imageFilePath.startsWith("http")) {
				ImageLoader.getInstance().displayImage(imageFilePath, holder.ivPic, options);
			} else  if (imageFilePath.startsWith("/")){
				ImageLoader.getInstance().displayImage("file://" + imageFilePath, holder.ivPic, options);
			}
		} else if (position == datas.size()) {
			holder.ivPic.setVisibility(View.GONE);
			holder.imgCancel.setVisibility(View.GONE);
			holder.btnAddImage.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class Holder {
		ImageView btnAddImage;
		ImageView ivPic;
		ImageView imgCancel;
	}
	
	//放大图片
	private View.OnClickListener picClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every image is passed as a selected entry of type 1, together with the tapped index,
			// so the detail screen opens on that image.
			int position = Integer.valueOf(v.getTag().toString());
			
			ArrayList<ImageChooserInfo> infos = new ArrayList<ImageChooserInfo>();
			for (int i=0; i<datas.size();i++) {
				ImageChooserInfo info = new ImageChooserInfo();
				info.setSelected(true);
				info.setType(1);
				info.setUrl(datas.get(i));
				infos.add(info);
			}
			
			Intent intent = new Intent(v.getContext(), ImageChooserDetailActivity.class);
			intent.putExtra("selectImageList", datas);
			intent.putExtra("fileImageInfos", infos);
			intent.putExtra("selected_position", position);
			intent.putExtra("ImageselectLimit", selectImageLimit);
			intent.putExtra("pickImageClassName", DesignerCommentActivity.class.getName());
			v.getContext().startActivity(intent);
		}
	};
	
	private View.OnClickListener galleryClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the free slots are requested: a limit of 3 with 1 image asks for at most 2
			// more.
			int limit = selectImageLimit - datas.size();
			Intent intent = new Intent(v.getContext(), ImageChooserActivity.class);
			intent.putExtra("ImageselectLimit", limit);
			activity.startActivityForResult(intent, 10001);
		}
	};
	
	//删除图片
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// position is an int, so remove uses the index overload and drops the image in that
			// cell, shifting later images down. notifyDataSetChanged then rebinds the tags to the
			// new positions.
			int position = Integer.valueOf(arg0.getTag().toString());
			datas.remove(position);
			notifyDataSetChanged();
		}
	};
}
