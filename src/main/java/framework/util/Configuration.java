package framework.util;

/**
 * @Description: 常量对象
 */

public class Configuration {
	/** 连接超时 */
	public static final int CONNECTION_TIMEOUT_INT = 30000;
	/** Socket 超时 */
	public static int SO_TIMEOUT_INT = 1000 * 30;

}
