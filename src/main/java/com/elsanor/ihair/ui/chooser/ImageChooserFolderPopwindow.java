/*
 * Builds a drop-down popup that lists image folders read from MediaStore, with the caller's
 * default folder first. The list is queried and filtered on the first show and kept for later
 * shows, which only scroll to the selected row. filterFolder recounts each folder's images on disk
 * and drops empty or missing folders. Tapping a row other than the selected one reports that
 * folder's directory, name and position through FolderChooserLintener; any tap hides the popup.
 */
package com.elsanor.ihair.ui.chooser;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.FileFilterUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class ImageChooserFolderPopwindow {

	private int height;
	private int width;
	private float density = 0;

	private Context context;

	public PopupWindow pop;

	private View folderView;
	private LinearLayout layoutContainer;

	DisplayImageOptions options;
	private ListView lvFolder;
	private FolderAdapter folderAdapter;
	

	private int districtPosition = 0;
	private int circlePosition = -1;

	/**
	 * The row drawn as pressed; a tap on this row reports nothing.
	 */
	private int selectFolderPosition;
	
	private ArrayList<ImageChooserFolder> folders = new ArrayList<ImageChooserFolder>();
	private static final String[] PROJECTION_BUCKET = {
			MediaStore.Images.ImageColumns.BUCKET_ID,
			MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
			MediaStore.Images.ImageColumns.DATA, 
			MediaStore.Images.ImageColumns.SIZE};

	/**
	 * Indexes follow the order of PROJECTION_BUCKET. The count slot reads the SIZE column, and
	 * filterFolder replaces that value with the counted files.
	 */
	private final int INDEX_BUCKET_ID = 0;
	private final int INDEX_BUCKET_NAME = 1;
	private final int INDEX_BUCKET_URL = 2;
	private final int INDEX_BUCKET_COUNT = 3;

	public ImageChooserFolderPopwindow(Context context) {
		this.context = context;
		init();
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(context);
		layoutContainer = new LinearLayout(context);
		layoutContainer.setBackgroundColor(context.getResources().getColor(
				R.color.common_white_color));
		
		folderView = inflater.inflate(R.layout.layout_folder_pop, null);

		width = context.getResources().getDisplayMetrics().widthPixels;
		height = context.getResources().getDisplayMetrics().heightPixels;
		density = context.getResources().getDisplayMetrics().density;

		lvFolder = (ListView) folderView.findViewById(R.id.lvFolder);
		folderAdapter = new FolderAdapter(context);
		lvFolder.setAdapter(folderAdapter);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_loading)
				.showImageForEmptyUri(R.drawable.icon_loading_failure)
				.showImageOnFail(R.drawable.icon_loading_failure)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// The popup spans two thirds of the screen height, so 1920 px gives 1280. The background
		// drawable, together with outside-touchable and focusable, lets an outside touch or the
		// back key dismiss it.
		pop = new PopupWindow(layoutContainer, LinearLayout.LayoutParams.MATCH_PARENT, height * 2 / 3);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			
			}
		});
	}

	private FolderChooserLintener folderChooserLintener;

	public void show(View customeView, ContentResolver contentResolver, int selectFolderPosition, ImageChooserFolder defaultFolder,
			FolderChooserLintener folderChooserLintener) {
		// A second show while the popup is open does nothing, so the listener and selection stay
		// as they were.
		if (pop.isShowing()) {
			return;
		}
		this.folderChooserLintener = folderChooserLintener;
		this.selectFolderPosition = selectFolderPosition;
		
		// The query runs only while no folders are cached. If filtering leaves none, the list
		// stays empty and the next show queries again.
		if (folders == null || folders.size() == 0) {
			layoutContainer.removeAllViews();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutContainer.addView(folderView, params);

			folders = new ArrayList<ImageChooserFolder>();
			// 新建一个，表示用来显示所有图像文件夹的
			folders.add(defaultFolder);

			// One row per image, newest first. Since equality is by bucketId, only the first row
			// of each bucket is kept, so a folder's cover is its newest image.
			Cursor cur = contentResolver.query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION_BUCKET, null, null,
					"datetaken DESC");

			try {
				while (cur.moveToNext()) {
					// 获取该组的bucket_id
					ImageChooserFolder folder = new ImageChooserFolder();
					folder.type = 2;

					folder.name = cur.getString(INDEX_BUCKET_NAME);
					folder.bucketId = cur.getInt(INDEX_BUCKET_ID);
					folder.bucketUrl = cur.getString(INDEX_BUCKET_URL);
					folder.count = cur.getInt(INDEX_BUCKET_COUNT);

					if (!folders.contains(folder)) {
						
						folders.add(folder);

					}
				}
			} finally {
				cur.close();
			}
			folders = filterFolder(folders);
			if (folders.size() > 0) {
				folderAdapter.update(folders);
			}
		} else {
			// On later shows row 0 needs no scroll, so only other positions are selected.
			if (selectFolderPosition != 0) {
				lvFolder.setSelection(selectFolderPosition);
			}
		}
		try {
			pop.showAsDropDown(customeView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<ImageChooserFolder> filterFolder(
			ArrayList<ImageChooserFolder> datas) {

		ArrayList<ImageChooserFolder> temps = new ArrayList<ImageChooserFolder>();

		for (int i = 0; i < datas.size(); i++) {
			ImageChooserFolder data = datas.get(i);
			String path = data.bucketUrl;

			// Type-1 entries are kept as they are. Any other entry is recounted from the directory
			// holding its cover file: a cover at /x/Camera/a.jpg lists /x/Camera. A count of zero
			// drops the folder, and so does a missing directory. The count is written back into
			// the passed-in objects.
			if (data.type == 1) {
				temps.add(data);
			} else {
				File cameraFolder = new File(path).getParentFile();
				if (cameraFolder != null && cameraFolder.exists()) {
					File[] files = cameraFolder
							.listFiles(new FilenameFilter() {
								@Override
								public boolean accept(File dir, String filename) {
									return FileFilterUtils
											.imageFileFilter(filename);
								}
							});

					int imageCount = files == null ? 0 : files.length;
					data.count = imageCount;
					if (data.count != 0) {
						temps.add(data);

					}
				}
			}
		}
		return temps;
	}

	public void hide() {
		try {
			if (pop.isShowing()) {
				pop.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class FolderAdapter extends BaseAdapter {

		private List<ImageChooserFolder> datas = new ArrayList<ImageChooserFolder>();
		private LayoutInflater inflater;

		public FolderAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Keeps the given list itself rather than a copy, with null treated as empty.
		 */
		public void update(ArrayList<ImageChooserFolder> datas) {
			this.datas = datas == null ? new ArrayList<ImageChooserFolder>()
					: datas;
			notifyDataSetChanged();
		}

		public void clear() {
			if (datas != null) {
				datas.clear();
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public ImageChooserFolder getItem(int position) {
			return datas == null ? null : datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.item_folder, null);

				holder.layoutItem = (RelativeLayout) convertView
						.findViewById(R.id.layoutItem);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
				holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			ImageChooserFolder data = datas.get(position);

			// A zero count shows no text; a type-1 row shows a fixed label in place of its name.
			if (data.count == 0) {
				holder.tvCount.setText("");
			} else {
				holder.tvCount.setText(String.format("%d张", data.count));
			}

			if (data.type == 1) {
				holder.tvName.setText("所有图片");
			} else {
				holder.tvName.setText(data.name);
			}

			if (selectFolderPosition == position) {
				holder.layoutItem.setPressed(true);
			} else {
				holder.layoutItem.setPressed(false);
			}

			ImageLoader.getInstance().displayImage("file://" + data.bucketUrl,
					holder.ivPic, options);

			// The row's position is kept in its tag so the shared click listener can find the
			// folder.
			holder.layoutItem.setTag(position);
			holder.layoutItem.setOnClickListener(chooserClickListener);

			return convertView;
		}

		class Holder {
			RelativeLayout layoutItem;
			TextView tvName;
			TextView tvCount;
			ImageView ivPic;
		}

		private View.OnClickListener chooserClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The reported path is the parent directory of the folder's cover file, not the
				// cover itself.
				int position = (Integer) view.getTag();
				ImageChooserFolder folder = datas.get(position);
				if (folderChooserLintener != null && position != selectFolderPosition) {
					String path = folder.bucketUrl;
					File cameraFolder = new File(path).getParentFile();
					folderChooserLintener.chooserFolder(
							cameraFolder.getAbsolutePath(), folder.name,
							position);

				}
				hide();
			}
		};

	}

	/**
	 * Receives the chosen folder's directory path, its name and its row position.
	 */
	public interface FolderChooserLintener {
		public void chooserFolder(String path, String folderName,int position);
	}
}
