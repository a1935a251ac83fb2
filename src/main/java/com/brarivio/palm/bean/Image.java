/*
 * Describes one photo slot. The annotated attributes are filled by XStream from the flow
 * configuration. The unannotated fields below position are never set from the XML; they hold
 * per-session screen and upload state.
 */
package com.brarivio.palm.bean;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.Serializable;

/**
 * 一张需要拍摄的照片：类型和提示来自流程配置的 image 元素，
 * position 以下是界面和上传进度用的状态（-1 的 position 为补传照片）。
 */
public class Image implements Serializable {
	private static final long serialVersionUID = 1L;
	@XStreamAsAttribute
	private String title;// 标题
	@XStreamAsAttribute
	private String tipCode;// 提示编码，可含 ${acciType}
	@XStreamAsAttribute
	private String imgUrl;// 示例图 / 已拍照片的路径
	/**
	 * bigType, smallType, damageType and photoType mirror the same-named fields of PhotoBean,
	 * which keeps a queued photo in the category of its slot.
	 */
	@XStreamAsAttribute
	private String bigType;
	@XStreamAsAttribute
	private String smallType;
	@XStreamAsAttribute
	private String damageType;
	@XStreamAsAttribute
	private String photoType;
	private int position;// 在未拍列表中的位置，-1 为补传
	private int atGroupPosition;// 在全部照片中的位置
	/**
	 * Together with maxProgress this gives upload completion: for example, progress 3 of
	 * maxProgress 6 means half the blocks are sent. Both start at 0, so a slot whose upload never
	 * started reads 0 of 0.
	 */
	private int progress;// 已上传块数
	private int maxProgress;// 总块数
	/**
	 * Kept as a String here, whereas HttpResponse holds the reply code as an int.
	 */
	private String uploadCode;// 上传响应码
	private int state;// -1 为上传被拒

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTipCode() {
		return tipCode;
	}

	public void setTipCode(String tipCode) {
		this.tipCode = tipCode;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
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

	public int getPosition() {
		return position;
	}

	/**
	 * Besides list indexes this field also takes -1, so code that indexes a list with it must rule
	 * out -1 first.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	public int getAtGroupPosition() {
		return atGroupPosition;
	}

	public void setAtGroupPosition(int atGroupPosition) {
		this.atGroupPosition = atGroupPosition;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	public String getUploadCode() {
		return uploadCode;
	}

	public void setUploadCode(String uploadCode) {
		this.uploadCode = uploadCode;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
