package com.brarivio.palm.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: the coupon cards' methods (coupon shop, coupon details, claiming, card package) and feedback.
 * Coupon plans come from data/coupon/plans.json: dates in days from the day the server started, stock (total, sold
 * before), claims allowed per account and the detail template (a file under data/files/coupon/). Coupons an account
 * held before come from data/coupon/orders.json (by accountCode); claims made through the app are kept in memory,
 * per server; feedback is printed.
 */
public class CouponMethods {
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** 一张已领取的券 */
	static class Order {
		String orderId;
		JSONObject plan;
		String number;
		Date effectDate;
		Date terminateDate;
		boolean used;
	}

	private final StandInServer server;
	/** 服务启动当天 0 点：券计划的日期以此为准 */
	private final long today;
	private final SecureRandom random = new SecureRandom();
	/** planId → 通过 App 领取的张数 */
	private final Map<String, Integer> claims = new HashMap<String, Integer>();
	/** accountId → 卡包中的券 */
	private final Map<String, List<Order>> orders = new HashMap<String, List<Order>>();
	private int nextOrder = 1;

	private CouponMethods(StandInServer server) {
		this.server = server;
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		today = c.getTimeInMillis();
	}

	static void register(StandInServer s) {
		final CouponMethods m = new CouponMethods(s);
		s.register("GetCouponCardShopPageout", m::shopPage);
		s.register("GetCouponOrderListByAccount", m::orderList);
		s.register("GetCouponOrderDetailInformation", m::orderDetail);
		s.register("GetCouponDetailInformation", m::planDetail);
		s.register("PurchaseCouponCard", m::purchase);
		s.register("Feedback", m::feedback);
	}

	// ---------------- 1029 免费领列表（分页） ----------------

	private synchronized Object shopPage(Call call) throws Exception {
		if (call.tokenExpired()) {
			return Call.tokenFail();
		}
		List<JSONObject> plans = plans();
		int pageSize = Math.max(1, call.number("pageSize", 10));
		int page = Math.max(1, call.number("currentPage", 1));
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (JSONObject plan : Call.page(plans, page, pageSize)) {
			result.add(goods(plan, null));
		}
		return Call.reply(200, "查询成功", "result", result, "pageInfo", Call.pageInfo(page, pageSize, plans.size()));
	}

	// ---------------- 1030 我的卡包 ----------------

	private synchronized Object orderList(Call call) throws Exception {
		BackendState.Account account = call.account();
		if (account == null) {
			return Call.tokenFail();
		}
		List<Map<String, Object>> body = new ArrayList<Map<String, Object>>();
		List<Order> list = orders(account);
		for (int i = list.size() - 1; i >= 0; i--) {
			Order o = list.get(i);
			Map<String, Object> card = new LinkedHashMap<String, Object>();
			card.put("orderId", o.orderId);
			card.put("planId", o.plan.getString("planId"));
			card.put("title", o.plan.getString("title"));
			card.put("subTitle", o.plan.getString("subTitle"));
			card.put("couponDecryptNumber", o.number);
			card.put("effectDate", time(o.effectDate));
			card.put("terminateDate", time(o.terminateDate));
			card.put("createDateTimeSec", String.valueOf(o.effectDate.getTime()));
			card.put("cellImageUrl", fileUrl(o.plan.getString("image")));
			// A 可用，U 已使用，T 已过期
			card.put("status", o.used ? "U" : o.terminateDate.getTime() < System.currentTimeMillis() ? "T" : "A");
			body.add(card);
		}
		return body.isEmpty() ? Call.reply(1, "您还没有领取卡券", "body", body) : Call.reply(200, "查询成功", "body", body);
	}

	// ---------------- 1031 卡包中券的详情 ----------------

