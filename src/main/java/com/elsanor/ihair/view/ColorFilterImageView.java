/*
 * An ImageView that darkens its drawable while pressed: a touch down applies a color-matrix
 * filter, and lifting or cancelling the touch clears it. Every event still goes on to the normal
 * ImageView handling, so clicks keep working.
 */
package com.elsanor.ihair.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.elsanor.ihair.user.R;

/**
 * 按下时给图片加上变暗滤镜的ImageView
 */
public class ColorFilterImageView extends ImageView {

	private ColorMatrixColorFilter pressFilter;

	public ColorFilterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.ColorFilterImageView);
		// transType and transparency are static, so each instance inflated from XML overwrites
		// values shared by all instances; types 1 and 2 replace the read transparency with fixed
		// amounts.
		transType = a.getInt(0,0);
		transparency = a.getFloat(1, 0);
		
		switch(transType){
		case TypeNone:
			break;
		case TypeGreyTrans:
			transparency = -25;
			break;
		case TypeWhiteTrans:
			transparency = -200;
			break;
		}
	}
	
	
	public ColorFilterImageView(Context context){
		super(context);
	}
	

    private ColorMatrixColorFilter normalFilter;
    private static float transparency = 0;
    private static final int TypeNone = 0;
    private static final int TypeGreyTrans = 1;
    private static final int TypeWhiteTrans = 2;

    private static int transType = TypeNone;

    /**
     * 4x5 matrix rows for R, G, B and A; the fifth column shifts R, G and B by -200, e.g. a red of
     * 230 becomes 30 and anything below 200 becomes 0, while alpha is kept.
     */
    private static float SELECTED[] = { 1, 0, 0, 0, -200, 0, 1, 0, 0, -200, 0, 0, 1, 0, -200, 0, 0, 0, 1, 0, };

    private static final float NOT_SELECTED[] = { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, };
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.e("aa","event.getAction():"+event.getAction());
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
					if(getDrawable()!=null){
						if(pressFilter==null){
							// Built on the first press and reused for the life of this view.
							pressFilter = new ColorMatrixColorFilter(SELECTED);
						}
						getDrawable().setColorFilter(pressFilter);
					}
			break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(getDrawable()!=null){
					getDrawable().clearColorFilter();
				}	
			break;
		}

		return super.onTouchEvent(event);
	}

}
