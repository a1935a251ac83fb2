package cn.bmob.social.share.core.data;

/**
 * Stand-in for the Bmob social share SDK's platform list: the platforms the app offers, with the name the
 * share dialog shows.
 */
public enum BMPlatform {
	PLATFORM_SINAWEIBO("新浪微博"),
	PLATFORM_QZONE("QQ空间"),
	PLATFORM_WECHAT("微信"),
	PLATFORM_QQ("QQ"),
	PLATFORM_MESSAGE("短信"),
	PLATFORM_EMAIL("电子邮件"),
	PLATFORM_WECHATMOMENTS("朋友圈");

	private final String label;

	BMPlatform(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
