/*
 * Scanner overlay that recomputes a centred square frame on every draw, paints a translucent mask
 * around it in four rectangles, draws L-shaped corner marks, and then draws circles for the
 * decoder's possible result points. The point list is shared between the thread calling
 * addPossibleResultPoint and the UI thread in onDraw, so both lock the list itself.
 */
package com.elsanor.ihair.decode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay of the QR scanner: dims everything outside a centred square frame, marks the frame's
 * corners and draws the possible result points the decoder reports.
 */
public final class ViewfinderViewBorber extends View {

	private static final int MASK_COLOR = 0x60000000;
	private static final int BORDER_COLOR = 0xff27cdc0;
	private static final int RESULT_POINT_COLOR = 0xc0ffbd21;
	private static final int MAX_RESULT_POINTS = 20;
	/** Corner mark length and width, in dip. */
	private static final int CORNER_LENGTH_DIP = 16;
	private static final int CORNER_WIDTH_DIP = 3;
	private static final int POINT_SIZE_DIP = 3;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect frame = new Rect();
	private final float density;
	/**
	 * Guarded by its own monitor; after each add it holds at most MAX_RESULT_POINTS points, oldest
	 * first.
	 */
	private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>(5);

	public ViewfinderViewBorber(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read once here and used on every draw to turn the dip sizes into pixels.
		density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Called from the decoding thread; keeps the newest MAX_RESULT_POINTS points and redraws.
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		synchronized (possibleResultPoints) {
			possibleResultPoints.add(point);
			int size = possibleResultPoints.size();
			if (size > MAX_RESULT_POINTS) {
				// Drops the oldest points from the front, e.g. with 21 points, 21 - 20 = 1 is
				// removed and the newest 20 stay.
				possibleResultPoints.subList(0, size - MAX_RESULT_POINTS).clear();
			}
		}
		// Called outside the lock; postInvalidate can be called from a non-UI thread, where
		// invalidate cannot.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The frame is a square of 3/5 of the shorter side, centred.
		int side = Math.min(width, height) * 3 / 5;
		// For a 1080 × 1920 view: side = 1080 * 3 / 5 = 648, left = (1080 - 648) / 2 = 216, top =
		// (1920 - 648) / 2 = 636, so the frame runs from (216, 636) to (864, 1284).
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		frame.set(left, top, left + side, top + side);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		// Full-width top and bottom bands plus left and right strips as tall as the frame cover
		// everything outside it without overlap, so the mask's alpha is never doubled.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		// dip to px rounded to the nearest pixel, e.g. at density 3.0, 16 dip gives (int) (48 +
		// 0.5) = 48 px and 3 dip gives 9 px.
		int cornerLength = (int) (CORNER_LENGTH_DIP * density + 0.5F);
		int cornerWidth = (int) (CORNER_WIDTH_DIP * density + 0.5F);
		paint.setColor(BORDER_COLOR);
		// Each corner is two bars, one horizontal and one vertical, both starting at the frame
		// corner and lying inside the frame.
		canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
		canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

		// Points are in the frame's own coordinates.
		float pointSize = POINT_SIZE_DIP * density;
		paint.setColor(RESULT_POINT_COLOR);
		synchronized (possibleResultPoints) {
			for (ResultPoint point : possibleResultPoints) {
				canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), pointSize, paint);
			}
		}
	}
}
