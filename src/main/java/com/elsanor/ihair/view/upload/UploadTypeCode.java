/*
 * Integer state codes for upload items; UPLOADING through UPLOAD_READY drive the row display.
 */
package com.elsanor.ihair.view.upload;

public class UploadTypeCode {
	public static final int SHOW_CAMERA = 1;
	public static final int SHOW_PIC = 2;
	public static final int UPLOADING = 3;
	public static final int UPLOAD_SUCCESS = 4;
	public static final int UPLOAD_FAILURE = 5;
	public static final int UPLOAD_READY = 6;
}
