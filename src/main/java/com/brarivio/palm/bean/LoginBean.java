/*
 * Holds a login response: an int code with key and message, account and member identifiers,
 * contact details in plain and masked forms, two token pairs, and photo data including a
 * PhotoImageScope. Every field is reached through a plain getter and setter that store and return
 * values unchanged. code reads 0 and all other fields read null until set.
 */
package com.brarivio.palm.bean;

public class LoginBean {
	private int code;
	private String key;
	private String message;
	/**
	 * Where a masked field has a plain counterpart (accountCode, policyMobileNo,
	 * personalMobileNo), both are stored side by side, and the class never derives one from the
	 * other. maskOfficeTelNo and maskExchangeMobileNo have no plain field here.
	 */
	private String maskOfficeTelNo;
	private String accountId;
	private String personalEmail;
	private String certificateType;
	private String accountCode;
	/**
	 * certificateType and certificateNumber are plain Strings with no format check.
	 */
	private String certificateNumber;
	private String accountName;
	private String memberId;
	/**
	 * tokenId and refreshTokenId are separate from accessToken and refreshToken further down.
	 * Setting one pair leaves the other untouched, so a caller that replaces tokens must update
	 * whichever pair it later reads.
	 */
	private String tokenId;
	private String refreshTokenId;
	private String accountAlias;
	private String maskPolicyMobileNo;
	private String policyMobileNo;
	private String maskExchangeMobileNo;
	private String maskPersonalMobileNo;
	private String memberCardId;
	private String sourceMemberId;
	private String accessToken;
	private String personalMobileNo;
	private String refreshToken;
	private String maskAccountCode;
	/**
	 * photoMd5 is kept exactly as given; nothing here checks it against the image at photoUrl.
	 */
	private String photoMd5;
	private String photoUrl;
	/**
	 * Nested object holding large, middle and small image URLs. It stays null until
	 * setPhotoImageScope runs, so getPhotoImageScope().getImgLargeUrl() throws
	 * NullPointerException on a bean where it was never set.
	 */
	private PhotoImageScope photoImageScope;
	
	/**
	 * Accessors start with maskAccountCode and do not follow the field order; each pair touches
	 * only its own field.
	 */
	public String getMaskAccountCode() {
		return maskAccountCode;
	}

	public void setMaskAccountCode(String maskAccountCode) {
		this.maskAccountCode = maskAccountCode;
	}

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

	public String getMaskOfficeTelNo() {
		return maskOfficeTelNo;
	}

	public void setMaskOfficeTelNo(String maskOfficeTelNo) {
		this.maskOfficeTelNo = maskOfficeTelNo;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getPersonalEmail() {
		return personalEmail;
	}

	public void setPersonalEmail(String personalEmail) {
		this.personalEmail = personalEmail;
	}

	public String getCertificateType() {
		return certificateType;
	}

	public void setCertificateType(String certificateType) {
		this.certificateType = certificateType;
	}

	public String getAccountCode() {
		return accountCode;
	}

	public void setAccountCode(String accountCode) {
		this.accountCode = accountCode;
	}

	public String getCertificateNumber() {
		return certificateNumber;
	}

	public void setCertificateNumber(String certificateNumber) {
		this.certificateNumber = certificateNumber;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getRefreshTokenId() {
		return refreshTokenId;
	}

	public void setRefreshTokenId(String refreshTokenId) {
		this.refreshTokenId = refreshTokenId;
	}

	public String getAccountAlias() {
		return accountAlias;
	}

	public void setAccountAlias(String accountAlias) {
		this.accountAlias = accountAlias;
	}

	public String getMaskPolicyMobileNo() {
		return maskPolicyMobileNo;
	}

	public void setMaskPolicyMobileNo(String maskPolicyMobileNo) {
		this.maskPolicyMobileNo = maskPolicyMobileNo;
	}

	public String getPolicyMobileNo() {
		return policyMobileNo;
	}

	public void setPolicyMobileNo(String policyMobileNo) {
		this.policyMobileNo = policyMobileNo;
	}

	public String getMaskExchangeMobileNo() {
		return maskExchangeMobileNo;
	}

	public void setMaskExchangeMobileNo(String maskExchangeMobileNo) {
		this.maskExchangeMobileNo = maskExchangeMobileNo;
	}

	public String getMaskPersonalMobileNo() {
		return maskPersonalMobileNo;
	}

	public void setMaskPersonalMobileNo(String maskPersonalMobileNo) {
		this.maskPersonalMobileNo = maskPersonalMobileNo;
	}

	public String getMemberCardId() {
		return memberCardId;
	}

	public void setMemberCardId(String memberCardId) {
		this.memberCardId = memberCardId;
	}

	public String getSourceMemberId() {
		return sourceMemberId;
	}

	public void setSourceMemberId(String sourceMemberId) {
		this.sourceMemberId = sourceMemberId;
	}

	public String getPhotoMd5() {
		return photoMd5;
	}

	public void setPhotoMd5(String photoMd5) {
		this.photoMd5 = photoMd5;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getPersonalMobileNo() {
		return personalMobileNo;
	}

	public void setPersonalMobileNo(String personalMobileNo) {
		this.personalMobileNo = personalMobileNo;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public PhotoImageScope getPhotoImageScope() {
		return photoImageScope;
	}

	public void setPhotoImageScope(PhotoImageScope photoImageScope) {
		this.photoImageScope = photoImageScope;
	}

	
	
}
