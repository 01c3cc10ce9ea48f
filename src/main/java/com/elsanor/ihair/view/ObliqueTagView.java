/*
 * Draws a diagonal band with text across one corner of a RelativeLayout, behind its children. Both
 * constructors set up the paints, path, text bounds and point holders in init(). The attribute
 * constructor first reads the corner distance, band width, colours, text, text size, corner and an
 * enable flag from the styled attributes. On each draw, chooseTagOrientation turns the chosen
 * corner and the measured size into the two ends of a 45-degree line, the band is stroked along
 * it, and the text is laid on the same path. Setters change the shared fields and invalidate, so
 * the next draw uses them.
 */
package com.elsanor.ihair.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.elsanor.ihair.user.R;

/**
 * 倾斜标签的View,可设置颜色,内容,大小,位置,以下实现不规范,仅供参考
 * 
 */
public class ObliqueTagView extends RelativeLayout{
	/**
	 * 左上角
	 */
	public static final byte LEFT_TOP = 0;
	
	/**
	 * 右上角
	 */
	public static final byte RIGHT_TOP = 1;
	
	/**
	 * 左下角
	 */
	public static final byte LEFT_BOTTOM = 2;
	
	/**
	 * 右下角
	 */
	public static final byte RIGHT_BOTTOM = 3;
	
	/**
	 * The band runs at 45 degrees, so its path length is the corner distance times this value;
	 * dispatchDraw uses that length to centre the text.
	 */
	private static final float THE_SQUARE_ROOT_OF_2 = (float) Math.sqrt(2);

	private static final int DEFAULT_TAG_BACKGROUND_COLOR = 0x9f27cdc0;

	private static final int DEFAULT_TAG_TEXT_COLOR = 0xffffffff;
	
	private static final int DEFAULT_CORNER_DISTANCE = 20;
	
	private static final int DEFAULT_TAG_TEXT_SIZE = 15;
	
	private static final int DEFAULT_TAG_WIDTH = 20;
	
	private static final int CORNER_RADIUS = 20;
	
	/**
	 * Ends of the diagonal line. chooseTagOrientation rewrites them before each drawn frame, and
	 * the same objects are reused rather than reallocated.
	 */
	private MyPoint startPoint, endPoint;
	
	private Paint tagPaint;
	
	private Paint textPaint;
	
	private Rect tagTextBound;
	
	private Path tagPath;
	
	/**
	 * 标签背景色
	 */
	private int tagBackgroundColor;
	
	/**
	 * 标签的文字
	 */
	private String tagText;
	
	/**
	 * 标签文字颜色
	 */
	private int tagTextColor;
	
	/**
	 * 标签文字大小
	 */
	private int tagTextSize;
	
	/**
	 * 标签的方位
	 */
	private int tagOrientation;
	
	/**
	 * 距离边离的长度
	 */
	private float cornerDistance;
	
	/**
	 * 标签的宽度
	 */
	private float tagWidth;
	
	/**
	 * When false, dispatchDraw skips both the band and the text; only the attribute constructor
	 * sets it, defaulting to true.
	 */
	private boolean tagEnable;
	
	/**
	 * 密度
	 */
	private float density;
	
	private RectF roundRect;
	
	/**
	 * Reads no attributes, so tagWidth stays 0 and tagEnable stays false, and dispatchDraw draws
	 * no tag for views built this way.
	 */
	public ObliqueTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		density = getContext().getResources().getDisplayMetrics().density;
		