	private synchronized Object orderDetail(Call call) throws Exception {
		BackendState.Account account = call.account();
		if (account == null) {
			return Call.tokenFail();
		}
		for (Order o : orders(account)) {
			if (o.orderId.equals(call.field("orderId"))) {
				Map<String, Object> goods = goods(o.plan, account);
				goods.put("orderId", o.orderId);
				goods.put("couponCardDecryptCode", o.number);
				return detail(call, o.plan, goods);
			}
		}
		return Call.reply(1, "卡券不存在");
	}

	// ---------------- 1032 券详情 ----------------

	private synchronized Object planDetail(Call call) throws Exception {
		if (call.tokenExpired()) {
			return Call.tokenFail();
		}
		JSONObject plan = plan(call.field("planId"));
		if (plan == null) {
			return Call.reply(1, "券不存在");
		}
		return detail(call, plan, goods(plan, call.account()));
	}

	/** 详情应答：券信息与模板；App 上送的 templateVersion 已是当前模板时不再给下载地址 */
	private Map<String, Object> detail(Call call, JSONObject plan, Map<String, Object> goods) {
		String name = plan.getString("template");
		Map<String, Object> template = new LinkedHashMap<String, Object>();
		template.put("couponTemplateName", name);
		if (!name.equals(call.field("templateVersion"))) {
			template.put("couponTemplateUrl", fileUrl(name));
		}
		return Call.reply(200, "查询成功", "couponCardShop", goods, "couponCardTemplate", template);
	}

	// ---------------- 1033 领取 ----------------

	private synchronized Object purchase(Call call) throws Exception {
		BackendState.Account account = call.account();
		JSONObject plan = plan(call.field("planId"));
		if (account == null) {
			return purchaseReply(false, "请先登录", "登录已失效，请重新登录后领取");
		}
		if (plan == null) {
			return purchaseReply(false, "领取失败", "券不存在");
		}
		int quantity = Math.max(1, call.number("buyQuantity", 1));
		String status = status(plan, null);
		if ("UnStart".equals(status)) {
			return purchaseReply(false, "领取失败", "活动尚未开始");
		} else if ("Terminate".equals(status)) {
			return purchaseReply(false, "领取失败", "活动已结束");
		} else if (sold(plan) + quantity > plan.getIntValue("total")) {
			return purchaseReply(false, "领取失败", "券已被抢光");
		} else if (claimedBy(account, plan) + quantity > plan.getIntValue("limit")) {
			return purchaseReply(false, "领取失败", "您已领取过该券，每人限领" + plan.getIntValue("limit") + "张");
		}
		for (int i = 0; i < quantity; i++) {
			Order o = newOrder(plan, System.currentTimeMillis());
			orders(account).add(o);
		}
		claims.put(plan.getString("planId"), claims.getOrDefault(plan.getString("planId"), 0) + quantity);
		return purchaseReply(true, "恭喜您，成功领取“" + plan.getString("subTitle") + "”，可在我的卡包中查看", "已领取");
	}

