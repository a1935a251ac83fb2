package com.brarivio.palm.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: the home area's methods — the home page (1015), a further page of a group (1016),
 * a branch page (1017), the pop-up ad group (1034) and its logs (1044).
 * The catalogue is data/home/products.json (products; imgUrl a file under data/files/) and data/home/groups.json
 * (groups with their style and products, the home's groups, the branches by groupId/productId); pageable groups
 * ("pageout" Y) are cut into pages of their "pageSize" (1016: the request's currentPage/pageSize).
 * The ad groups are data/home/ads.json; the live one is the setting "adsScreenPopGroup" (its groupId; default none:
 * no pop-up ad). The ad logs received are kept in BackendState.
 */
public class HomeMethods {

	static void register(StandInServer s) {
		s.register("EnquiryProductGroupHomePackage", HomeMethods::home);
		s.register("EnquiryProductPageout", HomeMethods::pageout);
		s.register("EnquiryProductGroupPackageByGroupBranch", HomeMethods::branch);
		s.register("GetAdsScreenPopGroup", HomeMethods::adsGroup);
		s.register("UploadAdsScreenPopGroupLog", HomeMethods::adsLog);
	}

	/** 该服务器收到的弹屏广告日志 */
	public static List<Map<String, String>> adsLogs(StandInServer s) {
		return new ArrayList<Map<String, String>>(s.state().adsLogs);
	}

	// ---------------- 1015 首页 ----------------

	private static Object home(Call call) throws Exception {
		if (call.tokenExpired()) {
			return Call.tokenFail();
		}
		JSONObject catalogue = read("groups.json");
		return Call.reply(200, "查询成功", "productGroupPageout", sections(call, catalogue, catalogue.getJSONArray("home")));
	}

	// ---------------- 1016 分组的下一页 ----------------

	private static Object pageout(Call call) throws Exception {
		JSONObject group = group(read("groups.json"), call.number("groupId", 0));
		if (group == null) {
			return Call.reply(1, "产品分组不存在");
		}
		int page = Math.max(1, call.number("currentPage", 1));
		int pageSize = Math.max(1, call.number("pageSize", group.getIntValue("pageSize")));
		JSONArray ids = group.getJSONArray("products");
		Map<String, Object> pageInfo = Call.pageInfo(page, pageSize, ids.size());
		if (page > (Integer) pageInfo.get("pageCounts")) {
			return Call.reply(1, "没有更多产品了");
		}
		return Call.reply(200, "查询成功", "pageInfo", pageInfo, "products", products(call, Call.page(ids, page, pageSize)));
	}

	// ---------------- 1017 分支页 ----------------

	private static Object branch(Call call) throws Exception {
		JSONObject catalogue = read("groups.json");
		int groupId = call.number("groupId", 0);
		int productId = call.number("productId", 0);
		for (Object o : catalogue.getJSONArray("branches")) {
			JSONObject branch = (JSONObject) o;
			if (branch.getIntValue("groupId") == groupId && branch.getIntValue("productId") == productId) {
				return Call.reply(200, "查询成功", "groupTitle", branch.getString("groupTitle"), "productGroupPageout",
						sections(call, catalogue, branch.getJSONArray("groups")));
			}
		}
		return Call.reply(1, "该分支没有产品");
	}

	// ---------------- 1034 弹屏广告组 ----------------

	private static Object adsGroup(Call call) throws Exception {
		String live = call.state().setting("adsScreenPopGroup", null);
		JSONObject group = null;
		for (Object o : JSON.parseArray(StandInServer.read("home/ads.json"))) {
			if (((JSONObject) o).getString("groupId").equals(live)) {
				group = (JSONObject) o;
			}
		}
		if (group == null) {
			return Call.reply(2, "当前没有弹屏广告");
		}
		if (group.getString("adsVersion").equals(call.field("adsVersion"))) {
			return Call.reply(1, "弹屏广告没有变化");
		}
		for (Object o : group.getJSONArray("adsScreenpops")) {
			JSONObject ad = (JSONObject) o;
			ad.put("groupId", group.getString("groupId"));
			ad.put("adsImgUrl", call.server().fileUrl(ad.getString("adsImgUrl")));
			Integer productId = (Integer) ad.remove("productId");
			if (productId != null) {
				ad.put("product", products(call, Collections.singletonList(productId)).get(0));
			}
		}
		for (Object o : group.getJSONArray("adsScreenpopRules")) {
			((JSONObject) o).put("groupId", group.getString("groupId"));
		}
		Map<String, Object> answer = Call.reply(200, "查询成功");
		answer.putAll(group);
		return answer;
	}

	// ---------------- 1044 弹屏广告日志 ----------------

	private static Object adsLog(Call call) {
		Map<String, String> log = new LinkedHashMap<String, String>();
		for (String name : new String[] { "groupId", "adsId", "opertionIndicator", "tokenId" }) {
			log.put(name, call.field(name));
		}
		call.state().adsLogs.add(log);
		return Call.reply(200, "已记录");
	}

	// ---------------- 目录 ----------------

	/** 各分组的 {productGroup, pageInfo, products}；可分页的分组只给第一页 */
	private static List<Object> sections(Call call, JSONObject catalogue, JSONArray groupIds) throws Exception {
		List<Object> sections = new ArrayList<Object>();
		for (Object id : groupIds) {
			JSONObject group = group(catalogue, (Integer) id);
			JSONArray ids = group.getJSONArray("products");
			int pageSize = "Y".equals(group.getString("pageout")) ? group.getIntValue("pageSize") : ids.size();
			Map<String, Object> productGroup = new LinkedHashMap<String, Object>();
			for (String name : new String[] { "groupId", "title", "groupStyle", "pageout" }) {
				productGroup.put(name, group.get(name));
			}
			Map<String, Object> section = new LinkedHashMap<String, Object>();
			section.put("productGroup", productGroup);
			section.put("pageInfo", Call.pageInfo(1, pageSize, ids.size()));
			section.put("products", products(call, Call.page(ids, 1, pageSize)));
			sections.add(section);
		}
		return sections;
	}

	private static JSONObject group(JSONObject catalogue, int groupId) {
		for (Object o : catalogue.getJSONArray("groups")) {
			if (((JSONObject) o).getIntValue("groupId") == groupId) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** 这些 productId 的产品，按 ids 的顺序；图片为本服务器的地址 */
	private static List<JSONObject> products(Call call, List<?> ids) throws Exception {
		Map<Integer, JSONObject> all = new LinkedHashMap<Integer, JSONObject>();
		for (Object o : JSON.parseArray(StandInServer.read("home/products.json"))) {
			all.put(((JSONObject) o).getInteger("productId"), (JSONObject) o);
		}
		List<JSONObject> products = new ArrayList<JSONObject>();
		for (Object id : ids) {
			JSONObject product = all.get(id);
			product.put("imgUrl", call.server().fileUrl(product.getString("imgUrl")));
			products.add(product);
		}
		return products;
	}

	private static JSONObject read(String name) throws Exception {
		return JSON.parseObject(StandInServer.read("home/" + name));
	}
}
