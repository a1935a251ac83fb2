/*
 * Lets the user pick a deposit bank branch for the bank and city codes passed in the starting
 * intent. The branch list is requested from the server with those codes. Each reply is appended
 * both to the adapter and to a parallel list kept here, in the same order, so a clicked position
 * indexes the matching branch. Leaving by item click, Back or the action bar's left button returns
 * RESULT_OK with the chosen name and code.
 */
package com.brarivio.palm.selfclaims;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.activity.AppBaseActivity;
import com.brarivio.palm.bean.Dictionaries;
import com.brarivio.palm.bean.GetDepositBankDictionaries;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.view.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 开户行选择
 */
public class DepositBankDictionaries  extends AppBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private MainActionBar actionBar;

	private ListView listview;
	private BankDepositAdapter adapter;
	
	private static final int CURRENT_POSITION = 0;
	
	private ArrayList<Dictionaries> dictionaries;
	
	private String titleActionBar="开户行";
	private String bankCode;
	
	private String name ;
	private String codebankdeposite = null;
	private String cityCode;
	@Override
	public int setViewId() {
		return R.layout.getdictionaries_depositbank;
	}

	@Override
	public void initView() {

		actionBar = (MainActionBar) findViewById(R.id.get_bankdeposit_mainaction);
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setTitle(titleActionBar);
		actionBar.setActionBarOnClickListener(this);

		// 初始化list
		listview = (ListView) findViewById(R.id.get_bankdeposit_list);

		// 默认单选
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter = new BankDepositAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);

		// 默认选中第一个开户行
		listview.setSelection(CURRENT_POSITION);
		listview.setSelected(true);
		listview.setItemChecked(CURRENT_POSITION, true);
	}

	@Override
	public void initData() {
		
		Bundle bd = getIntent().getExtras();
		// The extras must be present; kaibankCode and cityCode become the bankCode and cityCode
		// request parameters.
		this.bankCode = bd.getString("kaibankCode");
		this.cityCode = bd.getString("cityCode");
		dictionaries = new ArrayList<Dictionaries>();
		
		gogetDepositBankDictionaries();
	}

	/**
	 * 获取开户行列表
	 */
	private void gogetDepositBankDictionaries() {
		Integer tag = CommandID.GETDEPOSITBANKDICTIONARIES;
		HashMap<String, Object> map = URLConstant.getSelfClaimsParameter("GetDepositBankDictionaries");
		map.put("bankCode", this.bankCode);
		map.put("cityCode", this.cityCode);
		map.put("deviceAppId", App.getInstance().getDeviceAppId());
		map.put("deviceType", "Android");
		map.put("appVersion", App.getInstance().getVersionName());
		map.put("mode", "json");
		Request request = new Request(tag, map);
		go(tag, request, true, R.string.loading, false, false);
	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		switch (Integer.parseInt(response.getTag().toString())) {
		
		case CommandID.GETDEPOSITBANKDICTIONARIES: {
			GetDepositBankDictionaries bean = (GetDepositBankDictionaries) (response.getData());
			
			// An empty or null list leaves both the adapter and the parallel list unchanged.
			ArrayList<Dictionaries> getdictionaries = (ArrayList<Dictionaries>) bean.getDictionaries();
			if(!CheckUtil.isEmpty(getdictionaries)) {
				
				adapter.addDatas(getdictionaries);
				
				this.dictionaries.addAll(getdictionaries);
				Dictionaries dictionaries = getdictionaries.get(0);
			}
			

		}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acition_bar_left:
			godepositebank();
			break;
		default:
			break;
		}
	}

	private void godepositebank() {
		Intent _Intent = new Intent();
		Bundle _Bundle = new Bundle();
		// name and codebankdeposite stay null until a row is clicked, so leaving without a choice
		// still returns RESULT_OK, with null extras.
		_Bundle.putString("bankdeposite",name);
		_Bundle.putString("codebankdeposite",codebankdeposite);
		_Intent.putExtras(_Bundle);
		setResult(Activity.RESULT_OK, _Intent);
		finish();
	}

	@Override
	public void onError(Response response) {
		super.onError(response);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The pick has to be stored before onBackPressed, since that call goes through
		// godepositebank, which reads name and codebankdeposite and finishes the activity.
		Dictionaries dir = dictionaries.get(position);
		name = dir.getCBankName();
		codebankdeposite = dir.getCBankCode();
		adapter.setSelectItem(position);
		adapter.notifyDataSetInvalidated();
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		godepositebank();
	}
}
