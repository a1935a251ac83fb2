/*
 * Feedback screen: the user types feedback and optional contact text, and it is submitted to the
 * server. initView wires the action bar's back icon and the submit button to onClick. onClick
 * requires non-empty feedback and a usable network before goSubmit builds the request and passes
 * it to go. onSuccess routes the reply by its tag: code 200 shows a thank-you dialog and starts a
 * three-second timer that closes the dialog and the screen; code 92 clears the stored token and
 * opens login; any other code toasts the server message.
 */
package com.brarivio.palm.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.bean.SameBean;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.fragment.AppBaseFragment;
import com.brarivio.palm.listener.ICustomDialogListener;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.NetStatusUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.view.CustomDialog;
import com.brarivio.palm.view.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;
import java.util.UUID;

/**
 * 意见与建议页面
 * 
 */
public class AboutFeedbackActivity extends AppBaseActivity implements View.OnClickListener {
	
	private MainActionBar actionBar;
	
	private EditText etInfo;
	private EditText etPhone;
	AppBaseFragment currentFragment;
	CustomDialog customDialog;

	FragmentTransaction ft;
	
	 ICustomDialogListener mDialogListener = new ICustomDialogListener() {
		@Override
		public void onDialogBtTwo() {
		}
		@Override
		public void onDialogBtOne() {
		}
	};

	@Override
	public int setViewId() {
		return R.layout.activity_about_feedback;
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		actionBar = (MainActionBar) findViewById(R.id.actionbar_feedback);
		actionBar.setTitle("意见与建议");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);
		
		etInfo = (EditText) findViewById(R.id.et_about_feedback_info);
		etPhone = (EditText) findViewById(R.id.et_about_feedback_phone);
		findViewById(R.id.btn_about_feedback_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acition_bar_left:// 左上角
			finish();
			break;
			
		case R.id.btn_about_feedback_submit://提交
			// Empty feedback stops here with a toast; the contact field is not checked, so it may
			// be sent blank.
			if(CheckUtil.isEmpty(etInfo.getText().toString())){
				Toast.makeText(AboutFeedbackActivity.this, "请输入反馈信息！", Toast.LENGTH_SHORT).show();
			}else {
				if(NetStatusUtil.isNetValid(this)){
					goSubmit();
				}else {
					// With no network nothing is sent, and the user is sent to network setup
					// instead.
					NetStatusUtil.setUpNetWork(this);
				}
			}
			
			break;

		default:
			break;
		}
	}

	private void goSubmit(){
		// A new random sn for each submit; the hashcode below is derived from this sn, the method
		// name "Feedback" and the platform id, so these must match the "sn" and "method" params.
		String sn = UUID.randomUUID().toString();
		String hashcode = CryptoUtils.generateSNHash(sn, "Feedback", App.platformId);
		// The token is read from the same preference file that onSuccess clears when the server
		// returns code 92.
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);
		Integer tag = CommandID.GO_FEEDBACK;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("method", "Feedback");
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		params.put("tokenId", tokenId);
		params.put("mode", "json");
		params.put("feedbackInfo", etInfo.getText().toString());
		params.put("contact", etPhone.getText().toString());
		Request request = new Request(tag, params);
		// GO_FEEDBACK is both the command and the request tag, which onSuccess reads back to pick
		// its branch.
		go(CommandID.GO_FEEDBACK, request, true, R.string.loading, false, false);
	}
	
	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		// The tag goes through toString and then parseInt, so it must be numeric text.
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GO_FEEDBACK:
			SameBean sameBean= (SameBean) response.getData();
			
			if(!CheckUtil.isEmpty(sameBean) && sameBean.getCode() == 200){
				String content = "提交成功！感谢您参与！\n您的意见是我们前进的动力，掌上安邦愿与您一路相伴！";
				customDialog = new CustomDialog(AboutFeedbackActivity.this, R.style.alert_dialog, CustomDialog.DialogType.TYPE_FOUR, mDialogListener);
				customDialog.setContent(content);
				customDialog.show();
				//计时
				timer.start();
			}else if(!CheckUtil.isEmpty(sameBean) && sameBean.getCode() == 92){//Token失效，重新登录
				// Flags the token as failed and removes the stored token before login opens, so
				// later requests do not reuse it.
				SharePreferenceUtil.saveOrUpdateAttribute(getApp(), "brarivio_services_user_sp", KeyConstant.isTokenFail, true);
				SharePreferenceUtil.saveOrUpdateAttribute(getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, null);
				Intent intent = new Intent(AboutFeedbackActivity.this, LoginActivity.class);
				startActivity(intent);
				Toast.makeText(getApp(), sameBean.getMessage()+"", Toast.LENGTH_SHORT).show();
			}else {//获取失败
				Toast.makeText(getApp(), sameBean.getMessage()+"", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	//计时
	private CountDownTimer timer = new CountDownTimer(3000, 1000){
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// Runs 3000 ms after timer.start; the 1000 ms ticks do nothing. customDialog is
			// assigned in onSuccess before the timer starts, so it is set by the time this runs.
			customDialog.cancel();
			finish();
		}
		
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps onFinish from closing the dialog and calling finish after the
		// activity is destroyed.
		timer.cancel();
	}
}
