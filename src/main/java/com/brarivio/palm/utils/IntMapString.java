/*
 * Maps network status codes from framework Constant to messages from the app's string resources.
 */
package com.brarivio.palm.utils;

import com.brarivio.palm.App;
import com.brarivio.palm.R;

import framework.util.Constant;

/**
 * @Description:常量映射String
 */
public class IntMapString 
{
	public static String getStringById(int id)
	{
		String Str = null;
		// Each case reads its string through the App singleton, so App.getInstance must be
		// non-null when this is called.
		switch (id) 
		{
		case Constant.NETTIMEOUT:
			Str = App.getInstance().getString(R.string.nettimeout);
			break;
		case Constant.NETABORT:
			Str = App.getInstance().getString(R.string.netabort);
			break;
		case Constant.NETIOFAIL:
			Str = App.getInstance().getString(R.string.netiofail);
			break;
		case Constant.NETFAIL:
			Str = App.getInstance().getString(R.string.netfail);
			break;
		case Constant.NETOK:
			Str = App.getInstance().getString(R.string.netok);
			break;
		// Any other code returns null, so callers have to handle a missing message.
		default:
			Str = null;
			break;
		}
		return Str;
	}
}
