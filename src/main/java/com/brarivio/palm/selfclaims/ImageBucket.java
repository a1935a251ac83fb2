/*
 * Groups image items under a bucket name, with a count field starting at zero.
 */
package com.brarivio.palm.selfclaims;

import com.brarivio.palm.bean.ImageItem;

import java.util.List;

/**
 * 图片分组
 */
public class ImageBucket {
	
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
