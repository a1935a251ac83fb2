/*
 * XStream fills these five string fields from the addition-image element's attributes, because
 * each field is marked @XStreamAsAttribute.
 */
package com.brarivio.palm.bean;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * 补传照片的类型，来自流程配置的 addition-image 元素。
 */
public class AdditionImage {
	/**
	 * No alias is given, so each XML attribute name must match its field name exactly.
	 */
	@XStreamAsAttribute
	private String title;// 标题
	@XStreamAsAttribute
	private String bigType;
	@XStreamAsAttribute
	private String smallType;
	@XStreamAsAttribute
	private String damageType;
	@XStreamAsAttribute
	private String photoType;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBigType() {
		return bigType;
	}

	public void setBigType(String bigType) {
		this.bigType = bigType;
	}

	public String getSmallType() {
		return smallType;
	}

	public void setSmallType(String smallType) {
		this.smallType = smallType;
	}

	public String getDamageType() {
		return damageType;
	}

	public void setDamageType(String damageType) {
		this.damageType = damageType;
	}

	public String getPhotoType() {
		return photoType;
	}

	public void setPhotoType(String photoType) {
		this.photoType = photoType;
	}

}
