/*
 * Shows a drop-down PopupWindow under a given view, holding either a grid of tags or a loading
 * placeholder. init inflates the container once and records the screen size; showLoading and show
 * each clear the container and refill it before showing. Tapping a tag hides the popup, remembers
 * its index, passes the tag to the TagClickListener and logs an analytics event. Every dismissal
 * also calls the listener's dismiss. The remembered index outlives each showing, so the next list
 * highlights that same position, whatever tag sits there.
 */
package com.elsanor.ihair.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.elsanor.ihair.model.CommonTagInfo;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.YoumengEvent;

import java.util.ArrayList;

/**
 * 导航的下拉标签列表
 * 
 */
public class CommonTagPopwindow {
	private LinearLayout layoutContainer;
	public PopupWindow pop;
	private int width;
	private int height;
	private Context context;
	private float density;
	private int selectPosition= 0;
	private TagClickListener tagClickListener;
	private View loadingView;
	
	public CommonTagPopwindow(Context context){
		this.context=context;
		init();
	}
	
	
	public void setTagClickListener(TagClickListener tagClickListener) {
		this.tagClickListener = tagClickListener;
	}


	private void init() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView=inflater.inflate(R.layout.layout_common_tag, null);
		loadingView = inflater.inflate(R.layout.layout_loading, null);
		width=context.getResources().getDisplayMetrics().widthPixels;
		height=context.getResources().getDisplayMetrics().heightPixels;
		density=context.getResources().getDisplayMetrics().density;
		layoutContainer=(LinearLayout) contentView.findViewById(R.id.layoutContainer);
		pop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(true);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if(tagClickListener!=null){
					tagClickListener.dismiss();
				}
			}
		});
		
	}
	
	public void showLoading(View v){
		layoutContainer.removeAllViews();
		// The placeholder is a third of the screen height, e.g. 640 px on a 1920 px tall screen.
		LayoutParams layoutParams= new LayoutParams(LayoutParams.MATCH_PARENT, height/3);
		layoutContainer.addView(loadingView,layoutParams);
		pop.showAsDropDown(v);
	}
	
	/**
	 * 根据数据显示列表
	 * 
	 * @param v 哪个控件下方会显示下拉列表
	 * @param list 标签列表
	 * @param coloumNum 列数
	 * @param isShowLine 每格之间是否显示分割线
	 * @param mTagClickListener 点击标签的监听
	 */
	public void show(View v,ArrayList<CommonTagInfo> list,int coloumNum,boolean isShowLine,TagClickListener mTagClickListener){
		// Does nothing while the popup is already showing, so a popup left open by showLoading
		// must be hidden before the tag list can appear; a null list is ignored.
		if(!pop.isShowing()&&list!=null){
			layoutContainer.removeAllViews();
			tagClickListener=mTagClickListener;
			Paint paint = new Paint();
			float textSize=15;
			paint.setTextSize(textSize);
			LinearLayout layout=new LinearLayout(context);
			LayoutParams lpLayout= new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			if(coloumNum<=0){
				coloumNum=1;
			}
			
			// Each tag gets an equal share of the screen width, not of v's width: 1080 px with 3
			// columns gives 360 px each, and 7 tags start rows at indices 0, 3 and 6, the last row
			// holding one tag.
			int leftTagWidth=width/coloumNum;
			for (int i = 0; i < list.size(); i++) {
				final int position=i;
				final CommonTagInfo tag = list.get(i);
				if(i%coloumNum==0){
					layout=new LinearLayout(context);
					layout.setOrientation(LinearLayout.HORIZONTAL);
					layoutContainer.addView(layout, lpLayout);

				}
				
				View view=getTextView(tag.getName(), textSize);
				if(selectPosition==position){
					view.setSelected(true);
				}else{
					view.setSelected(false);
				}
				// The click handler reads the tag back from the view rather than from the list.
				view.setTag(tag);
				
				LayoutParams lp = new LayoutParams(leftTagWidth,LayoutParams.MATCH_PARENT);
				lp.gravity=Gravity.CENTER;
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hide();
						selectPosition=position;
						CommonTagInfo temp=(CommonTagInfo) v.getTag();
						if(tagClickListener!=null){
							tagClickListener.click(temp);
						}
						
						//友盟自定义事件  商家筛选群组/条件
						YoumengEvent.onHairShopListSortEvent(context, temp.getName());
						
					}
				});
				layout.addView(view,lp);
			}
			
			try {
				pop.showAsDropDown(v);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void hide(){
		try {
			if(pop.isShowing()){
				pop.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 返回一个标签的样式
	 * 
	 * @param content
	 * @param textSize
	 * @return
	 */
	private View getTextView(String content,float textSize){
		
  	    View view = LayoutInflater.from(context).inflate(R.layout.item_common_tag, null);
  	    final TextView textview= (TextView) view.findViewById(R.id.tvName);
  	    textview.setSingleLine(true);
		if(!TextUtils.isEmpty(content)){
			// Html.fromHtml lets a tag name carry markup such as bold text; an empty or null name
			// leaves the item layout's own text in place.
			textview.setText(Html.fromHtml(content));
		}
		int describepadding = 2;
		int cubspadding = 4;
  	    // Raw pixel padding, not scaled by density: 2 on the left, top and bottom and 4 on the
  	    // right.
  	    textview.setPadding(describepadding, describepadding, cubspadding, describepadding);
  	    // TextView.setTextSize(float) reads this value as sp.
  	    textview.setTextSize(textSize);
		return view;
	}
	
	
	/**
	 * Callbacks for a tapped tag and for any dismissal of the popup, whether from a tag tap,
	 * hide() or an outside touch.
	 */
	public static interface TagClickListener{
		public abstract void click(CommonTagInfo tag);
		
		public abstract void dismiss();
	}
}
