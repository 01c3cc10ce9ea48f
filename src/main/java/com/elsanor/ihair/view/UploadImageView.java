/*
 * Shows one picked picture in a frame that also holds gallery, camera and cancel buttons, and
 * animates between an upload state and an image state. Button clicks go to an UploadImageListener
 * set by the host. A path given to setLocalImage is loaded with Universal Image Loader, reveals
 * the cancel button and plays the show animation. Cancel calls reset, which clears the path and
 * plays the reverse animation before notifying the listener. The image path is the only state kept
 * across instance-state save and restore.
 */
package com.elsanor.ihair.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsanor.ihair.user.R;

import java.io.File;

public class UploadImageView extends FrameLayout {

    /**
     * Zero means no default drawable. reset only replaces the picture when defaultImage differs
     * from this value.
     */
    private static int DEFAULT_IMAGE = 0;
    private ImageView ivPic;
    private Button btnCancel, btnGallery, btnCamera;
    private LinearLayout layoutUpload;
    private int defaultImage = DEFAULT_IMAGE;
    /**
     * Starts empty rather than null, so getImagePath returns a non-null value until setImagePath
     * is given null.
     */
    private String imagePath = "";
    private boolean isShowCancel = true;
    private boolean isShowUpload = true;
    private TranslateAnimation outToTopAnimation;
    private TranslateAnimation outToBottomAnimation;
    private UploadImageListener uploadImageListener;
    /**
     * Display options for every image load. setDefaultImage replaces them wholesale, so a change
     * applies only to loads started afterwards.
     */
    DisplayImageOptions options;
    /**
     * Only the show set gets a listener, which hides the upload buttons when it ends. The hide set
     * has none, so reset restores the buttons at once rather than after its animation.
     */
    private AnimatorSet showImageAnimatorSet;
    private AnimatorSet hideImageAnimatorSet;

    public UploadImageView(Context context) {
        super(context);
        init();
    }

    public UploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflated without a parent, so layout attributes on the layout's root are not applied.
        // addView later gives it the frame's default parameters, which fill the frame.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_upload_imageview, null);

        ivPic = (ImageView) view.findViewById(R.id.ivPic);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnGallery = (Button) view.findViewById(R.id.btnGallery);
        btnCamera = (Button) view.findViewById(R.id.btnCamera);

        // INVISIBLE rather than GONE keeps the cancel button's space reserved before any image is
        // shown.
        btnCancel.setVisibility(INVISIBLE);

        btnCancel.setOnClickListener(cancelClickListener);
        btnGallery.setOnClickListener(galleryClickListener);
        btnCamera.setOnClickListener(cameraClickListener);

        layoutUpload = (LinearLayout) view.findViewById(R.id.layoutUpload);

