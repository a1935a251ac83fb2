/*
 * Wraps a deposit-bank lookup result as one list of Dictionaries entries, which is read and
 * replaced whole through the getter and setter.
 */
package com.brarivio.palm.bean;

import java.util.List;

/**
 * 开户行字典响应。
 */
public class GetDepositBankDictionaries {
	private List<Dictionaries> dictionaries;// 开户行

	public List<Dictionaries> getDictionaries() {
		return dictionaries;
	}

	public void setDictionaries(List<Dictionaries> dictionaries) {
		this.dictionaries = dictionaries;
	}

}
