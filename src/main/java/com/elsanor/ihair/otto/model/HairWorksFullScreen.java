/*
 * Holds one mutable full-screen flag, which the constructor sets and which isFullScreen reads and
 * setFullScreen replaces.
 */
package com.elsanor.ihair.otto.model;

/**
 * 作品全屏切换
 *
 */
public class HairWorksFullScreen {
	
	boolean isFullScreen;
	
	public HairWorksFullScreen(boolean isFull){
		super();
		isFullScreen = isFull;
	}

	public boolean  isFullScreen(){
		return isFullScreen;
	}
	

	
	public void setFullScreen(boolean isFull){
		isFullScreen = isFull;
	}

}
