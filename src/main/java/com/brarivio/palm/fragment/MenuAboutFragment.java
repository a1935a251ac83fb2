/*
 * Runs the about screen of the side menu. initView shows the installed version in both labels and,
 * when the network is usable, sends a silent version check. onClick sends the five rows to: a
 * local web page, a manual update check, the guide activity, feedback (only with a stored token,
 * else login), or a help web fragment added on top. The first flag, shared by onClick and
 * onSuccess, decides whether a version-check reply only relabels the update row or goes to
 * UpgradeApp. Requests go out through the inherited go method, and replies come back in onSuccess,
 * matched by their command-id tag.
 */
package com.brarivio.palm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.activity.AboutFeedbackActivity;
import com.brarivio.palm.activity.GuideActivity;
import com.brarivio.palm.activity.LoginActivity;
import com.brarivio.palm.activity.MainActivity;
import com.brarivio.palm.activity.WebViewActivity;
import com.brarivio.palm.bean.CheckAppVersionBean;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.upgradeApp.UpgradeApp;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.NetStatusUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.view.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;
import java.util.UUID;

public class MenuAboutFragment extends AppBaseFragment implements
        View.OnClickListener {
    private TextView currentVersionName;
    private TextView upVersionName;
    /**
     * True until the user taps the update row; from then on, every version-check reply goes to
     * UpgradeApp. Nothing sets it back to true.
     */
    private boolean first = true;
    private MainActionBar actionBar;
    AppBaseFragment currentFragment;
    FragmentTransaction ft;

    @Override
    public int setViewId() {
        return R.layout.fragment_menu_about;
    }

    @Override
    public void initData() {
        // Marks this screen as side-menu entry 2 in the static App field.
        App.menuListSelected = 2;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        // 标题
        actionBar = (MainActionBar) mLayout.findViewById(R.id.actionbar_about);
        actionBar.setTitle("关于掌上安邦");
        // The left icon opens the side menu here rather than going back, as the acition_bar_left
        // case shows.
        actionBar.setLeftIcon(R.drawable.btn_head_selector);
        actionBar.setRightGone();
        actionBar.setActionBarOnClickListener(this);
        mLayout.findViewById(R.id.ll_about_version).setOnClickListener(this);
        mLayout.findViewById(R.id.ll_about_update).setOnClickListener(this);
        mLayout.findViewById(R.id.ll_about_welcome).setOnClickListener(this);
        mLayout.findViewById(R.id.ll_about_feedback).setOnClickListener(this);
        mLayout.findViewById(R.id.ll_about_help).setOnClickListener(this);
        currentVersionName = (TextView) mLayout
                .findViewById(R.id.tv_about_version);
        currentVersionName.setText("V " + App.getInstance().getVersionName());
        upVersionName = (TextView) mLayout.findViewById(R.id.tv_about_update);
        // Starts out as the installed version and is replaced only when the silent check answers
        // with code 200.
        upVersionName.setText("V " + App.getInstance().getVersionName());
        // This automatic check runs while first is still true, so its reply only relabels. With no
        // network nothing is sent.
        if (NetStatusUtil.isNetValid(getApp())) {
            goUpgradeApp();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_about_version:
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "版本介绍");
                bundle.putString("url", "file:///android_asset/intro.html");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_about_update:
                // 更新
                if (NetStatusUtil.isNetValid(getActivity())) {
                    // Cleared before sending, so the reply to this request reaches UpgradeApp
                    // instead of only changing the label.
                    first = false;
                    goUpgradeApp();
                } else {
                    NetStatusUtil.setUpNetWork(getActivity());
                }
                break;
            case R.id.ll_about_welcome:
                // 欢迎页
                Intent intentGuide = new Intent(getActivity(),
                        GuideActivity.class);
                Bundle bundleGuide = new Bundle();
                bundleGuide.putString("flag", "about");
                intentGuide.putExtras(bundleGuide);
                startActivity(intentGuide);
                break;
            case R.id.ll_about_feedback:
                // An empty or missing token counts as logged out: the user gets a toast and is
                // sent to the login activity instead of feedback.
                String tokenId = (String) SharePreferenceUtil.getAttributeByKey(
                        getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);
                if (!CheckUtil.isEmpty(tokenId)) {
                    // 意见反馈
                    startActivity(new Intent(getActivity(),
                            AboutFeedbackActivity.class));
                } else {
                    Toast.makeText(getApp(), "请登录账号！", Toast.LENGTH_SHORT)
                            .show();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.ll_about_help:
                String tokenId2 = (String) SharePreferenceUtil.getAttributeByKey(
                        getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);
                // The help URL is the base parameters plus the dispatch system, target and token.
                // The token is put in even when it is empty.
                HashMap<String, String> map = URLConstant.getBaseParameter();
                map.put("dispatchSystemName", "Galaxy_LifeApp_Portal");
                map.put("target", "Document.Help");
                map.put("tokenId", tokenId2);
                // 生成url
                String urlJoint = URLConstant
                        .urlJoint(URLConstant.getWebBrowserDispatcher(), map);
                currentFragment = WebViewFragment.newWebViewFragment("帮助", urlJoint,
                        "Help");
                ft = fragmentManager.beginTransaction();
                ft.setCustomAnimations(R.anim.slide_left, R.anim.slide_right);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // The fragment is added on top of this screen's container rather than replacing
                // it, tagged with its class name. addToBackStack lets back remove it, and
                // commitAllowingStateLoss permits a commit after state is saved, at the risk of
                // losing it on restore.
                ft.add(R.id.my_fragment_menu_about, currentFragment,
                        currentFragment.getClass().getName());
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
                // 帮助中心
                break;
            case R.id.acition_bar_left:
                // Toggles the static sliding menu of MainActivity, opening or closing the side
                // menu.
                MainActivity.slidingMenu.toggle();
                break;
            default:
                break;
        }
    }

    /**
     * 请求 升级APP
     */
    private void goUpgradeApp() {
        // A fresh random serial for each request. CryptoUtils derives the hashcode from it, the
        // method name and the platform id, and both go into the params.
        String sn = UUID.randomUUID().toString();
        String hashcode = CryptoUtils.generateSNHash(sn, "CheckAppVersion",
                App.platformId);
        // The same command id is both the Request tag and the key passed to go, and onSuccess
        // switches on that tag to recognise the reply.
        Integer tag = CommandID.GET_CHECKAPP_VERSION;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("method", "CheckAppVersion");
        params.put("platformId", App.platformId);
        params.put("sn", sn);
        params.put("hashcode", hashcode);
        params.put("deviceAppId", App.getInstance().getDeviceAppId());
        params.put("deviceImei", App.IMEI);
        params.put("mode", "json");
        params.put("deviceType", "Android");
        params.put("appVersion", App.getInstance().getVersionName());
        Request request = new Request(tag, params);
        go(CommandID.GET_CHECKAPP_VERSION, request);
    }

    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);
        // The tag goes through toString and parseInt, so it must be a string of digits or a
        // NumberFormatException is thrown.
        switch (Integer.parseInt(response.getTag().toString())) {
            case CommandID.GET_CHECKAPP_VERSION:
                CheckAppVersionBean bean = (CheckAppVersionBean) response
                        .getData();
                // An empty bean is ignored in both modes.
                if (!CheckUtil.isEmpty(bean)) {
                    if (first) {
                        // 版本号获取
                        if (bean.getCode() == 200) {
                            upVersionName.setText("可更新到V" + bean.getAppVersion());
                        }
                    } else {
                        // After a manual tap, the whole bean goes to UpgradeApp whatever its code,
                        // and the instance is not kept.
                        new UpgradeApp(getActivity(), bean);
                    }
                }
                break;
            default:
                break;
        }
    }
}
