/*
 * Collects the payee's bank account for a self-service claim and sends it to the server. The
 * report id, payee name and phone come from shared preferences. If no name is stored, a policy
 * lookup by report id fills it in from the insured party. Province, city, bank and branch are
 * picked in that order through child activities started for result; each picker needs the previous
 * pick, and a new upstream pick clears the picks below it. A 200 reply to the submit opens the
 * success screen, and its RESULT_OK closes this screen too.
 */
package com.brarivio.palm.selfclaims;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.bean.ReportPolicyInforBean;
import com.brarivio.palm.bean.SendPaymentInformationBean;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.listener.ICustomDialogListener;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.view.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;

public class SubmitBankCartInfoActivity extends AbstractMessageActivity implements
        View.OnClickListener {
    private String titleActionBar = "填写银行卡信息";
    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, so each must be
     * distinct. REQUEST_SUBMIT_SUCCESS is used for the success screen, not for a picker.
     */
    public static final int REQUEST_PROVINCE = 500;
    public static final int REQUEST_CITY = 600;
    public static final int REQUEST_BANK = 700;
    public static final int REQUEST_BANK_DEPOSIT = 800;
    public static final int REQUEST_SUBMIT_SUCCESS = 308;
    private TextView bank_info_tv;
    private TextView bank_info_bank_tv;
    private TextView submit_cart_info;
    private TextView bank_info_province_tv;
    private TextView bank_info_city_tv;
    private String telNo;
    /**
     * Picker results: kindp/codep come from the province list, kindcity/codecity from the city
     * list, kaicodebank from the bank list and codebankdeposite from the branch list. The province
     * and city pairs gate the next picker, and codep, codecity, kaicodebank and codebankdeposite
     * go into the submit request.
     */
    public String kindcity;
    public String codecity;
    public String kindp;
    public String codep;
    public String kindbank;
    public String codebank;
    public String kaicodebank;
    public String codebankdeposite;
    private String reportId;
    private String name;
    private EditText bank_cartNumber_editext;
    private EditText bank_info_name_editext;
    private EditText bank_info_phone_editext;
    private String telephone;

    /**
     * Dialog callbacks: the second button dials telNo when it is non-empty, and the first does
     * nothing.
     */
    ICustomDialogListener mDialogListener = new ICustomDialogListener() {

        @Override
        public void onDialogBtTwo() {
            if (!CheckUtil.isEmpty(telNo)) {
                // ACTION_CALL places the call directly instead of opening the dialer, which
                // Android allows only with the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + telNo));
                startActivity(intent);
            }
        }

        @Override
        public void onDialogBtOne() {
        }
    };

    @Override
    public int setViewId() {
        return R.layout.bank_cart_info_collection;
    }

    @Override
    public void initData() {

        // All three values are read from the same preference file. name and telephone prefill the
        // form fields in initView, and reportId keys both network requests.
        reportId = (String) SharePreferenceUtil.getAttributeByKey(
                getApp(), "brarivio_services_system_sp", "selfclaims_reportid",
                0);
        name = (String) SharePreferenceUtil.getAttributeByKey(getApp(),
                "brarivio_services_system_sp", "selfclam_name", 0);
        telephone = (String) SharePreferenceUtil
                .getAttributeByKey(getApp(), "brarivio_services_system_sp",
                        "selfclaims_telephone", 0);
        // An empty stored name triggers the policy lookup. Its reply in onSuccess writes the
        // insured name into the payee field.
        if (CheckUtil.isEmpty(name)) {
            goGetPolicyInformationByReportId();
        }

    }

    @Override
    public void initView() {
        actionBar = (MainActionBar) findViewById(R.id.actionbar_bankCart_info);
        actionBar.setLeftIcon(R.drawable.btn_back_selector);
        actionBar.setRightGone();
        actionBar.setTitle(titleActionBar);

        // Routes the back icon to onClick, where acition_bar_left finishes this screen.
        actionBar.setActionBarOnClickListener(this);

        bank_info_name_editext = (EditText) findViewById(R.id.bank_info_name_editext);
        bank_info_name_editext.setText(name);
        bank_info_phone_editext = (EditText) findViewById(R.id.bank_info_phone_editext);
        bank_info_phone_editext.setText(telephone);
        bank_cartNumber_editext = (EditText) findViewById(R.id.bank_cartNumber_editext);
        findViewById(R.id.ll_bank_info_province_tv_img).setOnClickListener(
                this);
        bank_info_province_tv = (TextView) findViewById(R.id.bank_info_province_tv);

        findViewById(R.id.ll_bank_info_city_tv_img).setOnClickListener(this);
        bank_info_city_tv = (TextView) findViewById(R.id.bank_info_city_tv);
        findViewById(R.id.ll_bank_info_tv_img).setOnClickListener(this);
        bank_info_tv = (TextView) findViewById(R.id.bank_info_tv);
        findViewById(R.id.ll_bank_info_bank_tv_img).setOnClickListener(this);
        bank_info_bank_tv = (TextView) findViewById(R.id.bank_info_bank_tv);

        submit_cart_info = (TextView) findViewById(R.id.submit_cart_info);
        submit_cart_info.setOnClickListener(this);

        WebView tips_webView = (WebView) findViewById(R.id.tips_webView);
        // Loads the tips identified by "bankInformation" into the web view.
        setTips(tips_webView, "bankInformation");

        super.initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bank_info_province_tv_img:
                // The province list needs no input, so an empty Bundle is attached.
                Intent intentp = new Intent(SubmitBankCartInfoActivity.this,
                        SubmitPrivince.class);
                Bundle b = new Bundle();
                intentp.putExtras(b);
                startActivityForResult(intentp, REQUEST_PROVINCE);
                break;
            case R.id.ll_bank_info_city_tv_img:
                // The city list is queried by the province's kind and code, so both must be set.
                // They are passed under the "kindcity"/"codecity" keys that SubmitCity reads.
                if (!CheckUtil.isEmpty(kindp) && !CheckUtil.isEmpty(codep)) {
                    Intent intentcity = new Intent(
                            SubmitBankCartInfoActivity.this, SubmitCity.class);
                    Bundle bcity = new Bundle();
                    bcity.putString("kindcity", kindp);
                    bcity.putString("codecity", codep);
                    intentcity.putExtras(bcity);
                    startActivityForResult(intentcity, REQUEST_CITY);
                } else {

                    Toast.makeText(applicationContext, "请先选择省！", Toast.LENGTH_LONG)
                            .show();
                }
                break;

            case R.id.ll_bank_info_tv_img:
                if (!CheckUtil.isEmpty(kindp) && !CheckUtil.isEmpty(codep)) {
                    // The bank list needs the city pair, which exists only after a province was
                    // chosen. The outer check makes the province message appear first when neither
                    // is set.
                    if (!CheckUtil.isEmpty(kindcity) && !CheckUtil.isEmpty(codecity)) {
                        Intent intentbank = new Intent(
                                SubmitBankCartInfoActivity.this, SubmitBank.class);
                        Bundle bbank = new Bundle();
                        bbank.putString("kindbank", kindcity);
                        bbank.putString("codebank", codecity);
                        intentbank.putExtras(bbank);
                        startActivityForResult(intentbank, REQUEST_BANK);
                    } else {

                        Toast.makeText(applicationContext, "请先选择市！", Toast.LENGTH_LONG)
                                .show();
                    }
                } else {

                    Toast.makeText(applicationContext, "请先选择省！", Toast.LENGTH_LONG)
                            .show();
                }
                break;
            case R.id.ll_bank_info_bank_tv_img:
                // The branch list is keyed by the chosen bank code and the city code. A new
                // province or city nulls kaicodebank, so this toast also shows after re-picking
                // either one.
                if (!CheckUtil.isEmpty(kaicodebank) && !CheckUtil.isEmpty(codecity)) {
                    Intent intentbankdeposite = new Intent(
                            SubmitBankCartInfoActivity.this, DepositBankDictionaries.class);
                    Bundle bankdeposite = new Bundle();
                    bankdeposite.putString("kaibankCode", kaicodebank);
                    bankdeposite.putString("cityCode", codecity);
                    intentbankdeposite.putExtras(bankdeposite);
                    startActivityForResult(intentbankdeposite, REQUEST_BANK_DEPOSIT);
                } else {

                    Toast.makeText(applicationContext, "请先选择银行名称！",
                            Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.submit_cart_info:
                gosendPaymentInformation();
                break;
            case R.id.acition_bar_left:
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PROVINCE:
                if (resultCode == RESULT_OK) {
                    // SubmitPrivince and SubmitCity return RESULT_OK with extras even when the
                    // user backs out, but then the name is null. That is why the null checks below
                    // leave the current pick untouched.
                    Bundle bundle = data.getExtras();
                    String name = bundle.getString("name");
                    if (name != null) {
                        kindp = bundle.getString("kind");
                        codep = bundle.getString("code");

                        // Re-picking the same province keeps the city, bank and branch. A
                        // different province clears their labels and codes, so codes from the old
                        // province are not sent. Example: switching provinces empties the city
                        // label and sets codecity to null, and the bank picker then shows "select
                        // city first".
                        if (!name.equals(bank_info_province_tv.getText()
                                .toString())) {
                            bank_info_province_tv.setText(name);
                            bank_info_city_tv.setText("");
                            bank_info_tv.setText("");
                            bank_info_bank_tv.setText("");
                            codecity = null;
                            kaicodebank = null;
                            codebankdeposite = null;
                        }
                    }
                }
                break;
            case REQUEST_CITY:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // SubmitCity returns its pick under "cityname", "kindbank" and "codebank".
                    // These become kindcity/codecity here and are passed on to SubmitBank under
                    // the same "kindbank"/"codebank" keys.
                    String name = bundle.getString("cityname");
                    if (name != null) {
                        kindcity = bundle.getString("kindbank");
                        codecity = bundle.getString("codebank");
                        // As with the province, only a different city resets the bank and branch.
                        if (!name.equals(bank_info_city_tv.getText().toString())) {
                            bank_info_city_tv.setText(name);
                            bank_info_tv.setText("");
                            bank_info_bank_tv.setText("");
                            kaicodebank = null;
                            codebankdeposite = null;
                        }
                    }
                }
                break;

            case REQUEST_BANK:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String name = bundle
                            .getString("kainamebank");

                    if (name != null) {

                        // The bank code is what the branch picker uses and what the submit request
                        // sends as unionBankNo.
                        kaicodebank = bundle.getString("kaicodebank");

                        if (!name.equals(bank_info_tv.getText().toString())) {
                            bank_info_tv.setText(name);
                            bank_info_bank_tv.setText("");
                            codebankdeposite = null;
                        }
                    }
                }
                break;
            case REQUEST_BANK_DEPOSIT:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // The branch result is not compared with the old one; it simply replaces both
                    // the code and the label.
                    codebankdeposite = bundle.getString("codebankdeposite");
                    bank_info_bank_tv.setText(bundle.getString("bankdeposite"));
                }
                break;
            case REQUEST_SUBMIT_SUCCESS:
                if (resultCode == RESULT_OK) {

                    // The success screen answers RESULT_OK from its back button and from the back
                    // key. Leaving it therefore also closes this form and passes RESULT_OK on to
                    // whoever opened this screen.
                    setResult(RESULT_OK);
                    finish();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Builds the SendPaymentInformation request from the base self-claims parameters plus the
     * report id, payee name, card number and the four picked codes, then sends it while the
     * loading message shows. The reply arrives in onSuccess or onError under tag
     * SENDPAYMENTINFORMATION.
     */
    private void gosendPaymentInformation() {
        String receiveName = bank_info_name_editext.getText().toString();
        String cartNumber = bank_cartNumber_editext.getText().toString();

        Integer tag = CommandID.SENDPAYMENTINFORMATION;
        HashMap<String, Object> params = URLConstant
                .getSelfClaimsParameter("SendPaymentInformation");
        params.put("reportId", reportId);
        params.put("receiveName", receiveName);
        params.put("receiveCard", cartNumber);
        params.put("provinceCode", codep);
        params.put("cityCode", codecity);
        params.put("unionBankNo", kaicodebank);
        params.put("bankCode", codebankdeposite);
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
        // The response tag is the Integer passed to go(). It is recovered through its string form
        // so the switch can match it against CommandID values.
        int tag = Integer.parseInt(response.getTag().toString());
        switch (tag) {
            case CommandID.GET_POLICYINFORMATIONBYREPORTID:
                ReportPolicyInforBean reportPolicyInforBean = (ReportPolicyInforBean) response
                        .getData();
                if (reportPolicyInforBean.getCode() == 200)

                {
                    String vehicleAssured = reportPolicyInforBean
                            .getVehicleAssured();
                    String businnessAssured = reportPolicyInforBean
                            .getBusinnessAssured();
                    // The business insured name wins when it is present. Otherwise the vehicle
                    // insured name is used, even if that one is empty too.
                    if (!CheckUtil.isEmpty(businnessAssured)) {
                        name = businnessAssured;
                    } else {
                        name = vehicleAssured;
                    }
                    // 两个被保险人都为空时不再重查（同样的应答只会再来一次），由用户填写收款人
                    bank_info_name_editext.setText(name);
                }
                break;
            case CommandID.SENDPAYMENTINFORMATION:
                SendPaymentInformationBean sendPaymentInformationBean = (SendPaymentInformationBean) response
                        .getData();
                // Only a non-empty bean with code 200 opens the success screen. Any other reply
                // leaves the form open with its values intact.
                if (!CheckUtil.isEmpty(sendPaymentInformationBean)
                        && sendPaymentInformationBean.getCode() == 200) {

                    Intent intent = new Intent(this,
                            SubmitBankSuccess.class);
                    // Started for result so that REQUEST_SUBMIT_SUCCESS in onActivityResult can
                    // close this form when the success screen closes.
                    startActivityForResult(intent, REQUEST_SUBMIT_SUCCESS);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onError(Response response) {
        super.onError(response);
        int tag = Integer.parseInt(response.getTag().toString());
        switch (tag) {
            // 查询失败不立即重发（离线时会无休止地重发）；收款人可手填，或重新进入本页再查
            case CommandID.GET_POLICYINFORMATIONBYREPORTID:
                break;
            default:
                break;
        }

    }

    /**
     * Queries policy data for reportId. The reply is handled in onSuccess under
     * GET_POLICYINFORMATIONBYREPORTID, and a failure falls through in onError with nothing done.
     */
    private void goGetPolicyInformationByReportId() {
        Integer tag = CommandID.GET_POLICYINFORMATIONBYREPORTID;
        HashMap<String, Object> params = URLConstant
                .getSelfClaimsParameter("GetPolicyInformationByReportId");
        params.put("reportId", reportId);
        params.put("deviceAppId", App.getInstance()
                .getDeviceAppId());
        params.put("deviceType", "Android");
        params.put("appVersion", App.getInstance().getVersionName());
        params.put("mode", "json");

        Request request = new Request(tag, params);

        this.go(tag, request, true, R.string.loading, false, false);
    }
}
