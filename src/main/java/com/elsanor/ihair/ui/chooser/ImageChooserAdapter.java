/*
 * Grid adapter for the picker: renders one camera tile plus image thumbnails, tracks checkbox
 * selection in a selectPath list shared with the activity, and starts cropping for single picks or
 * photos. update swaps in the list, selection and limit; getView binds each cell according to the
 * item type and the chooser mode. A checkbox change adds or removes a path within selectImageLimit
 * and notifies ImageChooserOnListener, while image taps either call back to the activity (multiple
 * mode) or crop the file (single mode). The camera tile starts a capture into a temporary file,
 * and onActivityResult, called by the activity, crops the captured or picked image.
 */
package com.elsanor.ihair.ui.chooser;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.edmodo.cropper.CropperActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.Paths;
import com.zalvotor.android.util.CommonUI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择界面，适配器
 */
public class ImageChooserAdapter extends BaseAdapter {

    /**
     * Holds the caller's list by reference after update, so clear empties the caller's list too.
     */
    private List<ImageChooserInfo> datas = new ArrayList<ImageChooserInfo>();
    /** 已选择的图片 */
    public ArrayList<String> selectPath = new ArrayList<String>();
    private LayoutInflater inflater;
    private Activity activity;
    private ContentResolver contentResolver;
    public ImageChooserOnListener imageChooserOnListener;
    /**
     * Checking a box is allowed only while selectPath.size() is below this, so 0 blocks every
     * selection.
     */
    private int selectImageLimit = 0;
    private int imageChooserType = ImageChooserCode.TYPE_MULTIPLE_CHOICE;

    /** 固定截取比例 */
    private boolean fixedAspectRatio = true;

