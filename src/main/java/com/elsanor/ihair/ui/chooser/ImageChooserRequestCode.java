/*
 * Holds four distinct int request codes for the image chooser, so results can be told apart by
 * code.
 */
package com.elsanor.ihair.ui.chooser;

/**
 * 图片选择器请求码
 */
public class ImageChooserRequestCode {
    public static final int REQUEST_CODE_ADDIMAGE = 10001;
    public static final int REQUEST_CODE_CAMERA = 10002;// 相机
    public static final int REQUEST_CODE_CROP_IMAGE = 10003;// 裁图
    public static final int REQUEST_CODE_PICK_IMAGE = 10004;
}
