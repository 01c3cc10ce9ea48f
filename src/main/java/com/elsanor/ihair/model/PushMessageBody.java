/*
 * Notification content of a push message: ticker, title, text, two icons, an int builder id and
 * three booleans for vibration, lights and sound.
 */
package com.elsanor.ihair.model;

/**
 * 推送消息内容
 */
public class PushMessageBody {

	private String ticker;
	private String title;
	private String text;
	/**
	 * icon and largeIcon are kept as strings; nothing here loads or checks them.
	 */
	private String icon;
	private String largeIcon;
	/**
	 * Defaults to 0 when never set.
	 */
	private int builder_id;
	/**
	 * The three play flags default to false, so a body built without setting them has all three
	 * off.
	 */
	private boolean play_vibrate;
	private boolean play_lights;
	private boolean play_sound;

	public String getTicker() {
		return ticker;
	}

	public void setTicker(String ticker) {
		this.ticker = ticker;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getLargeIcon() {
		return largeIcon;
	}

	public void setLargeIcon(String largeIcon) {
		this.largeIcon = largeIcon;
	}

	public int getBuilder_id() {
		return builder_id;
	}

	public void setBuilder_id(int builder_id) {
		this.builder_id = builder_id;
	}

	public boolean isPlay_vibrate() {
		return play_vibrate;
	}

	public void setPlay_vibrate(boolean play_vibrate) {
		this.play_vibrate = play_vibrate;
	}

	public boolean isPlay_lights() {
		return play_lights;
	}

	public void setPlay_lights(boolean play_lights) {
		this.play_lights = play_lights;
	}

	public boolean isPlay_sound() {
		return play_sound;
	}

	public void setPlay_sound(boolean play_sound) {
		this.play_sound = play_sound;
	}

}
