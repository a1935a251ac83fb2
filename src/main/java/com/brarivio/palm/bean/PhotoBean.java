/*
 * ORMLite row for one photo waiting to upload. It records where the file is, which claim and
 * category it belongs to, where and when it was taken, and how far a block-wise upload got. The
 * sheet field maps to the column maxSheet, so raw queries on that count must use the column name,
 * not the field name.
 */
package com.brarivio.palm.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 待上传的理赔照片（表 PhotoBean，由 BusinessHelper 建表）。
 * 上传按块进行：blockSize 为上次使用的分块大小，sheet 为已上传成功的块数；sheet 存在 maxSheet 列，
 * 即第 3 版数据库升级时与 blockSize 一起加上的列。
 */
@DatabaseTable
public class PhotoBean {
	/**
	 * Generated by the database on insert and managed by ORMLite; there is no accessor for it
	 * here.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String photoPath;// 本地文件路径
	@DatabaseField
	private String photoName;// 文件名
	@DatabaseField
	private String reportId;// 报案号
	@DatabaseField
	private String bigType;
	@DatabaseField
	private String smallType;
	@DatabaseField
	private String damageType;
	@DatabaseField
	private String photoType;
	/**
	 * Coordinates and capture time are stored as strings, so no numeric or date check happens when
	 * the row is saved.
	 */
	@DatabaseField
	private String longitude;// 经度
	@DatabaseField
	private String latitude;// 纬度
	@DatabaseField
	private String takePhotoTm;// 拍照时间
	/**
	 * Stored as a String, so comparisons must use the text values 0, 1 and -1 rather than ints.
	 */
	@DatabaseField
	private String state;// 0 待上传，1 已上传，-1 被拒
	@DatabaseField
	private String flag;// 最近一次上传的响应码
	/**
	 * Block progress: a resumed upload can skip the first sheet blocks. For example, sheet 3 means
	 * blocks 0 to 2 are done, and the next block starts at byte offset 3 × blockSize. If blockSize
	 * changes between attempts, that offset no longer lines up with the blocks already sent.
	 */
	@DatabaseField(columnName = "maxSheet")
	private int sheet;// 已上传成功的块数
	/**
	 * Saved alongside sheet so the offset of the completed blocks can be recomputed; it stays 0
	 * until an upload sets it.
	 */
	@DatabaseField
	private int blockSize;// 分块大小

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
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

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getTakePhotoTm() {
		return takePhotoTm;
	}

	public void setTakePhotoTm(String takePhotoTm) {
		this.takePhotoTm = takePhotoTm;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public int getSheet() {
		return sheet;
	}

	public void setSheet(int sheet) {
		this.sheet = sheet;
	}

	public int getBlockSize() {
		return blockSize;
	}

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}

}
