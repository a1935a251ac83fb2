package com.brarivio.palm.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend: the claims area's methods — GetSelfSurveyFlowConfigurer (1039, the flow
 * configuration data/claims/flow-configurer.xml, its version the root's version attribute) and
 * GetReportCaseInformationsByTelNo (1035, the claim cases of data/claims/cases.json by phone).
 */
public class ClaimsMethods {

	static void register(StandInServer s) {
		// 流程配置：客户端的 configurerVersion 与配置版本相同时只回版本，不再下发xml
		s.register("GetSelfSurveyFlowConfigurer", call -> {
			String xml = StandInServer.read("claims/flow-configurer.xml");
			Matcher m = Pattern.compile("<screen-flows[^>]*\\sversion=\"([^\"]*)\"").matcher(xml);
			String version = m.find() ? m.group(1) : "";
			Map<String, Object> answer = Call.reply(200, "获取流程配置成功", "configurerVersion", version);
			if (!version.equals(call.field("configurerVersion"))) {
				// 示例图和提示中的链接指向本服务器
				answer.put("flowConfigurer", xml.replace("${host}", call.server().url().substring("http://".length())));
			}
			return answer;
		});

		// 按手机号查询报案：号码不对或没有报案时回错误码和提示（客户端弹框显示message）
		s.register("GetReportCaseInformationsByTelNo", call -> {
			String telephone = call.field("telephone");
			if (!AccountMethods.isPhone(telephone)) {
				return Call.reply(400, "手机号码格式不正确");
			}
			JSONArray cases = new JSONArray();
			for (Object item : JSON.parseArray(StandInServer.read("claims/cases.json"))) {
				JSONObject bean = (JSONObject) item;
				if (telephone.equals(bean.getString("telephone"))) {
					cases.add(bean);
				}
			}
			if (cases.isEmpty()) {
				return Call.reply(300, "手机号" + telephone + "下没有可以自助理赔的报案");
			}
			return Call.reply(200, "查询成功", "reportCaseInformViews", cases);
		});
	}
}
