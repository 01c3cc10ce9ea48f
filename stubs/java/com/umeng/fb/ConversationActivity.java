/*
 * Stand-in for Umeng feedback's com.umeng.fb.ConversationActivity (no registry serves the Umeng
 * feedback SDK): the feedback conversation as a plain screen. It lists the messages sent so far
 * and sends what the user writes; an empty message is not sent. The messages are kept by
 * FeedbackAgent on the device.
 */
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class ConversationActivity extends Activity {

	private FeedbackAgent agent;
	private ArrayAdapter<String> adapter;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		agent = new FeedbackAgent(this);

		TextView title = new TextView(this);
		title.setText("意见反馈");
		title.setTextSize(18);
		title.setPadding(24, 24, 24, 24);

		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, agent.messages());
		list.setAdapter(adapter);

		input = new EditText(this);
		input.setHint("请输入您的反馈意见");
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(title);
		layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(input);
		layout.addView(send);
		setContentView(layout);
	}

	private void send() {
		String message = input.getText().toString().trim();
		if (message.length() == 0) {
			Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			return;
		}
		agent.send(message);
		adapter.add(message);
		input.setText("");
	}
}
