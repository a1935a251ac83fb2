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

	/** 数据目录下的文本文件（UTF-8），如 "home/groups.json" */
	static String read(String name) throws IOException {
		return Files.readString(new File(dataDir(), name).toPath());
	}

	/** data/files/ 下的文件；不存在或出了该目录时为 null */
	static File file(String name) throws IOException {
		File root = new File(dataDir(), "files").getCanonicalFile();
		File file = new File(root, name).getCanonicalFile();
		return file.toPath().startsWith(root.toPath()) && file.isFile() ? file : null;
	}

	/** GET /files/ 下该文件的地址 */
	public String fileUrl(String name) {
		return url() + "/files/" + name;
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
				File file = file(path.substring("/files/".length()));
				if (file == null) {
					send(exchange, 404, Call.reply(404, "文件不存在: " + path));
				} else {
					String type = URLConnection.guessContentTypeFromName(file.getName());
					write(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
				}
				return;
			}
			Map<String, String> fields = new LinkedHashMap<String, String>();
			Map<String, Call.Part> files = new LinkedHashMap<String, Call.Part>();
			parseForm(exchange.getRequestURI().getRawQuery(), fields);
			byte[] body = exchange.getRequestBody().readAllBytes();
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, StandardCharsets.UTF_8), fields);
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
			send(exchange, 200, handler.answer(new Call(this, fields, files)));
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, Call.reply(500, String.valueOf(e)));
		} finally {
			exchange.close();
		}
	}

	private void send(HttpExchange exchange, int status, Object answer) throws IOException {
		if (answer instanceof byte[]) {
			String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream((byte[]) answer));
			write(exchange, status, type != null ? type : "application/octet-stream", (byte[]) answer);
		} else if (answer instanceof CharSequence) {
			write(exchange, status, "text/html;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		} else {
			write(exchange, status, "application/json;charset=UTF-8",
					JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void write(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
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
			if (name != null && fileName == null) {
				fields.put(name, new String(data, StandardCharsets.UTF_8));
			} else if (name != null) {
				files.put(name, new Call.Part(fileName, data));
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
