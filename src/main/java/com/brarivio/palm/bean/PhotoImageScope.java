/*
 * A Serializable holder for three image URL Strings (large, small and middle), each with a plain
 * getter and setter. LoginBean keeps one instance in its photoImageScope field. Nothing here picks
 * a size or falls back when one URL is null.
 */
package com.brarivio.palm.bean;

import java.io.Serializable;

public class PhotoImageScope implements Serializable{
	
	private String imgLargeUrl;
	private String imgSmallUrl;
	private String imgMiddleUrl;
	
	
	public String getImgLargeUrl() {
		return imgLargeUrl;
	}
	public void setImgLargeUrl(String imgLargeUrl) {
		this.imgLargeUrl = imgLargeUrl;
	}
	public String getImgSmallUrl() {
		return imgSmallUrl;
	}
	public void setImgSmallUrl(String imgSmallUrl) {
		this.imgSmallUrl = imgSmallUrl;
	}
	public String getImgMiddleUrl() {
		return imgMiddleUrl;
	}
	public void setImgMiddleUrl(String imgMiddleUrl) {
		this.imgMiddleUrl = imgMiddleUrl;
	}
	
	
}
