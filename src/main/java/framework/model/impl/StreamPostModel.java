/*
 * Concrete model with the same error handling: a failed HttpResult is returned unchanged, and
 * exceptions map to null.
 */
package framework.model.impl;

import framework.bean.HttpResult;
import framework.model.AbstractHttpModel;

public class StreamPostModel extends AbstractHttpModel{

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
