/*
 * Single-method callback receiving two long values, count and current, and a mustNotify flag.
 */
package framework.finalhttp.entityhandler;

public  interface EntityCallBack {
			public void callBack(long count, long current, boolean mustNotify);
		}
