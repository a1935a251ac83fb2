/*
 * Lists provinces for the bank-card form and returns the tapped one. initData starts a dictionary
 * request with fixed code, kind and type values. The reply fills the adapter and a parallel list
 * kept in the same order. A tap stores that entry's kind, code and name and returns them through
 * privinceback. The back arrow and back key also use privinceback, so the result is always
 * RESULT_OK.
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

public class SubmitPrivince extends AppBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private MainActionBar actionBar;
    private ListView listview;
    private String titleActionBar = "银行开户省";

    private ArrayList<GetDictionaries> getDictionaries;
    private PrivinceAdapter adapter;
    /**
     * Stays null until a row is tapped. The caller treats a null "name" as no choice and keeps its
     * current province.
     */
    private String name = null;
    private static final int CURRENT_POSITION = 0;

    private String kind = null;
    private String code;
    private String telNo;

    @Override
    public void initView() {
        actionBar = (MainActionBar) findViewById(R.id.get_privince_mainaction);

        actionBar.setLeftIcon(R.drawable.btn_back_selector);
        actionBar.setRightGone();
        actionBar.setTitle(titleActionBar);

        actionBar.setActionBarOnClickListener(this);

        listview = (ListView) findViewById(R.id.get_privince_list);
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new PrivinceAdapter();
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(this);
        // Row 0 is marked checked before any data has loaded.
        listview.setSelection(CURRENT_POSITION);
        listview.setSelected(true);
        listview.setItemChecked(CURRENT_POSITION, true);

    }

    @Override
    public int setViewId() {

        return R.layout.getdictionaries_privince;
    }

    @Override
    public void initData() {

        getDictionaries = new ArrayList<GetDictionaries>();

        gogetCityOrBankDictionaries();

    }

    private void gogetCityOrBankDictionaries() {
        Integer tag = CommandID.GETCITYORBANKDICTIONARIES;
        HashMap<String, Object> params = URLConstant
                .getSelfClaimsParameter("GetCityOrBankDictionaries");
        // These constants fill the code and kind slots that SubmitCity fills with the chosen
        // province's pair.
        params.put("code", "0000");
        params.put("kind", "SYPVCLST");
        params.put("type", "provice");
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
                ArrayList<GetDictionaries> getprivince = (ArrayList<GetDictionaries>) bean
                        .getDictionaries();

                // Nothing is added for an empty reply. Otherwise the adapter and getDictionaries
                // receive the same items in the same order, which keeps tap positions valid.
                if (!CheckUtil.isEmpty(getprivince)) {

                    adapter.addDatas(getprivince);
                    getDictionaries.addAll(getprivince);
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

                privinceback();
                break;

            default:
                break;
        }
    }

    private void privinceback() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The keys "kind", "code" and "name" are the ones SubmitBankCartInfoActivity reads under
        // REQUEST_PROVINCE.
        bundle.putString("kind", kind);
        bundle.putString("code", code);
        bundle.putString("name", name);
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

        // The position maps into getDictionaries because both lists received the same items in the
        // same order.
        GetDictionaries getdir = getDictionaries.get(position);

        code = getdir.getCode();
        kind = getdir.getKind();
        name = getdir.getName();

        // Marks and redraws the chosen row; onBackPressed then hands the selection back and
        // finishes.
        adapter.setSelectItem(position);
        adapter.notifyDataSetInvalidated();
        onBackPressed();

    }

    @Override
    public void onBackPressed() {
        privinceback();
    }

}
