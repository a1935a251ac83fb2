/*
 * Opens the AnXinBao page inside this activity. When the network is available, it requests the
 * page info with a random sn and its hash, plus the stored token. On code 200, a WebViewFragment
 * replaces the container, loading the login URL when no token is stored and the asset URL
 * otherwise. Code 92 clears the token, marks isTokenFail and sends the user to LoginActivity.
 * Without a network, a panel is shown whose button runs the check again.
 */
package com.brarivio.palm.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.bean.AnXinBaoBean;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.SystemConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.fragment.AppBaseFragment;
import com.brarivio.palm.fragment.WebViewFragment;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.NetStatusUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.view.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;
import java.util.UUID;

/**
 * 鑫安心（安心保）：取得页面地址后在本页面的WebView中打开
 */
public class AnXinBaoActivity extends AppBaseFragmentActivity implements
		View.OnClickListener {

	private MainActionBar actionBar;
	private View viewAll;
	private View noNetwork;
	/**
	 * Read once in initData. Its emptiness decides both what the request sends and which URL is
	 * opened.
	 */
	private String tokenId;

	@Override
	public int setViewId() {
		return R.layout.activity_anxinbao;
	}

	@Override
	public void initData() {
		tokenId = (String) SharePreferenceUtil.getAttributeByKey(getApp(),
				"brarivio_services_user_sp", KeyConstant.tokenId, 0);
	}

	@Override
	public void initView() {
		actionBar = (MainActionBar) findViewById(R.id.actionbar_anxinbao);
		actionBar.setTitle("鑫安心");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);

		viewAll = findViewById(R.id.ll_anxinbao_all);
		noNetwork = findViewById(R.id.no_network_anxinbao);
		findViewById(R.id.btn_no_network).setOnClickListener(this);

		// The first load runs as soon as the views are bound, so visibility is set before any
		// response arrives.
		goLoadView();
	}

	private void goLoadView() {
		// Only the network check decides which of the two views is shown; without a network no
		// request is made.
		if (NetStatusUtil.isNetValid(this)) {
			viewAll.setVisibility(View.VISIBLE);
			noNetwork.setVisibility(View.GONE);
			getAnXinBao();
		} else {
			viewAll.setVisibility(View.GONE);
			noNetwork.setVisibility(View.VISIBLE);
		}
	}

	// 鑫安心页面派发
	private void getAnXinBao() {
		// A fresh sn per call; hashcode ties it to the method name and platform id.
		String sn = UUID.randomUUID().toString();
		String method = SystemConstant.GETANXINBAOINTRODUCEPAGENEW;
		String hashcode = CryptoUtils.generateSNHash(sn, method, App.platformId);

		// This tag is what the switch in onSuccess matches on.
		Integer tag = CommandID.GET_ANXINBAO;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("method", method);
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		params.put("_func", KeyConstant.ANXINBAO_FUNC);
		params.put("_subFunc", KeyConstant.ANXINBAO_SUBFUNC);
		params.put("dispatchSystemName", KeyConstant.ANXINBAO_DISPATCHSYSTEMNAME);
		params.put("target", KeyConstant.ANXINBAO_TARGET);
		params.put("tokenId", tokenId);
		params.put("mode", "json");

		Request request = new Request(tag, params);
		go(tag, request, true, R.string.loading, false, false);
	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GET_ANXINBAO:
			AnXinBaoBean bean = (AnXinBaoBean) response.getData();
			// Each branch first checks that the bean is not empty, so a missing bean changes
			// nothing on screen.
			if (!CheckUtil.isEmpty(bean) && bean.getCode() == 200) {
				if (!CheckUtil.isEmpty(bean.getTitle())) {
					actionBar.setTitle(bean.getTitle());
				}
				// 已登录进我的资产页，未登录进引导登录页
				String url = CheckUtil.isEmpty(tokenId) ? bean.getLoginUrl()
						: bean.getMyAssetUrl();
				AppBaseFragment currentFragment = WebViewFragment
						.newWebViewFragment(null, url, null);
				// commitAllowingStateLoss avoids the exception a plain commit throws when the
				// response lands after the activity state has been saved.
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.replace(R.id.anxinbao_root_container, currentFragment,
						currentFragment.getClass().getName());
				ft.commitAllowingStateLoss();
			} else if (!CheckUtil.isEmpty(bean) && bean.getCode() == 92) {
				SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
						"brarivio_services_user_sp", KeyConstant.isTokenFail, true);
				SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
						"brarivio_services_user_sp", KeyConstant.tokenId, null);
				Toast.makeText(getApp(), bean.getMessage() + "",
						Toast.LENGTH_SHORT).show();
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			} else if (!CheckUtil.isEmpty(bean)) {
				Toast.makeText(getApp(), bean.getMessage() + "",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The action bar's left icon acts as back.
		case R.id.acition_bar_left:
			finish();
			break;
		case R.id.btn_no_network:
			// The retry button repeats the network check and, when online, the request.
			goLoadView();
			break;
		}
	}

}
