/*
 * Sends a POST built from uri, param and xmlBody through HttpUtil.getString and records the result
 * as a Response for AbstractModel.execute to deliver. Subclasses set the three fields before
 * execute and shape results by overriding getSuccessResponse and the two getErrorResponse hooks.
 * prepare stays overridable, while onBeforeExecute is final and empty. A normal return from go and
 * a caught Exception both end in setResponse, with the request's tag and bundle attached.
 */
package framework.model;

import framework.bean.HttpResult;
import framework.bean.Response;
import framework.util.HttpUtil;
import framework.util.ObjectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * HTTP获取字符串 该类提供基于http协议访问的调度
 * */
public abstract class AbstractHttpModel extends AbstractModel {

	public static String TAG = AbstractHttpService.class.getSimpleName();

	private String uri;

	private String xmlBody;

	private Object param;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getXmlBody() {
		return xmlBody;
	}

	public void setXmlBody(String xmlBody) {
		this.xmlBody = xmlBody;
	}

	public Object getParam() {
		return param;
	}

	public void setParam(Object param) {
		this.param = param;
	}

	protected AbstractHttpModel() {
		super();
	}

	protected void prepare() {
		// do nothing
	}

	@Override
	protected final void onBeforeExecute() {
		// do nothing
	}

	public void go() {
		Response response = new Response();
		response.setTag(getRequest().getTag());
		response.setBundle(getRequest().getBundle());

		Object responseData = null;

		List<BasicNameValuePair> valuePair = null;
		try {
			if (param != null) {
				valuePair = new ArrayList<BasicNameValuePair>();

				// Keys become pair names and values become their toString, and a null value stays
				// a pair with a null value. For example, {page=2, q=null} gives (page, "2") and
				// (q, null). Objects that are not a HashMap go to the reflective branch instead.
				if (param instanceof HashMap) {

					@SuppressWarnings("unchecked")
					HashMap<String, Object> parameters = (HashMap<String, Object>) param;
					Iterator<Map.Entry<String, Object>> iterator = parameters.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<String, Object> next = iterator.next();
						String key = next.getKey();
						Object object = next.getValue();

						if (object == null)
							valuePair.add(new BasicNameValuePair(key, null));
						else
							valuePair.add(new BasicNameValuePair(key, object.toString()));
					}

				} else {
					String[] filedNames = ObjectInfo.getFiledName(param);
					for (int k = 0; k < filedNames.length; k++) {
						Object object = ObjectInfo.getFieldValueByName(filedNames[k], param);
						if (object == null)
							valuePair.add(new BasicNameValuePair(filedNames[k], null));
						else
							valuePair.add(new BasicNameValuePair(filedNames[k], object.toString()));
					}
				}
			}

			HttpRequestBase httpRequest = HttpUtil.getPost(getUri(), valuePair, xmlBody);

			HttpResult result = HttpUtil.getString(httpRequest, 1);
			if (valuePair != null) {
				valuePair.clear();
			}
			// A 200 reply whose getSuccessResponse result is null is still reported as an error.
			if (result.getCode() == 200) {
				responseData = getSuccessResponse(result);
				if (responseData == null)
					response.setError(true);
				else
					response.setError(false);
			} else {
				responseData = getErrorResponse(result);
				response.setError(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			response.setError(true);
			responseData = getErrorResponse(e);
			response.setMessage(e.toString());
		}
		response.setData(responseData);
		setResponse(response);
	}

	protected void onBeforeExecute(HttpRequestBase request) {
		// do nothing
	}

	/**
	 * The default data for non-200 replies is null unless a subclass overrides this hook.
	 */
	protected Object getErrorResponse(HttpResult response) {
		return null;
	}

	protected Object getErrorResponse(Exception error) {
		return error;
	}

	protected Object getSuccessResponse(HttpResult response) {
		return response;
	}
}
