/*
 * Mutable result matching a request by tag, holding payload data, an error flag, a message and a
 * bundle, filled in through setters.
 */
package framework.bean;

import android.os.Bundle;

/**
 * Describe：响应对象，tag与请求的tag相同
 */
public class Response {

	private Object tag;

	private Object data;

	private boolean error;

	private Bundle bundle;

	private String message;

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		// The bundle is left out, and unset fields print as null.
		return "Response [tag=" + tag + ", error=" + error + ", message=" + message + ", data=" + data + "]";
	}
}
