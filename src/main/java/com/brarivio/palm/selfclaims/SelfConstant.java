/*
 * Holds shared static tables: the flow configuration map and the screen-tip map, both keyed by
 * string, plus one accident-type code. The private constructor allows only the single instance.
 */
package com.brarivio.palm.selfclaims;

import com.brarivio.palm.bean.ScreenTip;

import java.util.HashMap;

public class SelfConstant  {
	public static final SelfConstant selfConstant = new SelfConstant();
	public static final HashMap<String, Object> flowConfigurer = new HashMap<String, Object>();
	public static final HashMap<String, ScreenTip> tipConfigurer =new HashMap<String, ScreenTip>();
	
	public static final String SINGLEACCITYPE = "1";
	
	private SelfConstant(){
		
	}
}
