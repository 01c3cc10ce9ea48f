/*
 * Describes one image folder for the chooser; equality depends on bucketId alone, so lists can
 * drop repeated buckets.
 */
package com.elsanor.ihair.ui.chooser;

public class ImageChooserFolder {

	// bucket 也就是文件夹
	public int bucketId;
	// 图片路径
	public String bucketUrl = null;
	// 名字
	public String name;
	// 文件夹里图片数
	public int count;

	public int type = 2;/* 不属于第一个文件夹 */

	@Override
	public boolean equals(Object object) {
		if (object instanceof ImageChooserFolder) {
			ImageChooserFolder entry2 = (ImageChooserFolder) object;
			if (this.bucketId == entry2.bucketId) {
				return true;
			}
		}
		return false;
	}

}
