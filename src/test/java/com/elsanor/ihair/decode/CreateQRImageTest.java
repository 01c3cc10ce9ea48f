/*
 * Round-trips a QR code: CreateQRImage renders the text into a Bitmap, the Bitmap's ARGB pixels
 * are copied into an int array, and ZXing decodes them back to the same text.
 */
package com.elsanor.ihair.decode;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreateQRImageTest {

	@Test
	public void theQrCodeDecodesBackToItsText() throws Exception {
		String content = "http://127.0.0.1/user/order/info.do?orderId=42";
		Bitmap bitmap = CreateQRImage.createQRImage(RuntimeEnvironment.getApplication(), content, 0.6f);
		// A row-major buffer of width times height, with stride equal to width, so rows sit back
		// to back as RGBLuminanceSource reads them.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);

		// HybridBinarizer turns luminance into black and white for the reader; decode throws when
		// it finds no code, which fails the test.
		assertEquals(content, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
	}
}