        // These built-in loading and failure icons hold until setDefaultImage is called. Images
        // are cached in memory and on disk, and decoded as RGB_565, two bytes per pixel instead of
        // four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading)
                .showImageForEmptyUri(R.drawable.icon_loading_failure)
                .showImageOnFail(R.drawable.icon_loading_failure)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        outToTopAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);

        outToBottomAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);

        outToTopAnimation.setDuration(1000);
        outToBottomAnimation.setDuration(1000);

        showImageAnimatorSet = new AnimatorSet();
        showImageAnimatorSet.addListener(showImageAnimAdapter);
        hideImageAnimatorSet = new AnimatorSet();

        addView(view);
    }

    public ImageView getImage() {
        return ivPic;
    }

    /**
     * 设置是否显示上传按钮
     *
     * @param isShowUpload
     */
    public void setShowUpload(boolean isShowUpload) {
        this.isShowUpload = isShowUpload;
        // GONE takes the upload buttons out of the layout entirely, not just out of sight.
        layoutUpload.setVisibility(this.isShowUpload ? VISIBLE : GONE);
    }

    /**
     * 是否显示取消按钮
     *
     * @param isShowCancel
     */
    public void setShowCancel(boolean isShowCancel) {
        // Only stored here. setLocalImage reads it, so the change shows on the next image loaded,
        // not on the current cancel button.
        this.isShowCancel = isShowCancel;
    }

    /**
     * 上传回调，包括打开相册和打开相机
     *
     * @param uploadImageListener
     */
    public void setUploadImageListener(UploadImageListener uploadImageListener) {
        this.uploadImageListener = uploadImageListener;
    }

    /**
     * 设置默认上传图片
     *
     * @param defaultImage
     */
    public void setDefaultImage(int defaultImage) {
        this.defaultImage = defaultImage;
        // The default image serves the loading, empty and failed states alike, so a failed load
        // looks the same as no image.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 设置上传图片路径
     *
     * @param imagePath
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    /**
     * Reloads whatever path setImagePath or an earlier load stored. It does nothing while that
     * path is empty.
     */
    public void setLocalImage() {
        setLocalImage(this.imagePath);
    }

    /**
     * 加载本地图片或网络图片
     *
     * @param imagePath
     */
    public void setLocalImage(String imagePath) {
        // Empty or null paths return before any state changes, so the old image, buttons and
        // animation stay as they are.
        if (TextUtils.isEmpty(imagePath))
            return;
        this.imagePath = imagePath;
        if (this.imagePath.startsWith("http")) {
            ImageLoader.getInstance().displayImage(this.imagePath, ivPic, options);
        } else if (this.imagePath.startsWith("/")) {
            String uriPath = Uri.fromFile(new File(this.imagePath)).toString();
            ImageLoader.getInstance().displayImage(uriPath, ivPic, options);
        }
        // isShowCancel takes effect here, at load time.
        btnCancel.setVisibility(this.isShowCancel ? VISIBLE : INVISIBLE);
        showImageAnim();
    }

    public void reset() {
        imagePath = "";
        // With no default image set, the last loaded bitmap stays on screen after reset.
        if (defaultImage != 0) {
            ivPic.setImageResource(defaultImage);
        }
        // Restored at once, because only the show animation's listener ever hides this layout.
        layoutUpload.setVisibility(this.isShowUpload ? VISIBLE : GONE);
        // Slides gallery and camera back from their offsets to zero and moves the cancel button
        // out by its height.
        hideImageAnim();
    }

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Resetting before the callback means the listener already sees an empty path.
            reset();
            if (uploadImageListener != null)
                uploadImageListener.cancel();
        }
    };

    private View.OnClickListener galleryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (uploadImageListener != null) {
                uploadImageListener.openGallery();
            }
        }
    };

    private View.OnClickListener cameraClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (uploadImageListener != null) {
                uploadImageListener.openCamera();
            }
        }
    };

    AnimatorListenerAdapter openCameraAnimAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            layoutUpload.setVisibility(View.GONE);
            if (uploadImageListener != null) {
                uploadImageListener.openCamera();
            }
        }
    };

    AnimatorListenerAdapter openGalleryAnimAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            layoutUpload.setVisibility(View.GONE);
            if (uploadImageListener != null) {
                uploadImageListener.openGallery();
            }
        }
    };

    AnimatorListenerAdapter showImageAnimAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Hides the upload buttons only after they have slid away, so they stay visible during
            // the slide.
            layoutUpload.setVisibility(View.GONE);
        }
    };

    public void showImageAnim() {
        // Offsets come from the buttons' current heights, which are 0 before the first layout
        // pass. An image set before layout therefore fades in without moving the buttons. Gallery
        // slides up and camera down by their own heights, cancel slides in from an offset equal to
        // its height, and the picture fades in from transparent.
        showImageAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(btnGallery, "translationY", 0, -btnGallery.getHeight()),
                ObjectAnimator.ofFloat(btnCamera, "translationY", 0, btnCamera.getHeight()),
                ObjectAnimator.ofFloat(btnCancel, "translationX", btnCancel.getHeight(), 0),
                ObjectAnimator.ofFloat(ivPic, "alpha", 0, 1)
        );
        showImageAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        showImageAnimatorSet.setDuration(1000);
        // When this ends, showImageAnimAdapter hides the upload layout.
        showImageAnimatorSet.start();
    }

    public void hideImageAnim() {
        hideImageAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(btnGallery, "translationY", -btnGallery.getHeight(), 0),
                ObjectAnimator.ofFloat(btnCamera, "translationY", btnCamera.getHeight(), 0),
                ObjectAnimator.ofFloat(btnCancel, "translationX", 0, btnCancel.getHeight()),
                ObjectAnimator.ofFloat(ivPic, "alpha", 0, 1)
        );
        hideImageAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        hideImageAnimatorSet.setDuration(1000);
        hideImageAnimatorSet.start();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Only the path is saved. Visibility flags, the default image and the listener are not.
        ss.imagePath = imagePath;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast relies on the state having come from onSaveInstanceState above.
        SavedState ss = (SavedState) state;
        imagePath = ss.imagePath;
        // Reloading through setLocalImage re-runs the show animation. An empty saved path returns
        // early and leaves the view in its upload state.
        setLocalImage(imagePath);
        super.onRestoreInstanceState(ss.getSuperState());
    }

    private static class SavedState extends BaseSavedState {
        String imagePath;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel source) {
            super(source);
            // Must read in the order writeToParcel writes: superclass state first, then the path.
            imagePath = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(imagePath);
        }

        /**
         * Parcelable looks up this CREATOR field to rebuild the state from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Callbacks from the three buttons. Each fires only if a listener has been set, and cancel
     * fires after reset has run.
     */
    public interface UploadImageListener {

        void openGallery();

        void openCamera();

        void cancel();

    }
}
