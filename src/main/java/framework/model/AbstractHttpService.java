/*
 * Posts uri, param and strParams through HttpUtil.getString and stores a Response, tagged from the
 * request, for its caller to deliver. Unlike the model classes, it reads param only by reflection
 * through ObjectInfo, attaches no bundle and records no message on failure. An HTTP 200 always
 * counts as success, even when getSuccessResponse returns null. Other status codes and any caught
 * Exception mark the response as an error.
 */
package framework.model;

import framework.bean.HttpResult;
import framework.bean.Response;
import framework.util.FrameworkUtils;
import framework.util.HttpUtil;
import framework.util.ObjectInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * HTTP服务 该类提供基于http协议访问
 * */
public abstract class AbstractHttpService extends AbstractService {

	public static String TAG = "Downloader";

	private String uri;

	/**
	 * Passed to HttpUtil.getPost in the same position the model classes use for xmlBody.
	 */
	private String strParams;

	private Object param;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getStrParams() {
		return strParams;
	}

	public Object getParam() {
		return param;
	}

	public void setParam(Object param) {
		this.param = param;
	}

	protected AbstractHttpService() {
		super();
	}

	protected void prepare() {
		// do nothing
	}

	@Override
	protected final void onBeforeExecute() {
		// do nothing
	}

	@Override
	public void go() {
		Response response = new Response();
		response.setTag(getRequest().getTag());

		Object responseData = null;

		List<BasicNameValuePair> valuePair = null;
		try {
			if (param != null)
				valuePair = new ArrayList<BasicNameValuePair>();
			// Field names are read even when param is null; a null field value is posted as the
			// bare key; any exception raised lands in the catch below.
			String[] filedNames = ObjectInfo.getFiledName(param);
			// Objects.toString(value, null) keeps a null field value as a null pair value rather
			// than the string "null".
			for (int k = 0; k < filedNames.length; k++)
				valuePair.add(new BasicNameValuePair(filedNames[k], Objects.toString(ObjectInfo
						.getFieldValueByName(filedNames[k], param), null)));

			HttpRequestBase httpRequest = HttpUtil.getPost(getUri(), valuePair, strParams);

			HttpResult result = HttpUtil.getString(httpRequest, 3);
			if (valuePair != null) {
				valuePair.clear();
			}
			if (result.getCode() == 200) {
				responseData = getSuccessResponse(result);
				response.setError(false);
			} else {
				responseData = getErrorResponse(result);
				response.setError(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			response.setError(true);
			responseData = getErrorResponse(e);
		}
		response.setData(responseData);
		setResponse(response);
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
		// Runs after Object's finalize and hands this instance and its class to
		// FrameworkUtils.finalize.
		FrameworkUtils.finalize(this, AbstractHttpService.class);
	}
}
