package com.brarivio.palm.listener;

/**
 * 由IFragmentActivityHandler记录的当前Fragment
 */
public interface IFragmentBackPresstedListener {
}
