/*
 * Shows the security-center menu and opens the password-change or phone-change form as a fragment
 * over it. Each tapped row stacks a new fragment in the container and records it on the back
 * stack. Back handling pops those fragments one at a time before the activity finishes, while the
 * action-bar back arrow closes the whole screen.
 */
package com.brarivio.palm.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.fragment.AccountSafetyModifyPhoneNextFragment;
import com.brarivio.palm.fragment.AccountSafetyModifyPwdFragment;
import com.brarivio.palm.fragment.AppBaseFragment;
import com.brarivio.palm.view.MainActionBar;

public class AccountSafetyActivity extends AppBaseFragmentActivity implements View.OnClickListener {

	private MainActionBar actionBar;
	AppBaseFragment currentFragment;

	FragmentTransaction ft;

	@Override
	public int setViewId() {

		return R.layout.activity_account_safety;
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {

		actionBar = (MainActionBar) findViewById(R.id.actionbar_account_safety);
		actionBar.setTitle(App.getInstance().getResources().getString(R.string.account_safety_security_center_title_text));
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);
		findViewById(R.id.ll_account_safety_revise_password).setOnClickListener(this);
		findViewById(R.id.ll_account_safety_update_register_phone).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ll_account_safety_revise_password:

			// A new fragment is made on every tap, and add (not replace) stacks it over whatever
			// the container already shows, tagged by its class name.
			currentFragment = new AccountSafetyModifyPwdFragment();
			ft = fragmentManager.beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.add(R.id.account_safety_container, currentFragment, currentFragment.getClass().getName());
			ft.addToBackStack(null);
			// commitAllowingStateLoss commits without throwing even after the activity's state has
			// been saved, at the cost of losing this change if the activity is restored.
			ft.commitAllowingStateLoss();
			break;

		case R.id.ll_account_safety_update_register_phone:

			currentFragment = new AccountSafetyModifyPhoneNextFragment();
			ft = fragmentManager.beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.add(R.id.account_safety_container, currentFragment, currentFragment.getClass().getName());
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
			break;
			
		case R.id.acition_bar_left:
			
			// The pop is queued, but finish closes the activity anyway, so the arrow leaves the
			// screen in one step.
			fragmentManager.popBackStack();
		    finish();

			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		if (fragmentManager.getBackStackEntryCount() > 0) {
			// currentFragment is set once either row has been tapped, so after that each back
			// press removes the top form until the stack is empty.
			if (currentFragment != null) {
				fragmentManager.popBackStack();

			} else {
				super.onBackPressed();
			}
		} else {
			finish();
		}
	}

}
