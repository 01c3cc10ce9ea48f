/*
 * Runs a photo picker screen that lists device images in a grid, lets the user pick several up to
 * a limit or crop a single one, and returns the chosen file paths to the caller as an intent
 * result. onCreate wires the views and then initData reads the launch extras and calls loadImages,
 * which fills infos and hands it, with selectPath and the limit, to ImageChooserAdapter. The
 * adapter and this activity share one selectPath list: checkbox changes in the adapter mutate it
 * and call back updateStatus, which refreshes the buttons. Folder choice goes through the popup
 * window back into loadImages. Bus events, crop results and camera results can also replace the
 * selection or finish the screen.
 */
package com.elsanor.ihair.ui.chooser;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.soundcloud.android.crop.Crop;
import com.squareup.otto.Subscribe;
import com.elsanor.ihair.otto.model.ImageChooseChange;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.FileFilterUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class ImageChooserActivity extends BaseActivity implements
		View.OnClickListener {
	private GridView gvImage;
	private Button btnFolder, btnBrowse, btnFinish;
	private ImageChooserAdapter fileImageAdapter;
	/**
	 * Backing list for the grid; after loadImages it is the same object the adapter reads, so grid
	 * positions index straight into it.
	 */
	private ArrayList<ImageChooserInfo> infos = new ArrayList<ImageChooserInfo>();
	public ImageChooserFolderPopwindow folderPopwindow;
	/**
	 * Index of the folder picked last in the popup, passed back to show so the next open starts
	 * from it.
	 */
	private int selectFolderPosition = 0;
	/** 已选择的图片 */
	public ArrayList<String> selectPath = new ArrayList<String>();
	/**
	 * Stays 0 when the caller passes no limit, and the adapter then refuses every checkbox
	 * selection.
	 */
	private int selectImageLimit = 0;
	private int imageChooserType = 1;
	/** 固定截取比例 */
	private boolean fixedAspectRatio = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The Otto flag is set before super.onCreate, and imageChooseChange below is the
		// @Subscribe handler for bus events.
		setOttoRegister(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_chooser);
		// initView must run first because initData configures fileImageAdapter and updateButton
		// touches the buttons, all of which initView creates.
		initView();
		initData();
	}

	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.layoutTop);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gvImage = (GridView) findViewById(R.id.gvImage);
		btnFolder = (Button) findViewById(R.id.btnFolder);
		btnBrowse = (Button) findViewById(R.id.btnBrowse);
		btnFinish = (Button) findViewById(R.id.btnFinish);
		fileImageAdapter = new ImageChooserAdapter(this);
		fileImageAdapter.setImageChooserOnListener(imageChooserOnListener);

		btnFolder.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
		btnBrowse.setOnClickListener(this);
		gvImage.setAdapter(fileImageAdapter);

	}

	private void initData() {
		folderPopwindow = new ImageChooserFolderPopwindow(this);
		// An absent or empty folderName makes loadImages list every image instead of one folder.
		String folderName = this.getIntent().getStringExtra("folderName");
		selectImageLimit = this.getIntent().getIntExtra(
				ImageChooserCode.TAG_IMAGE_SELECT_LIMIT, 0);
		imageChooserType = this.getIntent().getIntExtra(
				ImageChooserCode.TAG_IMAGE_CHOOSER_TYPE,
				ImageChooserCode.TYPE_MULTIPLE_CHOICE);

		fixedAspectRatio = this.getIntent().getBooleanExtra(
				ImageChooserCode.TAG_FIXED_ASPECT_RATIO, true);

		fileImageAdapter.setImageChooserType(imageChooserType);
		fileImageAdapter.setFixedAspectRatio(fixedAspectRatio);

		updateButton();
		// The folder path is empty here, so only the empty-folderName branch gives a populated
		// list on first load.
		loadImages("", folderName);
	}

	/**
	 * Rebuilds infos either from the MediaStore (when folderName is empty) or from a directory
	 * listing of folderPath, then pushes it to the adapter; any exception is printed and leaves
	 * the grid empty.
	 */
	private void loadImages(String folderPath, String folderName) {
		infos = new ArrayList<ImageChooserInfo>();
		// Clearing and notifying first blanks the grid while the new list is built.
		fileImageAdapter.clear();
		fileImageAdapter.notifyDataSetChanged();


		Cursor imageCursor = null;
		try {
			String orderBy = MediaStore.Images.Media.DATE_TAKEN;
			String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME
					+ " = \"" + folderName + "\"";
			// Despite its name, this array is passed as the query projection: the file path column
			// and the row id.
			String[] selectionArgs = new String[]{
					MediaStore.Images.ImageColumns.DATA,
					MediaStore.Images.Media._ID};

			if (TextUtils.isEmpty(folderName)) {
				// Newest images come first because rows are ordered by DATE_TAKEN descending.
				imageCursor = getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						selectionArgs, null, null, orderBy + " DESC");

				// 第一项为拍照入口
				ImageChooserInfo info = new ImageChooserInfo();
				// The camera entry is marked with TYPE_SINGLE_CHOICE, the value the adapter's
				// getView renders as the camera tile, so it always sits at position 0.
				info.setType(ImageChooserCode.TYPE_SINGLE_CHOICE);
				infos.add(info);

				// With no cursor or zero rows the list holds the camera entry alone.
				if (imageCursor != null && imageCursor.getCount() > 0) {
					for (int i = 0; i < imageCursor.getCount(); i++) {
						imageCursor.moveToPosition(i);
						int dataColumnIndex = imageCursor
								.getColumnIndex(MediaStore.Images.Media.DATA); // 获取图片路径
						info = new ImageChooserInfo();
						info.setSelected(false);
						info.setUrl(imageCursor.getString(dataColumnIndex)
								.toString());
						// A row is kept only if its path passes the image filter and the file
						// still exists on disk, so stale MediaStore rows are dropped.
						if (FileFilterUtils.imageFileFilter(info.getUrl()))// 是图片文件
						{
							File file = new File(info.getUrl());
							if (file.exists()) {
								infos.add(info);
							}
						}
					}
				}
				// The adapter keeps references to infos and selectPath rather than copies.
				fileImageAdapter.update(infos, selectPath,
						selectImageLimit);

			} else {
				File mFolder = new File(folderPath);
				// Only names accepted by the image filter are returned by listFiles.
				File[] mImageFiles = mFolder.listFiles(new FilenameFilter() {

					@Override
					public boolean accept(File dir, String filename) {

						boolean result = FileFilterUtils
								.imageFileFilter(filename);

						return result;
					}
				});
				for (int i = 0; i < mImageFiles.length; i++) {
					File file = mImageFiles[i];
					ImageChooserInfo info = new ImageChooserInfo();
					info.setSelected(false);
					info.setUrl(file.getAbsolutePath());
					if (FileFilterUtils.imageFileFilter(info.getUrl()))// 是图片文件
					{

						infos.add(info);
					}
				}
				fileImageAdapter.update(infos, selectPath, selectImageLimit);

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed whether the load succeeded or threw.
			if (imageCursor != null) {
				imageCursor.close();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnFolder:
				ImageChooserFolder folder = new ImageChooserFolder();
				folder.type = ImageChooserCode.TYPE_MULTIPLE_CHOICE;
				// The count leaves out the first entry, and the folder cover is the item at index
				// 1, the one after it.
				folder.count = infos.size() - 1;
				// After update the adapter holds the same list as infos, so a count above 1 means
				// index 1 exists.
				if (fileImageAdapter.getCount() > 1)
					folder.bucketUrl = infos.get(1).getUrl();
				folderPopwindow.show(btnFolder, getContentResolver(),
						selectFolderPosition, folder, folderChooserLintener);
				break;
			case R.id.btnFinish: {
				Intent intent = new Intent();
				Bundle bd = new Bundle();
				// The result carries the shared selectPath list under TAG_SELECTED_IMAGE_LIST with
				// RESULT_OK.
				bd.putStringArrayList(
						ImageChooserCode.TAG_SELECTED_IMAGE_LIST, selectPath);
				intent.putExtras(bd);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}

			case R.id.btnBrowse: {
				// This local list shadows the field and holds only the selected paths, each
				// flagged selected, so the preview shows the selection alone starting at index 0.
				ArrayList<ImageChooserInfo> infos = new ArrayList<ImageChooserInfo>();
				for (int i = 0; i < selectPath.size(); i++) {
					ImageChooserInfo info = new ImageChooserInfo();
					info.setSelected(true);
					info.setType(ImageChooserCode.TYPE_MULTIPLE_CHOICE);
					info.setUrl(selectPath.get(i));
					infos.add(info);
				}
				Intent intent = new Intent(context,
						ImageChooserDetailActivity.class);
				intent.putExtra(ImageChooserCode.TAG_SELECTED_IMAGE_LIST,
						selectPath);
				intent.putExtra("fileImageInfos", infos);
				intent.putExtra("selected_position", 0);
				intent.putExtra(ImageChooserCode.TAG_IMAGE_SELECT_LIMIT,
						selectImageLimit);
				intent.putExtra(ImageChooserCode.TAG_PICK_IMAGE_CALSS_NAME,
						ImageChooserActivity.class.getName());
				// Started without a result; any selection change made in the preview comes back
				// through imageChooseChange instead.
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Shows Finish and Preview only in multiple-choice mode, and enables them only when at least
	 * one image is chosen.
	 */
	private void updateButton() {
		switch (imageChooserType) {
			case ImageChooserCode.TYPE_MULTIPLE_CHOICE:
				btnFinish.setVisibility(View.VISIBLE);
				btnBrowse.setVisibility(View.VISIBLE);
				break;
			case ImageChooserCode.TYPE_SINGLE_CHOICE:
				btnFinish.setVisibility(View.GONE);
				btnBrowse.setVisibility(View.GONE);
				break;
		}

		if (selectPath.size() == 0) {
			btnFinish.setEnabled(false);
			btnBrowse.setEnabled(false);
			btnFinish.setText("完成");
			btnBrowse.setText("预览");
		} else {
			btnFinish.setEnabled(true);
			btnBrowse.setEnabled(true);
			// For example two picks with a limit of 9 label the finish button with (2/9) and the
			// preview button with (2).
			btnFinish.setText(String.format("完成(%d/%d)", selectPath.size(),
					selectImageLimit));
			btnBrowse.setText(String.format("预览(%d)", selectPath.size()));
		}
	}

	private ImageChooserOnListener imageChooserOnListener = new ImageChooserOnListener() {

		@Override
		public void updateStatus(View view, boolean selected, String url) {
			// The adapter has already changed the shared selectPath, so only the button labels
			// need refreshing.
			updateButton();
		}

		@Override
		public void click(int position) {
			// The grid position is passed unchanged, and because infos still holds the camera tile
			// at index 0, the detail screen can index into infos with it.
			Intent intent = new Intent(context, ImageChooserDetailActivity.class);
			intent.putExtra(ImageChooserCode.TAG_SELECTED_IMAGE_LIST,
					selectPath);
			intent.putExtra("fileImageInfos", infos);
			intent.putExtra("selected_position", position);
			intent.putExtra(ImageChooserCode.TAG_IMAGE_SELECT_LIMIT,
					selectImageLimit);
			intent.putExtra(ImageChooserCode.TAG_PICK_IMAGE_CALSS_NAME,
					ImageChooserActivity.class.getName());
			startActivityForResult(intent, 10004);
		}
	};

	private ImageChooserFolderPopwindow.FolderChooserLintener folderChooserLintener = new ImageChooserFolderPopwindow.FolderChooserLintener() {

		@Override
		public void chooserFolder(String folderPath, String folderName, int position) {

			// Remember the choice before reloading so the popup reopens on the same folder.
			selectFolderPosition = position;
			loadImages(folderPath, folderName);
		}
	};

	private AdapterView.OnItemClickListener imageItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {

		}
	};

	@Subscribe
	public void imageChooseChange(ImageChooseChange imageChooseChange) {
		// The selection is replaced for every event, but the grid and buttons are redrawn only
		// when the event carries this class's name.
		this.selectPath = imageChooseChange.getSelectPath();
		// After update the adapter works on this new list, so later checkbox changes and Finish
		// use it.
		if (imageChooseChange.getClassName().equals(
				ImageChooserActivity.class.getName())) {
			// 如果是本类事件
			fileImageAdapter.update(infos, selectPath, selectImageLimit);
			updateButton();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled; cancelled crops or camera captures leave the screen open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case Crop.REQUEST_CROP:
					if (data != null) {
						// A crop result finishes the picker with a one-element list holding the
						// cropped file's absolute path; a null output Uri leaves the screen open.
						Uri uri = Crop.getOutput(data);
						Uri origUri = Crop.getInput(data);
						if (uri != null) {
							String path = new File(uri.getPath())
									.getAbsolutePath();
							ArrayList<String> selectPaths = new ArrayList<String>();
							selectPaths.add(path);

							Intent intent = new Intent();
							Bundle bd = new Bundle();
							bd.putStringArrayList(
									ImageChooserCode.TAG_SELECTED_IMAGE_LIST,
									selectPaths);
							intent.putExtras(bd);
							setResult(RESULT_OK, intent);
							finish();
						}
					}

					break;
				// Camera results go back to the adapter, which started the capture and knows the
				// temporary file.
				case ImageChooserAdapter.REQUEST_CODE_CAMERA:
					fileImageAdapter.onActivityResult(requestCode, resultCode,
							data);
					break;
			}
		}
	}
}
