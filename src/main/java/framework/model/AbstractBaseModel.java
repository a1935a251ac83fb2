/*
 * Holds the state a model carries through one call: the request it runs, the response it ends
 * with, the listener to tell, and a flag marking it terminated. Each pair of accessors only stores
 * and returns its field.
 */
package framework.model;

import framework.bean.Request;
import framework.bean.Response;
import framework.controller.IResponseListener;

/**
 * Describe：模型基类，保存请求、响应、监听器和终止状态
 */
public abstract class AbstractBaseModel implements IModel {

	private Request request;

	private Response response;

	private IResponseListener responseListener;

	/**
	 * Volatile so that a setTerminated call on one thread is seen by isTerminated on another.
	 */
	private volatile boolean terminated = false;

	public Request getRequest() {
		return request;
	}

	public void setRequest(Request request) {
		this.request = request;
	}

	public IResponseListener getResponseListener() {
		return responseListener;
	}

	public void setResponseListener(IResponseListener responseListener) {
		this.responseListener = responseListener;
	}

	public boolean isTerminated() {
		return terminated;
	}

	public void setTerminated(boolean isTerminated) {
		this.terminated = isTerminated;
	}

	public Response getResponse() {
		return response;
	}

	public void setResponse(Response response) {
		this.response = response;
	}
}
