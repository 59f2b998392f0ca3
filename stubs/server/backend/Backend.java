// The backend stand-in: a small local replacement for the app's HTTP server, for runs and tests.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the app's form posts with JSON, routed by the request path alone (the app's URLs have
 * many hosts). State is held in memory, loaded at start from {@code /backend-data.json}.
 */
public class Backend {

	/** Each area of paths registers its own: add a class and one line here. */
	private void registerPaths() {
		AccountPaths.register(this);

		HomePaths.register(this);

		TeamPaths.register(this);

		StatisticsPaths.register(this);

		LogisticsPaths.register(this);

		GoodsPaths.register(this);

		OrderPaths.register(this);

		TransportPaths.register(this);

		MePaths.register(this);
	}

	/** Answers one request; the object returned is written as JSON. */
	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** Keeps numbers as written and leaves Chinese text as it is. */
	static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
			.disableHtmlEscaping().create();

	/** The tables of the state, by name: each a list of records. */
	public final Map<String, List<Map<String, Object>>> tables;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final Map<String, Upload> uploads = new HashMap<String, Upload>();
	private final HttpServer server;

	private static class Upload {
		final String type;
		final byte[] bytes;

		Upload(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}
	}

	private Backend(int port) throws IOException {
		InputStream in = Backend.class.getResourceAsStream("/backend-data.json");
		if (in == null) {
			throw new IOException("backend-data.json is not on the classpath");
		}
		try {
			tables = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
					new TypeToken<LinkedHashMap<String, List<Map<String, Object>>>>() {
					}.getType());
		} finally {
			in.close();
		}
		registerPaths();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	/** Starts a backend on 127.0.0.1 at the port (0: a free one), with the state of the data file. */
	public static Backend start(int port) throws IOException {
		return new Backend(port);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Port from the system property backend.port (default 8086); runs until the process ends. */
	public static void main(String[] args) throws IOException {
		Backend b = start(Integer.getInteger("backend.port", 8086));
		System.out.println("backend stand-in at " + b.url());
	}

	/** Answers the path (with or without its leading slash) with the handler. */
	public void route(String path, Handler h) {
		routes.put(trim(path), h);
	}

	private static String trim(String path) {
		return path.startsWith("/") ? path.substring(1) : path;
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/upload/")) {
				Upload u = uploads.get(path.substring("/upload/".length()));
				if (u == null) {
					send(ex, 404, "text/plain", ("no upload " + path).getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, u.type, u.bytes);
				}
				return;
			}
			Handler h = routes.get(trim(path));
			if (h == null) {
				System.out.println("backend: no path " + path);
				json(ex, 404, fail("no path " + path));
				return;
			}
			json(ex, 200, h.handle(new Req(this, ex)));
		} catch (Exception e) {
			e.printStackTrace();
			json(ex, 500, fail(String.valueOf(e)));
		} finally {
			ex.close();
		}
	}

	/** A String answer is a web page (for the app's WebViews), any other is written as JSON. */
	private static void json(HttpExchange ex, int code, Object answer) throws IOException {
		if (answer instanceof String) {
			send(ex, code, "text/html;charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, code, "application/json;charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}

	/** Keeps an uploaded file and gives the URL this server serves it back at. */
	String store(String fileName, String type, byte[] bytes) {
		String name = (uploads.size() + 1) + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
		uploads.put(name, new Upload(type == null ? "application/octet-stream" : type, bytes));
		return url() + "/upload/" + name;
	}

	/** {"returnCode":"00","messageInfo":"成功"}, to add the answer's fields to. */
	public static Map<String, Object> ok() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("returnCode", "00");
		m.put("messageInfo", "成功");
		return m;
	}

	/** Success with this message. */
	public static Map<String, Object> ok(String msg) {
		Map<String, Object> m = ok();
		m.put("messageInfo", msg);
		return m;
	}

	/** A refusal: returnCode "01" and the message. */
	public static Map<String, Object> fail(String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("returnCode", "01");
		m.put("messageInfo", msg);
		return m;
	}

	/** The table, made empty if the data file has none. */
	public List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<Map<String, Object>>();
			tables.put(name, t);
		}
		return t;
	}

	/** A value as text (as the data file wrote it), null if absent. */
	public static String s(Object value) {
		return value == null ? null : value.toString();
	}

	/** The records whose field has the value (compared as text). */
	public List<Map<String, Object>> filter(String table, String field, Object value) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> rec : table(table)) {
			if (value != null && value.toString().equals(s(rec.get(field)))) {
				found.add(rec);
			}
		}
		return found;
	}

	/** The first record whose field has the value, or null. */
	public Map<String, Object> find(String table, String field, Object value) {
		List<Map<String, Object>> found = filter(table, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** An id for a new record: one more than the largest number in that field of the table. */
	public String newId(String table, String field) {
		long max = 0;
		for (Map<String, Object> rec : table(table)) {
			try {
				max = Math.max(max, Long.parseLong(s(rec.get(field))));
			} catch (NumberFormatException e) {
				// not a number: it takes no part
			}
		}
		return String.valueOf(max + 1);
	}
}
