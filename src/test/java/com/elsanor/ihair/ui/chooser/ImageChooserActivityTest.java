/*
 * Drives the image chooser and its detail screen under Robolectric against an in-memory gallery
 * provider registered under the MediaStore authority. Before each test, fillGallery writes four
 * small pictures and inserts their rows with rising DATE_TAKEN, keeping their paths newest first
 * in pictures, so each expected result is a slice of that list. Tests open the chooser through
 * chooser or singleChooser and wait until the grid is laid out. They then tap checkboxes,
 * thumbnails, the camera cell or the folder menu, and read the paths in the result's
 * "selectImageList". The single-pick tests go through crop, which runs the cropper screen and
 * hands its result back, then answer checks the one returned path.
 */
package com.elsanor.ihair.ui.chooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.edmodo.cropper.CropperActivity;
import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.user.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** Picking pictures from the gallery (ImageChooserActivity, ImageChooserDetailActivity). */
public class ImageChooserActivityTest extends ServerTestBase {

	/** The gallery: MediaStore's images as the test inserts them. */
	public static class Gallery extends ContentProvider {
		/**
		 * Each provider instance has its own database, so registering the provider again gives an
		 * empty gallery; anEmptyGalleryStillOffersTheCamera relies on this.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path opens an in-memory database, so nothing outlives the provider instance.
			db = SQLiteDatabase.create(null);
			// Column names match the MediaStore image columns the test inserts, so the chooser's
			// queries by those names resolve against this table.
			db.execSQL("create table images (_id integer primary key, _data text, bucket_id integer,"
					+ " bucket_display_name text, _size integer, datetaken integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The uri is ignored and every query reads the images table. Selection and sort order
			// are passed through, so SQLite does the chooser's bucket filtering and ordering.
			return db.query("images", projection, selection, args, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Appends the new row id to the given URI; for example, the first insert into
			// EXTERNAL_CONTENT_URI returns that URI ending in /1.
			return ContentUris.withAppendedId(uri, db.insert("images", null, values));
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports JPEG, including the screenshot row named .png.
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Nothing is deleted and zero rows are reported.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Absolute paths, newest first. JUnit builds a new test instance for each test method, so the
	 * list starts empty each time.
	 */
	private final ArrayList<String> pictures = new ArrayList<>();

	/** Writes a picture file as a camera would. */
	private static void picture(File file) throws IOException {
		// Creates DCIM/Camera or Pictures/Screenshots under external storage; the boolean result
		// is ignored.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 40x30 bitmap is written as JPEG at quality 90, so every file is non-empty, and
			// s.png holds JPEG bytes too.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Puts three camera pictures and one screenshot in the gallery; the newest is inserted last. */
	@Before
	public void fillGallery() throws IOException {
		// Calls through the application's content resolver to MediaStore.AUTHORITY now reach a
		// fresh Gallery.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		File root = Environment.getExternalStorageDirectory();
		// Each row holds a path relative to external storage and a bucket name. The bucket id is
		// the name's hashCode, so all three Camera rows share one bucket.
		String[][] rows = {{"DCIM/Camera/a.jpg", "Camera"}, {"DCIM/Camera/b.jpg", "Camera"},
				{"Pictures/Screenshots/s.png", "Screenshots"}, {"DCIM/Camera/c.jpg", "Camera"}};
		for (int i = 0; i < rows.length; i++) {
			File file = new File(root, rows[i][0]);
			picture(file);
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
			values.put(MediaStore.Images.Media.BUCKET_ID, rows[i][1].hashCode());
			values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, rows[i][1]);
			values.put(MediaStore.Images.Media.SIZE, file.length());
			// Times 0, 1000, 2000 and 3000 ms make c.jpg the newest, then s.png, b.jpg and a.jpg.
			values.put(MediaStore.Images.Media.DATE_TAKEN, 1000L * i);
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			// Adding at index 0 reverses insertion order, leaving [c.jpg, s.png, b.jpg, a.jpg].
			pictures.add(0, file.getAbsolutePath());
		}
	}

