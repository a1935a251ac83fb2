/*
 * Holds the ad pop-up configuration and its display records for the process, reading both from
 * JSON files when the singleton is first built. processAdsScreenResponse applies a server reply to
 * the stored files and sets the synced flag. checkPop allows a pop only when the flag is set, the
 * current time falls inside the configuration's date window and the saved records pass the
 * configuration's rules. savePopRecords writes records back to their file.
 */
package com.brarivio.palm.utils;

import android.content.Context;

import com.brarivio.palm.App;
import com.brarivio.palm.bean.AdsScreenPopGroupBean;
import com.brarivio.palm.bean.PopRecordRules;
import com.brarivio.palm.util.JsonUtil;

import java.util.Date;

public class AdsScreenPopUtil {

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private volatile static AdsScreenPopUtil instance;

	private Context context;

	private static String ACTION = "com.notice.adsScreenpop";

	// 原始的广告弹出配置
	private AdsScreenPopGroupBean adsScreenPopGroupBean;

	// 原始的广告弹出记录
	private PopRecordRules adsScreenPopRecords;

	/**
	 * Not written to disk, so each new process starts unsynced and checkPop returns false until a
	 * reply with code 200 or 1 arrives.
	 */
	private Boolean isSynced = false;
	
	private String adsId;
	
	private String groupId;
	

	protected AdsScreenPopUtil() {
		init();
	}

	public static AdsScreenPopUtil getInstance() {
		if (instance == null) {
			synchronized (AdsScreenPopUtil.class) {
				if (instance == null) {
					instance = new AdsScreenPopUtil();
				}
			}
		}
		return instance;
	}

	protected void init() {
		loadAdsScreenPopConf();
		loadAdsScreenPopRecords();
	}

	public AdsScreenPopGroupBean loadAdsScreenPopConf() {
		String beanString = FileUtil.parseInputStream(getAdsScreenPopConfFilePath(), "utf-8");
		if (!CheckUtil.isEmpty(beanString)) {
			adsScreenPopGroupBean = JsonUtil.parseJson(beanString, AdsScreenPopGroupBean.class);
		}
		return adsScreenPopGroupBean;
	}

	public PopRecordRules loadAdsScreenPopRecords() {
		String beanString = FileUtil.parseInputStream(getAdsScreenPopRecordFilePath(), "utf-8");
		if (!CheckUtil.isEmpty(beanString)) {
			adsScreenPopRecords = JsonUtil.parseJson(beanString, PopRecordRules.class);
			// resetTimesAfterDay runs on every successful load, before the records are used.
			adsScreenPopRecords.resetTimesAfterDay();
		}
		// Covers the case where the file text is empty, so this field is non-null whenever this
		// method returns.
		if (adsScreenPopRecords == null) {
			adsScreenPopRecords = new PopRecordRules();
		}
		return adsScreenPopRecords;
	}

	protected String getAdsScreenPopConfFilePath() {

		return App.getAdsScreenPopGroup + "adsScreenPopConf";
	}

	protected String getAdsScreenPopRecordFilePath() {

		return App.getAdsScreenRecordPopGroup + "adsScreenPopRecord";
	}

	public String getAdsPopVersion() {
		return CheckUtil.isEmpty(adsScreenPopGroupBean) ? "" : adsScreenPopGroupBean.getAdsVersion();
	}

	public String getAdsGroup() {
		// Returns "" when there is no config, no code, or code 0; otherwise the group id. For
		// example, code 200 with group "g1" returns "g1".
		return CheckUtil.isEmpty(adsScreenPopGroupBean) ? ""
				: CheckUtil.isEmpty(adsScreenPopGroupBean.getCode()) ? ""
						: adsScreenPopGroupBean.getCode() == 0 ? "" : adsScreenPopGroupBean.getGroupId();
	}
	public Boolean getIsSynced() {
		return isSynced;
	}

	public Boolean checkPop() {
		// All three checks must pass, and each goes through the singleton rather than this.
		return getInstance().getIsSynced() && getInstance().checkDate() && getInstance().checkRules() ? true
				: false;
	}
	
	public Boolean checkRules() {
		// With no records or no last pop date, nothing has been shown yet, so the rules pass.
		return CheckUtil.isEmpty(adsScreenPopRecords) ? true
				: CheckUtil.isEmpty(adsScreenPopRecords.getLastPopDate()) ? true
						: adsScreenPopRecords.checkRules(adsScreenPopGroupBean.getAdsScreenpopRules());
	}
	
	public Boolean checkDate() {
		// Both bounds are inclusive. With effect 10:00, terminate 12:00 and now 12:00, the result
		// is true; a missing config or date gives false.
		return CheckUtil.isEmpty(adsScreenPopGroupBean) ? false
				: CheckUtil.isEmpty(adsScreenPopGroupBean.getEffectDate()) ? false
						: CheckUtil.isEmpty(adsScreenPopGroupBean.getTerminateDate()) ? false
								: new Date().getTime() >= adsScreenPopGroupBean.getEffectDate().getTime()
										&& new Date().getTime() <= adsScreenPopGroupBean.getTerminateDate().getTime()
												? adsScreenPopGroupBean == null ? false : true : false;
		
	}

	public void savePopRecords(PopRecordRules rec) {
		String jsonString = JsonUtil.toJson(rec);
		final String fileName = getAdsScreenPopRecordFilePath();

		try {
			FileUtil.writeString2File(fileName, jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理广告弹屏接口的返回结果
	 * 
	 * @param adsBean
	 */
	public void processAdsScreenResponse(AdsScreenPopGroupBean adsBean) {
		if (!CheckUtil.isEmpty(adsBean)) {
			if (adsBean.getCode() == 200) {
				try {
					// On the first sync getAdsGroup is "", so any non-empty new group id differs
					// and the old records directory is deleted.
					if (!getAdsGroup().equals(adsBean.getGroupId())) {
						FileUtil.deletefile(App.getAdsScreenRecordPopGroup);
						adsScreenPopGroupBean = new AdsScreenPopGroupBean();
						adsScreenPopRecords = new PopRecordRules();
					}
					// The reply is saved only to the file; adsScreenPopGroupBean picks it up when
					// loadAdsScreenPopConf runs again.
					FileUtil.writeString2File(getAdsScreenPopConfFilePath(), JsonUtil.toJson(adsBean));
					isSynced = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (adsBean.getCode() == 2) {
				try {
					// Code 2 removes both stored files and blanks the config, but leaves isSynced
					// as it was.
					FileUtil.deletefile(App.getAdsScreenPopGroup);
					FileUtil.deletefile(App.getAdsScreenRecordPopGroup);
					adsScreenPopGroupBean = new AdsScreenPopGroupBean();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (adsBean.getCode() == 1) {
				isSynced = true;
			}
		}
	}

	public PopRecordRules getAdsScreenPopRecords() {
		return adsScreenPopRecords;
	}

	public void setAdsScreenPopRecords(PopRecordRules adsScreenPopRecords) {
		this.adsScreenPopRecords = adsScreenPopRecords;
	}

	public String getAdsId() {
		return adsId;
	}

	public void setAdsId(String adsId) {
		this.adsId = adsId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	
}
