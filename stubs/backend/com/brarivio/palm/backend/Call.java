package com.brarivio.palm.backend;

import com.priraro.common.CryptoUtils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's backend: one request as a handler sees it — the form fields (query string,
 * url-encoded body or the text parts of a multipart body; a field sent without "=" is present with value null)
 * and the uploaded file parts — and the replies the areas share.
 */
public class Call {
	/** 上传的文件部分（multipart 中带 filename 的部分） */
	public static class Part {
		public final String fileName;
		public final byte[] data;

		public Part(String fileName, byte[] data) {
			this.fileName = fileName;
			this.data = data;
		}
	}

	private final StandInServer server;
	private final Map<String, String> fields;
	private final Map<String, Part> files;

	public Call(StandInServer server, Map<String, String> fields, Map<String, Part> files) {
		this.server = server;
		this.fields = Collections.unmodifiableMap(fields);
		this.files = Collections.unmodifiableMap(files);
	}

	public StandInServer server() {
		return server;
	}

	public BackendState state() {
		return server.state();
	}

	public Map<String, String> fields() {
		return fields;
	}

	public Map<String, Part> files() {
		return files;
	}

	/** 字段值；没有该字段时为 null */
	public String field(String name) {
		return fields.get(name);
	}

	/** 字段的整数值；没有或不是整数时为 defaultValue */
	public int number(String name, int defaultValue) {
		try {
			return Integer.parseInt(field(name).trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/** tokenId 对应的已登录账号；未登录、token 未知或已退出时为 null */
	public BackendState.Account account() {
		return state().accountForToken(field("tokenId"));
	}

	/** 带了 tokenId 却不是有效登录（不要求登录的方法据此回答 92） */
	public boolean tokenExpired() {
		String tokenId = field("tokenId");
		return tokenId != null && !tokenId.isEmpty() && account() == null;
	}

	/**
	 * AES-decodes a field the app sent as AESUtil.encode(CryptoUtils.getKey(), value): Base64, AES/ECB/PKCS5Padding,
	 * key bytes getKey().getBytes("UTF-8"). Null when the field is missing or empty.
	 */
	public String decode(String name) throws Exception {
		String value = field(name);
		if (value == null || value.isEmpty()) {
			return null;
		}
		// 未编码的 URL 查询串中 '+' 会变成空格，Base64 本身没有空格
		byte[] bytes = Base64.getDecoder().decode(value.trim().replace(' ', '+'));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CryptoUtils.getKey().getBytes(StandardCharsets.UTF_8), "AES"));
		return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
	}

	/** {"code":code,"message":message}，其后按 名称, 值 成对放入其他字段 */
	public static Map<String, Object> reply(int code, String message, Object... more) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("code", code);
		map.put("message", message);
		for (int i = 0; i < more.length; i += 2) {
			map.put((String) more[i], more[i + 1]);
		}
		return map;
	}

	/** token 未知或已退出 */
	public static Map<String, Object> tokenFail() {
		return reply(92, "登录已失效，请重新登录");
	}

	/** 分页信息（App 的 PageInfo） */
	static Map<String, Object> pageInfo(int page, int pageSize, int total) {
		Map<String, Object> pageInfo = new LinkedHashMap<String, Object>();
		pageInfo.put("currentPage", page);
		pageInfo.put("pageCounts", Math.max(1, (total + pageSize - 1) / pageSize));
		pageInfo.put("totalCounts", total);
		return pageInfo;
	}

	/** 第 page 页（从 1 起）的条目；超出时为空 */
	static <T> List<T> page(List<T> all, int page, int pageSize) {
		int from = Math.min((page - 1) * pageSize, all.size());
		return all.subList(from, Math.min(from + pageSize, all.size()));
	}
}
