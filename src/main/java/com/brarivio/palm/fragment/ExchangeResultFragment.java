/*
 * Shows the exchange result screen: it inflates its layout, gives the action bar a back icon,
 * hides its right side and sends its clicks to this fragment. It also finds the success and error
 * layouts.
 */
package com.brarivio.palm.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brarivio.palm.R;
import com.brarivio.palm.view.MainActionBar;

/**
 * 兑换结果fragment
 */

public class ExchangeResultFragment extends AppBaseFragment implements
		View.OnClickListener {
	private MainActionBar actionBar;
	AppBaseFragment currentFragment;
	FragmentTransaction ft;
	
	private LinearLayout llSucess;
	private LinearLayout llError;

	@Override
	public int setViewId() {
		return R.layout.fragment_exchange_result;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		/** 初始化ActionBar */
		actionBar = (MainActionBar) mLayout
				.findViewById(R.id.actionbar_exchange_result);
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);

		// The success and error layouts are only looked up here; their visibility stays as the
		// layout file defines it.
		llSucess = (LinearLayout) mLayout
				.findViewById(R.id.ll_exchangeresult_sucess);
		llError = (LinearLayout) mLayout
				.findViewById(R.id.ll_exchangeresult_error);

	}

	@Override
	public void onClick(View v) {
	}

}
