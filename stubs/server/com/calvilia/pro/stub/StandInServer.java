package com.calvilia.pro.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the shop's backend (the server that service/HRFCService and the literal cart_update
 * URLs call): an HTTP server on 127.0.0.1 serving {@code /index.php?m=Home&c=C&a=A} (route key
 * "c/a", c lowercased) and {@code /personal_center/..}, {@code /center/..} (route key: the path).
 * State lives in memory ({@link State}, seeded from seed.json); each area's routes are registered
 * by its own class. Uploaded files a route keeps ({@link #keepFile}) are served back at
 * {@code /files/..}.
 */
public final class StandInServer {

	/** A route: answers a request's parameters against the server state. */
	public interface Handler {
		JSONObject answer(Params params, State state) throws Exception;
	}

	private static StandInServer running;

	private final HttpServer http;
	private final State state;
	private final PublicKey signKey;
	private final Map<String, Handler> routes = new HashMap<>();
	/** How many requests each route (by its key) has answered since the last reset. */
	private final Map<String, Integer> requests = new ConcurrentHashMap<>();

	private StandInServer() throws Exception {
		state = new State(new JSONObject(resource("seed.json")));
		signKey = publicKey(resource("hrfc_rsa_public_key.pem"));
		CartRoutes.register(this);
		HomeRoutes.register(this);
		CatRoutes.register(this);
		AccountRoutes.register(this);
		OrderRoutes.register(this);
		AddressRoutes.register(this);
		WalletRoutes.register(this);
		ChannelRoutes.register(this);
		SearchRoutes.register(this);
		PersonRoutes.register(this);
		MessageRoutes.register(this);
		CollectRoutes.register(this);
		GoodsRoutes.register(this);
		ShopRoutes.register(this);
		ReferralRoutes.register(this);
		MyOrderRoutes.register(this);
		SellerRoutes.register(this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		http.createContext("/", this::serve);
		http.createContext(FILES, this::serveFile);
	}

	/** Starts the server on a free port and points hrfc.server at it; the running one if started. */
	public static synchronized StandInServer start() {
		if (running == null) {
			try {
				running = new StandInServer();
			} catch (Exception e) {
				throw new IllegalStateException("stand-in server: " + e, e);
			}
			running.http.start();
			System.setProperty("hrfc.server", running.url());
		}
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running = null;
			System.clearProperty("hrfc.server");
		}
	}

	public static void main(String[] args) {
		System.out.println(start().url());
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public State state() {
		return state;
	}

	/** Back to the seed data, so that each test starts from the same state. */
	public void reset() {
		requests.clear();
		try {
			state.reset(new JSONObject(resource("seed.json")));
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server: " + e, e);
		}
	}

	/** How many requests the route (its key, as registered) has answered since the last reset. */
	public int requests(String key) {
		return requests.getOrDefault(key, 0);
	}

	/** Registers a route: "c/a" for index.php routes, the path for /personal_center/.. and /center/... */
	public void route(String key, Handler handler) {
		routes.put(key, handler);
	}

	/** Keeps an uploaded file (keepFile) and returns its full address on this server. */
	public static String keep(State state, Params.Part part) throws JSONException {
		return fileUrl(keepFile(state, part));
	}

	/** The route registered under key, or null: a later area may answer part of it and pass on the rest. */
	Handler handler(String key) {
		return routes.get(key);
	}

	/** {"code":200,"msg":msg,"data":data} (no data when null). */
	public static JSONObject ok(String msg, Object data) {
		try {
			return answer(200, msg).putOpt("data", data);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** {"code":code,"msg":msg}. */
	public static JSONObject answer(int code, String msg) {
		try {
			return new JSONObject().put("code", code).put("msg", msg);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Where kept uploads are served: FILES + the row's file_id + the file name's extension. */
	static final String FILES = "/files/";

	/**
	 * Keeps an uploaded file part in table "files" (file_id, file_name, content_type, bytes as
	 * Base64) and returns the path it is served at (FILES + file_id + extension), to be stored in a row.
	 */
	static String keepFile(State state, Params.Part part) throws JSONException {
		String name = part.fileName() == null ? "" : part.fileName();
		String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.'));
		JSONObject row = state.add("files", "file_id", new JSONObject()
				.put("file_name", name).put("content_type", part.contentType() == null ? "application/octet-stream" : part.contentType())
				.put("bytes", Base64.getEncoder().encodeToString(part.bytes())));
		return FILES + row.getString("file_id") + ext;
	}

	/** The full address of a path kept by keepFile, "" for none. */
	static String fileUrl(String path) {
		return path == null || path.isEmpty() ? "" : start().url() + path;
	}

	/** GET FILES + file_id (+ extension): the kept file's bytes, 404 when there is none. */
	private void serveFile(HttpExchange ex) throws IOException {
		String id = ex.getRequestURI().getPath().substring(FILES.length()).replaceFirst("\\..*$", "");
		byte[] bytes = null;
		String type = "application/octet-stream";
		synchronized (state) {
			for (JSONObject row : state.find("files", "file_id", id)) {
				bytes = Base64.getDecoder().decode(row.optString("bytes"));
				type = row.optString("content_type", type);
			}
		}
		if (bytes == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		int status = 200;
		JSONObject out;
		try {
			String path = ex.getRequestURI().getPath();
			Params p = new Params();
			Map<String, String> query = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), query);
			String key = path;
			if (path.equals("/index.php") || path.equals("/index.php/")) {
				key = (query.get("c") + "").toLowerCase() + "/" + query.remove("a");
				query.remove("m");
				query.remove("c");
			}
			p.text.putAll(query);
			readBody(ex, p);
			Handler h = routes.get(key);
			if (h == null) {
				status = 404;
				out = answer(404, "没有这个接口: " + key);
			} else if (p.text.containsKey("sign") && !signOk(p)) {
				out = answer(403, "签名错误");
			} else {
				synchronized (state) {
					requests.merge(key, 1, Integer::sum);
					out = h.answer(p, state);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = answer(500, String.valueOf(e));
		}
		byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	/** The app signs its text parameters sorted a-z as k=v&k2=v2 (files excluded), SHA1withRSA. */
	private boolean signOk(Params p) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : p.text.entrySet()) {
			if (!e.getKey().equals("sign"))
				sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		try {
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initVerify(signKey);
			s.update(sb.toString().getBytes(StandardCharsets.UTF_8));
			return s.verify(Base64.getMimeDecoder().decode(p.text.get("sign")));
		} catch (Exception e) {
			return false;
		}
	}

	private static void readBody(HttpExchange ex, Params p) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || body.length == 0)
			return;
		Matcher b = Pattern.compile("(?i)boundary=(\"([^\"]*)\"|[^;\\s]+)").matcher(type);
		if (type.toLowerCase().startsWith("multipart/") && b.find())
			parseMultipart(body, b.group(2) != null ? b.group(2) : b.group(1), p);
		else
			parseForm(new String(body, StandardCharsets.UTF_8), p.text);
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null)
			return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static final Pattern DISPOSITION =
			Pattern.compile("(?i)(?:^|[;\\s])(name|filename)\\s*=\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^;\\s]*))");

	/** Parts between "--boundary" lines: headers, an empty line, then the content up to CRLF. */
	private static void parseMultipart(byte[] body, String boundary, Params p) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0 || headEnd > next)
				break;
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n')
				end -= 2;
			String name = null, fileName = null, partType = null;
			for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
				String lower = line.toLowerCase();
				if (lower.startsWith("content-disposition:")) {
					Matcher m = DISPOSITION.matcher(line.substring(20));
					while (m.find()) {
						String v = m.group(2) != null ? m.group(2).replaceAll("\\\\(.)", "$1") : m.group(3);
						if (m.group(1).equalsIgnoreCase("name"))
							name = v;
						else
							fileName = v;
					}
				} else if (lower.startsWith("content-type:")) {
					partType = line.substring(13).trim();
				}
			}
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(end, headEnd + 4));
			if (name != null && fileName != null)
				p.files.put(name, new Params.Part(fileName, partType, content));
			else if (name != null)
				p.text.put(name, new String(content, StandardCharsets.UTF_8));
			pos = next;
		}
	}

	private static int indexOf(byte[] in, byte[] what, int from) {
		outer:
		for (int i = from; i <= in.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (in[i + j] != what[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static String resource(String name) throws IOException {
		try (InputStream in = StandInServer.class.getResourceAsStream("/" + name)) {
			if (in == null)
				throw new IOException(name + " is not on the class path");
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static PublicKey publicKey(String pem) throws Exception {
		String b64 = pem.replaceAll("-----[^-]+-----", "").replaceAll("\\s", "");
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(b64)));
	}
}
