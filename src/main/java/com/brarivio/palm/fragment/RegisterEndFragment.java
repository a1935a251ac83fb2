/*
 * Final registration screen, reached from RegisterFragment. The back icon and the register button
 * both pop the back stack, and the get-number button only shows a toast; no request is sent from
 * here.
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

public class RegisterEndFragment extends AppBaseFragment implements View.OnClickListener{
	private MainActionBar actionBar;
	AppBaseFragment currentFragment;
	FragmentTransaction ft;
	
	@Override
	public int setViewId() {
		return R.layout.fragment_register_end;
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		actionBar =(MainActionBar) mLayout.findViewById(R.id.actionbar_register_end);
		actionBar.setTitle("注册");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);
	
		mLayout.findViewById(R.id.btn_register_end_get_number).setOnClickListener(this);
		mLayout.findViewById(R.id.btn_register_end).setOnClickListener(this);
		

	}

	
	@Override
	public void onClick(View v) {
	
		switch (v.getId()) {
		case R.id.btn_register_end_get_number :
			// Shows text only; no SMS request is made.
			Toast.makeText(getActivity(), "获取手机验证码", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_register_end:
			// Behaves the same as the back icon, leaving the previous step on screen.
			fragmentManager.popBackStack();
			break;
		case R.id.acition_bar_left:
			fragmentManager.popBackStack();	
			
			break;

		default:
			break;
		}
	}

}
