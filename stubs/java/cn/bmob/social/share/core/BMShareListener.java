package cn.bmob.social.share.core;

/**
 * Stand-in for the Bmob social share SDK's share listener: the callbacks the app implements.
 */
public interface BMShareListener {
	void onPreShare();

	void onSuccess();

	void onError(ErrorInfo info);

	void onCancel();
}
