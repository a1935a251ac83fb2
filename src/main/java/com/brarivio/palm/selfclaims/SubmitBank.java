/*
 * Lets the user pick a bank from a list fetched from the server, and returns the choice to the
 * calling activity. initData reads the caller's codebank and kindbank extras and requests the bank
 * dictionary. onSuccess fills both the adapter and a parallel list, so list positions map to
 * entries. A row tap stores that entry and finishes through gobank, as do the back key and the
 * action-bar back icon.
 */
package com.brarivio.palm.selfclaims;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.activity.AppBaseActivity;
import com.brarivio.palm.bean.GetCityOrBankDictionariesBean;
import com.brarivio.palm.bean.GetDictionaries;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.view.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class SubmitBank extends AppBaseActivity implements OnClickListener,
		OnItemClickListener {

	/**
	 * Index of the row checked when the list first appears.
	 */
	private static final int CURRENT_POSITION = 0;
	private MainActionBar actionBar;
	private String titleActionBar = "银行名称";
	private ListView listview;
	private BankAdapter adapter;
	/**
	 * The chosen entry's code and name. They stay null until a row is tapped and are returned as
	 * they are.
	 */
	private String code;
	private String name = null;
	private String kind;
	private ArrayList<GetDictionaries> getDictionaries;
	private String kindbank;
	private String codebank;

	@Override
	public void initView() {
		actionBar = (MainActionBar) findViewById(R.id.get_bank_mainaction);
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setTitle(titleActionBar);
		actionBar.setActionBarOnClickListener(this);
		listview = (ListView) findViewById(R.id.get_bank_list);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter = new BankAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setSelection(CURRENT_POSITION);
		listview.setSelected(true);
		// 设置初始化listView选中第一项
		listview.setItemChecked(CURRENT_POSITION, true);
	}

	@Override
	public int setViewId() {
		return R.layout.getdictionaries_bank;
	}

	/**
	 * getExtras must be non-null. codebank is sent as the request's code.
	 */
	@Override
	public void initData() {
		Bundle bd = getIntent().getExtras();
		kindbank = bd.getString("kindbank");
		codebank = bd.getString("codebank");
		getDictionaries = new ArrayList<GetDictionaries>();
		gogetBankDictionaries();
	}

	private void gogetBankDictionaries() {
		Integer tag = CommandID.GETCITYORBANKDICTIONARIES;
		HashMap<String, Object> params = URLConstant
				.getSelfClaimsParameter("GetCityOrBankDictionaries");
		params.put("code", codebank);
		params.put("kind", "NTBNKLST");
		params.put("type", "bank");
		params.put("deviceAppId", App.getInstance().getDeviceAppId());
		params.put("deviceType", "Android");
		params.put("appVersion", App.getInstance().getVersionName());
		params.put("mode", "json");
		Request request = new Request(tag, params);
		go(CommandID.GETCITYORBANKDICTIONARIES, request, true, R.string.loading, false,false);
		
	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GETCITYORBANKDICTIONARIES:
			GetCityOrBankDictionariesBean bean = (GetCityOrBankDictionariesBean) response
					.getData();
			ArrayList<GetDictionaries> getbank = (ArrayList<GetDictionaries>) bean
					.getDictionaries();
			// An empty reply leaves both lists empty. There are then no rows to tap, and only
			// back, from the device or the action bar, can leave, returning a null code and name.
			if (CheckUtil.isEmpty(getbank)) {
				return;
			} else {
				adapter.addDatas(getbank);
				// getDictionaries mirrors the adapter's data in the same order, which onItemClick
				// relies on when it indexes by position.
				getDictionaries.addAll(getbank);
				GetDictionaries dictionaries = getbank.get(CURRENT_POSITION);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acition_bar_left:
			gobank();
			break;
		default:
			break;
		}
	}

	/**
	 * Always reports RESULT_OK, even when nothing was chosen. The caller reads kaicodebank and
	 * kainamebank, which can be null.
	 */
	private void gobank() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("kaicodebank", code);
		bundle.putString("kainamebank", name);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onError(Response response) {
		super.onError(response);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GetDictionaries getdir = getDictionaries.get(position);
		code = getdir.getCode();
		kind = getdir.getKind();
		name = getdir.getName();
		// Marks the tapped row for highlighting and forces a redraw before the screen closes.
		adapter.setSelectItem(position);
		adapter.notifyDataSetInvalidated();
		// Goes through onBackPressed, which calls gobank, so a tap returns the choice at once.
		onBackPressed();
	}

	/**
	 * Replaces the default back handling, so back also returns a result through gobank.
	 */
	@Override
	public void onBackPressed() {
		gobank();
	}
}
