/*
 * Lists the cities of one province for the bank-card form and returns the tapped city. initData
 * reads the province's kind and code from the caller's extras, which use the keys "kindcity" and
 * "codecity", and requests the city dictionary. The reply fills the adapter and a parallel list in
 * the same order. A tap records that entry's code, kind and name and returns them through
 * cityback. The back arrow and back key also call cityback, so every exit reports RESULT_OK.
 */
package com.brarivio.palm.selfclaims;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

public class SubmitCity extends AppBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private MainActionBar actionBar;
    private ListView listview;
    private String titleActionBar = "银行开户市";
    private ArrayList<GetDictionaries> getDictionaries;
    private CityAdapter adapter;

    /**
     * These are the province's kind and code; they are used as the query key.
     */
    private String kindprovince;
    private String codeprovince;
    /**
     * Row checked at start-up. It is set before any data has arrived.
     */
    private static final int CURRENT_POSITION = 0;
    /**
     * Stays null until a row is tapped. Backing out then returns a null kind, code and name, and
     * the caller ignores a result whose city name is null.
     */
    private String kind = null;
    private String code;
    private String name;

    @Override
    public void initView() {
        actionBar = (MainActionBar) findViewById(R.id.get_city_mainaction);

        actionBar.setLeftIcon(R.drawable.btn_back_selector);
        actionBar.setRightGone();
        actionBar.setTitle(titleActionBar);

        actionBar.setActionBarOnClickListener(this);

        listview = (ListView) findViewById(R.id.get_city_list);
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new CityAdapter();
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(this);
        listview.setSelection(CURRENT_POSITION);
        listview.setSelected(true);
        listview.setItemChecked(CURRENT_POSITION, true);

    }

    @Override
    public int setViewId() {

        return R.layout.getdictionaries_city;
    }

    @Override
    public void initData() {
        Bundle bd = getIntent().getExtras();
        kindprovince = bd.getString("kindcity");
        codeprovince = bd.getString("codecity");
        getDictionaries = new ArrayList<GetDictionaries>();
        gogetCityDictionaries();
    }

    private void gogetCityDictionaries() {
        Integer tag = CommandID.GETCITYORBANKDICTIONARIES;
        HashMap<String, Object> params = URLConstant
                .getSelfClaimsParameter("GetCityOrBankDictionaries");
        params.put("code", codeprovince);
        params.put("kind", kindprovince);
        params.put("type", "city");
        params.put("deviceAppId", App.getInstance()
                .getDeviceAppId());
        params.put("deviceType", "Android");
        params.put("appVersion", App.getInstance().getVersionName());
        params.put("mode", "json");
        Request request = new Request(tag, params);
        this.go(tag, request, true, R.string.loading, false, false);
    }

    @Override
    public void onSuccess(Response response) {

        super.onSuccess(response);
        int tag = Integer.parseInt(response.getTag().toString());
        switch (tag) {
            case CommandID.GETCITYORBANKDICTIONARIES:
                GetCityOrBankDictionariesBean bean = (GetCityOrBankDictionariesBean) response
                        .getData();
                ArrayList<GetDictionaries> getcity = (ArrayList<GetDictionaries>) bean
                        .getDictionaries();

                // An empty or missing list is skipped and the screen stays blank. Adding to the
                // adapter and to getDictionaries together keeps position i in both pointing at the
                // same city, which onItemClick relies on.
                if (!CheckUtil.isEmpty(getcity)) {

                    adapter.addDatas(getcity);
                    getDictionaries.addAll(getcity);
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

                cityback();
                break;

            default:
                break;
        }
    }

    private void cityback() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The result keys are "kindbank", "codebank" and "cityname". The caller reads exactly
        // these, so renaming one needs the same change there.
        bundle.putString("kindbank", kind);
        bundle.putString("codebank", code);
        bundle.putString("cityname", name);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);

        finish();

    }

    @Override
    public void onError(Response response) {
        super.onError(response);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        // The tapped position indexes getDictionaries, which is valid only while that list mirrors
        // the adapter's data.
        GetDictionaries getdir = getDictionaries.get(position);

        code = getdir.getCode();
        kind = getdir.getKind();
        name = getdir.getName();

        adapter.setSelectItem(position);
        // Redraws the rows so the highlight moves before the screen closes.
        adapter.notifyDataSetInvalidated();
        onBackPressed();

    }

    @Override
    public void onBackPressed() {
        cityback();
    }

}
