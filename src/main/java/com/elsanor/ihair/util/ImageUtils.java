/*
 * Loads images from file paths or content URIs into Bitmaps, turns them upright by their EXIF
 * rotation, and can re-encode a loaded image as a JPEG file. The path and file loaders convert to
 * a Uri and go through getBitmapFromUri, which reads the rotation via CropUtil, decodes the full
 * stream and hands the result to getRotateBitmap; saveBitmap builds on that loader. Separately,
 * getMaxImageSize caps a size by the GL texture limit, and calculateBitmapSampleSize picks a
 * power-of-two sample size from image bounds alone. The loaders and saveBitmap log or print
 * failures and return null or an empty string instead of throwing.
 */
package com.elsanor.ihair.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.opengl.GLES10;
import android.util.Log;

import com.soundcloud.android.crop.CropUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
	private static final String TAG = "ImageUtils";
	private static final int SIZE_DEFAULT = 2048;
	private static final int SIZE_LIMIT = 4096;

	private static int getMaxTextureSize() {
		int[] maxSize = new int[1];
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
		return maxSize[0];
	}

	public static int getMaxImageSize() {
		int textureLimit = getMaxTextureSize();
		// A zero result falls back to 2048; otherwise the GL limit is capped at 4096, so a device
		// reporting 8192 gets 4096 and one reporting 2048 keeps 2048.
		if (textureLimit == 0) {
			return SIZE_DEFAULT;
		} else {
			return Math.min(textureLimit, SIZE_LIMIT);
		}
	}

	public static int calculateBitmapSampleSize(ContentResolver contentResolver, Uri bitmapUri) throws IOException {
		InputStream in = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With bounds-only decoding no pixel memory is allocated and decodeStream fills only
		// outWidth and outHeight.
		options.inJustDecodeBounds = true; // 只解析图片边沿，获取宽高
		try {
			in = contentResolver.openInputStream(bitmapUri);
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			CropUtil.closeSilently(in);
		}
		int maxSize = getMaxImageSize();
		int sampleSize = 1;
		// Doubles until both sides, divided with integer division, fit the cap; e.g. 5000x3000
		// with a cap of 2048 gives 2 (2500 still too wide), then 4 (1250x750). Zero or negative
		// dimensions end the loop at 1.
		while (options.outHeight / sampleSize > maxSize || options.outWidth / sampleSize > maxSize) {
			sampleSize = sampleSize << 1;
		}
		return sampleSize;
	}

	public static Bitmap getBitmapFromFile(ContentResolver contentResolver, File file) {
		Uri context = Uri.fromFile(file);
		return getBitmapFromUri(contentResolver, context);
	}

	/**
	 * 根据文件路径获取图片
	 * 
	 * @param contentResolver
	 * @param filePath
	 * @return
	 */
	public static Bitmap getBitmapFromPath(ContentResolver contentResolver, String filePath) {
		Uri context = Uri.fromFile(new File(filePath));
		return getBitmapFromUri(contentResolver, context);
	}

	public static Bitmap getBitmapFromUri(ContentResolver contentResolver, Uri context) {
		Bitmap bitmap = null;
		if (context == null) {
			return bitmap;
		}
		InputStream is = null;
		try {
			try {
				File file = CropUtil.getFromMediaUri(contentResolver, context);
				// The EXIF rotation is read from the resolved file before decoding, so the decoded
				// pixels can be turned afterwards.
				int orientation = CropUtil.getExifRotation(file);
				BitmapFactory.Options option = new BitmapFactory.Options();
				is = contentResolver.openInputStream(context);
				// Default options decode at full resolution; no sample size from
				// calculateBitmapSampleSize is applied here.
				bitmap = BitmapFactory.decodeStream(is, null, option);
				bitmap = getRotateBitmap(bitmap, orientation);
			} catch (IOException e) {
				Log.e("", "Error reading image: " + e.getMessage());
			} catch (OutOfMemoryError e) {
				Log.e("", "OOM reading image: " + e.getMessage());
			} finally {
				CropUtil.closeSilently(is);
			}
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// 任何异常都返回当前已解码的图片
			return bitmap;
		}
	}

	public static boolean isOrientationChanged(float rotation) {
        // Float math: 90 gives 1 (true), 180 gives 2 (false), 270 gives 3 (true), and 45 gives
        // 0.5, which is also true.
        return ((rotation / 90) % 2) != 0;
    }
	
	public static Bitmap getRotateBitmap(Bitmap b, float rotateDegree) {
		// Java's remainder keeps the sign, so 450 becomes 90 and -90 stays -90.
		float rotation = rotateDegree % 360;

		Matrix matrix = new Matrix();
		int w = b.getWidth();
        int h = b.getHeight();
        // A zero rotation leaves the matrix as identity, so the copy below keeps the same
        // orientation.
        if (b != null && rotation != 0) {
        	// 旋转中心x，y
        	int cX = w / 2;
        	int cY = h / 2;
			// Moves the centre to the origin, rotates about it, then moves it back by the same
			// half sizes.
			matrix.preTranslate(-cX, -cY);
			matrix.postRotate(rotation); // 顺时针旋转度数
			matrix.postTranslate(w/2, h/2);
        }
		Log.e("aa", "rotation:"+rotation);
		try {
			Bitmap b2 = Bitmap.createBitmap(b, 0, 0, w, h, matrix, true);
			// The source is recycled only when createBitmap returned a new object; on
			// OutOfMemoryError the unrotated source is returned.
			if (b != b2) {
				b.recycle();
				b = b2;
			}
		} catch (OutOfMemoryError ex) {}
		return b;
	}

	/**
	 * 压缩照片
	 * @param contentResolver
	 * @param context
	 * @param newSavePath
	 * @return
	 */
	public static String saveBitmap(ContentResolver contentResolver, Uri context, File newSavePath) {
		// An empty string is the result whenever loading or writing fails.
		String filePath = "";
		Bitmap bitmap = getBitmapFromUri(contentResolver, context);
		if (bitmap != null) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Encodes as JPEG at quality 50 into memory before any file is opened.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				try {
					FileOutputStream fos = new FileOutputStream(newSavePath);
					fos.write(baos.toByteArray());
					fos.flush();
					fos.close();
					// The path is recorded only after write, flush and close all succeed.
					filePath = newSavePath.getAbsolutePath();
				} catch (Exception e) {
					e.printStackTrace();
				}
				baos.close();
				bitmap.recycle();
			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return filePath;

	}
}