		init();	
	}

	public ObliqueTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
			
		density = getContext().getResources().getDisplayMetrics().density;

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CornerRelative);
		
		// Dimensions come back in pixels. The defaults are given in dp and converted by dip2px,
		// which needs density to be set just above.
		cornerDistance = typedArray.getDimensionPixelSize(1, dip2px(DEFAULT_CORNER_DISTANCE));
		
		tagOrientation = typedArray.getInteger(7, LEFT_TOP);
		
		tagWidth = typedArray.getDimensionPixelSize(2, dip2px(DEFAULT_TAG_WIDTH));
		
		tagBackgroundColor = typedArray.getColor(3, DEFAULT_TAG_BACKGROUND_COLOR);
		
		// May be null when the attribute is absent; init() then replaces it with "".
		tagText = typedArray.getString(4);
		
		tagTextSize = typedArray.getDimensionPixelSize(5, dip2px(DEFAULT_TAG_TEXT_SIZE));
		
		tagTextColor = typedArray.getColor(6, DEFAULT_TAG_TEXT_COLOR);
		
		tagEnable = typedArray.getBoolean(8, true);
		
		// The TypedArray must be recycled after all reads and not used afterwards.
		typedArray.recycle();
		
		init();
		
	}
	
	private void init(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// getTextBounds and drawTextOnPath in dispatchDraw need a non-null string.
		if(TextUtils.isEmpty(tagText))
			tagText = "";

		tagPaint = new Paint();
		tagPath = new Path();
		textPaint = new Paint();
		tagTextBound = new Rect();
		startPoint = new MyPoint();
		endPoint = new MyPoint();
		roundRect = new RectF();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The tag is painted before super.dispatchDraw, so child views are drawn over it.
		if(tagWidth > 0 && tagEnable){
			float distance = cornerDistance + tagWidth / 2F;//距离边的起始长度,长度为规定距边沿的长度加上距边沿长度一半的tagWidth
			
			chooseTagOrientation(distance);
			
			textPaint.setTextSize(tagTextSize);
			// Measured after the size is set, so the offsets below use bounds for the current text
			// size.
			textPaint.getTextBounds(tagText, 0, tagText.length(), tagTextBound);
			
			tagPaint.setDither(true);
			tagPaint.setAntiAlias(true);
			tagPaint.setColor(tagBackgroundColor);
			// A stroked line with a square cap gives a band tagWidth thick whose ends extend past
			// the endpoints by half that width.
			tagPaint.setStyle(Paint.Style.STROKE);
			tagPaint.setStrokeJoin(Paint.Join.ROUND);
			tagPaint.setStrokeCap(Paint.Cap.SQUARE);//方形
			tagPaint.setStrokeWidth(tagWidth);
			
			tagPath.reset();
			tagPath.moveTo(startPoint.x, startPoint.y);
			tagPath.lineTo(endPoint.x, endPoint.y);
			canvas.drawPath(tagPath, tagPaint);//画线
			
			textPaint.setColor(tagTextColor);
			textPaint.setTextSize(tagTextSize);
			textPaint.setAntiAlias(true);
			
			float hypotenuse = (float) (distance * THE_SQUARE_ROOT_OF_2);//距边的长度根据勾股定里求得斜边
			
			// The first offset centres the text along the path: with distance 60 the path is about
			// 84.9 long, so text 30 wide starts at 42.4 - 15 = 27.4. The second offset moves the
			// baseline half the text height off the line, so the glyphs straddle the band's
			// middle.
			canvas.drawTextOnPath(tagText, tagPath, (float) (hypotenuse / 2 - tagTextBound.width() / 2) , (float) (tagTextBound.height() / 2), textPaint);//把文字画在tagPath上的
			
		}
		
		super.dispatchDraw(canvas);
	}

	/**
	 * 选择tag方位
	 * @param rDistance 边的长度
	 */
	private void chooseTagOrientation(float rDistance) {
		// Uses the measured size, so the coordinates are only right after a measure pass. Each
		// line runs from one edge to the adjacent edge at the given distance, and text reads from
		// start to end; with width 300 and distance 60, RIGHT_TOP runs from (240,0) to (300,60).
		int mWidth = getMeasuredWidth();
		int mHeight = getMeasuredHeight();
		
		switch (tagOrientation) {
		case LEFT_TOP:
			startPoint.x = 0;
			startPoint.y = rDistance;
			endPoint.x = rDistance;
			endPoint.y = 0;
			break;
		case RIGHT_TOP:
			startPoint.x = mWidth - rDistance;
			startPoint.y = 0;
			endPoint.x = mWidth;
			endPoint.y = rDistance;
			break;
		case LEFT_BOTTOM://左下
			startPoint.x = 0;
			startPoint.y = mHeight - rDistance;
			endPoint.x = rDistance;
			endPoint.y = mHeight;
			break;
		case RIGHT_BOTTOM:
			startPoint.x = mWidth - rDistance;
			startPoint.y = mHeight;
			endPoint.x = mWidth;
			endPoint.y = mHeight - rDistance;
			break;
		// Any other value keeps the points from the previous draw, or both at the origin before
		// any draw.
		default:
			break;
		}
	}
	
	/**
	 * Takes dp, unlike the constructor's pixel value, and invalidates even when the size is
	 * unchanged.
	 */
	public void setTagTextSize(int textSize){
		tagTextSize = dip2px(textSize);
		invalidate();
	}
	
	public void setTagTextColor(int tagTextColor){
		if(this.tagTextColor != tagTextColor){
			this.tagTextColor = tagTextColor;
			invalidate();
		}
	}
	
	/**
	 * Calls equals on the argument, so passing null throws NullPointerException.
	 */
	public void setTagText(String tagText){
		if(!tagText.equals(this.tagText)){
			this.tagText = tagText;
			invalidate();
		}
	}
	
	public void setTagBackgroundColor(int tagBackgroundColor){
		if(this.tagBackgroundColor != tagBackgroundColor){
			this.tagBackgroundColor = tagBackgroundColor;
			invalidate();
		}
	}
	
	/**
	 * Takes dp. It has no effect on screen while tagEnable is false.
	 */
	public void setTagWidth(int tagWidth){
		this.tagWidth = dip2px(tagWidth);
		invalidate();
	}

	/**
	 * Values other than the four corner constants are accepted and fall to the default branch of
	 * chooseTagOrientation.
	 */
	public void setTagOrientation(int tagOrientation){
		if(tagOrientation != this.tagOrientation){
			this.tagOrientation = tagOrientation;
			invalidate();
		}
	}

	/**
	 * Rounds to nearest: at density 1.5, 15 dp is 22.5 + 0.5, truncated to 23 px.
	 */
	private int dip2px(int dip){
		return (int) (density * dip + 0.5F);
	}
	
	private int px2dip(float px){
		return (int) (px / density + 0.5F);
	}
	
	private android.graphics.Bitmap drawableToBitmap(Drawable drawable){

		Bitmap bitmap;
		if(drawable instanceof BitmapDrawable){
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			bitmap =  bitmapDrawable.getBitmap();
		} else{
			int w = drawable.getIntrinsicWidth();
			int h = drawable.getIntrinsicHeight();
			
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
		}
		return bitmap;
	}
	
	static class MyPoint {
		float x;
		float y;
	}
}
