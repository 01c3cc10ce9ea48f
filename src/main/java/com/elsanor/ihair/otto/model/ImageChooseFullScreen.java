/*
 * Holds one mutable full-screen flag for image choosing, which the constructor sets and which
 * isFullScreen reads and setFullScreen replaces.
 */
package com.elsanor.ihair.otto.model;

/**
 * 图片选择全屏切换
 *
 */
public class ImageChooseFullScreen {
	
	boolean isFullScreen;
	
	public ImageChooseFullScreen(boolean isFull){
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
