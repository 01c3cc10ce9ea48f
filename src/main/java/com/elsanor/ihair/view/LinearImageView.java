/*
 * Shows a single horizontal row of square image slots filled from a list of hair works, with
 * images fetched through Universal Image Loader. updateUI must run first: it rebuilds the slots
 * and records them by index in viewMap. initImageData then fills only the slots that exist there.
 * A click on a filled slot reports the whole list and the slot index to the ImageListener. An
 * empty list shows a placeholder image in the first slot.
 */
package com.elsanor.ihair.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsanor.ihair.model.HairWorksInfo;
import com.elsanor.ihair.user.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LinearImageView extends LinearLayout {

    private int width;
    private int column;
    private int space;
    private HashMap<Integer, ImageView> viewMap = new HashMap<Integer, ImageView>();
    private ImageListener imageListener;
    private ArrayList<HairWorksInfo> hairWorksInfos;
    DisplayImageOptions options;
    public final int TYPE_LOOK_ALL = 1;

    public LinearImageView(Context context) {
        super(context);
        init();
    }

    public LinearImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
    }


    /**
     * Loading and failure placeholders come from app drawables. RGB_565 uses two bytes per pixel
     * instead of four and keeps no alpha.
     */
    public void init() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_loading_failure) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_loading_failure) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565).build(); // 创建配置过得DisplayImageOption对象
        this.setOrientation(HORIZONTAL);
        width = getContext().getResources().getDisplayMetrics().widthPixels;

    }

    public void updateUI(int column, int space) {
        this.removeAllViews();
        viewMap.clear();
        this.column = column;
        this.space = space;
        int temp = 0;
        // Before the first measure pass the measured width is 0, so the screen width is used
        // instead.
        if (this.getMeasuredWidth() == 0) {
            temp = width;
        } else {
            temp = this.getMeasuredWidth();
        }
        // Gaps go only between slots: a width of 1080, 3 columns and 15 px spacing give (1080 -
        // 30) / 3 = 350 px per square. column must be positive.
        int viewWidth = (temp - (column - 1) * space) / column;
        for (int i = 0; i < column; i++) {
            LayoutParams params = new LayoutParams(viewWidth, viewWidth);
            // The last slot gets no right margin, so the squares and gaps add up to the width used
            // above.
            if (i == column - 1) {
                params.rightMargin = 0;
            } else {
                params.rightMargin = space;
            }
            ImageView imageView = new ImageView(getContext());
            // Slots start invisible so that unfilled ones still hold their place in the row.
            imageView.setVisibility(INVISIBLE);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewMap.put(i, imageView);
            this.addView(imageView, params);
        }
    }

    public void initImageData(ArrayList<HairWorksInfo> hairWorksInfos) {
        this.hairWorksInfos = hairWorksInfos == null ? new ArrayList<HairWorksInfo>() : hairWorksInfos;
        final int position = 0;
        // position is 0, so this branch is taken only when the list is empty.
        if (this.hairWorksInfos.size() == position) {
            if (viewMap.containsKey(position)) {
                ImageView imageView = viewMap.get(position);
                imageView.setVisibility(VISIBLE);
                imageView.setImageResource(R.drawable.icon_no_hairworks);
                // An empty listener replaces any earlier one, so the placeholder does nothing when
                // clicked.
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        } else {
            // Items beyond the number of slots have no entry in viewMap and are skipped.
            for (int i = 0; i < this.hairWorksInfos.size(); i++) {
                final int position2 = i;
                if (viewMap.containsKey(position2)) {
                    ImageView imageView = viewMap.get(position2);
                    imageView.setVisibility(VISIBLE);
                    HairWorksInfo temp = this.hairWorksInfos.get(i);
                    ImageLoader.getInstance().displayImage(temp.getLogo(), imageView, options);
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (imageListener != null) {
                                // The list field is read at click time, so a later initImageData
                                // call changes what earlier listeners report.
                                imageListener.click(v, LinearImageView.this.hairWorksInfos, position2);
                            }
                        }
                    });
                }
            }
        }

    }

    public interface ImageListener {
        public void openAll();

        public void click(View view, ArrayList<HairWorksInfo> hairWorksInfos, int position);
    }
}
