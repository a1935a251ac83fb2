package framework.model;

import framework.bean.HttpResult;
import framework.bean.Request;
import framework.bean.Response;
import framework.controller.IResponseListener;

/**
 * Describe：服务基类，与AbstractModel相同的执行流程
 */
public abstract class AbstractService implements IService {

	private Request request;

	private Response response;

	private IResponseListener responseListener;

	private volatile boolean terminated = false;

	public AbstractService() {
		super();
	}

	/**
	 * 依次执行prepare、onBeforeExecute、go、onAfterExecute；设置了Response才通知监听器
	 */
	public final void execute() {
		boolean success = true;
		try {
			prepare();
			onBeforeExecute();
			go();
			onAfterExecute();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			exception(ex);

			HttpResult hr = new HttpResult();
			hr.setResult(ex.getMessage());
			hr.setCode(100);
			Response response = new Response();
			response.setTag(getRequest().getTag());
			response.setData(hr);
			response.setError(true);
			setResponse(response);
		}
		Response response = getResponse();

		if (response != null) {
			if (response.isError())
				success = false;
			notifyListener(success);
		}
	}

	protected void prepare() {
		// do nothing
	}

	protected void onBeforeExecute() {
		// do nothing
	}

	protected void onAfterExecute() {
		// do nothing
	}

	protected abstract void go();

	protected void notifyListener(boolean success) {
		IResponseListener responseListener = getResponseListener();
		if (responseListener != null) {
			if (success)
				responseListener.onSuccess(getResponse());
			else
				responseListener.onError(getResponse());
		}
	}

	protected void exception(RuntimeException ex) {
		// do nothing
	}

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
