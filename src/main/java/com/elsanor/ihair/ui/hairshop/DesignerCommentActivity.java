/*
 * Collects a customer's review of a booked order and submits it: a five-level satisfaction choice,
 * three star ratings, free text and optional photos. Pressing the action text validates the
 * inputs. With no photos it submits at once; otherwise the upload popup uploads the images and its
 * success callback feeds the returned image string into the same submit path, finalUpload. The
 * reply reaches the Handler as a message. On success it posts an OrderChange on the Otto bus, then
 * either calls ShareUtil.share or opens the success screen. The order arrives as a Parcelable
 * extra read in initData, and activity results and bus events fill the adapter's image list.
 */
package com.elsanor.ihair.ui.hairshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.squareup.otto.extend.BusProvider;
import com.umeng.socialize.media.UMImage;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.BespeakOrderInfo;
import com.elsanor.ihair.model.CommentSuccessInfo;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.otto.model.ImageChooseChange;
import com.elsanor.ihair.otto.model.OrderChange;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.ShareUtil;
import com.elsanor.ihair.view.upload.UploadImageInfo;
import com.elsanor.ihair.view.upload.UploadImagePopwindow;
import com.zalvotor.android.util.CommonUI;

import java.util.ArrayList;
import java.util.HashMap;

public class DesignerCommentActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Drives only the remaining-characters counter; for example, after 20 characters are typed,
	 * tvWordNum shows 480.
	 */
	private static final int WORD_LIMIT = 500;
	private RatingBar rbProfession,rbService,rbEnvironment;
	private TextView tvTitle,tvComment,tvWordNum;
	private TextView tvVeryGood,tvGood,tvNormal,tvBad,tvVeryBad;
	private ScrollView svComment;
	private EditText etComment;
	private CheckBox cbIsShare;
	private GridView gvUpload;
	private HairWorksCommentUploadAdapter hairWorksUploadAdapter;
	private UploadImagePopwindow uploadPopwindow;
	private HashMap<String,String> uploadHttps=new HashMap<String,String>();
	/**
	 * 0 means no choice yet, which isCanComment rejects. onInitSatisfactionTV also reads this
	 * value to know which previous label to deselect.
	 */
	private int satisfaction=0;//1-5非常差 差 一般 好 非常好
	private BespeakOrderInfo info;
	private CommentSuccessInfo successInfo;
	/**
	 * Recomputes the remaining count from the full text on every edit, so pastes and deletions are
	 * counted too.
	 */
	private TextWatcher textWatcher=new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			int length=s.toString().length();
			tvWordNum.setText(""+(WORD_LIMIT-length));
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	/**
	 * On success only the imgs string is forwarded and the comment is submitted. On dismiss a
	 * toast says the upload was cancelled and nothing is submitted.
	 */
	private UploadImagePopwindow.UploadResultClickListener uploadResultClickListener=new UploadImagePopwindow.UploadResultClickListener() {
		@Override
		public void success(String logo, String imgs) {
			finalUpload(imgs);
		}
		@Override
		public void dismiss() {
			Toast.makeText(context, "评论作品上传已取消",Toast.LENGTH_LONG).show();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called ahead of super.onCreate. The @Subscribe method imageChooseChange only receives
		// events while this activity is registered on the Otto bus.
		setOttoRegister(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_designer_comment);
		// Must be assigned before initView, which passes context to the adapter and the upload
		// popup.
		this.context=this;
		initView();
		initData();
	}
	
	private void initView(){
		Toolbar toolbar=(Toolbar)findViewById(R.id.layoutTop);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DesignerCommentActivity.this.finish();
			}
		});
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("我的点评");
		tvComment=(TextView)findViewById(R.id.tvAction);
		tvComment.setText("发表");
		tvComment.setVisibility(View.VISIBLE);
		tvComment.setOnClickListener(this);
		rbProfession=(RatingBar)findViewById(R.id.rbProfession);
		rbService=(RatingBar)findViewById(R.id.rbService);
		rbEnvironment=(RatingBar)findViewById(R.id.rbEnvironment);
		svComment=(ScrollView)findViewById(R.id.svComment);
		tvVeryGood=(TextView)findViewById(R.id.tvVeryGood);
		tvVeryGood.setOnClickListener(this);
		tvGood=(TextView)findViewById(R.id.tvGood);
		tvGood.setOnClickListener(this);
		tvNormal=(TextView)findViewById(R.id.tvNormal);
		tvNormal.setOnClickListener(this);
		tvBad=(TextView)findViewById(R.id.tvBad);
		tvBad.setOnClickListener(this);
		tvVeryBad=(TextView)findViewById(R.id.tvVeryBad);
		tvVeryBad.setOnClickListener(this);
		
		etComment=(EditText)findViewById(R.id.etComment);
		tvWordNum=(TextView)findViewById(R.id.tvWordNum);
		tvWordNum.setText(String.valueOf(WORD_LIMIT));
		
		cbIsShare=(CheckBox)findViewById(R.id.cbIsShare);
		
		gvUpload=(GridView)findViewById(R.id.gvUpload);
		hairWorksUploadAdapter=new HairWorksCommentUploadAdapter(context);
		gvUpload.setAdapter(hairWorksUploadAdapter);
		// Sets up the photo grid's adapter; selected paths later reach it through update in
		// onActivityResult and imageChooseChange.
		hairWorksUploadAdapter.init(4);
		
		etComment.addTextChangedListener(textWatcher);
		
		
		// Focuses the text box and raises the keyboard as soon as the screen opens.
		etComment.setFocusable(true);  
		etComment.setFocusableInTouchMode(true);  
		etComment.requestFocus(); 
		InputMethodManager inputManager =(InputMethodManager)etComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		inputManager.showSoftInput(etComment,0);
		uploadPopwindow=new UploadImagePopwindow(this.context);
		
		//touch-hide softInput
		svComment.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				Activity context=DesignerCommentActivity.this;
				if (context.getCurrentFocus() instanceof EditText) {
				      EditText ed = (EditText) context.getCurrentFocus();  
				      if (ed.hasFocus()) {
				    	  InputMethodManager inputManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
					      inputManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					      ed.clearFocus();
				      } 
				} 
				return false;
			}
		});
		// While a finger is down on the text box, the parent scroll view is asked not to
		// intercept, so the box can scroll its own long text. ACTION_UP hands control back.
		// Returning false keeps the EditText's normal touch handling.
		etComment.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            v.getParent().requestDisallowInterceptTouchEvent(true);
	            switch (event.getAction() & MotionEvent.ACTION_MASK) {
	                case MotionEvent.ACTION_UP:
	                    v.getParent().requestDisallowInterceptTouchEvent(false);
	                    break;
	            }
	            return false;
	        }
	    });
	}
	
	/**
	 * info stays null when the extra is absent.
	 */
	private void initData(){
		if(getIntent().hasExtra("bespeak_order_info")){
			info=getIntent().getParcelableExtra("bespeak_order_info");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvVeryGood:
			onVeryGood();
			break;
		case R.id.tvGood:
			onGood();
			break;
		case R.id.tvNormal:
			onNormal();
			break;
		case R.id.tvBad:
			onBad();
			break;
		case R.id.tvVeryBad:
			onVeryBad();
			break;
		case R.id.tvAction:
			// Photo paths are wrapped as UploadImageInfo and handed to the popup, which calls
			// uploadResultClickListener when it finishes.
			if(isCanComment()){
				ArrayList<String> datas=hairWorksUploadAdapter.getDatas();
				// No photos chosen: submit straight away with an empty image string.
				if(datas==null||datas.size()==0){
					finalUpload("");
					return;
				}
				ArrayList<UploadImageInfo> infos=new ArrayList<UploadImageInfo>();
				for (int i=0;i<datas.size();i++) {
					String imagePath=datas.get(i);
					UploadImageInfo info=new UploadImageInfo();
					info.setImagePath(imagePath);
					infos.add(info);
				}
				uploadPopwindow.show(v, infos, uploadResultClickListener);
			}
			break;
		}
	}
	
	/**
	 * Checks run in a fixed order and only the first failure shows a toast. The method returns
	 * true only when every check passes. For example, satisfaction 4 with all three bars above
	 * zero and 14 characters is rejected; 15 characters passes.
	 */
	private boolean isCanComment(){
		if(satisfaction<1){
			CommonUI.showToast(context, "钱都给了，爽不爽都给个红心啊！");
		}else if(rbProfession.getProgress()==0){
			CommonUI.showToast(context, "发型师技术行不行，你打个分呗！");
		}else if(rbService.getProgress()==0){
			CommonUI.showToast(context, "服务完了，评分打个赏啊！");
		}else if(rbEnvironment.getProgress()==0){
			CommonUI.showToast(context, "环境好不好，你来打分！");
		}else {
			String comment = etComment.getText().toString();
			if (TextUtils.isEmpty(comment) || comment.length() < 15) {
				CommonUI.showToast(context, "不要这么吝啬啦，伦家评论通常都是要超过15个字的！");
			} else {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * All five satisfaction handlers follow one pattern. Tapping the already selected label
	 * returns early, so the choice never toggles off. Otherwise the new label is selected, the old
	 * one is cleared, the level is stored, and the share checkbox text is changed.
	 */
	private void onVeryBad(){
		if(tvVeryBad.isSelected()){
			return;
		}
		tvVeryBad.setSelected(true);
		// Must run before satisfaction is overwritten, because it reads the old value. For
		// example, switching from level 4 to very bad clears tvGood, then stores 1.
		onInitSatisfactionTV();
		satisfaction=1;
		cbIsShare.setText("服务很差，分享出去给朋友看看");
	}
	
	private void onBad(){
		if(tvBad.isSelected()){
			return;
		}
		tvBad.setSelected(true);
		onInitSatisfactionTV();
		satisfaction=2;
		cbIsShare.setText("服务差，分享出去给朋友看看");
	}
	
	private void onNormal(){
		if(tvNormal.isSelected()){
			return;
		}
		tvNormal.setSelected(true);
		onInitSatisfactionTV();
		satisfaction=3;
		cbIsShare.setText("服务一般，分享出去给朋友看看");
	}
	
	private void onGood(){
		if(tvGood.isSelected()){
			return;
		}
		tvGood.setSelected(true);
		onInitSatisfactionTV();
		satisfaction=4;
		cbIsShare.setText("服务好，分享出去给朋友看看");
	}
	
	private void onVeryGood(){
		if(tvVeryGood.isSelected()){
			return;
		}
		tvVeryGood.setSelected(true);
		onInitSatisfactionTV();
		satisfaction=5;
		cbIsShare.setText("服务很好，分享出去给朋友看看");
	}
	
	/**
	 * Deselects only the label for the currently stored level. When satisfaction is 0, no case
	 * matches and nothing changes.
	 */
	private void onInitSatisfactionTV(){
		switch (satisfaction) {
		case 1:
			tvVeryBad.setSelected(false);
			break;
		case 2:
			tvBad.setSelected(false);
			break;
		case 3:
			tvNormal.setSelected(false);
			break;
		case 4:
			tvGood.setSelected(false);
			break;
		case 5:
			tvVeryGood.setSelected(false);
			break;
		}
	}
	
	/**
	 * Reads the three bar values and the text at submit time and shows the progress dialog. It
	 * sends the user token, the order id and the ratings through UserTask; the reply is delivered
	 * to handler. imgs is empty when no photos were chosen.
	 */
	private void finalUpload(String imgs){
		int serice=rbService.getProgress();
		int praise=rbProfession.getProgress();
		int environment=rbEnvironment.getProgress();
		mProgressDialog.setProgressMsg("提交评论");
		showProgress();
		UserInfo user=new UserPreferences(context).getUser();
		String content=etComment.getText().toString();
		UserTask.designerGrade(context, handler, user.getToken(), info.getId(), serice, praise, environment, content, imgs, satisfaction);
	}
	
	/**
	 * For request 10001 with RESULT_OK, the picked paths are appended to the adapter's current
	 * list rather than replacing it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10001:
			if(resultCode==Activity.RESULT_OK){
				Bundle extras=data.getExtras();
				ArrayList<String> selectPath=extras.getStringArrayList("selectImageList");
				ArrayList<String> datas=hairWorksUploadAdapter.getDatas();
				datas.addAll(selectPath);
				hairWorksUploadAdapter.update(datas);
			}
			break;
		}
	}
	
	/**
	 * Only events whose class name matches this activity are applied, so selections made for other
	 * screens are ignored. Unlike onActivityResult, this replaces the list.
	 */
	@Subscribe
	public void imageChooseChange(ImageChooseChange imageChooseChange){
		if(imageChooseChange.getClassName().equals(DesignerCommentActivity.class.getName())){
			ArrayList<String> selectPath=imageChooseChange.getSelectPath();
			hairWorksUploadAdapter.update(selectPath);
		}
	}
	
	/**
	 * Handles the reply to designerGrade. The progress dialog is hidden whatever the outcome, and
	 * code 0 means success; any other code shows the server message.
	 */
	private final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
			case 1136:
				hideProgress();
				ResponseResult commentPriceResult=(ResponseResult)msg.obj;
				if(commentPriceResult.code==0){
					// Kept in a field so onCommentSuccess can read the share details and pass them
					// to the success screen.
					successInfo=(CommentSuccessInfo)commentPriceResult.data;
					// Tells other subscribers that this order has changed, passing its id.
					BusProvider.getInstance().post(new OrderChange(
							info.getId(),5));
					onCommentSuccess();
				}else{
					CommonUI.showToast(context, commentPriceResult.message);
				}
			break;
		}
	}
		
		// If the share box is checked, sharing starts with the server-supplied title, content, URL
		// and logo, and onFinish is not called here. Otherwise it goes straight to the success
		// screen.
		private void onCommentSuccess(){
			if(cbIsShare.isChecked()){
				UMImage umImage=new UMImage(DesignerCommentActivity.this,successInfo.getShareLogo());
				ShareUtil.share(DesignerCommentActivity.this, successInfo.getShareTitle(), successInfo.getShareContent(), successInfo.getShareUrl(),
						umImage, ShareUtil.ShareMedia.ShareMediaWeixin, null, null);
			}else{
				onFinish(successInfo);
			}			
		}
	};
	
	/**
	 * Hands the result to CommentSuccessActivity under "comment_success_info". Finishing here
	 * means Back does not return to the filled-in form.
	 */
	protected void onFinish(CommentSuccessInfo info) {
	    Intent intent=new Intent(this, CommentSuccessActivity.class);
	    Bundle bundle=new Bundle();
	    bundle.putParcelable("comment_success_info", info);
	    intent.putExtras(bundle);
	    startActivity(intent);
	    finish();
	}
}
