/*
 * Shows the forgot-password screen. The base fragment inflates the layout from setViewId, and
 * initView sets up the action bar and wires both buttons and the back icon to onClick. In onClick,
 * the confirm button and the back icon both pop the fragment manager's back stack, and the code
 * button only shows a toast.
 */
package com.brarivio.palm.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brarivio.palm.R;
import com.brarivio.palm.view.MainActionBar;

public class ForgetPasswordFragment extends AppBaseFragment implements View.OnClickListener {

	private MainActionBar actionBar;
	AppBaseFragment currentFragment;
	FragmentTransaction ft;

	@Override
	public int setViewId() {
		return R.layout.fragment_froget_password;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		actionBar = (MainActionBar) mLayout
				.findViewById(R.id.actionbar_froget_password);
		// The action bar's right-hand item is hidden, so only the left back icon can send clicks
		// here.
		actionBar.setTitle("忘记密码");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);
		mLayout.findViewById(R.id.btn_forget_get_number).setOnClickListener(
				this);
		mLayout.findViewById(R.id.btn_checkout).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_forget_get_number:
			Toast.makeText(getActivity(), "获取手机验证码", Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.btn_checkout:
			fragmentManager.popBackStack();
			break;
		// The back icon set in initView arrives under the action bar's left-button id, and popping
		// returns to the fragment beneath.
		case R.id.acition_bar_left:
			fragmentManager.popBackStack();
			break;
		default:
			break;
		}
	}
}
