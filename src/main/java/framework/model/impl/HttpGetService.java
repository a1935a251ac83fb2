/*
 * Service counterpart that stores its request URL through setUri when constructed.
 */
package framework.model.impl;

import framework.model.AbstractHttpService;

/**
 * HttpGet请求获取数据
 */
public class HttpGetService extends AbstractHttpService {

	public HttpGetService(String url) {
		setUri(url);
	}
}
