/*
 * Model that stores its request URL through setUri when constructed.
 */
package framework.model.impl;

import framework.model.AbstractHttpModel;

/**
 * HttpGet请求获取数据
 */
public class HttpGetModel extends AbstractHttpModel {
	
	public HttpGetModel(String url) {
		setUri(url);
	}
}