	/** Opens the chooser with the extras the review screen's "add picture" cell sends. */
	private static ImageChooserActivity chooser(int limit) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageChooserActivity.class);
		// "ImageselectLimit" caps how many pictures can be ticked.
		intent.putExtra("ImageselectLimit", limit);
		return Robolectric.buildActivity(ImageChooserActivity.class, intent).setup().get();
	}

	private static CheckBox box(GridView grid, int position) {
		// Child indexes count the camera cell at position 0, so child 1 is the newest picture.
		return (CheckBox) grid.getChildAt(position).findViewById(R.id.cbSelect);
	}

	@Test
	public void severalPicturesArePickedUpToTheLimit() {
		ImageChooserActivity activity = chooser(2);
		GridView grid = (GridView) activity.findViewById(R.id.gvImage);
		// Five children are the camera cell plus the four pictures.
		waitUntil(() -> grid.getChildCount() == 5);
		Button finish = (Button) activity.findViewById(R.id.btnFinish);
		// Finish stays disabled until something is ticked.
		assertFalse(finish.isEnabled());

		// Children 1 and 2 are c.jpg and s.png, the two newest.
		box(grid, 1).performClick();
		box(grid, 2).performClick();
		// The finish label shows ticked/limit, and the preview label shows the ticked count.
		assertEquals("完成(2/2)", finish.getText().toString());
		assertEquals("预览(2)", ((Button) activity.findViewById(R.id.btnBrowse)).getText().toString());
		box(grid, 3).performClick();
		// A third tick over the limit of 2 shows the "at most 2 pictures" toast and leaves the box
		// unticked.
		assertEquals("你最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
		assertFalse(box(grid, 3).isChecked());

		finish.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The result holds the two ticked paths in tick order, which here equals the newest two.
		assertEquals(pictures.subList(0, 2), shadowOf(activity).getResultIntent().getStringArrayListExtra("selectImageList"));
	}

	@Test
	public void anEmptyGalleryStillOffersTheCamera() {
		// This replaces the provider filled in fillGallery with an empty one, so the grid holds
		// only the camera cell.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		ImageChooserActivity activity = chooser(2);
		GridView grid = (GridView) activity.findViewById(R.id.gvImage);
		waitUntil(() -> grid.getChildCount() == 1);
		grid.getChildAt(0).findViewById(R.id.ivCamera).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void aPreviewedPictureIsTickedThereAndTheChooserFollows() {
		ImageChooserActivity activity = chooser(2);
		GridView grid = (GridView) activity.findViewById(R.id.gvImage);
		waitUntil(() -> grid.getChildCount() == 5);
		box(grid, 1).performClick();
		// Tapping the thumbnail, not the checkbox, of child 3 (b.jpg) opens the detail screen.
		grid.getChildAt(3).findViewById(R.id.ivPic).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		ImageChooserDetailActivity detail = Robolectric.buildActivity(ImageChooserDetailActivity.class, delivered(open)).setup().get();
		TextView position = (TextView) detail.findViewById(R.id.tvPosition);
		Button done = (Button) detail.findViewById(R.id.btnFinish);
		CheckBox tick = (CheckBox) detail.findViewById(R.id.cbSelect);
		// "3/4" counts only pictures: b.jpg is the third of four, and the camera cell is skipped.
		assertEquals("3/4", position.getText().toString());
		// The count of 1 ticked out of 2 carries over from the chooser.
		assertEquals("确定(1/2)", done.getText().toString());
		assertFalse(tick.isChecked());
		tick.performClick();
		assertEquals("确定(2/2)", done.getText().toString());
		((ViewPager) detail.findViewById(R.id.vpImage)).setCurrentItem(3);
		// Page index 3 is the fourth picture, a.jpg.
		assertEquals("4/4", position.getText().toString());
		tick.performClick();
		assertEquals("你最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
		assertFalse(tick.isChecked());

		done.performClick();
		assertTrue(detail.isFinishing());
		// The chooser's finish label updates as soon as the detail screen confirms.
		assertEquals("完成(2/2)", ((Button) activity.findViewById(R.id.btnFinish)).getText().toString());
		// The grid's checkbox only shows the new tick after pending main-looper work runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(box(grid, 3).isChecked());
	}

	@Test
	public void aFolderOfTheGalleryIsListedAlone() {
		ImageChooserActivity activity = chooser(2);
		GridView grid = (GridView) activity.findViewById(R.id.gvImage);
		waitUntil(() -> grid.getChildCount() == 5);
		activity.findViewById(R.id.btnFolder).performClick();
		// The popup is reached through the activity's folderPopwindow field.
		ListView folders = (ListView) activity.folderPopwindow.pop.getContentView().findViewById(R.id.lvFolder);
		// Three rows: an all-pictures entry plus one for each bucket.
		waitUntil(() -> folders.getChildCount() == 3);
		View screenshots = folders.getChildAt(2);
		// Counts come from grouping by bucket: 4 in total, 3 in Camera, 1 in Screenshots.
		assertEquals("所有图片 4张", text(folders.getChildAt(0), R.id.tvName) + " " + text(folders.getChildAt(0), R.id.tvCount));
		assertEquals("Camera 3张", text(folders.getChildAt(1), R.id.tvName) + " " + text(folders.getChildAt(1), R.id.tvCount));
		assertEquals("Screenshots 1张", text(screenshots, R.id.tvName) + " " + text(screenshots, R.id.tvCount));
		screenshots.findViewById(R.id.layoutItem).performClick();
		assertFalse(activity.folderPopwindow.pop.isShowing());
		// Inside a folder the grid holds only that folder's pictures. Its single child carries the
		// checkbox, so there is no camera cell.
		waitUntil(() -> grid.getChildCount() == 1);
		box(grid, 0).performClick();
		((Button) activity.findViewById(R.id.btnFinish)).performClick();
		// subList(1, 2) is s.png, the only screenshot.
		assertEquals(pictures.subList(1, 2), shadowOf(activity).getResultIntent().getStringArrayListExtra("selectImageList"));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Crops what the chooser sent to the crop screen, as a user taps "done" there, and hands the answer back. */
	private static void crop(ImageChooserActivity activity) {
		Intent open = shadowOf(activity).getNextStartedActivity();
		// The chooser must have started CropperActivity next; any other started activity fails
		// here.
		assertEquals(CropperActivity.class.getName(), open.getComponent().getClassName());
		CropperActivity cropper = Robolectric.buildActivity(CropperActivity.class, delivered(open)).setup().get();
		// The done button's id comes from the crop library's own resources.
		cropper.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
		// Passing the original intent back lets the chooser match the result to the request it
		// made.
		shadowOf(activity).receiveResult(open, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
	}

	/** Opens the chooser with the extras the avatar row of the user's details sends. */
	private static ImageChooserActivity singleChooser() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageChooserActivity.class);
		intent.putExtra("ImageselectLimit", 1);
		// Type 2 with a limit of 1 gives the single-pick mode these tests check: no finish button,
		// no checkboxes, and a thumbnail tap goes to cropping.
		intent.putExtra("imageChooserType", 2);
		return Robolectric.buildActivity(ImageChooserActivity.class, intent).setup().get();
	}

	private static File answer(ImageChooserActivity activity) {
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		ArrayList<String> chosen = shadowOf(activity).getResultIntent().getStringArrayListExtra("selectImageList");
		// Exactly one path is expected in single-pick mode.
		assertEquals(1, chosen.size());
		return new File(chosen.get(0));
	}

	@Test
	public void oneGalleryPictureIsCropped() {
		ImageChooserActivity activity = singleChooser();
		GridView grid = (GridView) activity.findViewById(R.id.gvImage);
		waitUntil(() -> grid.getChildCount() == 5);
		assertEquals(View.GONE, activity.findViewById(R.id.btnFinish).getVisibility());
		assertEquals(View.GONE, box(grid, 1).getVisibility());
		// With checkboxes hidden, tapping the newest thumbnail goes straight to the cropper.
		grid.getChildAt(1).findViewById(R.id.ivPic).performClick();
		crop(activity);
		File cropped = answer(activity);
		assertTrue(cropped.length() > 0);
		// The cropped picture is a new file, not one of the gallery originals.
		assertFalse(pictures.contains(cropped.getAbsolutePath()));
	}

	@Test
	public void oneCameraPictureIsCropped() throws IOException {
		ImageChooserActivity activity = singleChooser();
		GridView grid = (GridView) activity.findViewById(R.id.gvImage);
		waitUntil(() -> grid.getChildCount() == 5);
		grid.getChildAt(0).findViewById(R.id.ivCamera).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a picture at the path passed in EXTRA_OUTPUT, as a camera app would.
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// The result carries no data, so the chooser must find the shot through the EXTRA_OUTPUT
		// path it chose.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		crop(activity);
		assertTrue(answer(activity).length() > 0);
	}
}
