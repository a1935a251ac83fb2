/*
 * Member-services screen whose action bar shows a title, a head icon on the left and the launcher
 * icon on the right. Tapping the left icon toggles the main activity's sliding menu.
 */
package com.brarivio.palm.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.activity.MainActivity;
import com.brarivio.palm.view.MainActionBar;

public class MenuServicesFragment extends AppBaseFragment implements View.OnClickListener{
	private MainActionBar actionBar;
	AppBaseFragment currentFragment;
	FragmentTransaction ft;

	@Override
	public int setViewId() {
		return R.layout.fragment_menu_services;
	}

	@Override
	public void initData() {
		// A value of 1 makes MenuFragment's home item close the menu and rebuild MenuMainFragment
		// instead of ignoring the tap.
		App.menuListSelected = 1;

	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		actionBar =(MainActionBar) mLayout.findViewById(R.id.actionbar_services);
		actionBar.setTitle("会员服务");
		actionBar.setLeftIcon(R.drawable.btn_head_selector);
		actionBar.setRightIcon(R.drawable.ic_launcher);
		actionBar.setActionBarOnClickListener(this);
		
	}
	public void onClick(View v) {
		
		switch (v.getId()) {
		// Only the left icon is handled; taps on the right icon reach the default branch.
		case R.id.acition_bar_left:
			MainActivity.slidingMenu.toggle();
			break;

		default:
			break;
		}
		
	}
}
