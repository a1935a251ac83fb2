package com.brarivio.palm.bean;

/**
 * 相册中的一张图片，和 ImageBucket 一样用公有字段。
 */
public class ImageItem {
	/**
	 * Public and mutable; there are no accessors to keep in step.
	 */
	public String imagePath;// 图片文件路径
}
