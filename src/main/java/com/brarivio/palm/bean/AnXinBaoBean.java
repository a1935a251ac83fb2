/*
 * Holds the response fields for the feature named in the class doc. These are a result code and
 * message, a key, a title, an id and a URL for each of the small, middle, large and plain images,
 * and a photo coordinate scope. It also holds URLs for the transaction page, the asset home and
 * second pages, login and a description. It is a plain holder with a getter and setter per field
 * and no checks or derived values, and unlike the ad beans it does not implement Serializable.
 */
package com.brarivio.palm.bean;

/**
 * 安贷宝，相关响应参数
 */

public class AnXinBaoBean {
	/**
	 * An int, so a missing code reads as 0 and cannot be told apart from a real 0.
	 */
	private int code; // int	响应码
	private String message; // String 响应编码描述信息
	private String key; // String	外键
	private String title; // String	标题内容
	/**
	 * Each image size comes as an id plus a URL, set independently, so either may be present
	 * without the other.
	 */
	private String imgSmallId; // String	小图文件编号
	private String imgSmallUrl; // String 小图文件URL
	private String transactionUrl; // String 安贷宝页面
	private String imgLargeId; // String 大图文件编号
	private String imgLargeUrl; // String 大图文件URL
	private String imgMiddleId; // String 中图文件编号
	private String imgMiddleUrl; // String 中图文件URL
	/**
	 * Unlike the other fields this is a nested object, so it stays null unless set.
	 */
	private PhotoImageScope photoImageScope; // obj 拍照坐标(长宽)
	private String imgUrl; // String 图文件URL
	private String imgId; // String 图文件ID
	private String myAssetUrl; // String 我的资产首页
	private String myAssetSecondUrl; // String 我的资产二级页面
	private String loginUrl; // String 登录URL
	private String descUrl; //String 描述 URL
	
	
	public String getMyAssetSecondUrl() {
		return myAssetSecondUrl;
	}
	public void setMyAssetSecondUrl(String myAssetSecondUrl) {
		this.myAssetSecondUrl = myAssetSecondUrl;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImgSmallId() {
		return imgSmallId;
	}
	public void setImgSmallId(String imgSmallId) {
		this.imgSmallId = imgSmallId;
	}
	public String getImgSmallUrl() {
		return imgSmallUrl;
	}
	public void setImgSmallUrl(String imgSmallUrl) {
		this.imgSmallUrl = imgSmallUrl;
	}
	public String getTransactionUrl() {
		return transactionUrl;
	}
	public void setTransactionUrl(String transactionUrl) {
		this.transactionUrl = transactionUrl;
	}
	public String getImgLargeId() {
		return imgLargeId;
	}
	public void setImgLargeId(String imgLargeId) {
		this.imgLargeId = imgLargeId;
	}
	public String getImgLargeUrl() {
		return imgLargeUrl;
	}
	public void setImgLargeUrl(String imgLargeUrl) {
		this.imgLargeUrl = imgLargeUrl;
	}
	public String getImgMiddleId() {
		return imgMiddleId;
	}
	public void setImgMiddleId(String imgMiddleId) {
		this.imgMiddleId = imgMiddleId;
	}
	public String getImgMiddleUrl() {
		return imgMiddleUrl;
	}
	public void setImgMiddleUrl(String imgMiddleUrl) {
		this.imgMiddleUrl = imgMiddleUrl;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getImgId() {
		return imgId;
	}
	public void setImgId(String imgId) {
		this.imgId = imgId;
	}
	public String getMyAssetUrl() {
		return myAssetUrl;
	}
	public void setMyAssetUrl(String myAssetUrl) {
		this.myAssetUrl = myAssetUrl;
	}
	public String getLoginUrl() {
		return loginUrl;
	}
	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}
	public PhotoImageScope getPhotoImageScope() {
		return photoImageScope;
	}
	public void setPhotoImageScope(PhotoImageScope photoImageScope) {
		this.photoImageScope = photoImageScope;
	}
	public String getDescUrl() {
		return descUrl;
	}
	public void setDescUrl(String descUrl) {
		this.descUrl = descUrl;
	}
	
	
	
	
}
