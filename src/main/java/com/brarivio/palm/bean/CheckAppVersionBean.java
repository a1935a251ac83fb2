/*
 * Holds a status trio (int code, key, message) alongside app upgrade fields: mode, URL,
 * description, version string and a list of CoreAppUpgradeInfos. All values pass through plain
 * getters and setters. When nothing is set, code reads 0 and every other field reads null.
 */
package com.brarivio.palm.bean;

import java.util.List;

public class CheckAppVersionBean {
	private int code;
	private String key;
	private String message;
	private String appUpgradeMode;
	private String appUpgradeUrl;
	private String appVersionDesc;
	private List<CoreAppUpgradeInfos> coreAppUpgradeInfos;
	private String appVersion;
	
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getAppUpgradeMode() {
		return appUpgradeMode;
	}
	public void setAppUpgradeMode(String appUpgradeMode) {
		this.appUpgradeMode = appUpgradeMode;
	}
	public String getAppUpgradeUrl() {
		return appUpgradeUrl;
	}
	public void setAppUpgradeUrl(String appUpgradeUrl) {
		this.appUpgradeUrl = appUpgradeUrl;
	}
	public String getAppVersionDesc() {
		return appVersionDesc;
	}
	public void setAppVersionDesc(String appVersionDesc) {
		this.appVersionDesc = appVersionDesc;
	}
	public List<CoreAppUpgradeInfos> getCoreAppUpgradeInfos() {
		return coreAppUpgradeInfos;
	}
	/**
	 * Keeps the caller's list reference itself, so later changes to that list show through
	 * getCoreAppUpgradeInfos.
	 */
	public void setCoreAppUpgradeInfos(List<CoreAppUpgradeInfos> coreAppUpgradeInfos) {
		this.coreAppUpgradeInfos = coreAppUpgradeInfos;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	
	
	
	
}
