/*
 * Holds the list of dictionary entries returned for a province, city or bank lookup, each entry
 * carrying a code, kind and name.
 */
package com.brarivio.palm.bean;

import java.util.List;

/**
 * 省市及银行字典响应。
 */
public class GetCityOrBankDictionariesBean {
	private List<GetDictionaries> dictionaries;// 字典项

	public List<GetDictionaries> getDictionaries() {
		return dictionaries;
	}

	public void setDictionaries(List<GetDictionaries> dictionaries) {
		this.dictionaries = dictionaries;
	}

}
