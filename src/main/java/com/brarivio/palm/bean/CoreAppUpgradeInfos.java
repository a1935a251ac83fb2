/*
 * One numbered line of upgrade notes; seqNo is a string, so it sorts as text unless parsed.
 */
package com.brarivio.palm.bean;

/**
 * 升级说明中的一条。
 */
public class CoreAppUpgradeInfos {
	private String seqNo;// 序号
	private String appUpgradeInfoDesc;// 说明内容

	public String getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}

	public String getAppUpgradeInfoDesc() {
		return appUpgradeInfoDesc;
	}

	public void setAppUpgradeInfoDesc(String appUpgradeInfoDesc) {
		this.appUpgradeInfoDesc = appUpgradeInfoDesc;
	}

}
