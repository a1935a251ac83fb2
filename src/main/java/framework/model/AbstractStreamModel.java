/*
 * Base for models that carry a uri and an untyped stream object for subclasses. It leaves go to
 * them and supplies the same default result hooks as the HTTP models.
 */
package framework.model;

import framework.bean.HttpResult;
import framework.util.FrameworkUtils;

import org.apache.http.client.methods.HttpRequestBase;

public abstract class AbstractStreamModel extends AbstractModel {

	public static String TAG = "AbstractStreamModel";

	private String uri;

	private Object stream;

	public Object getStream() {
		return stream;
	}

	public void setStream(Object stream) {
		this.stream = stream;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	protected void onBeforeExecute(HttpRequestBase request) {
		// do nothing
	}

	protected Object getErrorResponse(HttpResult response) {
		return null;
	}

	protected Object getErrorResponse(Exception error) {
		return error;
	}

	protected Object getSuccessResponse(HttpResult response) {
		return response;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// After Object's finalize, this instance and AbstractStreamModel.class are handed to
		// FrameworkUtils.finalize.
		FrameworkUtils.finalize(this, AbstractStreamModel.class);
	}
}
