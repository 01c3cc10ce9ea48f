package com.evronia.util;

import android.app.Application;
import android.util.Log;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWLoginState;
import com.squareup.otto.extend.BusProvider;
import com.umeng.openim.OpenIMAgent;
import com.elsanor.ihair.chat.IMessageCallback;
import com.elsanor.ihair.otto.model.UpdateUnReadCount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginSampleHelper {

	private YWIMKit mIMKit;
	private List<Map<YWTribe, YWTribeMember>> mTribeInviteMessages = new ArrayList<Map<YWTribe, YWTribeMember>>();
	
	private YWConnectionListenerImpl mYWConnectionListenerImpl = new YWConnectionListenerImpl();
	private Application mApp;
	private static LoginSampleHelper sInstance = new LoginSampleHelper();
    /**
     * Stays idle until the auto-login callback reports.
     */
    private YWLoginState mAutoLoginState = YWLoginState.idle;
	
	public static LoginSampleHelper getInstance() {
		return sInstance;
	}
	
	public YWIMKit getIMKit() {
		return mIMKit;
	}
	
	public void setIMKit(YWIMKit kit) {
		mIMKit = kit;
	}

	public void initIMKit() {
		
		mIMKit = YWAPI.getIMKitInstance();
		addConnectionListener();
	}
	
	public YWLoginState getAutoLoginState() {
        return mAutoLoginState;
    }

    public void setAutoLoginState(YWLoginState mAutoLoginState) {
        this.mAutoLoginState = mAutoLoginState;
    }
	
	/**
	 * Order matters: the agent is set up first, then the kit and its connection listener, then
	 * notifications and the auto-login callback.
	 */
	public void initSDK(Application application) {
		mApp = application;
		OpenIMAgent.getInstance(mApp).init();
		LoginSampleHelper.getInstance().initIMKit();
		NotificationInitSampleHelper.init();
		initAutoLoginStateCallback();
	}
	
	private void sendAutoLoginState(YWLoginState state) {
	}

	/**
	 * The match is a suffix test on the lower-cased id, so stored accounts may carry a prefix; a
	 * null userId or a kit not set up throws.
	 */
	public boolean isCurrentUserLogin(String userId){
		boolean bRet = false;
		List<String> lists = mIMKit.getLoginAccountList();
		for (String string : lists) {
			// Only the id is lower-cased, so stored names with capitals do not match.
			if(string.endsWith(userId.toLowerCase())){
				bRet = true;
				break;
			}
		}
		return bRet;
	}
	
	/**
	 * Does nothing when the IM kit has not been set up; the caller's callback is then never
	 * called.
	 */
	public void tryToLoginIM(String userId,String passWord,final IMessageCallback messageCallback) {

		if (mIMKit != null) {
			
		
			YWLoginParam loginParam = YWLoginParam.createLoginParam(userId, passWord);
			IYWLoginService mLoginService = mIMKit.getLoginService();
			// Each call builds a new listener, so removing it first removes nothing and every
			// login adds one more.
			IYWPushListener msgPushListener = new IYWPushListener() {
				
				@Override
				public void onPushMessage(final IYWContact iywContact, final YWMessage ywMessage) {
					// Only single-chat pushes post an unread-count update; tribe pushes are
					// ignored.
					BusProvider.getInstance().post(new UpdateUnReadCount());
				}
				
				@Override
				public void onPushMessage(final YWTribe ywTribe, final YWMessage ywMessage) {
				}
			};
			IYWConversationService conversationService = mIMKit.getConversationService();
			conversationService.removePushListener(msgPushListener);
			conversationService.addPushListener(msgPushListener);
			mLoginService.login(loginParam, new IWxCallback() {
				
				@Override
				public void onSuccess(Object... arg0) {
					Log.e("aaa", "登陆成功");
					if(messageCallback != null){
						messageCallback.onSuccess(arg0);
					}
				}
				
				@Override
				public void onProgress(int arg0) {
					Log.e("aaa", "开始...");
					if(messageCallback != null){
						messageCallback.onProgress(arg0);
					}
				}
				
				@Override
				public void onError(int arg0, String arg1) {
					Log.e("aaa", "登陆失败"+arg0+" "+arg1);
					if(messageCallback != null){
						messageCallback.onError(arg0, arg1);
					}
				}
			});
		}
	};
	
	private class YWConnectionListenerImpl implements IYWConnectionListener {

		@Override
		public void onDisconnect(int arg0, String arg1) {
		    // Only code -3 is reported as a disconnect; other codes are ignored.
		    if (arg0 == -3) {
		        sendAutoLoginState(YWLoginState.disconnect);
		    }
		}

		@Override
		public void onReConnected() {
		}

		@Override
		public void onReConnecting() {
		}
		
	}
	
	private void addConnectionListener() {
		if (mIMKit != null) {
			YWIMCore imCore = mIMKit.getIMCore();
			// Removing first keeps the one shared listener from being added twice when initIMKit
			// runs again.
			imCore.removeConnectionListener(mYWConnectionListenerImpl);
			imCore.addConnectionListener(mYWConnectionListenerImpl);
		}
	}
	
	public void tryToLogoutIM() {
		if (mIMKit != null) {
			IYWLoginService mLoginService = mIMKit.getLoginService();
			mLoginService.logout(new IWxCallback() {
				
				@Override
				public void onSuccess(Object... arg0) {
				}
				
				@Override
				public void onProgress(int arg0) {
				}
				
				@Override
				public void onError(int arg0, String arg1) {
				}
			});
		}
	}
	
	private void initAutoLoginStateCallback() {
	    // Keeps mAutoLoginState in step with the SDK's auto-login progress: logining, then success
	    // or fail.
	    YWChannel.setAutoLoginCallBack(new IWxCallback() {

            @Override
            public void onSuccess(Object... arg0) {
                mAutoLoginState = YWLoginState.success;
                sendAutoLoginState(mAutoLoginState);
            }

            @Override
            public void onError(int arg0, String arg1) {
                mAutoLoginState = YWLoginState.fail;
                sendAutoLoginState(mAutoLoginState);
            }

            @Override
            public void onProgress(int arg0) {
                mAutoLoginState = YWLoginState.logining;
                sendAutoLoginState(mAutoLoginState);
            }
        });
	}
	
	public List<Map<YWTribe, YWTribeMember>> getTribeInviteMessages() {
		return mTribeInviteMessages;
	}
}
