package com.brarivio.palm.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.priraro.common.CryptoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend: an HTTP server on 127.0.0.1 (a free port). Every request is routed by its
 * "method" field (method "Default" by "_func"/"_subFunc") to the handler an area registered, whatever its path;
 * GET /files/** serves data/files/**. A request carrying sn and hashcode must have
 * hashcode == CryptoUtils.generateSNHash(sn, method, platformId), or it gets a refusal.
 */
public class StandInServer {
	static {
		System.loadLibrary("CryptoUtils");
	}

	/** hashcode 不符时的 code */
	public static final int CODE_BAD_HASH = 403;

	private final BackendState state = new BackendState();
	private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
	private HttpServer http;
	private ExecutorService executor;

	/** 数据目录：System property palm.backend.data，默认 stubs/backend/data */
	public static File dataDir() {
		return new File(System.getProperty("palm.backend.data", "stubs/backend/data"));
	}

	public BackendState state() {
		return state;
	}

	public void register(String method, Handler handler) {
		handlers.put(method, handler);
	}

	/** method=Default 的请求按 _func/_subFunc 分派 */
	public void registerDefault(String func, String subFunc, Handler handler) {
		handlers.put("Default:" + func + "/" + subFunc, handler);
	}

	public StandInServer start() throws IOException {
		CoreMethods.register(this);
		HomeMethods.register(this);
		AccountMethods.register(this);
		AccountCenterMethods.register(this);
		ExchangeMethods.register(this);
		CouponMethods.register(this);
		ClaimsMethods.register(this);
		ClaimsUploadMethods.register(this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "stand-in-backend");
			thread.setDaemon(true);
			return thread;
		});
		http.setExecutor(executor);
		http.createContext("/", this::serve);
		http.start();
		return this;
	}

	/** http://127.0.0.1:port */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			executor.shutdownNow();
			http = null;
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
				serveFile(exchange, path.substring("/files/".length()));
				return;
			}
			Map<String, String> fields = new LinkedHashMap<String, String>();
			Map<String, Call.Part> files = new LinkedHashMap<String, Call.Part>();
			parseForm(exchange.getRequestURI().getRawQuery(), fields);
			byte[] body = exchange.getRequestBody().readAllBytes();
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, charsetOf(contentType)), fields);
			} else if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
				parseMultipart(body, contentType, fields, files);
			}
			String method = fields.get("method");
			String sn = fields.get("sn");
			String hashcode = fields.get("hashcode");
			if (sn != null && hashcode != null
					&& !hashcode.equals(CryptoUtils.generateSNHash(sn, method, fields.get("platformId")))) {
				send(exchange, 200, Call.reply(CODE_BAD_HASH, "hashcode校验失败"));
				return;
			}
			Handler handler = method == null ? null : handlers.get(method);
			if ("Default".equals(method)) {
				Handler sub = handlers.get("Default:" + fields.get("_func") + "/" + fields.get("_subFunc"));
				handler = sub != null ? sub : handler;
			}
			if (handler == null) {
				send(exchange, 404, Call.reply(404, "未知的method: " + method
						+ ("Default".equals(method) ? " " + fields.get("_func") + "/" + fields.get("_subFunc") : "")));
				return;
			}
			send(exchange, 200, handler.answer(new Call(this, path, fields, files)));
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, Call.reply(500, String.valueOf(e)));
		} finally {
			exchange.close();
		}
	}

	private void send(HttpExchange exchange, int status, Object answer) throws IOException {
		byte[] bytes;
		String type;
		if (answer instanceof byte[]) {
			bytes = (byte[]) answer;
			type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
			type = type != null ? type : "application/octet-stream";
		} else if (answer instanceof CharSequence) {
			bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
			type = "text/html;charset=UTF-8";
		} else {
			bytes = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
			type = "application/json;charset=UTF-8";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private void serveFile(HttpExchange exchange, String name) throws IOException {
		File root = new File(dataDir(), "files").getCanonicalFile();
		File file = new File(root, name).getCanonicalFile();
		if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
			send(exchange, 404, Call.reply(404, "文件不存在: " + name));
			return;
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		String type = URLConnection.guessContentTypeFromName(file.getName());
		exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Charset charsetOf(String contentType) {
		Matcher m = Pattern.compile("(?i)charset=\"?([^\";]+)").matcher(contentType);
		return m.find() ? Charset.forName(m.group(1).trim()) : StandardCharsets.UTF_8;
	}

	/** a=1&b&c=%E4%B8%AD：没有 "=" 的字段值为 null */
	private static void parseForm(String text, Map<String, String> fields) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			fields.put(urlDecode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? null : urlDecode(pair.substring(eq + 1)));
		}
	}

	private static String urlDecode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			// 网页链接的参数未做编码，解不了就原样保留
			return s;
		}
	}

	/** multipart/form-data（httpmime MultipartEntity）：无 filename 的部分为字段，有 filename 的为文件 */
	private static void parseMultipart(byte[] body, String contentType, Map<String, String> fields, Map<String, Call.Part> files) {
		Matcher bm = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(contentType);
		if (!bm.find()) {
			return;
		}
		byte[] delimiter = ("--" + bm.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delimiter, start);
			int headerEnd = indexOf(body, blank, start);
			if (next < 0 || headerEnd < 0 || headerEnd > next) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			String name = headerParam(headers, "name");
			String fileName = headerParam(headers, "filename");
			Matcher tm = Pattern.compile("(?im)^content-type:\\s*(.+)$").matcher(headers);
			String partType = tm.find() ? tm.group(1).trim() : null;
			if (name != null && fileName == null) {
				fields.put(name, new String(data, partType == null ? StandardCharsets.UTF_8 : charsetOf(partType)));
			} else if (name != null) {
				files.put(name, new Call.Part(name, fileName, partType, data));
			}
			pos = next;
		}
	}

	private static String headerParam(String headers, String param) {
		Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + param + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
