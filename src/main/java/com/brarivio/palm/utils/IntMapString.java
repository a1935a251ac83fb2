package com.brarivio.palm.utils;

import com.brarivio.palm.App;
import com.brarivio.palm.R;

/**
 * @Description:常量映射String
 */
public class IntMapString 
{
	/**
	 * Maps the network status codes 200 to 204 to their message strings. Any other id returns
	 * null.
	 */
	public static String getStringById(int id)
	{
		String Str = null;
		switch (id) 
		{
		case 203:
			Str = App.getInstance().getString(R.string.nettimeout);
			break;
		case 201:
			Str = App.getInstance().getString(R.string.netabort);
			break;
		case 204:
			Str = App.getInstance().getString(R.string.netiofail);
			break;
		case 202:
			Str = App.getInstance().getString(R.string.netfail);
			break;
		case 200:
			Str = App.getInstance().getString(R.string.netok);
			break;
		default:
			Str = null;
			break;
		}
		return Str;
	}
}
