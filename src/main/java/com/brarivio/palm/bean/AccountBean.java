/*
 * Holds the account summary response as plain fields. The avatar screen treats code 200 as success
 * and reads only code, message and photoUrl from it.
 */
package com.brarivio.palm.bean;

/**
 * 账户综合信息 (GetComplexAccountByTokenId)。
 */
public class AccountBean {
	/**
	 * 200 is treated as success; for other values, message is shown to the user.
	 */
	private int code;// 响应码
	private String message;// 响应描述信息
	private String maskAccountCode;// 掩码后的账号
	private int exchangePoint;// 可用积分
	private String cardLevel;// 会员等级
	/**
	 * After a 200 upload response, this value is saved under photoUrl in the user preferences.
	 */
	private String photoUrl;// 头像地址
	private String accountQRCodeUrl;// 二维码地址
	private String cardTypeText;// 普卡 / 金卡 / 白金卡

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

	public String getMaskAccountCode() {
		return maskAccountCode;
	}

	public void setMaskAccountCode(String maskAccountCode) {
		this.maskAccountCode = maskAccountCode;
	}

	public int getExchangePoint() {
		return exchangePoint;
	}

	public void setExchangePoint(int exchangePoint) {
		this.exchangePoint = exchangePoint;
	}

	public String getCardLevel() {
		return cardLevel;
	}

	public void setCardLevel(String cardLevel) {
		this.cardLevel = cardLevel;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getAccountQRCodeUrl() {
		return accountQRCodeUrl;
	}

	public void setAccountQRCodeUrl(String accountQRCodeUrl) {
		this.accountQRCodeUrl = accountQRCodeUrl;
	}

	public String getCardTypeText() {
		return cardTypeText;
	}

	public void setCardTypeText(String cardTypeText) {
		this.cardTypeText = cardTypeText;
	}

}