	private static Map<String, Object> purchaseReply(boolean success, String message, String statusText) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("jsonSuccess", String.valueOf(success));
		answer.put("message", message);
		answer.put("statusText", statusText);
		return answer;
	}

	// ---------------- 1021 意见反馈 ----------------

	private synchronized Object feedback(Call call) {
		BackendState.Account account = call.account();
		if (account == null) {
			return Call.tokenFail();
		}
		String info = call.field("feedbackInfo");
		if (info == null || info.trim().isEmpty()) {
			return Call.reply(1, "请输入反馈信息");
		}
		System.out.println("Feedback from account " + account.accountId + " (" + call.field("contact") + "): " + info);
		return Call.reply(200, "提交成功");
	}

	// ---------------- 券计划 ----------------

	private static List<JSONObject> plans() throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : JSON.parseArray(StandInServer.read("coupon/plans.json"))) {
			list.add((JSONObject) o);
		}
		return list;
	}

	private static JSONObject plan(String planId) throws Exception {
		for (JSONObject plan : plans()) {
			if (plan.getString("planId").equals(planId)) {
				return plan;
			}
		}
		return null;
	}

	private Date start(JSONObject plan) {
		return new Date(today + plan.getIntValue("startDays") * DAY);
	}

	/** 活动最后一天的 23:59:59，也是所领券的有效期止 */
	private Date end(JSONObject plan) {
		return new Date(today + (plan.getIntValue("endDays") + 1) * DAY - 1000);
	}

	private int sold(JSONObject plan) {
		return plan.getIntValue("sold") + claims.getOrDefault(plan.getString("planId"), 0);
	}

	/** Start / UnStart / Terminate / Over；给出账号时，领满限额的为 OverLimit */
	private String status(JSONObject plan, BackendState.Account account) throws Exception {
		long now = System.currentTimeMillis();
		if (now < start(plan).getTime()) {
			return "UnStart";
		} else if (now > end(plan).getTime()) {
			return "Terminate";
		} else if (sold(plan) >= plan.getIntValue("total")) {
			return "Over";
		} else if (account != null && claimedBy(account, plan) >= plan.getIntValue("limit")) {
			return "OverLimit";
		}
		return "Start";
	}

	/** 券信息（App 的 Goods） */
	private Map<String, Object> goods(JSONObject plan, BackendState.Account account) throws Exception {
		int left = Math.max(0, plan.getIntValue("total") - sold(plan));
		long days = Math.max(0, (end(plan).getTime() - System.currentTimeMillis()) / DAY);
		Map<String, Object> goods = new LinkedHashMap<String, Object>();
		goods.put("planId", plan.getString("planId"));
		goods.put("title", plan.getString("title"));
		goods.put("subTitle", plan.getString("subTitle"));
		goods.put("imgUrl", fileUrl(plan.getString("image")));
		goods.put("currentPrice", plan.getString("currentPrice"));
		goods.put("markPrice", plan.getString("markPrice"));
		goods.put("remainingDays", String.valueOf(days));
		goods.put("startTime", time(start(plan)));
		goods.put("startDateTimeText", new SimpleDateFormat("MM月dd日 HH:mm开抢").format(start(plan)));
		goods.put("status", status(plan, account));
		goods.put("couponTotalCount", plan.getString("total"));
		goods.put("couponSoldCount", String.valueOf(sold(plan)));
		goods.put("available", String.valueOf(left));
		return goods;
	}

	// ---------------- 卡包 ----------------

	/** 账号的券；第一次用到时放入 orders.json 中该账号以前领取的券 */
	private List<Order> orders(BackendState.Account account) throws Exception {
		List<Order> list = orders.get(account.accountId);
		if (list == null) {
			list = new ArrayList<Order>();
			for (Object o : JSON.parseArray(StandInServer.read("coupon/orders.json"))) {
				JSONObject past = (JSONObject) o;
				JSONObject plan = plan(past.getString("planId"));
				if (plan != null && past.getString("accountCode").equals(account.accountCode)) {
					Order order = newOrder(plan, today + past.getIntValue("claimedDays") * DAY);
					order.used = past.getBooleanValue("used");
					list.add(order);
				}
			}
			orders.put(account.accountId, list);
		}
		return list;
	}

	private int claimedBy(BackendState.Account account, JSONObject plan) throws Exception {
		int n = 0;
		for (Order o : orders(account)) {
			n += o.plan.getString("planId").equals(plan.getString("planId")) ? 1 : 0;
		}
		return n;
	}

	private Order newOrder(JSONObject plan, long claimedAt) {
		Order o = new Order();
		o.orderId = "CO" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
		o.plan = plan;
		StringBuilder number = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			number.append(i > 0 && i % 4 == 0 ? " " : "").append(random.nextInt(10));
		}
		o.number = number.toString();
		o.effectDate = new Date(claimedAt);
		o.terminateDate = end(plan);
		return o;
	}

	// ---------------- 公用 ----------------

	private String fileUrl(String name) {
		return server.fileUrl("coupon/" + name);
	}

	private static String time(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
