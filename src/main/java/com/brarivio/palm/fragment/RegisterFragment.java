/*
 * Registration entry screen that requests an image verification code while its data initializes
 * and shows the returned bytes, decoded as a bitmap, in imageCode. The next button adds
 * RegisterEndFragment over login_root_container on the back stack, and the back icon pops it.
 */
package com.brarivio.palm.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.view.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;
import java.util.UUID;

public class RegisterFragment extends AppBaseFragment implements
		View.OnClickListener {

	private MainActionBar actionBar;
	AppBaseFragment currentFragment;
	FragmentTransaction ft;

	private EditText etUserName;
	private EditText papernum;
	private EditText papertype;
	private ImageView imageCode;

	@Override
	public int setViewId() {
		return R.layout.fragment_register;
	}

	@Override
	protected void initData() {
		// The image code is fetched once here, not each time the view is rebuilt.
		getDrawVerificationCodeAppImage();
	}

	private void onsucess() {

	}

	private void getDrawVerificationCodeAppImage() {
		// Same sn-and-hash signing as the SMS requests, but with no "mode" entry; the reply data
		// is read as raw bytes.
		String sn = UUID.randomUUID().toString();
		String hashcode = CryptoUtils.generateSNHash(sn,
				"DrawVerificationCodeAppImage", App.platformId);
		Integer tag = CommandID.GET_IMAGE_CODE;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("method", "DrawVerificationCodeAppImage");
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		Request request = new Request(tag, params);
		this.go(tag, request, true, R.string.loading, false, false);
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		actionBar = (MainActionBar) mLayout
				.findViewById(R.id.actionbar_register);
		actionBar.setTitle("注册");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);

		mLayout.findViewById(R.id.btn_register_next).setOnClickListener(this);
		// These views are looked up on the activity rather than mLayout, so they are found only if
		// the activity's tree already holds them; the code image is this fragment's own view.
		etUserName = (EditText) getActivity().findViewById(R.id.ed_re_name);
		papertype = (EditText) getActivity().findViewById(
				R.id.et_login_password);
		papertype = (EditText) getActivity().findViewById(
				R.id.et_login_checkout);
		imageCode = (ImageView) mLayout.findViewById(
				R.id.rregister_imagecode);

	}

	public void onSuccess(Response response) {
		super.onSuccess(response);
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GET_IMAGE_CODE:
			// Null bytes give a null bitmap, which clears the image view.
			byte[] bytes = (byte[]) response.getData();
			Bitmap bitmap = getBitmapFromByte(bytes);
			imageCode.setImageBitmap(bitmap);

			break;
		default:
			break;
		}
	}

	private Bitmap getBitmapFromByte(byte[] bytes) {
		if (bytes != null) {

			// decodeByteArray returns null when the bytes are not a decodable image.
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} else {

			return null;
		}
	}

	// 事件监听
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register_next:
			currentFragment = new RegisterEndFragment();
			ft = this.fragmentManager.beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// add, not replace, keeps this screen beneath so popping the back stack shows it
			// again.
			ft.add(R.id.login_root_container, currentFragment,
					currentFragment.getClass().getName());
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
			break;
		case R.id.acition_bar_left:
			fragmentManager.popBackStack();
			break;

		default:
			break;
		}

	}
}
