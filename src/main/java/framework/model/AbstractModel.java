/*
 * Template for one request run: execute calls prepare, onBeforeExecute, go and onAfterExecute in
 * order, then notifies the listener from whatever response go stored.
 */
package framework.model;

import framework.bean.HttpResult;
import framework.bean.Response;
import framework.controller.IResponseListener;

public abstract class AbstractModel extends AbstractBaseModel {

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

		// If no response was set, no listener method is called at all.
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
}
