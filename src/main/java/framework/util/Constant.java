package framework.util;

/**
 * Constant
 */
public final class Constant {
	// 操作成功
	public final static int NETOK = 0X00C8;

	// 网络中断
	public final static int NETABORT = 0X00C9;

	// 网络异常
	public final static int NETFAIL = 0X00CA;

	// 网络超时
	public final static int NETTIMEOUT = 0X00CB;

	// IO异常
	public final static int NETIOFAIL = 0X00CC;
}
