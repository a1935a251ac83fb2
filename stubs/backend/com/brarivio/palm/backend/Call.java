package com.brarivio.palm.backend;

import com.priraro.common.CryptoUtils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's backend: one request as a handler sees it — the path, the form fields (query string,
 * url-encoded body or the text parts of a multipart body; a field sent without "=" is present with value null)
 * and the uploaded file parts.
 */
public class Call {
	/** 上传的文件部分（multipart 中带 filename 的部分） */
	public static class Part {
		public final String name;
		public final String fileName;
		public final String contentType;
		public final byte[] data;

		public Part(String name, String fileName, String contentType, byte[] data) {
			this.name = name;
			this.fileName = fileName;
			this.contentType = contentType;
			this.data = data;
		}
	}

	private final StandInServer server;
	private final String path;
	private final Map<String, String> fields;
	private final Map<String, Part> files;

	public Call(StandInServer server, String path, Map<String, String> fields, Map<String, Part> files) {
		this.server = server;
		this.path = path;
		this.fields = Collections.unmodifiableMap(fields);
		this.files = Collections.unmodifiableMap(files);
	}

	public StandInServer server() {
		return server;
	}

	public BackendState state() {
		return server.state();
	}

	public String path() {
		return path;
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

	/** tokenId 对应的已登录账号；未登录、token 未知或已退出时为 null */
	public BackendState.Account account() {
		return state().accountForToken(field("tokenId"));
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

	/** {"code":code,"message":message}，可再 put 其他字段 */
	public static Map<String, Object> reply(int code, String message) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("code", code);
		map.put("message", message);
		return map;
	}
}
