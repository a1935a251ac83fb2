/*
 * Fetches coupon details and keeps a local copy of the coupon's display template.
 * getSuccessResponse parses the reply and, when the code is 200, calls saveTemplate before
 * returning the bean, so the caller waits for any template download. saveTemplate is also used by
 * GetCouponOrderDetailInformationModel, and the files it keeps are shared with the screens that
 * read them.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.App;
import com.brarivio.palm.bean.CouponCardTemplate;
import com.brarivio.palm.bean.CouponDetailBean;
import com.brarivio.palm.bean.Goods;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.FileUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;
import framework.util.HttpUtil;

import java.io.File;

import org.apache.http.client.methods.HttpGet;

/**
 * 获取优惠券详情，并保存返回的详情模板
 */
public class GetCouponDetailInformationModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getCouponDetailUrl());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		CouponDetailBean bean = JsonUtil.parseJson(response.getResult(), CouponDetailBean.class);
		// A null bean or a non-200 code skips the template step, and the bean or null is still
		// returned.
		if (bean != null && bean.getCode() == 200) {
			saveTemplate(bean.getCouponCardShop(), bean.getCouponCardTemplate());
		}
		return bean;
	}

	/**
	 * 模板不在 cardPackageTemp/<planId>/ 下时下载保存，并删掉旧版本：界面把该目录中的文件名作为templateVersion上送
	 */
	static void saveTemplate(Goods goods, CouponCardTemplate template) {
		// Without a shop, a template or a template URL there is nothing to store, so the method
		// returns without touching the disk.
		if (goods == null || template == null || CheckUtil.isEmpty(template.getCouponTemplateUrl())) {
			return;
		}
		// The directory is plain string concatenation of App.cardPackageTemp and the plan id, so
		// any path separator between them has to come from App.cardPackageTemp.
		String dir = App.cardPackageTemp + goods.getPlanId();
		// A file with this template name already present means this version is stored, so no
		// download is made; a new name counts as a new version.
		if (new File(dir, template.getCouponTemplateName()).exists()) {
			return;
		}
		HttpResult result = HttpUtil.getString(new HttpGet(template.getCouponTemplateUrl()), 1);
		// Only a 200 result with a body replaces the stored files; any other result leaves the old
		// template in place.
		if (result.getCode() == 200 && result.getResult() != null) {
			try {
				// The directory is cleared before the write so only the newest template remains;
				// reversing the two steps would delete the file just written.
				FileUtil.deletefile(dir);
				FileUtil.writeString2File(dir + "/" + template.getCouponTemplateName(), result.getResult());
			} catch (Exception e) {
				// A failed delete or write is only printed; the coupon bean is still returned to
				// the caller.
				e.printStackTrace();
			}
		}
	}
}
