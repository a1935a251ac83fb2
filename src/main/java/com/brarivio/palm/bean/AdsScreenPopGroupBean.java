/*
 * Carries one group of pop-up screen ads as parsed by fastjson. It holds the group id and title,
 * the image version, whether the pop-up may be closed, an active date range, the ads and the rules
 * that trigger them. The same object also holds a response code and message and the dialog
 * settings, so one parse yields both the reply status and the group. It is Serializable so it can
 * be passed or stored whole, which also requires its list elements to be Serializable, as
 * AdsScreenPopRules is.
 */
package com.brarivio.palm.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class AdsScreenPopGroupBean implements Serializable{
	/**
	 * Fixed at 1, so serialized copies stay readable across builds; changing it makes older copies
	 * fail to load.
	 */
	private static final long serialVersionUID = 1L;
	/*
	 * 广告信息
	 */
	private String key;
	//"groupId": "00001",  ==所属弹屏组的ID
	private String groupId;
	//"groupTitle": "xx",  ==所属弹屏组的名称
	private String groupTitle;
	//"adsVersion":"",   ==弹屏图片版本
	private String adsVersion;
	//"canClose": "no",  ==可以关闭：no:不可以 ；yes：可以
	private String canClose;
	//"effectDate": "2008-08-08 12:12:12",  ==生效日期 ,格式YYYY-MM-DD HH24:MI:SS
	@JSONField(format="yyyy-MM-dd HH:mm:ss")
	private Date effectDate;
	//"terminateDate": "",  ==终止日期 ,格式YYYY-MM-DD HH24:MI:SS
	@JSONField(format="yyyy-MM-dd HH:mm:ss")
	private Date terminateDate;
	//"adsScreenPopGroup": [ ==广告主表（对象数组）
	private List<AdsScreenPop> adsScreenpops;
	//"adsScreenPopRules":[  ==弹屏触发规则(对象数组）
	private List<AdsScreenPopRules> adsScreenpopRules;
	
	/**
	 * An int, so a reply without a code leaves it at 0.
	 */
	private int code;
	
	private String message;
	
	private String dialogType; // 1 : 没有确定框 2：确定框  和   取消框
	/**
	 * Texts that go with dialogType, whose type 2 shows both a confirm and a cancel box.
	 */
	private String cancelText;
	private String confirmText;
	
	


	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getDialogType() {
		return dialogType;
	}
	public void setDialogType(String dialogType) {
		this.dialogType = dialogType;
	}
	public String getCancelText() {
		return cancelText;
	}
	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}
	public String getGroupTitle() {
		return groupTitle;
	}
	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}
	public String getConfirmText() {
		return confirmText;
	}
	public void setConfirmText(String confirmText) {
		this.confirmText = confirmText;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getCanClose() {
		return canClose;
	}
	public void setCanClose(String canClose) {
		this.canClose = canClose;
	}
	public String getAdsVersion() {
		return adsVersion;
	}
	public void setAdsVersion(String adsVersion) {
		this.adsVersion = adsVersion;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public Date getEffectDate() {
		return effectDate;
	}
	public void setEffectDate(Date effectDate) {
		this.effectDate = effectDate;
	}
	public Date getTerminateDate() {
		return terminateDate;
	}
	public void setTerminateDate(Date terminateDate) {
		this.terminateDate = terminateDate;
	}
	public List<AdsScreenPop> getAdsScreenpops() {
		return adsScreenpops;
	}
	public void setAdsScreenpops(List<AdsScreenPop> adsScreenpops) {
		this.adsScreenpops = adsScreenpops;
	}
	public List<AdsScreenPopRules> getAdsScreenpopRules() {
		return adsScreenpopRules;
	}
	public void setAdsScreenpopRules(List<AdsScreenPopRules> adsScreenpopRules) {
		this.adsScreenpopRules = adsScreenpopRules;
	}
	
	
}
