/*
 * Shown after the bank details are accepted. It records in preferences that card info for the
 * current report was submitted, shows the "submitSuccess" tips, and offers login, return and
 * registration. Leaving by the back button or the back key sets RESULT_OK, which the form that
 * opened this screen uses to close itself as well.
 */
package com.brarivio.palm.selfclaims;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.activity.LoginActivity;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.view.MainActionBar;

import java.util.HashMap;

public class SubmitBankSuccess extends AbstractMessageActivity implements
        View.OnClickListener {
    private WebView submit_success_webView;

    @Override
    public int setViewId() {
        return R.layout.banksubmit;
    }

    @Override
    public void initData() {

        String reportId = (String) SharePreferenceUtil.getAttributeByKey(
                this, "brarivio_services_system_sp", "selfclaims_reportid",
                0);

        // The flag key is the fixed prefix joined directly to the report id, so each report gets
        // its own flag. For example, a report id of 123 gives the key
        // "SELF_CLAIMS_SUBMIT_CARTINFO_FINISH123" with the value "true".
        SharePreferenceUtil
                .saveOrUpdateAttribute(App.getInstance(),
                        "brarivio_services_system_sp",
                        "SELF_CLAIMS_SUBMIT_CARTINFO_FINISH"
                                + reportId, "true");

    }

    @Override
    public void initView() {

        actionBar = (MainActionBar) findViewById(R.id.actionbar_banksubmit);
        actionBar.setLeftIcon(R.drawable.btn_head_selector);
        actionBar.setTitle("提交成功");
        // Hides the left icon set just above, so the only ways out are the buttons and the back
        // key.
        actionBar.setLeftGone();

        findViewById(R.id.btn_submit_success_login).setOnClickListener(this);
        findViewById(R.id.btn_submit_success_back).setOnClickListener(this);
        findViewById(R.id.register_brarivio).setOnClickListener(this);

        submit_success_webView = (WebView) findViewById(R.id.submit_success_webView);
        // Text that declares no charset is read as UTF-8.
        submit_success_webView.getSettings().setDefaultTextEncodingName("UTF-8");
        setTips(submit_success_webView, "submitSuccess");

        super.initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_success_login:
                /** 调用登录界面 */
                Intent intent = new Intent(this, LoginActivity.class);
                // Opens login on top of this screen without finishing it or setting a result.
                startActivity(intent);
                break;
            case R.id.btn_submit_success_back:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.register_brarivio:
                // Builds the registration address from the base parameters plus the dispatch
                // system, the target page and the stored token id. These are joined onto the web
                // dispatcher URL and opened in the in-app web view under the "url" extra.
                String tokenId = (String) SharePreferenceUtil
                        .getAttributeByKey(getApp(),
                                "brarivio_services_user_sp",
                                KeyConstant.tokenId, 0);
                HashMap<String, String> map = URLConstant.getBaseParameter();
                map.put("dispatchSystemName",
                        "Galaxy_SSO");
                map.put("target",
                        "Security.RegistryPage");
                map.put("tokenId", tokenId);

                String url = URLConstant.urlJoint(
                        URLConstant.getWebBrowserDispatcher(), map);
                Intent regisgerIntent = new Intent(this,
                        SelfClaimsWebViewActivity.class);

                Bundle extras = new Bundle();
                extras.putString("url", url);
                regisgerIntent.putExtras(extras);

                startActivity(regisgerIntent);
                break;
            default:
                super.onClick(v);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
