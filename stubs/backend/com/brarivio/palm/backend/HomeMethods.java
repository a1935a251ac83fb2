package com.brarivio.palm.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the app's backend: the home area's methods — the home page (1015), a further page of a group (1016),
 * a branch page (1017), the pop-up ad group (1034) and its logs (1044).
 * The catalogue is data/home/products.json (products; imgUrl a file under data/files/) and data/home/groups.json
 * (groups with their style and products, the home's groups, the branches by groupId/productId); pageable groups
 * ("pageout" Y) are cut into pages of their "pageSize" (1016: the request's currentPage/pageSize).
 * The ad groups are data/home/ads.json; the live one is the setting "adsScreenPopGroup" (its groupId; default none:
 * no pop-up ad). The ad logs received are kept in memory, per server.
 */
public class HomeMethods {
	private static final Map<StandInServer, HomeMethods> SERVERS = Collections
			.synchronizedMap(new WeakHashMap<StandInServer, HomeMethods>());

	private final StandInServer server;
	/** 收到的弹屏广告日志（groupId、adsId、opertionIndicator、tokenId），按收到先后 */
	private final List<Map<String, String>> adsLogs = new ArrayList<Map<String, String>>();

	private HomeMethods(StandInServer server) {
		this.server = server;
	}

	static void register(StandInServer s) {
		HomeMethods m = new HomeMethods(s);
		SERVERS.put(s, m);
		s.register("EnquiryProductGroupHomePackage", m::home);
		s.register("EnquiryProductPageout", m::pageout);
		s.register("EnquiryProductGroupPackageByGroupBranch", m::branch);
		s.register("GetAdsScreenPopGroup", m::adsGroup);
		s.register("UploadAdsScreenPopGroupLog", m::adsLog);
	}

	/** 该服务器收到的弹屏广告日志 */
	public static List<Map<String, String>> adsLogs(StandInServer s) {
		HomeMethods m = SERVERS.get(s);
		synchronized (m) {
			return new ArrayList<Map<String, String>>(m.adsLogs);
		}
	}

	// ---------------- 1015 首页 ----------------

	private Object home(Call call) throws Exception {
		String tokenId = call.field("tokenId");
		if (tokenId != null && !tokenId.isEmpty() && call.account() == null) {
			return Call.reply(92, "登录已失效，请重新登录");
		}
		JSONObject catalogue = read("groups.json");
		Map<String, Object> answer = Call.reply(200, "查询成功");
		answer.put("productGroupPageout", sections(catalogue, catalogue.getJSONArray("home")));
		return answer;
	}

	// ---------------- 1016 分组的下一页 ----------------

	private Object pageout(Call call) throws Exception {
		JSONObject group = group(read("groups.json"), number(call.field("groupId"), 0));
		if (group == null) {
			return Call.reply(1, "产品分组不存在");
		}
		int page = Math.max(1, number(call.field("currentPage"), 1));
		int pageSize = Math.max(1, number(call.field("pageSize"), group.getIntValue("pageSize")));
		JSONArray ids = group.getJSONArray("products");
		Map<String, Object> pageInfo = pageInfo(page, pageSize, ids.size());
		if (page > (Integer) pageInfo.get("pageCounts")) {
			return Call.reply(1, "没有更多产品了");
		}
		Map<String, Object> answer = Call.reply(200, "查询成功");
		answer.put("pageInfo", pageInfo);
		answer.put("products", products(ids.subList((page - 1) * pageSize, Math.min(page * pageSize, ids.size()))));
		return answer;
	}

	// ---------------- 1017 分支页 ----------------

	private Object branch(Call call) throws Exception {
		JSONObject catalogue = read("groups.json");
		int groupId = number(call.field("groupId"), 0);
		int productId = number(call.field("productId"), 0);
		for (Object o : catalogue.getJSONArray("branches")) {
			JSONObject branch = (JSONObject) o;
			if (branch.getIntValue("groupId") == groupId && branch.getIntValue("productId") == productId) {
				Map<String, Object> answer = Call.reply(200, "查询成功");
				answer.put("groupTitle", branch.getString("groupTitle"));
				answer.put("productGroupPageout", sections(catalogue, branch.getJSONArray("groups")));
				return answer;
			}
		}
		return Call.reply(1, "该分支没有产品");
	}

	// ---------------- 1034 弹屏广告组 ----------------

	private Object adsGroup(Call call) throws Exception {
		String live = call.state().setting("adsScreenPopGroup", null);
		JSONObject group = null;
		for (Object o : JSON.parseArray(text("ads.json"))) {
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
			ad.put("adsImgUrl", fileUrl(ad.getString("adsImgUrl")));
			Integer productId = (Integer) ad.remove("productId");
			if (productId != null) {
				ad.put("product", products(Collections.singletonList(productId)).get(0));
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

	private Object adsLog(Call call) {
		Map<String, String> log = new LinkedHashMap<String, String>();
		for (String name : new String[] { "groupId", "adsId", "opertionIndicator", "tokenId" }) {
			log.put(name, call.field(name));
		}
		synchronized (this) {
			adsLogs.add(log);
		}
		return Call.reply(200, "已记录");
	}

	// ---------------- 目录 ----------------

	/** 各分组的 {productGroup, pageInfo, products}；可分页的分组只给第一页 */
	private List<Object> sections(JSONObject catalogue, JSONArray groupIds) throws Exception {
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
			section.put("pageInfo", pageInfo(1, pageSize, ids.size()));
			section.put("products", products(ids.subList(0, Math.min(pageSize, ids.size()))));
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

	private static Map<String, Object> pageInfo(int page, int pageSize, int total) {
		Map<String, Object> pageInfo = new LinkedHashMap<String, Object>();
		pageInfo.put("currentPage", page);
		pageInfo.put("pageCounts", Math.max(1, (total + pageSize - 1) / pageSize));
		pageInfo.put("totalCounts", total);
		return pageInfo;
	}

	/** 这些 productId 的产品，按 ids 的顺序；图片为本服务器的地址 */
	private List<JSONObject> products(List<?> ids) throws Exception {
		Map<Integer, JSONObject> all = new LinkedHashMap<Integer, JSONObject>();
		for (Object o : JSON.parseArray(text("products.json"))) {
			all.put(((JSONObject) o).getInteger("productId"), (JSONObject) o);
		}
		List<JSONObject> products = new ArrayList<JSONObject>();
		for (Object id : ids) {
			JSONObject product = all.get(id);
			product.put("imgUrl", fileUrl(product.getString("imgUrl")));
			products.add(product);
		}
		return products;
	}

	private String fileUrl(String name) {
		return server.url() + "/files/" + name;
	}

	private static JSONObject read(String name) throws Exception {
		return JSON.parseObject(text(name));
	}

	private static String text(String name) throws Exception {
		File file = new File(new File(StandInServer.dataDir(), "home"), name);
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static int number(String value, int defaultValue) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
