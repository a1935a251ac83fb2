/*
 * Pairs a command tag with its request data; the tag can be replaced later, while the data is
 * fixed once constructed.
 */
package framework.bean;

import android.os.Bundle;

/**
 * Describe：请求对象，tag为命令标识，data为请求参数（表单字段的HashMap）
 */
public class Request {

	private Object tag;

	private Object data;

	private Bundle bundle;

	public Request(Object tag, Object data) {
		this.tag = tag;
		this.data = data;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getData() {
		return data;
	}

	public Bundle getBundle() {
		return bundle;
	}
}
