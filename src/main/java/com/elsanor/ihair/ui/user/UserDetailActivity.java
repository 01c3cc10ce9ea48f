/*
 * Shows the signed-in user's profile and lets them edit it. On create it reads the stored user id
 * and token and requests the profile; the listener keeps the result in userInfo and fills the
 * views. Rows open edit screens for a result: nickname and gender results are written into
 * userInfo and sent back through updateUserInfo, and the reply arrives at the handler as message
 * 1105. A phone change fetches the profile again, and a picked avatar is uploaded with
 * uploadCallBack reporting the outcome. Logout clears the stored credentials and posts bus events
 * before closing the screen.
 */
package com.elsanor.ihair.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.evronia.util.LoginSampleHelper;
import com.squareup.otto.extend.BusProvider;
import com.elsanor.http.core.ResponseGenericityResult;
import com.elsanor.http.exception.HttpException;
import com.elsanor.http.listener.HttpListener;
import com.elsanor.ihair.http.UserTask;
import com.elsanor.ihair.http.core.ResponseCode;
import com.elsanor.ihair.http.core.ResponseResult;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.otto.model.LogoutSuccess;
import com.elsanor.ihair.otto.model.NoticationUpdate;
import com.elsanor.ihair.otto.model.UpdateUserInfo;
import com.elsanor.ihair.preferences.NoticationPreferences;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.ui.chooser.ImageChooserActivity;
import com.elsanor.ihair.ui.chooser.ImageGeneralBrowseActivity;
import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.view.upload.UploadCallBack;
import com.elsanor.ihair.view.upload.UploadResult;
import com.zalvotor.android.util.CommonUI;
import com.zalvotor.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailActivity extends BaseActivity implements View.OnClickListener{

    private ImageView ivUser;
    private TextView tvUsername;
    private TextView tvModifyNickName;
    private TextView tvModifyPhone;
    private TextView tvModifySex;
    private LinearLayout layoutModifyNickName;
    private LinearLayout layoutModifyPhone;
    private LinearLayout layoutModifySex;
    private LinearLayout layoutModifyPassword;
    private LinearLayout layoutUserPhoto;
    private TextView tvPhone;
    private Button btnLogout;

    private Bitmap mCurUpPic;
    private String mNickName;
    private String mPhone;
    private String mSex;

    /**
     * Built in initView for the avatar: the default user icon while loading, on an empty URI or on
     * failure, rounded corners of radius 5, and no memory or disc caching, so each display loads
     * the image again.
     */
    DisplayImageOptions options;
    /**
     * Null until the profile request succeeds; the nickname, gender, large-image and QR handlers
     * check it before using it.
     */
    private UserInfo userInfo;
    private View layoutZxing;

    private final int REQUEST_CODE_IMAGE = 311;
    private final int REQUEST_CODE_CAMERA = 312;
    private final int REQUEST_CODE_MODIFY = 313;
    private final int REQUEST_CODE_CUT_AVATAR = 314;//修改头像

    /**
     * Request codes for the edit screens, matched against requestCode in onActivityResult.
     */
    private final int REQUEST_UPDATE_NICKNAME = 320;//修改昵称
    private final int REQUEST_UPDATE_GENDER = 321;//修改性别
    private final int REQUEST_UPDATE_PHONE = 323;//修改手机号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        // The inherited context field is used by preferences, tasks and toasts, so it must be set
        // before initData runs.
        context = this;
        // initView must run first, because the profile listener calls initViewData, which writes
        // into the views that initView looks up.
        initView();
        initData();
    }

    private void initView(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.layoutTop);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //返回上一级
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle=(TextView)findViewById(R.id.tvTitle);
        tvTitle.setText("我的账号");

        tvModifyNickName=(TextView)findViewById(R.id.tvModifyNickName);
        tvModifyPhone=(TextView)findViewById(R.id.tvModifyPhone);
        tvModifySex=(TextView)findViewById(R.id.tvModifySex);
        tvPhone=(TextView)findViewById(R.id.tvPhone);
        tvUsername=(TextView)findViewById(R.id.tvUsername);
        layoutZxing=findViewById(R.id.layoutZxing);
        layoutModifyPassword=(LinearLayout)findViewById(R.id.layoutModifyPassword);
        layoutModifyNickName=(LinearLayout)findViewById(R.id.layoutModifyNickName);
        layoutModifyPhone=(LinearLayout)findViewById(R.id.layoutModifyPhone);
        layoutModifySex=(LinearLayout)findViewById(R.id.layoutModifySex);
        layoutUserPhoto=(LinearLayout)findViewById(R.id.layoutUserPhoto);
        layoutUserPhoto.setOnClickListener(this);
        ivUser=(ImageView)findViewById(R.id.ivUser);
        ivUser.setOnClickListener(this);
        btnLogout=(Button) findViewById(R.id.btnLogout);

        layoutModifyNickName.setOnClickListener(this);
        layoutModifyPhone.setOnClickListener(this);
        layoutModifySex.setOnClickListener(this);
        layoutModifyPassword.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        layoutZxing.setOnClickListener(this);

        // Applied to every avatar display on this screen, both after loading the profile and after
        // an upload.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_default_user) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_default_user) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_default_user) // 设置图片加载或解码过程中发生错误显示的图片
                .displayer(new RoundedBitmapDisplayer(5)) // 设置成圆角图片
                .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(false) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.ARGB_8888) // 设置图片的解码类型
                .build();
    }

    private void initData(){
        // Id and token come from stored preferences, not from userInfo, which is still null at
        // this point.
        UserInfo info = new UserPreferences(context).getUser();
        UserTask.getUserInfo(context, info.getUserid(), info.getToken(), getUserInfoHttpListener).startRequest();
    }

    /**
     * Requires userInfo to be non-null. A blank username or name leaves the layout's existing text
     * in place.
     */
    private void initViewData(){
        // For example, a user id of 42 is shown as "ID42".
        tvUsername.setText("ID"+userInfo.getUserid());
        if(StringUtil.isNotEmptyString(userInfo.getUsername())){
            tvPhone.setText(userInfo.getUsername());
        }
        if(StringUtil.isNotEmptyString(userInfo.getName())){
            tvModifyNickName.setText(userInfo.getName());
        }
        // Only gender 1 shows 男; any other value, including 0, shows 女.
        if(userInfo.getGender() == 1){
            tvModifySex.setText("男");
        }else{
            tvModifySex.setText("女");
        }
        // A null or empty logo URI falls back to the default user icon set in options.
        ImageLoader.getInstance().displayImage(userInfo.getLogo(), ivUser, options);
    }
    HttpListener<UserInfo> getUserInfoHttpListener = new HttpListener<UserInfo>() {

        @Override
        public void onSuccess(UserInfo data, ResponseGenericityResult<UserInfo> result) {
            super.onSuccess(data, result);
            userInfo=data;
            initViewData();
        }

        @Override
        public void onFailure(HttpException e, ResponseGenericityResult<UserInfo> result) {
            super.onFailure(e, result);
            // A relogin response code sends the user to log in again; any other failure shows the
            // server's message.
            if(result.code == ResponseCode.RESPONSE_RELOGIN){
                reLogin();
            }else{
                CommonUI.showToast(context, result.message);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layoutUserPhoto://修改头像
                // The chooser is limited to one image, and type 2 is single-image selection. The
                // literal 10001 is the code that onActivityResult checks for the avatar result.
                int imageSelectLimit=1;
                Intent intent1 = new Intent(v.getContext(), ImageChooserActivity.class);
                intent1.putExtra("ImageselectLimit", imageSelectLimit);
                intent1.putExtra("imageChooserType", 2);//单图选取
                startActivityForResult(intent1, 10001);
                break;
            case R.id.ivUser://查看大图
                if(userInfo != null){
                    // Opens the large version of the avatar, maxLogo, rather than the small logo
                    // shown in ivUser.
                    ImageGeneralBrowseActivity.startMe(v.getContext(), userInfo.getMaxLogo(), "");
                }
                break;
            case R.id.layoutModifyNickName://修改昵称
                if(userInfo != null){
                    Intent intent = new Intent(context, SetNickNameActivity.class);
                    // Passes the current name under the same key that onActivityResult reads the
                    // new name back from.
                    intent.putExtra("update_nick_name", userInfo.getName());
                    startActivityForResult(intent, REQUEST_UPDATE_NICKNAME);
                }
                break;
            case R.id.layoutZxing://二维码
                // The QR screen opens only when a profile is loaded with a positive user id;
                // otherwise a toast asks the user to log in.
                if(userInfo != null && userInfo.getUserid() > 0){
                    final Intent intent = new Intent(context, UserQRActivity.class);
                    startActivity(intent);
                }else{
                    CommonUI.showToast(context, "登陆后才能使用二维码扫描");
                }
                break;
            case R.id.layoutModifySex:
                if(userInfo != null){
                    gotoModifySex();
                }
                break;
            case R.id.layoutModifyPhone://修改手机号
                // Needs no loaded profile. When this screen returns OK, the whole profile is
                // fetched again instead of being patched locally.
                final Intent intent3 = new Intent(context, UserUpdateMobileActivity.class);
                startActivityForResult(intent3, REQUEST_UPDATE_PHONE);
                break;
            case R.id.layoutModifyPassword://修改密码
                final Intent intent = new Intent(context, UpdatePasswordActivity.class);
                intent.putExtra("isUpdatePassword",true);
                startActivity(intent);
                break;
            case R.id.btnLogout: //注销
                UserPreferences userPreferences = new UserPreferences(context);
                // Id and token are read before the next lines overwrite them. Clearing them first
                // would send a zero id and an empty token with the logout request.
                UserTask.logout(context, handler, userPreferences.getUser().getUserid(), userPreferences.getUser().getToken());
                userPreferences.putLong("userId", 0);// 清除用户UserId
                userPreferences.putString("token", "");
                userPreferences.putString("refreshToken","");
                // Resets the stored message-notice count to 0 and posts NoticationUpdate so that
                // listeners refresh their badges.
                NoticationPreferences noticationPreferences=new NoticationPreferences(context);
                noticationPreferences.putInt("UserMessageNotication",0);
                BusProvider.getInstance().post(new NoticationUpdate());
                //退出IM
                LoginSampleHelper.getInstance().tryToLogoutIM();
                //发广播给登出成功
                BusProvider.getInstance().post(new LogoutSuccess());
                // The screen closes right after posting LogoutSuccess; it does not wait for the
                // logout reply sent to handler.
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * 修改性别
     */
    private void gotoModifySex(){
        Intent intent = new Intent(context, ModifySexActivity.class);
        // Sends the current gender int under "sex", the same key that onActivityResult reads the
        // chosen value back from.
        intent.putExtra("sex", userInfo.getGender());
        startActivityForResult(intent, REQUEST_UPDATE_GENDER);
    }

    /**
     * Receives replies from the UserTask calls that were given this handler. Only what 1105 is
     * acted on; other message codes fall through.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1105://修改用户信息
                    ResponseResult resultMResponse = (ResponseResult) msg.obj;
                    // Code 0 is success. If the request parameters carried "name", it is saved as
                    // "nickName" in preferences so that other readers of the stored user see the
                    // new name.
                    if(resultMResponse.code == 0){
                        HashMap<String, Object> requestParam = resultMResponse.requestParam;
                        if(requestParam != null && requestParam.containsKey("name")){
                            String nickName = requestParam.get("name").toString();
                            UserPreferences userPreferences = new UserPreferences(context);
                            userPreferences.putString("nickName", nickName);
                        }
                        //通知用户信息已更新
                        BusProvider.getInstance().post(new UpdateUserInfo());
                        // userInfo was already changed in onActivityResult before the request, so
                        // redrawing from it shows the saved values.
                        initViewData();
                        CommonUI.showToast(context, "修改成功");
                    }else if(resultMResponse.code == ResponseCode.RESPONSE_RELOGIN){
                        reLogin();
                    }else{
                        CommonUI.showToast(context, resultMResponse.message);
                    }
                    break;
            }
        }
    };

    /**
     * Sends both the name and the gender from userInfo, so editing one field resends the other one
     * unchanged.
     */
    private void updateUserInfo(){
        UserInfo info = new UserPreferences(context).getUser();
        UserTask.updateUserInfo(
                context,
                handler,
                info.getUserid(),
                info.getToken(),
                userInfo.getName(),
                userInfo.getGender());
    }

    //回调判断更新内容
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The nickname screen returns the new name in the same "update_nick_name" extra it was
        // given; the local userInfo is updated before sending.
        if(requestCode == REQUEST_UPDATE_NICKNAME && resultCode == Activity.RESULT_OK){
            String nickName = data.getStringExtra("update_nick_name");
            userInfo.setName(nickName);
            updateUserInfo();
        }
        if(requestCode == REQUEST_UPDATE_GENDER && resultCode == Activity.RESULT_OK){
            // If the "sex" extra is missing, the default is 1, which initViewData shows as 男.
            int gender = data.getIntExtra("sex", 1);
            userInfo.setGender(gender);
            updateUserInfo();
        }
        if(requestCode == REQUEST_UPDATE_PHONE && resultCode == Activity.RESULT_OK){
            initData();
        }
        // The chooser returns paths in "selectImageList"; only the first path is uploaded, and an
        // empty list does nothing.
        if (requestCode==10001 && resultCode== Activity.RESULT_OK){

            Bundle resultBundle = data.getExtras();
            ArrayList<String> resultList = resultBundle.getStringArrayList("selectImageList");
            if(resultList.size()>0) {
                String cameraBitmap = resultList.get(0);
                try {
                    UserInfo info = new UserPreferences(context).getUser();
                    UserTask.uploadUserPic(context, handler,info.getUserid(),info.getToken(),cameraBitmap,uploadCallBack);

                } catch (Exception e) {
                    // Any exception thrown while starting the upload shows a long toast instead of
                    // leaving the screen.
                    Toast.makeText(this, "截取图片失败，请重试", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    private PopupWindow mUploadPicPop;     //上传图片对话框
    /**
     * Progress updates are ignored; the dialog is shown when the upload starts and hidden when it
     * ends, before the result is checked.
     */
    private UploadCallBack uploadCallBack = new UploadCallBack() {
        @Override
        public void onProgressUpdate(long totalCount, long currentProgress) {
        }

        @Override
        public void onPreExecute() {
            mProgressDialog.setProgressMsg("正在上传");
            showProgress();
        }

        @Override
        public void onPostExecute(UploadResult result) {
            hideProgress();
            // Status 0 means the upload itself completed, and result.message then holds the
            // server's JSON body, whose own code decides success.
            if(result.status == 0){
                try {
                    JSONObject mainJsonObject = new JSONObject(result.message);
                    int code = mainJsonObject.optInt("code");
                    String message = mainJsonObject.optString("message");
                    if(code == 0){
                        // "data" is read as a string and parsed again, so it works whether the
                        // server nests an object or sends JSON text. For example, data
                        // {"logo":"a.jpg","maxLogo":"b.jpg"} gives logo "a.jpg". A missing data
                        // field gives "", and parsing that throws the JSONException caught below.
                        String data = mainJsonObject.optString("data");
                        String logo=new JSONObject(data).optString("logo");
                        String maxLogo=new JSONObject(data).optString("maxLogo");
                        if(userInfo!=null) {
                            userInfo.setLogo(logo);
                            userInfo.setMaxLogo(maxLogo);
                        }
                        // Saves the new URLs to preferences so that screens reading the stored
                        // user get the new avatar even when userInfo is null here.
                        UserPreferences preferences=new UserPreferences(context);
                        preferences.putString("userLogo",logo);
                        preferences.putString("userMaxLogo",maxLogo);
                        //更新UI
                        ImageLoader.getInstance().displayImage(logo, ivUser, options);
                        CommonUI.showToast(context, "更新头像成功");
                        // Tells other screens through the bus that the user's info has changed.
                        BusProvider.getInstance().post(new UpdateUserInfo());
                    }else{
                        CommonUI.showToast(context, "更新头像失败"+message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUI.showToast(context, "更新头像失败,json解析有误");
                }
            }else{
                CommonUI.showToast(context, "更新头像失败");
            }
        }
    };
}
