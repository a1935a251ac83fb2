/*
 * Loads the home product groups through the shared main list URI and, after a successful parse,
 * writes the raw reply text to a cache file so the home page can show it before the next load.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.App;
import com.brarivio.palm.bean.ProductHomeBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;
import com.brarivio.palm.utils.FileUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 首页产品组；成功的应答原样存为首页缓存（App.ProductsHomePathTemp），首页打开时先显示它
 */
public class GetProductGroupHomeModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getMainListUrl());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		ProductHomeBean bean = JsonUtil.parseJson(response.getResult(), ProductHomeBean.class);
		// Only a parsed reply with code 200 overwrites the cache, so a failed load keeps the
		// previous home page data.
		if (bean != null && bean.getCode() == 200) {
			try {
				// The path joins the cache directory and App.ProductsHomePathTemp by string
				// concatenation; a write failure is printed and the bean is still returned.
				FileUtil.writeString2File(App.getInstance().getCacheDir() + App.ProductsHomePathTemp, response.getResult());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bean;
	}
}