    /**
     * The context must be an Activity, since it is cast to one for starting activities; the
     * constructor also creates the parent directory of the temporary camera file so the capture
     * has somewhere to write.
     */
    public ImageChooserAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);
        activity = (Activity) context;
        contentResolver = activity.getContentResolver();

        // RGB_565 stores two bytes per pixel instead of four, halving thumbnail memory; thumbnails
        // are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_loading)
                .showImageForEmptyUri(R.drawable.icon_loading_failure)
                .showImageOnFail(R.drawable.icon_loading_failure).cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        
        //创建图片 的目录
        Paths.getTempCameraFile().getParentFile().mkdirs();

    }

    /**
     * A null list is replaced by an empty one, so getView never sees a null datas from here.
     */
    public void update(List<ImageChooserInfo> list, ArrayList<String> selectPath, int selectImageLimit) {

        if (list == null) {
            list = new ArrayList<ImageChooserInfo>();
        }
        this.selectImageLimit = selectImageLimit;
        this.datas = list;
        this.selectPath = selectPath;
        notifyDataSetChanged();
    }

    public void setImageChooserType(int imageChooserType) {
        this.imageChooserType = imageChooserType;
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
    }

    public void setImageChooserOnListener(ImageChooserOnListener imageChooserOnListener) {
        this.imageChooserOnListener = imageChooserOnListener;
    }

    /**
     * Clears in place without notifying; the caller is expected to call notifyDataSetChanged.
     */
    public void clear() {
        this.datas.clear();
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public ImageChooserInfo getItem(int position) {
        return datas != null ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Items of TYPE_SINGLE_CHOICE are drawn as the camera tile and items of TYPE_MULTIPLE_CHOICE
     * as thumbnails; the chooser mode then decides whether a checkbox is shown.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Views are recycled through the Holder kept in the view tag, so every bind must reset
        // visibility and listeners.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_image_chooser, null);
            holder.layoutItem = convertView.findViewById(R.id.layoutItem);
            holder.layoutImage = convertView.findViewById(R.id.layoutImage);
            holder.layoutCameraEntance = convertView.findViewById(R.id.layoutCameraEntance);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
            holder.ivCamera = (ImageView) convertView.findViewById(R.id.ivCamera);
            holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cbSelect);
            holder.tvHairWorksName = (TextView) convertView.findViewById(R.id.tvHairWorksName);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ImageChooserInfo data = datas.get(position);
        switch (data.getType()) {
            case ImageChooserCode.TYPE_SINGLE_CHOICE:
                // 拍照入口
                holder.layoutImage.setVisibility(View.GONE);
                holder.layoutCameraEntance.setVisibility(View.VISIBLE);
                holder.ivCamera.setOnClickListener(cameraClickListener);
                break;
            case ImageChooserCode.TYPE_MULTIPLE_CHOICE:
                holder.layoutImage.setVisibility(View.VISIBLE);
                holder.layoutCameraEntance.setVisibility(View.GONE);

                // Paths are local file paths, so the file scheme is prefixed for the image loader.
                ImageLoader.getInstance().displayImage("file://" + data.getUrl(), holder.ivPic, options);
                switch (imageChooserType) {
                    case ImageChooserCode.TYPE_MULTIPLE_CHOICE:
                        holder.cbSelect.setVisibility(View.VISIBLE);
                        // Detaching the listener before setChecked keeps a recycled cell's binding
                        // from firing the selection listener and changing selectPath.
                        holder.cbSelect.setOnCheckedChangeListener(null);
                        if (selectPath.contains(data.getUrl())) {
                            holder.cbSelect.setChecked(true);
                        } else {
                            holder.cbSelect.setChecked(false);
                        }
                        // The listener reads the bound item back from this tag to know which path
                        // changed.
                        holder.cbSelect.setTag(data);
                        holder.cbSelect.setOnCheckedChangeListener(seletedCheckedChangeListener);
                        break;
                    case ImageChooserCode.TYPE_SINGLE_CHOICE:
                        holder.cbSelect.setVisibility(View.GONE);
                        break;
                }
                // The click listener reads this Integer tag to find the position.
                holder.ivPic.setTag(position);
                holder.ivPic.setOnClickListener(clickListener);
                break;
        }

        return convertView;
    }

    class Holder {
        View layoutItem;
        View layoutImage;
        View layoutCameraEntance;
        ImageView ivPic;
        ImageView ivCamera;
        CheckBox cbSelect;
        TextView tvHairWorksName;
    }

    /**
     * Keeps selectPath within the limit: for example with a limit of 3 and three paths chosen, a
     * fourth check is undone and a toast shows the limit.
     */
    private CompoundButton.OnCheckedChangeListener seletedCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ImageChooserInfo data = (ImageChooserInfo) buttonView.getTag();
            String path = data.getUrl();
            if (isChecked) {
                if (selectPath.size() < selectImageLimit) {
                    selectPath.add(path);
                    data.setSelected(true);
                    
                    if(imageChooserOnListener!=null){
                    	imageChooserOnListener.updateStatus(buttonView, isChecked, path);
                    }
                    
                } else {
                    // Unchecking here re-enters this listener with isChecked false, which removes
                    // nothing since the path was never added but still calls updateStatus.
                    buttonView.setChecked(false);
                    CommonUI.showToast(buttonView.getContext(), "你最多只能选择" + selectImageLimit + "张图片");
                }
            } else {
                data.setSelected(false);
                // Removes the first matching path from the list shared with the activity.
                selectPath.remove(path);
                if(imageChooserOnListener!=null){
                	imageChooserOnListener.updateStatus(buttonView, isChecked, path);
                }
            }

        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag set in getView is the grid position, which also indexes datas.
            int position = (Integer) v.getTag();
            switch (imageChooserType) {
                case ImageChooserCode.TYPE_MULTIPLE_CHOICE:
                    if (imageChooserOnListener != null) {
                        imageChooserOnListener.click(position);
                    }
                    break;
                case ImageChooserCode.TYPE_SINGLE_CHOICE:
                	ImageChooserInfo data = datas.get(position);
                    // Single mode crops the tapped file straight away into a new random file,
                    // honouring fixedAspectRatio.
                    Uri origUri = Uri.parse("file://" + data.getUrl());
					File destFile = Paths.getRandomFile();
					Uri outputUri = Uri.fromFile(destFile);
					CropperActivity.startCrop(activity, origUri, outputUri, fixedAspectRatio);
                    break;
            }

        }
    };
    
    /**
     * The capture writes to the fixed temporary camera file, and the result is delivered to the
     * hosting activity, which must forward it to onActivityResult here.
     */
    private View.OnClickListener cameraClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//跳转到 拍照
		     Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		     intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(Paths.getTempCameraFile()));
		     activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
		} 
	};
	
	/**
	 * Expects results forwarded by the hosting activity; either branch ends by starting a crop
	 * into a new random file.
	 */
	public void onActivityResult(int reqCode, int resCode, Intent data){
		
		
		switch (reqCode) {
		case REQUEST_CODE_CAMERA:
			if(resCode == Activity.RESULT_OK){
				 File tempFile = Paths.getTempCameraFile();
				 // If the camera app wrote nothing to the temporary file, no crop is started.
				 if(tempFile.exists()){
					String origPath = tempFile.getAbsolutePath();
					Uri origUri = Uri.fromFile(new File(origPath));
					File destFile = Paths.getRandomFile();
					Uri outputUri = Uri.fromFile(destFile);
					CropperActivity.startCrop(activity, origUri, outputUri, fixedAspectRatio);
				} 
			}
			break;
		case REQUEST_CODE_LOCAL_PICTURE:
			if (data != null) {
				Uri uri = data.getData();
				// A null or empty Uri is ignored and no crop is started.
				if (uri != null && !"".equals(uri.toString())) {
					File destFile = Paths.getRandomFile();
					Uri outputUri = Uri.fromFile(destFile);
					CropperActivity.startCrop(activity, uri, outputUri, fixedAspectRatio);
				}

			}
			break;

		default:
			break;
		}
	}
	/**
	 * Request codes used with startActivityForResult; the activity's own detail request uses a
	 * different value, so results can be told apart.
	 */
	public static final int REQUEST_CODE_CAMERA = 10002;
	public static final int REQUEST_CODE_LOCAL_PICTURE = 10003;
	/**
	 * Built in the constructor and reused for every thumbnail load.
	 */
	DisplayImageOptions options;
}
