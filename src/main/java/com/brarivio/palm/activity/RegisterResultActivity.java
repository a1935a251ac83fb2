/*
 * Shows the registration outcome from the SameBean passed under "result". Code 200 shows the
 * success panel and the go-home link, and any other code shows the error panel with the server
 * message. From the success panel the user can open AccountBindCardActiviy with isLogin false or
 * go to MainActivity. Either choice finishes this screen.
 */
package com.brarivio.palm.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarivio.palm.R;
import com.brarivio.palm.bean.SameBean;
import com.brarivio.palm.fragment.AppBaseFragment;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.view.MainActionBar;

public class RegisterResultActivity extends AppBaseActivity implements View.OnClickListener {

	private MainActionBar actionBar;
	private LinearLayout llSucess;// 成功界面
	private LinearLayout llError;// 错误界面
	private TextView tvErorDes;// 错误描述
	private TextView tv_register_result_sucess_next_bind;// 前往首页
	private Button btn_register_result_sucess_bind;// 关联我的银行卡

	private LinearLayout ll_register_result_next_bind_btn;// 前往首页按钮

	private SameBean resultBean;// 传过来的参数
	private TextView tvSuccessDes;

	AppBaseFragment currentFragment;
	FragmentTransaction ft;

	@Override
	public int setViewId() {
		return R.layout.fragment_register_result;
	}

	@Override
	public void initData() {
		// Requires extras holding a Serializable SameBean under "result"; any other type there
		// fails the cast.
		resultBean = (SameBean) getIntent().getExtras().getSerializable("result");
	}

	@Override
	public void initView() {

		llSucess = (LinearLayout) findViewById(R.id.ll_register_result_sucess);

		ll_register_result_next_bind_btn = (LinearLayout) findViewById(R.id.ll_register_result_next_bind_btn);

		tvSuccessDes = (TextView) findViewById(R.id.tv_register_result_sucess_desc);
		tv_register_result_sucess_next_bind = (TextView) findViewById(R.id.tv_register_result_sucess_next_bind);
		findViewById(R.id.btn_register_result_sucess_bind).setOnClickListener(this);

		ll_register_result_next_bind_btn.setOnClickListener(this);

		// Draws the go-home text underlined.
		tv_register_result_sucess_next_bind.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		llError = (LinearLayout) findViewById(R.id.ll_register_result_error);
		tvErorDes = (TextView) findViewById(R.id.tv_register_result_error_desc);

		findViewById(R.id.btn_register_result_error_again).setOnClickListener(this);

		// With an empty bean neither branch runs, so the panels keep the visibility set in the
		// layout.
		if (!CheckUtil.isEmpty(resultBean)) {

			/**
			 * 注册成功
			 */
			if (resultBean.getCode() == 200) {

				llSucess.setVisibility(View.VISIBLE);
				ll_register_result_next_bind_btn.setVisibility(View.VISIBLE);
				llError.setVisibility(View.GONE);

			} else {
				/**
				 * 注册失败
				 */
				llError.setVisibility(View.VISIBLE);
				llSucess.setVisibility(View.GONE);
				ll_register_result_next_bind_btn.setVisibility(View.GONE);
				tvErorDes.setText(resultBean.getMessage());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register_result_sucess_bind:// 关联我的银行卡
			// finish() only schedules closing, so the startActivity call below still runs from
			// this context.
			finish();
			Intent intent = new Intent(this, AccountBindCardActiviy.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isLogin", false);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.ll_register_result_next_bind_btn:
			// As with the bind button, the screen finishes first and then MainActivity is started.
			finish();
			/**
			 * 跳转到主页
			 */
			Intent intent2 = new Intent(this, MainActivity.class);
			startActivity(intent2);
			break;
		}
	}

}
