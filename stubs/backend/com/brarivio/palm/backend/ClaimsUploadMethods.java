package com.brarivio.palm.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the app's backend: the self-service claims' upload, case messages, policy information, bank
 * dictionaries and payment — UploadAccidentVehicleResource (photo blocks B/T/E as multipart, the files kept in a
 * temp folder), GetNewMessagesByReportIdsAndTelNo (the messages a case gets when one of its photos or its payment
 * arrives), GetPolicyInformationByReportId (1036, the case's policy data in data/claims/cases.json),
 * GetCityOrBankDictionaries (1038) and GetDepositBankDictionaries (1037) from data/payment/, and
 * SendPaymentInformation (1040).
 */
public class ClaimsUploadMethods {
	/** 每个报案最多收几张照片（setting，默认 20）；超出时回 code 60 */
	public static final String PHOTO_LIMIT = "claims.photoLimit";

	private static final Map<StandInServer, ClaimsUploadMethods> STATES = Collections
			.synchronizedMap(new WeakHashMap<StandInServer, ClaimsUploadMethods>());

	/** 收到的照片文件：folder/报案号/文件名 */
	private final File folder;
	/** 报案号/文件名 → 收完的照片（流尾的字段和文件） */
	private final Map<String, Map<String, String>> photos = new LinkedHashMap<String, Map<String, String>>();
	/** 报案号/文件名 → 正在接收的文件 */
	private final Map<String, File> receiving = new LinkedHashMap<String, File>();
	private final Map<String, Map<String, String>> payments = new LinkedHashMap<String, Map<String, String>>();
	private final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
	private int seqNo;

	private ClaimsUploadMethods() throws Exception {
		folder = Files.createTempDirectory("palm-claims-photos").toFile();
	}

	/** 这台服务器上收到的照片、付款信息和消息 */
	public static ClaimsUploadMethods of(StandInServer s) {
		return STATES.get(s);
	}

	static void register(StandInServer s) {
		ClaimsUploadMethods m;
		try {
			m = new ClaimsUploadMethods();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		STATES.put(s, m);
		s.register("UploadAccidentVehicleResource", m::upload);
		s.register("GetNewMessagesByReportIdsAndTelNo", m::newMessages);
		s.register("GetPolicyInformationByReportId", ClaimsUploadMethods::policy);
		s.register("GetCityOrBankDictionaries", ClaimsUploadMethods::dictionaries);
		s.register("GetDepositBankDictionaries", ClaimsUploadMethods::depositBanks);
		s.register("SendPaymentInformation", m::sendPayment);
	}

	/** 收完的照片文件；没有时为 null */
	public synchronized File photo(String reportId, String photoName) {
		Map<String, String> photo = photos.get(reportId + "/" + photoName);
		return photo == null ? null : new File(photo.get("file"));
	}

	/** 收完的照片（流尾的字段） */
	public synchronized Map<String, String> photoFields(String reportId, String photoName) {
		return photos.get(reportId + "/" + photoName);
	}

	public synchronized int photoCount(String reportId) {
		int count = 0;
		for (String key : photos.keySet()) {
			count += key.startsWith(reportId + "/") ? 1 : 0;
		}
		return count;
	}

	/** 报案的收款信息；没有时为 null */
	public synchronized Map<String, String> payment(String reportId) {
		return payments.get(reportId);
	}

	// 分块上传：流头B（streamSeek 0）开始一个文件，T 接着写，流尾E写完后文件长度须为 fileSize；单块文件只有E
	private synchronized Object upload(Call call) throws Exception {
		String reportId = call.field("reportId");
		String status = call.field("streamStatus");
		Call.Part stream = call.files().get("stream");
		if (caseOf(reportId) == null) {
			return Call.reply(300, "报案号不存在");
		}
		if (stream == null || stream.fileName == null || status == null || call.field("streamSeek") == null
				|| call.field("fileSize") == null) {
			return Call.reply(400, "缺少文件块");
		}
		long seek = Long.parseLong(call.field("streamSeek"));
		long size = Long.parseLong(call.field("fileSize"));
		String name = new File(stream.fileName).getName();
		String key = reportId + "/" + name;
		File file = receiving.get(key);
		if (seek == 0 && !"T".equals(status)) {
			int limit = Integer.parseInt(call.state().setting(PHOTO_LIMIT, "20"));
			if (!photos.containsKey(key) && photoCount(reportId) >= limit) {
				return Call.reply(60, "上传图片数量超出限制");
			}
			file = new File(new File(folder, reportId), name);
			file.getParentFile().mkdirs();
			Files.deleteIfExists(file.toPath());
			receiving.put(key, file);
		} else if (file == null || seek > file.length()) {
			return Call.reply(400, "文件块不连续");
		}
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.seek(seek);
			raf.write(stream.data);
		}
		if ("E".equals(status)) {
			if (file.length() != size) {
				return Call.reply(400, "文件不完整");
			}
			receiving.remove(key);
			Map<String, String> photo = new LinkedHashMap<String, String>(call.fields());
			photo.put("file", file.getPath());
			photos.put(key, photo);
			addMessage(reportId, "已收到照片" + name + "，本案已收到" + photoCount(reportId) + "张照片");
		}
		return Call.reply(200, "上传成功");
	}

	// 新消息：该手机号名下、reportIds 中各报案的、序号大于 maxSeqNo 的消息
	private synchronized Object newMessages(Call call) throws Exception {
		String telephone = call.field("telephoneNo");
		int maxSeqNo;
		try {
			maxSeqNo = Integer.parseInt(call.field("maxSeqNo"));
		} catch (Exception e) {
			return Call.reply(400, "maxSeqNo不正确");
		}
		List<String> reportIds = Arrays.asList(String.valueOf(call.field("reportIds")).split(","));
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> message : messages) {
			String reportId = (String) message.get("reportId");
			JSONObject bean = caseOf(reportId);
			if (reportIds.contains(reportId) && bean != null && bean.getString("telephone").equals(telephone)
					&& Integer.parseInt((String) message.get("seqNo")) > maxSeqNo) {
				found.add(message);
			}
		}
		return Call.reply(200, "查询成功", "chatMessages", found);
	}

	private void addMessage(String reportId, String text) {
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("reportId", reportId);
		message.put("seqNo", String.valueOf(++seqNo));
		message.put("message", text);
		message.put("sendDate", Collections.singletonMap("time", System.currentTimeMillis()));
		messages.add(message);
	}

	// 1036 报案的保单信息（被保险人）
	private static Object policy(Call call) throws Exception {
		JSONObject bean = caseOf(call.field("reportId"));
		if (bean == null) {
			return Call.reply(300, "报案号不存在");
		}
		Map<String, Object> answer = Call.reply(200, "查询成功");
		JSONObject policy = bean.getJSONObject("policyInforBean");
		if (policy != null) {
			for (Map.Entry<String, Object> entry : policy.entrySet()) {
				answer.putIfAbsent(entry.getKey(), entry.getValue());
			}
		}
		return answer;
	}

	// 1038 省（code 0000, kind SYPVCLST, type provice）、省下的市（省的 code 和 kind, type city）、
	// 市里有开户行的银行（市的 code, kind NTBNKLST, type bank）
	private static Object dictionaries(Call call) throws Exception {
		String type = call.field("type");
		String code = String.valueOf(call.field("code"));
		String kind = String.valueOf(call.field("kind"));
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		if ("provice".equals(type) && "0000".equals(code) && "SYPVCLST".equals(kind)) {
			for (Object province : JSON.parseArray(StandInServer.read("payment/regions.json"))) {
				found.add(dictionary((JSONObject) province));
			}
		} else if ("city".equals(type)) {
			JSONObject province = province(code);
			if (province != null && kind.equals(province.getString("kind"))) {
				for (Object city : province.getJSONArray("cities")) {
					found.add(dictionary((JSONObject) city));
				}
			}
		} else if ("bank".equals(type) && "NTBNKLST".equals(kind)) {
			JSONArray deposits = JSON.parseArray(StandInServer.read("payment/deposit-banks.json"));
			for (Object item : JSON.parseArray(StandInServer.read("payment/banks.json"))) {
				JSONObject bank = (JSONObject) item;
				if (depositBank(deposits, bank.getString("code"), code, null) != null) {
					bank.put("kind", kind);
					found.add(dictionary(bank));
				}
			}
		} else {
			return Call.reply(400, "字典类别不正确");
		}
		return Call.reply(200, "查询成功", "dictionaries", found);
	}

	// 1037 银行在该市的开户行
	private static Object depositBanks(Call call) throws Exception {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Object item : JSON.parseArray(StandInServer.read("payment/deposit-banks.json"))) {
			JSONObject deposit = (JSONObject) item;
			if (deposit.getString("bankCode").equals(call.field("bankCode"))
					&& deposit.getString("cityCode").equals(call.field("cityCode"))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("cBankCode", deposit.getString("cBankCode"));
				row.put("cBankName", deposit.getString("cBankName"));
				row.put("cBankKind", deposit.getString("bankCode"));
				found.add(row);
			}
		}
		return Call.reply(200, "查询成功", "dictionaries", found);
	}

	// 1040 收款信息：省、市、银行、开户行须对得上字典
	private synchronized Object sendPayment(Call call) throws Exception {
		String reportId = call.field("reportId");
		if (caseOf(reportId) == null) {
			return Call.reply(300, "报案号不存在");
		}
		String receiveName = call.field("receiveName");
		String card = call.field("receiveCard");
		if (receiveName == null || receiveName.trim().isEmpty()) {
			return Call.reply(400, "请填写收款人姓名");
		}
		if (card == null || !card.matches("\\d{12,19}")) {
			return Call.reply(400, "银行卡号不正确");
		}
		JSONObject province = province(call.field("provinceCode"));
		boolean cityInProvince = false;
		if (province != null) {
			for (Object city : province.getJSONArray("cities")) {
				cityInProvince |= ((JSONObject) city).getString("code").equals(call.field("cityCode"));
			}
		}
		if (!cityInProvince) {
			return Call.reply(400, "请选择开户省市");
		}
		JSONObject deposit = depositBank(JSON.parseArray(StandInServer.read("payment/deposit-banks.json")),
				call.field("unionBankNo"), call.field("cityCode"), call.field("bankCode"));
		if (deposit == null) {
			return Call.reply(400, "请选择银行和开户行");
		}
		payments.put(reportId, new LinkedHashMap<String, String>(call.fields()));
		addMessage(reportId, "已收到收款银行卡信息：" + deposit.getString("cBankName") + "，尾号"
				+ card.substring(card.length() - 4) + "，赔款将支付到该账户");
		return Call.reply(200, "提交成功");
	}

	/** 银行在该市的开户行（cBankCode 为 null 时任一个） */
	private static JSONObject depositBank(JSONArray deposits, String bankCode, String cityCode, String cBankCode) {
		for (Object item : deposits) {
			JSONObject deposit = (JSONObject) item;
			if (deposit.getString("bankCode").equals(bankCode) && deposit.getString("cityCode").equals(cityCode)
					&& (cBankCode == null || deposit.getString("cBankCode").equals(cBankCode))) {
				return deposit;
			}
		}
		return null;
	}

	private static JSONObject province(String code) throws Exception {
		for (Object item : JSON.parseArray(StandInServer.read("payment/regions.json"))) {
			if (((JSONObject) item).getString("code").equals(code)) {
				return (JSONObject) item;
			}
		}
		return null;
	}

	private static Map<String, Object> dictionary(JSONObject entry) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("code", entry.getString("code"));
		row.put("kind", entry.getString("kind"));
		row.put("name", entry.getString("name"));
		return row;
	}

	/** data/claims/cases.json 中的报案；没有时为 null */
	private static JSONObject caseOf(String reportId) throws Exception {
		for (Object item : JSON.parseArray(StandInServer.read("claims/cases.json"))) {
			if (((JSONObject) item).getString("reportId").equals(reportId)) {
				return (JSONObject) item;
			}
		}
		return null;
	}
}
