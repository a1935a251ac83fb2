/*
 * Sends requests through Apache HttpClient and reports the outcome in an HttpResult instead of
 * throwing. getString and getBytes both hand the request to execute, and differ only in whether
 * the reply body is read as text or as bytes. Each call builds its own client with the configured
 * connect and socket timeouts and closes it before returning, so calls share no connection.
 */
package framework.util;

import framework.bean.HttpResult;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Describe：Http请求工具
 * 网络异常不抛出，以HttpResult返回：code和netCode为Constant中的网络状态码（超时NETTIMEOUT，其他NETFAIL）
 */
public class HttpUtil {

	private static final String ENCODING = "UTF-8";

	/**
	 * 构建POST请求：body不为空时以字符串提交（优先），否则params以表单提交；两者都为空时不设置实体
	 */
	public static HttpPost getPost(String url, List<BasicNameValuePair> params, String body) {
		HttpPost post = new HttpPost(url);
		if (body != null) {
			post.setEntity(new StringEntity(body, StandardCharsets.UTF_8));
		} else if (params != null) {
			post.setEntity(new UrlEncodedFormEntity(params, StandardCharsets.UTF_8));
		}
		return post;
	}

	/**
	 * 执行请求，返回状态码和响应文本（n：调用方传入的序号，未使用）
	 */
	public static HttpResult getString(HttpRequestBase request, int n) {
		return execute(request, false);
	}

	/**
	 * 执行请求，返回状态码和响应字节（n：同getString，未使用）
	 */
	public static HttpResult getBytes(HttpRequestBase request, int n) {
		return execute(request, true);
	}

	private static HttpResult execute(HttpRequestBase request, boolean bytes) {
		HttpResult result = new HttpResult();
		// 设置连接超时和 Socket 超时
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(Configuration.CONNECTION_TIMEOUT_INT)
				.setSocketTimeout(Configuration.SO_TIMEOUT_INT).build();
		CloseableHttpClient client = HttpClientBuilder.create().setDefaultRequestConfig(config).build();
		try {
			HttpResponse response = client.execute(request);
			// Any HTTP reply, including 404 or 500, puts the status in code and NETOK in netCode;
			// only an exception yields the network codes.
			result.setCode(response.getStatusLine().getStatusCode());
			result.setNetCode(Constant.NETOK);
			HttpEntity entity = response.getEntity();
			// With no entity, neither result nor bytes is set.
			if (entity != null) {
				// For text, EntityUtils uses the charset the reply declares and falls back to
				// ENCODING only when there is none.
				if (bytes)
					result.setBytes(EntityUtils.toByteArray(entity));
				else
					result.setResult(EntityUtils.toString(entity, ENCODING));
			}
		} catch (InterruptedIOException e) {
			// This clause must stay ahead of the IOException one: connect and socket timeouts
			// arrive as InterruptedIOException subclasses and are reported as NETTIMEOUT in both
			// fields.
			e.printStackTrace();
			result.setCode(Constant.NETTIMEOUT);
			result.setNetCode(Constant.NETTIMEOUT);
		} catch (IOException e) {
			e.printStackTrace();
			result.setCode(Constant.NETFAIL);
			result.setNetCode(Constant.NETFAIL);
		} finally {
			// A failure while closing is only printed and leaves the result as built above.
			try {
				client.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
