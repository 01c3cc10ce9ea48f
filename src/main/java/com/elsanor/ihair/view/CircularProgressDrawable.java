/*
 * Draws a circular progress indicator inside its bounds: a full ring in the default color, an arc
 * in the progress color starting at twelve o'clock, and a one-decimal number in the middle.
 * Progress is set as a fraction and kept internally in degrees, so setProgress(0.25f) stores 90
 * and sweeps a quarter of the ring. Setters for progress, the three colors and text size call
 * invalidateSelf, so the host redraws.
 */
package com.elsanor.ihair.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.text.DecimalFormat;

public class CircularProgressDrawable extends Drawable {

    public static final String TAG = "CircularProgressDrawable";

    /**
     * Degrees of a full ring; progress is stored scaled by this factor.
     */
    public static final int PROGRESS_FACTOR = 360;

    private final Paint paint;
	private final Paint textPaint;
    protected final RectF arcElements;
    /**
     * Sweep in degrees: the fraction passed to setProgress multiplied by PROGRESS_FACTOR.
     */
    protected float progress;
    protected float textSize = 12;
    protected boolean isClockWise = true;

    protected int progressTextColor = 0xff666666;
    
    protected String progressText = "";
    /**
     * The color of the actually reached part of the ring.
     */
    protected int progressColor = 0xffb52f2c;

    /**
     * The color of the unfilled part of the ring.
     */
    protected int defaultRingColor = 0xffcbcbcb;

    /**
     * The width of the ring.
     */
    protected int ringWidth = 5;

    public static final String PROGRESS_PROPERTY = "progress";
    public static final String RING_COLOR_PROPERTY = "ringColor";
    public static final String OUTLINE_COLOR_PROPERTY = "outlineColor";
    public static final String CIRCLE_SCALE_PROPERTY = "circleScale";

    public CircularProgressDrawable() {
        progress = 0f;
        paint = new Paint();

        paint.setAntiAlias(true);
        
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        
        arcElements = new RectF();
    }

	@Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        final int width = bounds.width();
        final int height = bounds.height();
        final int size = Math.min(height, width);

        // The progress is represented as an arc around the center of the widget.
        float radius =(size / 2) - ringWidth / 2;
        // Centers a square box of side 2 * radius in the bounds, so a non-square area gets equal
        // margins along its longer side.
        float left = (bounds.width() - 2 * radius) / 2;
 	    float top = (bounds.height() - 2 *radius) / 2;
        
        float right = left + 2 * radius;
        float bottom = top + 2 * radius;
        
        
        // Insets the box by half the ring width; e.g. bounds 100x80 and ringWidth 5 give radius 40
        // - 2 = 38 by integer division, box (12,2,88,78), then (14,4,86,76), so the 5-pixel stroke
        // stays inside the bounds.
        left += ringWidth / 2;
        right -= ringWidth / 2;
        top += ringWidth / 2;
        bottom -= ringWidth / 2;

        // Paint background ring
        paint.setColor(defaultRingColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        arcElements.set(left, top, right, bottom);
        canvas.drawArc(arcElements, 0.0f, PROGRESS_FACTOR, false, paint);
        
        // Paint progress
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        arcElements.set(left, top, right, bottom);
        // Starts at -90 degrees, the top of the ring; a negative sweep draws the same length
        // counter-clockwise.
        canvas.drawArc(arcElements, -90, isClockWise ? progress : -progress, false, paint);

      // Paint progress text
      textPaint.setColor(progressTextColor);
      textPaint.setTextSize(textSize);
      
      if(progressText==null){
    	  progressText="";
      }
      
      DecimalFormat df = new DecimalFormat("0.0");
      // The label comes from the stored sweep on a 0 to 10 scale, e.g. progress 0.75 is 270
      // degrees and shows "7.5".
      float showText= progress/360f*10;
      
      String progressText=df.format(showText);
      
    	  float textWidth = textPaint.measureText(progressText);
    	  Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so subtracting half of it puts the baseline below the middle and
        // roughly centers the glyphs vertically.
        canvas.drawText(progressText, size / 2 - textWidth / 2f, size / 2 - fm.ascent / 2 , textPaint);
    }

    @Override
    public void setAlpha(int i) {
        // One Paint draws both the background and the progress arcs, so this alpha applies to the
        // whole ring.
        paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return 1 - paint.getAlpha();
    }

    public float getProgress() {
        // Converts degrees back to a fraction, e.g. 90 returns 0.25.
        return progress / (float) PROGRESS_FACTOR;
    }


    public void setProgress(float progress) {
        this.progress = progress * PROGRESS_FACTOR;
        invalidateSelf();
    }

    public float getTextSize() {
		return textSize;
	}
    
    public String getProgressText() {
		return progressText;
	}
    
    
	public void setProgressText(String progressText) {
		this.progressText = progressText;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
		invalidateSelf();
	}

	public boolean isClockWise() {
        return isClockWise;
    }

    public void setClockWise(boolean isClockWise) {
        this.isClockWise = isClockWise;
    }

    public int getProgressTextColor() {
		return progressTextColor;
	}

	public void setProgressTextColor(int progressTextColor) {
		this.progressTextColor = progressTextColor;
		invalidateSelf();
	}
	
    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int layerColor) {
        this.progressColor = layerColor;
        invalidateSelf();
    }

    public int getDefaultRingColor() {
        return defaultRingColor;
    }

    public void setDefaultRingColor(int defaultRingColor) {
        this.defaultRingColor = defaultRingColor;
        invalidateSelf();
    }

    public int getRingWidth() {
        return ringWidth;
    }

    public void setRingWidth(int ringWidth) {
        this.ringWidth = ringWidth;
    }
    
}
