/*
 * Reaches DesignerCommentActivity the way a user does and checks posting a comment on a finished
 * order. Helpers fill the mood, the three ratings and the text. addPhotos answers the image
 * chooser with JPEG files written on the spot. Posting opens an upload popup with one status row
 * per photo, and tapping a row retries that photo. reviewFirstWaiting must run first, since it
 * sets detail and waiting, which the later checks read: the closed order detail and the shrinking
 * 未点评 count.
 */
package com.elsanor.ihair.ui.hairshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elsanor.ihair.AppApplication;
import com.elsanor.ihair.ServerTestBase;
import com.elsanor.ihair.ui.user.UserCommentActivity;
import com.elsanor.ihair.ui.user.UserOrderDetailActivity;
import com.elsanor.ihair.ui.user.UserOrderRecyclerAdapter;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.pulltorefresh.PullToRefreshRecyclerViewEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Reviewing a finished booking (DesignerCommentActivity, UploadImagePopwindow) and the success screen. */
public class DesignerCommentActivityTest extends ServerTestBase {

	/**
	 * A bare activity used only as the Context for logIn and for the first Intent.
	 */
	private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Set by reviewFirstWaiting; the main test expects it to finish once the comment is saved.
	 */
	private UserOrderDetailActivity detail;
	/**
	 * The 未点评 RecyclerView, kept so waitingCount can read it again after posting.
	 */
	private RecyclerView waiting;

