/*
 * Abstract model whose error hooks return a failed HttpResult itself as the error response, while
 * any exception yields null.
 */
package framework.model.impl;

import framework.bean.HttpResult;
import framework.model.AbstractHttpModel;

/**
 * Http请求，如果需要从服务器端获取错误内容必须在需要实现getErrorResponse方法
 */
public abstract class HttpPostModel extends AbstractHttpModel {

	@Override
	protected Object getErrorResponse(HttpResult result) {
		return result;
	}

	/**
	 * 异常时展示的内容不做处理
	 */
	@Override
	protected Object getErrorResponse(Exception e) {
		return null;
	}
}
