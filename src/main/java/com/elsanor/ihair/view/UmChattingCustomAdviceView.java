/*
 * Customizes the chat page of the Alibaba mobile IM SDK through its page-operation hooks. Location
 * messages are drawn as one text line that holds the latitude, longitude and address, and a click
 * or long press on one only shows a toast. One-to-one conversations get an extra reply-bar button
 * labelled for location, with id 1, and other conversation types get no extra buttons. A click on
 * a reply-bar button shows a toast with the item id.
 */
package com.elsanor.ihair.view;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWGeoMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.elsanor.ihair.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天窗口自定义地理位置消息界面
 * 聊天窗口自定义回复工具条
 */
public class UmChattingCustomAdviceView extends IMChattingPageOperateion {

	public UmChattingCustomAdviceView(Pointcut pointcut) {
        super(pointcut);
    }

	/**
	 * 自定义地理位置消息<br />
	 * 例如： 自定义地理位置显示界面 、自定义地理位置消息内容
	 */
    @Override
    public View getCustomGeoMessageView(Fragment fragment, YWMessage msg) {
    	// The cast relies on the SDK calling this hook only for location messages.
    	YWGeoMessageBody messageBody = (YWGeoMessageBody) msg.getMessageBody();
    	String content = "纬度: " + messageBody.getLatitude() 
    			+ ", 经度: " + messageBody.getLongitude()
    			+ ", 地址: " + messageBody.getAddress();
    	// Inflates with the SDK's application context rather than the fragment's, with no parent.
    	LinearLayout linearLayout = (LinearLayout) View.inflate(YWChannel.getApplication(), R.layout.layout_geo_message, null);
    	TextView textView = (TextView) linearLayout.findViewById(R.id.tvGeoMessage);
    	textView.setText(content);
        return linearLayout;
    }
    
    /**
     * 点击地理位置消息
     */
    @Override
    public void onGeoMessageClick(Fragment fragment, YWMessage msg) {
    	Toast.makeText(YWChannel.getApplication(), "你点击了地理位置消息消息", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 长按地理位置消息
     */
    @Override
    public void onGeoMessageLongClick(Fragment fragment, YWMessage msg) {
    	Toast.makeText(YWChannel.getApplication(), "你长按了地理位置消息消息", Toast.LENGTH_SHORT).show();
    }

    /**
     * 回复工具条自定义按钮<br />
     * 例如： 自定义按钮位置、自定义按钮显示图片、自定义按钮显示文字等
     */
	@Override
    public List<ReplyBarItem> getReplybarItems(final Fragment pointcut, YWConversation conversation) {
    	List<ReplyBarItem> replyBarItems = new ArrayList<ReplyBarItem>();
		// Only P2P conversations get the button; any other type returns an empty list.
		if (conversation.getConversationType() == YWConversationType.P2P) {
			// 自定义扩展地理位置消息按钮
			ReplyBarItem latitudeLongitudePositionItem = new ReplyBarItem();
			// 设置ID
			latitudeLongitudePositionItem.setItemId(1);
			// 设置图标
			latitudeLongitudePositionItem.setItemImageRes(R.drawable.aliwx_s001);
			// 设置标题
			latitudeLongitudePositionItem.setItemLabel("地理位置");
			replyBarItems.add(latitudeLongitudePositionItem);
		}
		return replyBarItems;
    }

	/**
     * 自定义回复工具条按钮的点击事件
     */
	@Override
    public void onReplyBarItemClick(Fragment pointcut, ReplyBarItem item, YWConversation conversation) {
		// The toast uses the hosting fragment's activity and appends the clicked item's id.
		Toast.makeText(pointcut.getActivity(), "title button click!" + item.getItemId(), Toast.LENGTH_SHORT).show();
    }
	
}
