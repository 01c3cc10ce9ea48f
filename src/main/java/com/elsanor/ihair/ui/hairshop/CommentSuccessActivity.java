/*
 * Shown after a comment is submitted. Displays the points explanation from the passed info and
 * lists orders still waiting for a comment, with a highlighted count. It also offers a share
 * through ShareUtil to the WeChat circle target and a done button. The header that holds the
 * explanation, the share button and the count is added to the list before the adapter is attached.
 */
package com.elsanor.ihair.ui.hairshop;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.media.UMImage;
import com.elsanor.ihair.model.CommentSuccessInfo;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.DeviceUtils;
import com.elsanor.ihair.util.ShareUtil;

public class CommentSuccessActivity extends Activity implements View.OnClickListener {
	
	public static final String COMMENT_SUCCESS_INFO = "comment_success_info";
	
	private ListView lvUncomment;
	private TextView tvIntegralExplain;
	private View ltUncomment;
	private TextView tvCount;
	private TextView tvShare;
	private CommentSuccessInfo info; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_comment_success);
		
		initView();
		
		// The adapter is attached before the info check, so the header still shows when the info
		// extra is missing and onCreate returns early.
		UncommentAdapter adapter = new UncommentAdapter(this);
		lvUncomment.setAdapter(adapter);
		
		info = getIntent().getParcelableExtra(COMMENT_SUCCESS_INFO);
		
		if(info == null){
			return;
		}
		
		// 显示积分说明
		tvIntegralExplain.setText(info.getIntegralExplain());
		
		
		// With no pending orders, the pending section and its count stay as the layout defines
		// them.
		if(info.getWaitEvalOrderLogs() == null || info.getWaitEvalOrderLogs().isEmpty()){
			return;
		}
		
		// 显示未评论信息
		adapter.addList(info.getWaitEvalOrderLogs());
		
		// 显示数字
		setCount(info);
	}
	
	// 设置数字以及格式
	private void setCount(CommentSuccessInfo info){
		ltUncomment.setVisibility(View.VISIBLE);
		// Only the digits get the color. With 3 pending orders the text reads 还有以下3个服务未评价, with
		// just the 3 colored.
		SpannableStringBuilder sb = new SpannableStringBuilder("还有以下");
		SpannableString msp = new SpannableString(String.valueOf(info.getWaitEvalOrderLogs().size()));
		msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.conut_of_uncomment)), 0, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  

		sb.append(msp);
		sb.append("个服务未评价");

		tvCount.setText(sb);
  	}
	
	private void initView(){
		ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
		// The back arrow is hidden, and the done action on the right finishes the activity
		// instead.
		btnBack.setVisibility(View.INVISIBLE);
		
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("评价成功");
		
		TextView tvComment = (TextView) findViewById(R.id.tvAction);
		tvComment.setText("完成");
		tvComment.setVisibility(View.VISIBLE);
		tvComment.setOnClickListener(this);
		
		lvUncomment = (ListView) findViewById(R.id.lvUncomment);
		
		View headView = LayoutInflater.from(this).inflate(R.layout.head_view_uncomment_list, null);
		
		tvIntegralExplain = (TextView) headView.findViewById(R.id.tvIntegralExplain);
		tvShare = (TextView) headView.findViewById(R.id.tvShare);
		tvShare.setOnClickListener(this);
		
		ltUncomment = headView.findViewById(R.id.ltUncomment);
		tvCount = (TextView) headView.findViewById(R.id.tvCount);
		
		// The header was inflated without a parent, so its XML layout params are dropped. This
		// sets an explicit screen width with wrapped height.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(DeviceUtils.getScreenWidth(this), AbsListView.LayoutParams.WRAP_CONTENT);
		headView.setLayoutParams(layoutParams);
		
		lvUncomment.addHeaderView(headView);

	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tvShare){
			onShare(info);
		}else if(v.getId() == R.id.tvAction){
			finish();
		}
	}

	private void onShare(CommentSuccessInfo successInfo){
		// The logo, title, content and URL all come from the same info that was passed in through
		// the intent.
		UMImage umImage = new UMImage(this, successInfo.getShareLogo()); 
		ShareUtil.share(this, successInfo.getShareTitle(), successInfo.getShareContent(), successInfo.getShareUrl(), umImage, ShareUtil.ShareMedia.ShareMediaWeixinCircle, null, null);
	}

}
