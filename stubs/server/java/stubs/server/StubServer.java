/*
 * Stands in for the app's API server, its image host and its web pages (the real server can't be
 * had). It serves the endpoints the app calls, and the app's newest version for the update
 * SDK's check (update/newest.do), on 127.0.0.1 from the seed data in stubs/server/seed.json,
 * changed in memory by the requests.
 *
 * Started alone:  java -cp <classes>:<fastjson jar> stubs.server.StubServer <port>
 * Started by tests: StubServer server = StubServer.start(0); ... server.port() ... server.stop();
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

	static final Charset UTF8 = Charset.forName("UTF-8");

	private final HttpServer http;
	private final ExecutorService executor;
	private final Api api;
	private final String signKey;

	private StubServer(int port, File baseDir) throws IOException {
		signKey = readSignKey(new File(baseDir, "src/main/res/values/server.xml"));
		String seed = new String(Files.readAllBytes(new File(baseDir, "stubs/server/seed.json").toPath()), UTF8);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		api = new Api(JSON.parseObject(seed), "http://127.0.0.1:" + http.getAddress().getPort(), signKey);
		executor = Executors.newFixedThreadPool(4);
		http.setExecutor(executor);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		http.start();
		log("listening on http://127.0.0.1:" + port());
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free port. */
	public static StubServer start(int port) {
		try {
			return new StubServer(port, findBaseDir());
		} catch (IOException e) {
			throw new IllegalStateException("stub server failed to start: " + e, e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
		log("stopped");
	}

	/** Test hook: every access token issued so far counts as expired (refresh tokens stay good). */
	public void expireTokens() {
		synchronized (api) {
			api.expireTokens();
		}
	}

	/** Test hook: a test's own call marks a deal order paid, as the pay SDK would have. */
	public void markPaid(long promotionLogId) {
		synchronized (api) {
			api.markPaid(promotionLogId);
		}
	}

	/** Test hook: a newer version of the app is published, as update/newest.do answers it. */
	public void publishVersion(int versionCode, String version, String updateLog) {
		synchronized (api) {
			JSONObject newest = api.newestVersion();
			newest.put("versionCode", versionCode);
			newest.put("version", version);
			newest.put("updateLog", updateLog);
		}
	}

	/** Test hook: the last SMS code written to the log for this mobile, or null. */
	public String lastSmsCode(String mobile) {
		synchronized (api) {
			return api.lastSmsCode(mobile);
		}
	}

	/** Test hook: how many shares of this hair record user/customer_dynamic/add.do has recorded. */
	public int sharedRecords(long barberHairLogId) {
		synchronized (api) {
			return api.sharedRecords(barberHairLogId);
		}
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		start(port);
	}

	static void log(String line) {
		System.out.println("[stub-server] " + line);
	}

	// ------------------------------------------------------------------ transport

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			byte[] body = readAll(ex.getRequestBody());
			if (path.startsWith("/pic/")) {
				byte[] png = api.picture(path.substring(5));
				send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
				return;
			}
			if (path.startsWith("/upload/")) {
				Api.Stored file;
				synchronized (api) {
					file = api.uploaded(path.substring(8));
				}
				send(ex, file == null ? 404 : 200, file == null ? "text/plain" : file.type, file == null ? new byte[0] : file.bytes);
				return;
			}
			Map<String, String> queryParams = parseForm(query == null ? "" : query, true);
			if (path.startsWith("/doc/") || path.equals("/promotion/info.html") || path.equals("/user/mall/index.do")
					|| path.equals("/user_invite/share.do") || path.equals("/user/barber/hair/log/info.do")) {
				String html;
				synchronized (api) {
					html = api.page(path, queryParams);
				}
				send(ex, html == null ? 404 : 200, "text/html;charset=UTF-8", (html == null ? "页面不存在" : html).getBytes(UTF8));
				log(ex.getRequestMethod() + " " + path + (html == null ? " 404" : ""));
				return;
			}
			if (path.equals("/update/newest.do")) {
				byte[] newest;
				synchronized (api) {
					newest = json(api.newestVersion());
				}
				send(ex, 200, "application/json;charset=UTF-8", newest);
				log(ex.getRequestMethod() + " " + path);
				return;
			}
			String name = path.startsWith("/") ? path.substring(1) : path;
			JSONObject answer;
			if (name.equals("img/add.do") || name.equals("logo.do")) {
				Multipart form = Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body);
				synchronized (api) {
					answer = api.upload(name, form.fields, form.fileName, form.fileBytes);
				}
			} else if (api.has(name)) {
				answer = callApi(name, query == null ? "" : query, new String(body, UTF8));
			} else {
				send(ex, 404, "application/json;charset=UTF-8", json(Api.envelope(1, "接口不存在", null, null)));
				log(ex.getRequestMethod() + " " + path + " 404");
				return;
			}
			log(ex.getRequestMethod() + " /" + name + " -> " + answer.getIntValue("code")
					+ (answer.getIntValue("code") != 0 ? " " + answer.getString("message") : ""));
			send(ex, 200, "application/json;charset=UTF-8", json(answer));
		} catch (Throwable t) {
			t.printStackTrace();
			JSONObject answer = new JSONObject(true);
			answer.put("code", 1);
			answer.put("message", "服务器错误");
			send(ex, 500, "application/json;charset=UTF-8", json(answer));
		}
	}

	/**
	 * Form fields come URL-encoded (loopj) or raw (the app's HttpURLConnection stack writes
	 * values as they are). The sign is checked against the decoded values first, then the raw
	 * ones, and the set that matches is used.
	 */
	private JSONObject callApi(String name, String query, String body) {
		String all = query.isEmpty() ? body : (body.isEmpty() ? query : query + "&" + body);
		Map<String, String> decoded = parseForm(all, true);
		Map<String, String> raw = parseForm(all, false);
		Map<String, String> params;
		String sign = decoded.get("sign");
		if (sign != null && sign.equalsIgnoreCase(sign(decoded, signKey))) {
			params = decoded;
		} else if (raw.get("sign") != null && raw.get("sign").equalsIgnoreCase(sign(raw, signKey))) {
			params = raw;
		} else {
			log("sign mismatch on /" + name);
			return Api.envelope(1, "签名错误", null, null);
		}
		synchronized (api) {
			return api.call(name, params);
		}
	}

	/** MD5 over "k1=v1&k2=v2&...&key=<sign key>", keys sorted, "sign" left out; lowercase hex. */
	static String sign(Map<String, String> params, String key) {
		StringBuilder input = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (!entry.getKey().equals("sign") && entry.getValue() != null) {
				input.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
			}
		}
		input.append("key=").append(key);
		return Api.md5(input.toString());
	}

	static Map<String, String> parseForm(String text, boolean decode) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			if (decode) {
				key = decodeOrRaw(key);
				value = decodeOrRaw(value);
			}
			map.put(key, value);
		}
		return map;
	}

	private static String decodeOrRaw(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	/** Non-ASCII text goes out as unicode escapes, so the client's default charset can't garble it. */
	private static byte[] json(JSONObject answer) {
		return JSON.toJSONString(answer, SerializerFeature.BrowserCompatible).getBytes(UTF8);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	// ------------------------------------------------------------------ files

	/** The project root: the working dir, or the first parent of these classes that holds the seed. */
	static File findBaseDir() {
		File cwd = new File("").getAbsoluteFile();
		if (new File(cwd, "stubs/server/seed.json").isFile()) {
			return cwd;
		}
		try {
			File dir = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (; dir != null; dir = dir.getParentFile()) {
				if (new File(dir, "stubs/server/seed.json").isFile()) {
					return dir;
				}
			}
		} catch (URISyntaxException e) {
			// falls through to the working dir
		} catch (SecurityException e) {
			// falls through to the working dir
		}
		return cwd;
	}

	static String readSignKey(File serverXml) throws IOException {
		String xml = new String(Files.readAllBytes(serverXml.toPath()), UTF8);
		Matcher m = Pattern.compile("<string\\s+name=\"sign_key\"\\s*>(.*?)</string>", Pattern.DOTALL).matcher(xml);
		if (!m.find()) {
			throw new IOException("no sign_key in " + serverXml);
		}
		return m.group(1).trim().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("\\'", "'").replace("&amp;", "&");
	}

	/** A multipart/form-data body: its text fields and its first part named "file". */
	static final class Multipart {
		final Map<String, String> fields = new LinkedHashMap<String, String>();
		String fileName;
		byte[] fileBytes;

		static Multipart parse(String contentType, byte[] body) {
			Multipart form = new Multipart();
			if (contentType == null || !contentType.contains("boundary=")) {
				return form;
			}
			String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).trim();
			if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
				boundary = boundary.substring(1, boundary.length() - 1);
			}
			byte[] delimiter = ("--" + boundary).getBytes(UTF8);
			List<Integer> starts = new ArrayList<Integer>();
			for (int at = indexOf(body, delimiter, 0); at >= 0; at = indexOf(body, delimiter, at + delimiter.length)) {
				starts.add(at);
			}
			for (int i = 0; i + 1 < starts.size(); i++) {
				int from = starts.get(i) + delimiter.length + 2;
				int to = starts.get(i + 1) - 2;
				int headerEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), from);
				if (headerEnd < 0 || headerEnd > to) {
					continue;
				}
				String headers = new String(body, from, headerEnd - from, UTF8);
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
				Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
				if (!name.find()) {
					continue;
				}
				byte[] content = new byte[Math.max(0, to - (headerEnd + 4))];
				System.arraycopy(body, headerEnd + 4, content, 0, content.length);
				if (file.find()) {
					if (form.fileBytes == null && name.group(1).equals("file")) {
						form.fileName = file.group(1);
						form.fileBytes = content;
					}
				} else {
					form.fields.put(name.group(1), new String(content, UTF8));
				}
			}
			return form;
		}

		private static int indexOf(byte[] data, byte[] pattern, int from) {
			outer:
			for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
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
}
