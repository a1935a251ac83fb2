package com.brarivio.palm.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's backend: the exchange area's methods — the points-exchange page, its SMS code and the
 * exchange itself (Default, _func=Exchange), the exchange order list and order detail page, and "my assets"
 * (summary, policy, claim and vehicle details). Exchange products and asset holdings are the data files in
 * data/exchange/; points, the pending exchange session and the orders live on the account.
 */
public class ExchangeMethods {

	static void register(StandInServer s) {
		// 积分兑换页面：余额、提示与 productTypeId（首页产品的 relatedId）所属类别的可兑换产品
		s.registerDefault("Exchange", "ExchangePointPage", call -> {
			BackendState.Account account = call.account();
			if (account == null) {
				return Call.tokenFail();
			}
			for (Object type : products()) {
				if (((JSONObject) type).getJSONArray("productTypeIds").contains(call.field("productTypeId"))) {
					Map<String, Object> answer = Call.reply(200, "成功");
					synchronized (account) {
						answer.put("points", account.points);
					}
					answer.putAll((JSONObject) type);
					return answer;
				}
			}
			return Call.reply(2, "暂无可兑换的产品");
		});

		// 兑换验证码：发到账号的手机，session 与这次的验证码配对
		s.registerDefault("Exchange", "ExchangeVerifyCode", call -> {
			BackendState.Account account = call.account();
			if (account == null) {
				return Call.tokenFail();
			}
			if (account.phone == null || account.phone.isEmpty()) {
				return Call.reply(2, "账号未绑定手机号");
			}
			String code = call.state().sendSmsCode(account.phone);
			String session = UUID.randomUUID().toString().replace("-", "");
			synchronized (account) {
				account.exchangeSession = session;
				account.exchangeSmsCode = code;
			}
			return Call.reply(200, "验证码已发送", "session", session);
		});

		// 兑换：校验验证码与 session，扣积分并记下订单；code 为字符串
		s.registerDefault("Exchange", "Exchange", call -> {
			BackendState.Account account = call.account();
			if (account == null) {
				return exchangeReply("92", "登录已失效，请重新登录");
			}
			synchronized (account) {
				String session = call.field("session");
				if (session == null || !session.equals(account.exchangeSession)
						|| !String.valueOf(call.field("verifyCode")).equals(account.exchangeSmsCode)) {
					return exchangeReply("2998", "验证码错误，请重新输入");
				}
				account.exchangeSession = null;
				JSONObject type = null;
				JSONObject detail = null;
				for (Object t : products()) {
					for (Object d : ((JSONObject) t).getJSONArray("details")) {
						if (((JSONObject) d).getString("productId").equals(call.field("productId"))) {
							type = (JSONObject) t;
							detail = (JSONObject) d;
						}
					}
				}
				if (detail == null) {
					return exchangeReply("2001", "兑换的产品不存在");
				}
				int max = Math.max(detail.getIntValue("maxnum"), 1);
				int count = call.number("count", 0);
				if (count < 1 || count > max) {
					return exchangeReply("2002", "兑换数量须在1到" + max + "之间");
				}
				String phone = call.field("mobilePhone");
				if (type.getIntValue("contacts") == 1 && (phone == null || phone.isEmpty())) {
					return exchangeReply("2003", "请输入待充值手机号！");
				}
				int total = detail.getIntValue("integral") * count;
				boolean enough = account.points >= total;
				if (enough) {
					account.points -= total;
				}
				Map<String, Object> order = new LinkedHashMap<String, Object>();
				String orderId = "EX" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (account.orders.size() + 1);
				order.put("orderId", orderId);
				order.put("orderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				order.put("productId", detail.getString("productId"));
				order.put("productName", detail.getString("name"));
				order.put("productNum", count);
				order.put("totalIntegral", total);
				order.put("mobilePhone", phone);
				order.put("image", call.server().fileUrl("exchange/" + detail.getString("image")));
				order.put("status", enough ? "success" : "fail");
				order.put("detailUri", "{webSite}/web/exchangeOrderDetail.do?method=ExchangeOrderDetail&orderId=" + orderId
						+ "&tokenId={tokenId}&accountId={accountId}&appDeviceId={appDeviceId}");
				account.orders.add(order);
				if (!enough) {
					return exchangeReply("2004", "积分余额不足，兑换失败");
				}
				Map<String, Object> answer = exchangeReply("200", "您已成功兑换" + detail.getString("name") + "×" + count + "，消耗积分" + total);
				answer.put("detailUri", order.get("detailUri"));
				return answer;
			}
		});

		// 订单列表：新的在前，按页码分页
		s.registerDefault("Exchange", "OrderList", call -> {
			BackendState.Account account = call.account();
			if (account == null) {
				return Call.tokenFail();
			}
			int pageNo = Math.max(call.number("pageNo", 1), 1);
			int pageSize = Math.max(call.number("pageSize", 4), 1);
			List<Map<String, Object>> orders;
			synchronized (account) {
				orders = new ArrayList<Map<String, Object>>(account.orders);
			}
			Collections.reverse(orders);
			return Call.reply(200, "获取订单列表成功", "pageNo", pageNo, "pageCount", (orders.size() + pageSize - 1) / pageSize,
					"totalCount", orders.size(), "orders", Call.page(orders, pageNo, pageSize));
		});

		// 订单详情网页（订单的 detailUri）：token 与 AES 编码的 accountId 须是同一账号
		s.register("ExchangeOrderDetail", call -> {
			BackendState.Account account = call.account();
			if (account == null || !account.accountId.equals(call.decode("accountId"))) {
				return "<html><body><p>请先登录</p></body></html>";
			}
			synchronized (account) {
				for (Map<String, Object> order : account.orders) {
					if (order.get("orderId").equals(call.field("orderId"))) {
						return "<html><body><h3>订单详情</h3><p>订单号：" + order.get("orderId") + "</p><p>" + order.get("productName")
								+ " ×" + order.get("productNum") + "</p><p>消耗积分：" + order.get("totalIntegral") + "</p><p>下单时间："
								+ order.get("orderTime") + "</p><p>" + ("success".equals(order.get("status")) ? "交易成功" : "交易失败")
								+ "</p></body></html>";
					}
				}
			}
			return "<html><body><p>订单不存在</p></body></html>";
		});

		// 我的资产汇总：按保险公司类型汇总保单、保费与赔款，车辆汇总为固定资产
		s.register("getFinancialAssertSummaryPackage", call -> {
			JSONObject holder = holder(call);
			if (holder == null) {
				return call.account() == null ? Call.tokenFail() : Call.reply(2, "请先绑定身份信息");
			}
			JSONObject assets = assets();
			List<Map<String, Object>> summaries = new ArrayList<Map<String, Object>>();
			BigDecimal premTotal = BigDecimal.ZERO;
			BigDecimal claimTotal = BigDecimal.ZERO;
			for (Map.Entry<String, List<JSONObject>> group : byType(holder.getJSONArray("policies")).entrySet()) {
				BigDecimal prem = sum(group.getValue(), "premium");
				BigDecimal claims = sum(byType(holder.getJSONArray("claims")).get(group.getKey()), "amount");
				Map<String, Object> summary = new LinkedHashMap<String, Object>();
				summary.put("companyType", group.getKey());
				summary.put("companyTypeName", assets.getJSONObject("companyTypes").getString(group.getKey()));
				summary.put("companyTypeIconUrl", call.server().fileUrl("exchange/" + group.getKey() + ".png"));
				summary.put("plyCount", String.valueOf(group.getValue().size()));
				summary.put("newPremSum", prem.toPlainString());
				summary.put("clmAmountSum", claims.toPlainString());
				summaries.add(summary);
				premTotal = premTotal.add(prem);
				claimTotal = claimTotal.add(claims);
			}
			Map<String, Object> answer = Call.reply(200, "成功");
			answer.put("policyAssetSummaries", summaries);
			Map<String, Object> total = new LinkedHashMap<String, Object>();
			total.put("newPremSum", premTotal.toPlainString());
			total.put("clmAmountSum", claimTotal.toPlainString());
			answer.put("policyAssetSummaryTotal", total);
			List<Map<String, Object>> fixed = new ArrayList<Map<String, Object>>();
			List<JSONObject> vehicles = list(holder.getJSONArray("vehicles"));
			if (!vehicles.isEmpty()) {
				Map<String, Object> cars = new LinkedHashMap<String, Object>();
				cars.put("companyType", "VEHICLE");
				cars.put("companyTypeName", "车辆");
				cars.put("assetCount", String.valueOf(vehicles.size()));
				cars.put("assetPriceSum", sum(vehicles, "price").toPlainString());
				fixed.add(cars);
				answer.put("fixedAssetSummaryTotal", cars);
			}
			answer.put("fixedAssetSummaries", fixed);
			answer.put("investmentShop", assets.get("investmentShop"));
			return answer;
		});

		// 保单明细：每类保险公司一组，每张保单一行字段
		s.register("getAssetCompanyGroupsForAssetPolicyDetail", call -> details(call, "policies", new String[][] {
				{ "保单号码", "policyNo" }, { "产品名称", "productName" }, { "保费(元)", "premium" }, { "起保日期", "startDate" },
				{ "终止日期", "endDate" } }));

		// 理赔明细：每类保险公司一组，每个赔案一行字段
		s.register("getAssetCompanyGroupsForAssetClaimDetail", call -> details(call, "claims", new String[][] {
				{ "赔案号", "claimNo" }, { "保单号码", "policyNo" }, { "出险日期", "date" }, { "赔款金额(元)", "amount" },
				{ "案件状态", "state" } }));

		// 车辆明细：每辆车一组
		s.register("getAssetGroupsForAssetCarDetail", call -> {
			JSONObject holder = holder(call);
			if (holder == null) {
				return Call.reply(2, "请先绑定身份信息");
			}
			List<Map<String, Object>> body = new ArrayList<Map<String, Object>>();
			for (JSONObject car : list(holder.getJSONArray("vehicles"))) {
				body.add(group(car.getString("plateNo"), "VEHICLE", Collections.singletonList(car), new String[][] {
						{ "车牌号码", "plateNo" }, { "车架号", "vin" }, { "品牌型号", "model" }, { "车辆价值(元)", "price" } }));
			}
			return Call.reply(200, "成功", "body", body);
		});
	}

	/** 1013 的应答：code 是字符串 */
	private static Map<String, Object> exchangeReply(String code, String message) {
		Map<String, Object> map = Call.reply(0, message);
		map.put("code", code);
		return map;
	}

	/** data/exchange/assets.json：保险公司类型名称、理财入口、按证件号码的资产 */
	private static JSONObject assets() throws Exception {
		return JSON.parseObject(StandInServer.read("exchange/assets.json"));
	}

	/** 兑换产品类别：productTypeIds（首页产品的 relatedId）、tips、contacts、maxnum、details */
	private static JSONArray products() throws Exception {
		return JSON.parseArray(StandInServer.read("exchange/products.json"));
	}

	/** 已登录并已绑定身份的账号在 assets.json 中的资产（没有记录时为空）；未登录或未绑定为 null */
	private static JSONObject holder(Call call) throws Exception {
		BackendState.Account account = call.account();
		if (account == null || account.certificateNumber == null || account.certificateNumber.isEmpty()) {
			return null;
		}
		JSONObject holder = assets().getJSONObject("holders").getJSONObject(account.certificateNumber);
		return holder != null ? holder : new JSONObject();
	}

	private static List<JSONObject> list(JSONArray array) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				list.add(array.getJSONObject(i));
			}
		}
		return list;
	}

	private static Map<String, List<JSONObject>> byType(JSONArray array) {
		Map<String, List<JSONObject>> groups = new LinkedHashMap<String, List<JSONObject>>();
		for (JSONObject item : list(array)) {
			groups.computeIfAbsent(item.getString("companyType"), k -> new ArrayList<JSONObject>()).add(item);
		}
		return groups;
	}

	private static BigDecimal sum(List<JSONObject> items, String field) {
		BigDecimal sum = new BigDecimal("0.00");
		for (JSONObject item : items == null ? Collections.<JSONObject>emptyList() : items) {
			sum = sum.add(new BigDecimal(item.getString(field)));
		}
		return sum;
	}

	/** 明细分组：{groupTitleText, groupTitle, fieldOptions:[[{label, value}...] 每项一行]} */
	private static Map<String, Object> group(String title, String type, List<JSONObject> items, String[][] fields) {
		List<List<Map<String, String>>> rows = new ArrayList<List<Map<String, String>>>();
		for (JSONObject item : items) {
			List<Map<String, String>> row = new ArrayList<Map<String, String>>();
			for (String[] field : fields) {
				Map<String, String> option = new LinkedHashMap<String, String>();
				option.put("label", field[0]);
				option.put("value", item.getString(field[1]));
				row.add(option);
			}
			rows.add(row);
		}
		Map<String, Object> group = new LinkedHashMap<String, Object>();
		group.put("groupTitleText", title);
		group.put("groupTitle", type);
		group.put("companyType", type);
		group.put("fieldOptions", rows);
		return group;
	}

	private static Map<String, Object> details(Call call, String kind, String[][] fields) throws Exception {
		JSONObject holder = holder(call);
		if (holder == null) {
			return Call.reply(2, "请先绑定身份信息");
		}
		JSONObject names = assets().getJSONObject("companyTypes");
		List<Map<String, Object>> body = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, List<JSONObject>> entry : byType(holder.getJSONArray(kind)).entrySet()) {
			body.add(group(names.getString(entry.getKey()), entry.getKey(), entry.getValue(), fields));
		}
		return Call.reply(200, "成功", "body", body);
	}
}
