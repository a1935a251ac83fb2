/*
 * A Serializable holder for three String fields, cBankCode, cBankName and cBankKind, with plain
 * accessors.
 */
package com.brarivio.palm.bean;

import java.io.Serializable;

public class Dictionaries implements Serializable {

	private String cBankCode;
	private String cBankName;
	private String cBankKind;

	/**
	 * Accessor names capitalize the c prefix, as in getCBankCode, so JavaBeans introspection
	 * reports the property as CBankCode.
	 */
	public String getCBankCode() {
		return cBankCode;
	}

	public void setCBankCode(String cBankCode) {
		this.cBankCode = cBankCode;
	}

	public String getCBankName() {
		return cBankName;
	}

	public void setCBankName(String cBankName) {
		this.cBankName = cBankName;
	}

	public String getCBankKind() {
		return cBankKind;
	}

	public void setCBankKind(String cBankKind) {
		this.cBankKind = cBankKind;
	}

}
