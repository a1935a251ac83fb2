/*
 * Serializable holder for one product's display data: ids, category codes, titles, status and
 * style flags, image ids, counts and links. Every accessor only reads or writes its field, so
 * nothing is checked or derived here, and each value arrives as the caller set it.
 */
package com.brarivio.palm.bean;

import java.io.Serializable;

public class Products implements Serializable {
    /**
     * Fixed so serialized instances stay readable after compatible fields are added.
     */
    private static final long serialVersionUID = 1L;
    /**
     * A primitive int, so an unset id reads as 0, never null.
     */
    private int productId;
    private String category; // 产品类型 非虚拟产品(01),自驾游(05),主题游(06),跟团游 (07),机票(08),滴滴代驾(10),完美的礼(11),积分抽奖(12)
    private String subCategory;
    private String title;
    private String subTitle;
    private String productMode; //产品状态 product_used_mode n启用 s项目启用s产品状态 启 用（当认证规则认证成功发送认证密码）项目启用（发送码值）y启用a非product_used_mode n启用 s项目启用s产品状态 启 用（当认证规则认证成功发送认证密码）项目启用（发送码值）y启用a非。显示 假如是为n，则不显示。通用(1),过期(0，如果product_used_mode状态是为s或者a，那么就显示过期)
    /**
     * Held as text. The default named in the note is not assigned here, so an unset value is null.
     */
    private String achieve;  // 成就 默认为 0s
    /**
     * 兑换人数
     */
    private String exchangeNum;

    /**
     * Kept as a string flag, so callers compare text, not a boolean.
     */
    private String authority; // 认证规则 0 没权限 1 有权限 

    private String businessUrl;  // 商户中心URl

    /**
     * An int here, while PopRecordRules keeps groupId as a String, so values must be converted
     * when the two are matched.
     */
    private int groupId;
    /**
     * likeNum, commentNum and exchangeNum are all strings, so any arithmetic on them needs parsing
     * first.
     */
    private String likeNum;

    private String productStyle;  //产品样式 0: 默认 1：先领后用未领取 2：先领后用已领取
    private String relatedId;

    /**
     * Three image ids by size. Each is a separate field, with no fallback from one to another.
     */
    private String imgSmallId;  // 小图片
    private String imgMiddleId;
    private String imgLargeId;  // 大图片

    private String commentNum;
    private String icon;  // 二级分类图标
    private String imgUrl;  // 首页图片URl

    /**
     * Because this class is Serializable, Java serialization of a product with a non-null scope
     * succeeds only if PhotoImageScope is Serializable too.
     */
    private PhotoImageScope photoImageScope;  // 影集背景
    /**
     * Carried beside subCategory, not looked up from it, so the two can disagree if they are set
     * apart.
     */
    private String subCategoryName;  // 二级分类名称

    private String productDesc;  // 产品描述
    
	public String getImgLargeId() {
		return imgLargeId;
	}
	public void setImgLargeId(String imgLargeId) {
		this.imgLargeId = imgLargeId;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getSubCategory() {
		return subCategory;
	}
	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}
	public String getProductMode() {
		return productMode;
	}
	public void setProductMode(String productMode) {
		this.productMode = productMode;
	}
	public String getAchieve() {
		return achieve;
	}
	public void setAchieve(String achieve) {
		this.achieve = achieve;
	}
	public String getExchangeNum() {
		return exchangeNum;
	}
	public void setExchangeNum(String exchangeNum) {
		this.exchangeNum = exchangeNum;
	}
	public String getImgMiddleId() {
		return imgMiddleId;
	}
	public void setImgMiddleId(String imgMiddleId) {
		this.imgMiddleId = imgMiddleId;
	}
	public int getProductId() {
		return productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
	public String getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
	public String getImgSmallId() {
		return imgSmallId;
	}
	public void setImgSmallId(String imgSmallId) {
		this.imgSmallId = imgSmallId;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public String getAuthority() {
		return authority;
	}
	public void setAuthority(String authority) {
		this.authority = authority;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLikeNum() {
		return likeNum;
	}
	public void setLikeNum(String likeNum) {
		this.likeNum = likeNum;
	}
	public String getProductStyle() {
		return productStyle;
	}
	public void setProductStyle(String productStyle) {
		this.productStyle = productStyle;
	}
	public String getRelatedId() {
		return relatedId;
	}
	public void setRelatedId(String relatedId) {
		this.relatedId = relatedId;
	}
	public String getBusinessUrl() {
		return businessUrl;
	}
	public void setBusinessUrl(String businessUrl) {
		this.businessUrl = businessUrl;
	}
	public PhotoImageScope getPhotoImageScope() {
		return photoImageScope;
	}
	public void setPhotoImageScope(PhotoImageScope photoImageScope) {
		this.photoImageScope = photoImageScope;
	}
	public String getSubCategoryName() {
		return subCategoryName;
	}
	public void setSubCategoryName(String subCategoryName) {
		this.subCategoryName = subCategoryName;
	}
	public String getProductDesc() {
		return productDesc;
	}
	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}
    

}
