/*
 * Service contract declaring the same request, listener, terminated, response and execute methods
 * as IModel, as a separate type.
 */
package framework.model;

import framework.bean.Request;
import framework.bean.Response;
import framework.controller.IResponseListener;

public interface IService {

	public Request getRequest();

	public void setRequest(Request request);

	public void setResponseListener(IResponseListener responseListener);

	public IResponseListener getResponseListener();

	public void setTerminated(boolean isTerminated);

	public boolean isTerminated();

	public void setResponse(Response response);

	public Response getResponse();

	public void execute();
}