	/** 未点评 in my reviews: its first order's detail, then the detail's 点评 button. */
	private DesignerCommentActivity reviewFirstWaiting() {
		// The tab label starts with 未点评 ( only once its count has loaded, so the tap comes after
		// the data. The list is never laid out, so row 0 is made by creating and binding a holder
		// of view type 0 directly. Each next screen is built from the Intent the previous one
		// started.
		logIn(caller);
		UserCommentActivity comments = Robolectric.buildActivity(UserCommentActivity.class, new Intent(caller, UserCommentActivity.class)).setup().get();
		final RadioButton tab = (RadioButton) comments.findViewById(R.id.rbUnComment);
		waitUntil(() -> tab.getText().toString().startsWith("未点评 ("));
		tab.performClick();
		waiting = ((PullToRefreshRecyclerViewEx) comments.findViewById(R.id.ptrrUnComment)).getRecyclerView();
		RecyclerView.ViewHolder row = waiting.getAdapter().createViewHolder(waiting, 0);
		waiting.getAdapter().bindViewHolder(row, 0);
		row.itemView.findViewById(R.id.layoutItem).performClick();
		detail = Robolectric.buildActivity(UserOrderDetailActivity.class, shadowOf(comments).getNextStartedActivity()).setup().get();
		waitUntil(() -> detail.findViewById(R.id.btnComment).isShown());
		// A finished order shows 点评 and hides the cancel button; this confirms that the first
		// waiting order can take a comment.
		assertFalse(detail.findViewById(R.id.btnCancel).isShown());
		detail.findViewById(R.id.btnComment).performClick();
		return Robolectric.buildActivity(DesignerCommentActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
	}

	private int waitingCount() {
		return ((UserOrderRecyclerAdapter) waiting.getAdapter()).getAdapterItemCount();
	}

	private static String post(Activity activity) {
		// Validation messages are read straight after the tap with no waiting, so they are shown
		// before any request is sent. The reset stops an older toast from being read.
		ShadowToast.reset();
		activity.findViewById(R.id.tvAction).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static void rate(Activity activity, int id, float rating) {
		((RatingBar) activity.findViewById(id)).setRating(rating);
	}

	private static void fill(Activity activity) {
		// Fills every input the post checks: the top mood, ratings of 5, 4 and 4, and a
		// 21-character text, which is over the 15 the length check needs.
		activity.findViewById(R.id.tvVeryGood).performClick();
		rate(activity, R.id.rbProfession, 5);
		rate(activity, R.id.rbService, 4);
		rate(activity, R.id.rbEnvironment, 4);
		((EditText) activity.findViewById(R.id.etComment)).setText("剪得很好，发型师很耐心，下次还来这里做头发");
	}

	/** Adds photos through the grid's add cell (its last cell) and the chooser's answer. */
	private static void addPhotos(Activity activity, int slotsLeft, String... names) throws Exception {
		GridView grid = (GridView) activity.findViewById(R.id.gvUpload);
		// The add cell is always the grid's last, at count - 1. The chooser is told how many
		// photos may still be picked: 4 with none, 3 after one.
		int add = grid.getAdapter().getCount() - 1;
		grid.getAdapter().getView(add, null, grid).findViewById(R.id.btnAddImage).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(slotsLeft, chooser.getIntExtra("ImageselectLimit", 0));
		ArrayList<String> picked = new ArrayList<String>();
		// Each name becomes a real 40×30 JPEG in the cache directory, so the upload has a file to
		// read. The paths come back under selectImageList as the chooser's RESULT_OK.
		for (String name : names) {
			File file = new File(activity.getCacheDir(), name);
			FileOutputStream out = new FileOutputStream(file);
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			picked.add(file.getAbsolutePath());
		}
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectImageList", picked));
	}

	private static View uploadRow(ListView rows, int position) {
		// Builds the row afresh on every call, so the status it reads is the current one.
		return rows.getAdapter().getView(position, null, rows).findViewById(R.id.tvUploadStatus);
	}

	private static String uploadStatus(ListView rows, int position) {
		return ((TextView) uploadRow(rows, position)).getText().toString();
	}

	@Test
	public void reviewsWithPhotosRetriedAfterFailedUploadsAndSeesTheOrdersStillToReview() throws Exception {
		final DesignerCommentActivity activity = reviewFirstWaiting();
		// awaiting is read before posting. again is a second screen on the same Intent, opened now
		// and used only after this comment is saved.
		final int awaiting = waitingCount();
		DesignerCommentActivity again = Robolectric.buildActivity(DesignerCommentActivity.class, activity.getIntent()).setup().get();
		fill(activity);
		// the chooser doesn't know the photos picked before: the same one comes twice
		addPhotos(activity, 4, "a.jpg");
		// The limit of 3 shows that the first photo counted. The same a.jpg is listed twice, which
		// gives two upload rows.
		addPhotos(activity, 3, "a.jpg");

		// the image host can't be reached: both photos fail, one after the other
		String imageHost = AppApplication.requestImageUrl;
		// Port 1 on localhost accepts no connection, so every upload fails. The finally block
		// restores the real host even if the wait times out, and before the retries below, which
		// must reach it.
		AppApplication.requestImageUrl = "http://127.0.0.1:1/";
		final ListView rows;
		try {
			activity.findViewById(R.id.tvAction).performClick();
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			rows = (ListView) pop.getContentView().findViewById(R.id.lvUpload);
			// Uploads run in list order, so once row 1 has failed, row 0 has already failed too.
			waitUntil(() -> uploadStatus(rows, 1).equals("上传失败"));
			assertEquals("上传失败", uploadStatus(rows, 0));
		} finally {
			AppApplication.requestImageUrl = imageHost;
		}
		// a tap retries that photo alone
		uploadRow(rows, 0).performClick();
		waitUntil(() -> uploadStatus(rows, 0).equals("上传成功"));
		// Retrying row 0 leaves row 1 failed. The comment is posted only when row 1's retry also
		// succeeds, and that finishes the activity.
		assertEquals("上传失败", uploadStatus(rows, 1));
		uploadRow(rows, 1).performClick();
		waitUntil(() -> activity.isFinishing());
		// OrderChange closes the order's detail and reloads 未点评
		assertTrue(detail.isFinishing());
		// The count drops by exactly the one order just commented on.
		waitUntil(() -> waitingCount() == awaiting - 1);

		Intent success = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommentSuccessActivity.class.getName(), success.getComponent().getClassName());
		CommentSuccessActivity done = Robolectric.buildActivity(CommentSuccessActivity.class, success).setup().get();
		ListView left = (ListView) done.findViewById(R.id.lvUncomment);
		View header = left.getAdapter().getView(0, null, left);
		assertEquals("评价成功，获得10积分", ((TextView) header.findViewById(R.id.tvIntegralExplain)).getText().toString());
		// The success list has its header at position 0, so the rows after it are the orders still
		// waiting. For example, with 3 waiting before, 2 rows follow, the header says 2 remain,
		// and row 1 opens the first of them.
		assertEquals(awaiting - 1, left.getAdapter().getCount() - 1);
		if (awaiting > 1) {
			assertEquals("还有以下" + (awaiting - 1) + "个服务未评价", ((TextView) header.findViewById(R.id.tvCount)).getText().toString());
			left.getAdapter().getView(1, null, left).findViewById(R.id.layoutItem).performClick();
			assertEquals(UserOrderDetailActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		}
		// On the success screen, tvAction just closes it.
		done.findViewById(R.id.tvAction).performClick();
		assertTrue(done.isFinishing());

		// the same order reviewed from a second screen opened before
		fill(again);
		ShadowToast.reset();
		// The server refuses a second comment on the same order with 该订单已评价, and the screen stays
		// open.
		again.findViewById(R.id.tvAction).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("该订单已评价", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	/**
	 * Each post shows the message for the first missing input, in this order: mood, profession,
	 * service, environment, text length. Setting each input clears one message and shows the next.
	 */
	@Test
	public void eachMissingInputShowsItsMessageAndClosingTheUploadCancels() throws Exception {
		DesignerCommentActivity activity = reviewFirstWaiting();
		assertEquals("钱都给了，爽不爽都给个红心啊！", post(activity));
		activity.findViewById(R.id.tvBad).performClick();
		assertEquals("发型师技术行不行，你打个分呗！", post(activity));
		rate(activity, R.id.rbProfession, 3);
		assertEquals("服务完了，评分打个赏啊！", post(activity));
		rate(activity, R.id.rbService, 3);
		assertEquals("环境好不好，你来打分！", post(activity));
		rate(activity, R.id.rbEnvironment, 3);
		assertEquals("不要这么吝啬啦，伦家评论通常都是要超过15个字的！", post(activity));
		((EditText) activity.findViewById(R.id.etComment)).setText("十四个字的评论还差一个字啊啊");
		assertEquals("不要这么吝啬啦，伦家评论通常都是要超过15个字的！", post(activity));
		// 14 characters still fail the length check, and the counter shows 500 − 14 = 486 left.
		assertEquals("486", ((TextView) activity.findViewById(R.id.tvWordNum)).getText().toString());

		((EditText) activity.findViewById(R.id.etComment)).setText("十五个字的评论终于够了够了够了");
		// The 15-character text passes, so with one photo added the tap opens the upload popup.
		// btnSure there cancels the upload, shows a toast and leaves the screen open.
		addPhotos(activity, 4, "c.jpg");
		activity.findViewById(R.id.tvAction).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.btnSure).performClick();
		assertEquals("评论作品上传已取消", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
