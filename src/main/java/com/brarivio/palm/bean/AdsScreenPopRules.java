/*
 * Holds one trigger rule for a pop-up ad group: the group it belongs to, the rule type and id, a
 * description, a display order and the rule's parameters. It is Serializable, so it can travel
 * inside AdsScreenPopGroupBean when that bean is serialized.
 */
package com.brarivio.palm.bean;

import java.io.Serializable;
import java.util.List;

public class AdsScreenPopRules implements Serializable{
	private static final long serialVersionUID = 1L;
	//"groupId":"00001",  //所属弹屏组的ID
	private String groupId;
	//"ruleType":"开机启动时",--规则类型名称
	private String ruleType;
	//"ruleId":"1",  --规则ID   (1开机启动时 2 --首页启动时，获取服务器时间  3-- 广告图首页启动时  4---我的保单启动时 5----广告图我的保单时  6---  330 登录进公众号    )
	private String ruleId;
	//"ruleIntro": "xx"   --说明；
	private String ruleIntro;
	//"ruleSeqno":"1"  --show 顺序号
	private String ruleSeqno;
	//"adsScreenPopRuleParams":[ --每条触发规则的参数；类型：对象数组
	private List<AdsScreenPopRuleParams> adsScreenpopRuleParams;
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getRuleType() {
		return ruleType;
	}
	public void setRuleType(String ruleType) {
		this.ruleType = ruleType;
	}
	public String getRuleId() {
		return ruleId;
	}
	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}
	public String getRuleIntro() {
		return ruleIntro;
	}
	public void setRuleIntro(String ruleIntro) {
		this.ruleIntro = ruleIntro;
	}
	/**
	 * Returned as text. Compared as strings, "10" sorts before "2", so parse it before ordering
	 * numerically.
	 */
	public String getRuleSeqno() {
		return ruleSeqno;
	}
	public void setRuleSeqno(String ruleSeqno) {
		this.ruleSeqno = ruleSeqno;
	}
	public List<AdsScreenPopRuleParams> getAdsScreenpopRuleParams() {
		return adsScreenpopRuleParams;
	}
	public void setAdsScreenpopRuleParams(
			List<AdsScreenPopRuleParams> adsScreenpopRuleParams) {
		this.adsScreenpopRuleParams = adsScreenpopRuleParams;
	}
	
	
}
