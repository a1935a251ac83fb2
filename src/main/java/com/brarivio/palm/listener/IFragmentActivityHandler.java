/*
 * Lets a host activity be told which fragment is current.
 */
package com.brarivio.palm.listener;

/**
 * 宿主Activity记录当前Fragment
 */
public interface IFragmentActivityHandler {

	void setCurrentFragment(IFragmentBackPresstedListener currentFragment);
}
