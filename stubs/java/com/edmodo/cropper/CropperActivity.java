/*
 * Stands in for com.edmodo.cropper.CropperActivity, a screen of the maker's fork of the cropper
 * library (the served com.edmodo:cropper 1.0.1 has no such screen). It crops the picture it is
 * given with the served CropImageView and answers like the served soundcloud android-crop screen:
 * request code Crop.REQUEST_CROP, and on success RESULT_OK with the output Uri that Crop.getOutput
 * reads. Its done/cancel bar is the one android-crop serves.
 */
package com.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropperActivity extends Activity {

	private static final String EXTRA_FIXED_ASPECT_RATIO = "fixedAspectRatio";
	/** Pictures larger than this on a side are read scaled down by powers of two. */
	private static final int MAX_SIZE = 2048;

	private CropImageView mCropImageView;
	private Uri mOutputUri;

	/**
	 * Opens the crop screen for source; the cropped picture is written as JPEG to output. With
	 * fixedAspectRatio the crop window stays square.
	 */
	public static void startCrop(Activity activity, Uri source, Uri output, boolean fixedAspectRatio) {
		Intent intent = new Intent(activity, CropperActivity.class);
		intent.setData(source);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra(EXTRA_FIXED_ASPECT_RATIO, fixedAspectRatio);
		activity.startActivityForResult(intent, Crop.REQUEST_CROP);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mOutputUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.BLACK);
		mCropImageView = new CropImageView(this);
		mCropImageView.setFixedAspectRatio(intent.getBooleanExtra(EXTRA_FIXED_ASPECT_RATIO, false));
		layout.addView(mCropImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		getLayoutInflater().inflate(R.layout.crop__layout_done_cancel, layout, true);
		setContentView(layout);

		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndFinish();
			}
		});

		Bitmap bitmap = intent.getData() == null || mOutputUri == null ? null : loadBitmap(intent.getData());
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		mCropImageView.setImageBitmap(bitmap);
	}

	private Bitmap loadBitmap(Uri uri) {
		InputStream in = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sampleSize = 1;
			while (options.outWidth / sampleSize > MAX_SIZE || options.outHeight / sampleSize > MAX_SIZE) {
				sampleSize *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			in = getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	private void saveAndFinish() {
		Bitmap cropped = mCropImageView.getCroppedImage();
		OutputStream out = null;
		try {
			out = getContentResolver().openOutputStream(mOutputUri);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			// A failed write answers RESULT_CANCELED here, where the android-crop screen answers
			// Crop.RESULT_ERROR with the exception.
			setResult(RESULT_CANCELED);
			finish();
			return;
		} finally {
			closeQuietly(out);
		}
		setResult(RESULT_OK, new Intent().setData(getIntent().getData()).putExtra(MediaStore.EXTRA_OUTPUT, mOutputUri));
		finish();
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
