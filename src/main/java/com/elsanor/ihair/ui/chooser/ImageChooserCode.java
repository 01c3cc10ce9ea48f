/*
 * Holds the intent extra keys and mode values shared between the picker activity, its adapter and
 * the screens they launch. The mode values also serve as item types, where the single-choice value
 * marks the camera tile.
 */
package com.elsanor.ihair.ui.chooser;

/**
 * Some keys match literal strings the activity writes directly, such as selected_position and
 * fileImageInfos, so both must change together.
 */
public class ImageChooserCode {
    /** 缩放类型 */
    public static final String TAG_SCALE_TYPE = "scaleType";
    /** 选中的图片 */
    public static final String TAG_SELECTED_IMAGE_LIST = "selectImageList";
    /** 选中的位置 */
    public static final String TAG_SELECTED_POSITION = "selected_position";
    /** 所有的图片 */
    public static final String TAG_FILE_IMAGE_INFOS = "fileImageInfos";
    /** 选择图片最大张数  */
    public static final String TAG_IMAGE_SELECT_LIMIT = "ImageselectLimit";
    /** 接收选择图片返回的类名标记 */
    public static final String TAG_PICK_IMAGE_CALSS_NAME = "pickImageClassName";
    /** 模式 */
    public static final String TAG_IMAGE_CHOOSER_TYPE = "imageChooserType";
    /** 多选模式 */
    public static final int TYPE_MULTIPLE_CHOICE  = 1; 
    /** 单选模式 */
    public static final int TYPE_SINGLE_CHOICE  = 2;
    /** 固定截取比例 */
    public static final String TAG_FIXED_ASPECT_RATIO = "fixedAspectRatio";
}
