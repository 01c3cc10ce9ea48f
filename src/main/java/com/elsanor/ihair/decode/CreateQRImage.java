/*
 * Renders a string as a QR code bitmap with ZXing: QRCodeWriter encodes it into a square bit
 * matrix of the requested side, and each set module becomes an opaque black pixel, each clear one
 * an opaque white pixel.
 */
package com.elsanor.ihair.decode;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * Draws QR codes.
 */
public class CreateQRImage {

	/**
	 * A square black-on-white QR code of content, UTF-8 encoded. size is the share of the screen
	 * width the side takes, e.g. 0.7f on a 1080 px wide screen gives 756 px. Returns null when
	 * the content cannot be encoded.
	 */
	public static Bitmap createQRImage(Context context, String content, float size) {
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * size);
		try {
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			// Without this hint the writer uses its default character set, so text outside it,
			// such as Chinese, is encoded as UTF-8 instead.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, width, hints);
			// Row-major array: pixel (x, y) sits at y * width + x, the layout setPixels reads with
			// a stride of width.
			int[] pixels = new int[width * width];
			for (int y = 0; y < width; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, width);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}
}
