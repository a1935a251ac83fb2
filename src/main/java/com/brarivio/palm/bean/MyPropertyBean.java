/*
 * Groups asset summary data for one response. It holds lists of PolicyAssetSummaries and
 * FixedAssetSummaries rows with a matching total object for each, plus an InvestmentShop, two
 * status pairs, key, totalNum and partyId. Accessors store and return references directly, so the
 * lists are shared with whoever set them rather than copied.
 */
package com.brarivio.palm.bean;

import java.util.List;

public class MyPropertyBean {

	/**
	 * code and retCode are primitive ints, so an absent value reads 0 and cannot be told apart
	 * from an explicit 0.
	 */
	private int code;
	private String key;
	private String message;
	/**
	 * Either list may be null when unset, so callers that iterate them need a null check.
	 */
	private List<PolicyAssetSummaries> policyAssetSummaries;
	private List<FixedAssetSummaries> fixedAssetSummaries;
	private FixedAssetSummaryTotal fixedAssetSummaryTotal;
	private PolicyAssetSummaryTotal policyAssetSummaryTotal;
	private InvestmentShop investmentShop;
	/**
	 * retCode and retMsg form a second status pair independent of code and message; the class
	 * never reconciles the two.
	 */
	private int retCode;
	private String retMsg;
	/**
	 * totalNum is stored as set and is not computed from the list sizes; two policy rows and one
	 * fixed row do not make it 3 here.
	 */
	private int totalNum;
	private String partyId;

	public InvestmentShop getInvestmentShop() {
		return investmentShop;
	}

	public void setInvestmentShop(InvestmentShop investmentShop) {
		this.investmentShop = investmentShop;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public String getPartyId() {
		return partyId;
	}

	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<PolicyAssetSummaries> getPolicyAssetSummaries() {
		return policyAssetSummaries;
	}

	public void setPolicyAssetSummaries(List<PolicyAssetSummaries> policyAssetSummaries) {
		this.policyAssetSummaries = policyAssetSummaries;
	}

	public List<FixedAssetSummaries> getFixedAssetSummaries() {
		return fixedAssetSummaries;
	}

	public void setFixedAssetSummaries(List<FixedAssetSummaries> fixedAssetSummaries) {
		this.fixedAssetSummaries = fixedAssetSummaries;
	}

	public FixedAssetSummaryTotal getFixedAssetSummaryTotal() {
		return fixedAssetSummaryTotal;
	}

	public void setFixedAssetSummaryTotal(FixedAssetSummaryTotal fixedAssetSummaryTotal) {
		this.fixedAssetSummaryTotal = fixedAssetSummaryTotal;
	}

	public PolicyAssetSummaryTotal getPolicyAssetSummaryTotal() {
		return policyAssetSummaryTotal;
	}

	public void setPolicyAssetSummaryTotal(PolicyAssetSummaryTotal policyAssetSummaryTotal) {
		this.policyAssetSummaryTotal = policyAssetSummaryTotal;
	}
}
