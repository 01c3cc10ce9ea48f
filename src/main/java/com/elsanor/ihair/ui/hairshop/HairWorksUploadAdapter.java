package com.elsanor.ihair.ui.hairshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsanor.ihair.ui.chooser.ImageChooserActivity;
import com.elsanor.ihair.ui.chooser.ImageChooserDetailActivity;
import com.elsanor.ihair.ui.chooser.ImageChooserInfo;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.Paths;

import java.util.ArrayList;

public class HairWorksUploadAdapter extends BaseAdapter {

    DisplayImageOptions options;

    private LayoutInflater inflater;
    private Activity activity;
    private ArrayList<String> datas = new ArrayList<>();

    private int selectImageLimit = 3;

    public HairWorksUploadAdapter(Context context) {
        // The cast needs the context to be an Activity and throws ClassCastException otherwise;
        // the activity is kept so galleryClickListener can call startActivityForResult on it.
        this.activity = (Activity) context;
        this.inflater = LayoutInflater.from(context);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading)
                .showImageForEmptyUri(R.drawable.icon_loading_failure)
                .showImageOnFail(R.drawable.icon_loading_failure)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Makes sure the directory that holds the temporary camera file exists before any chooser
        // is opened.
        Paths.getTempCameraFile().getParentFile().mkdirs();
    }

    /**
     * Sets a new limit and swaps in a fresh empty list, so any list passed earlier to update is no
     * longer shown.
     */
    public void init(int limit) {
        this.selectImageLimit = limit;

        datas = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so callers' edits show on the next refresh.
     */
    public ArrayList<String> getDatas() {
        return datas;
    }

    public void update(ArrayList<String> datas) {
        // Keeps the caller's list by reference; a null list becomes empty.
        this.datas = datas != null ? datas : new ArrayList<String>();
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the caller has to refresh the view.
     */
    public void clear() {
        datas.clear();
    }

    @Override
    public int getCount() {
        // With limit 3: one image gives 2 cells (image plus add cell), and three images give 3
        // cells with no add cell. A list longer than the limit is capped, so the extra images are
        // not shown.
        int size = datas.size() < selectImageLimit ? datas.size() + 1 : selectImageLimit;
        return size;
    }

    @Override
    public String getItem(int position) {
        String mode = null;
        // The trailing add cell has no path and yields null.
        if (position < datas.size()) {
            mode = datas.get(position);
        }
        return mode;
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
            convertView = inflater.inflate(
                    R.layout.item_upload_imageview, null);
            holder.layoutCamera = convertView.findViewById(R.id.layoutCamera);
            holder.btnCancel = (Button) convertView.findViewById(R.id.btnCancel);
            holder.btnAddImage = (ImageView) convertView.findViewById(R.id.btnAddImage);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Recycled views keep their old visibility and listeners, so each bind resets them first.
        holder.ivPic.setVisibility(View.VISIBLE);
        // The position tag is what picClickListener reads back to know which image was tapped.
        holder.ivPic.setTag(position);
        holder.ivPic.setOnClickListener(picClickListener);
        holder.btnCancel.setVisibility(View.GONE);
        if(position < datas.size()) {
            String imageFilePath = datas.get(position);
            holder.layoutCamera.setVisibility(View.GONE);
            if(imageFilePath.startsWith("http")) {
                ImageLoader.getInstance().displayImage(imageFilePath, holder.ivPic, options);
            } else if(imageFilePath.startsWith("/")) {
                ImageLoader.getInstance().displayImage("file://" + imageFilePath, holder.ivPic, options);
            }
        } else if(position == datas.size()) {
            holder.layoutCamera.setVisibility(View.VISIBLE);
            holder.btnAddImage.setOnClickListener(galleryClickListener);
            holder.ivPic.setVisibility(View.GONE);
        }

        return convertView;
    }

    private View.OnClickListener picClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the Integer set in getView; it is read back through its string form.
            int p = Integer.valueOf(v.getTag().toString());

            // Wraps every held path as a selected entry of type 1 for the detail screen.
            ArrayList<ImageChooserInfo> infos = new ArrayList<>();
            for (int i = 0; i<datas.size(); i++) {
                ImageChooserInfo imageChooserInfo = new ImageChooserInfo();
                imageChooserInfo.setSelected(true);
                imageChooserInfo.setType(1);
                imageChooserInfo.setUrl(datas.get(i));
                infos.add(imageChooserInfo);
            }

            Intent intent = new Intent(v.getContext(), ImageChooserDetailActivity.class);
            intent.putExtra("selectImageList", datas);
            intent.putExtra("fileImageInfos", infos);
            intent.putExtra("selected_position", p);
            intent.putExtra("ImageselectLimit", selectImageLimit);
            intent.putExtra("pickImageClassName", DesignerCommentActivity.class.getName());
            v.getContext().startActivity(intent);
        }
    };

    private View.OnClickListener galleryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Asks only for the free slots; for example, limit 3 with one image held asks for 2.
            int limit = selectImageLimit - datas.size();
            Intent intent = new Intent(v.getContext(), ImageChooserActivity.class);
            intent.putExtra("ImageselectLimit", limit);
            // The result comes back to the activity's onActivityResult with request code 10001.
            activity.startActivityForResult(intent, 10001);
        }
    };

    class Holder {
        View layoutCamera;
        Button btnCancel;
        ImageView btnAddImage;
        ImageView ivPic;
    }
}
