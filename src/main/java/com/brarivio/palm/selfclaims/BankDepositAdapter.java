/*
 * Reuses BankAdapter's row binding and selection with the bank-deposit row layout. It holds
 * Dictionaries items and shows getCBankName.
 */
package com.brarivio.palm.selfclaims;

import com.brarivio.palm.R;
import com.brarivio.palm.bean.Dictionaries;

import java.util.ArrayList;

/**
 * 开户行列表适配器
 */
public class BankDepositAdapter extends BankAdapter {

	public BankDepositAdapter() {
		super(R.layout.getdictionaries_bankdeposit_item, R.id.tv_bankdeposit);
	}

	/**
	 * This overloads the parent's addDatas rather than overriding it; both add to the same datas
	 * list.
	 */
	public void addDatas(ArrayList<Dictionaries> deposits) {
		datas.addAll(deposits);
		notifyDataSetChanged();
	}

	@Override
	protected String getText(Object item) {
		return ((Dictionaries) item).getCBankName();
	}
}
