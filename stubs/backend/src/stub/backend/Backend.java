// Stand-in backend for tests and local runs: HTTP server, request parsing and dispatch to the area handlers.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
	interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** Answers a plain GET under a path prefix with the bytes for the rest of the path, or null for "not found". */
	interface Raw {
		byte[] get(String rest) throws Exception;
	}

	static class Req {
		final Map<String, String> p = new HashMap<>();
		final Map<String, String> files = new HashMap<>();
		final Map<String, Object> top = new LinkedHashMap<>();
		String message = "操作成功";

		String get(String k) {
			return p.getOrDefault(k, "");
		}

		String need(String k, String failMessage) throws Fail {
			String v = get(k);
			if (v.isEmpty())
				throw new Fail(failMessage);
			return v;
		}

		Store.Account account() throws Fail {
			return Store.byToken(get("login_token"));
		}
	}

	private static final Map<Integer, Backend> running = new HashMap<>();
	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");
	static final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	final Map<String, Handler> api = new HashMap<>(), stub = new HashMap<>();
	final Map<String, Raw> raw = new LinkedHashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final JsonObject seed;
	final String root, started = Long.toString(System.currentTimeMillis(), 36);

	/** One server per port in the JVM: each Robolectric sandbox (e.g. another graphics mode) loads this class anew, and its copy finds the port taken (answers null). */
	public static synchronized Backend start(int port) throws IOException {
		Backend b = running.get(port);
		if (b == null && System.getProperties().putIfAbsent("stub.backend.port." + port, "started") == null)
			running.put(port, b = new Backend(port));
		return b;
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 18680).root);
	}

	private Backend(int port) throws IOException {
		seed = JsonParser.parseString(Files.readString(Path.of(System.getProperty("backend.seed", "stubs/backend/seed.json")))).getAsJsonObject();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		Accounts.register(this);
		Shops.register(this);
		Goods.register(this);
		Stock.register(this);
		Staff.register(this);
		Orders.register(this);
		Cards.register(this);
		server.createContext("/", this::serve);
		server.start();
	}

	void api(String path, Handler h) {
		api.put(path, h);
	}

	void stub(String name, Handler h) {
		stub.put(name, h);
	}

	void raw(String prefix, Raw h) {
		raw.put(prefix, h);
	}

	private byte[] raw(String path) throws Exception {
		for (Map.Entry<String, Raw> e : raw.entrySet())
			if (path.startsWith(e.getKey()))
				return e.getValue().get(path.substring(e.getKey().length()));
		return null;
	}

	/** Stores an upload under a URL no earlier run of the stand-in gave out (the app's image disc cache outlives a run). */
	String putFile(byte[] data, String ext) {
		// Uploads are kept only in this process's files map and served back under /files/; nothing
		// is written to disk, so every URL handed out dies with the JVM.
		String name = started + "-" + (files.size() + 1) + "." + ext;
		files.put(name, data);
		return root + "files/" + name;
	}

	private void serve(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		int code = 200;
		byte[] out;
		try {
			synchronized (this) {
				if (path.startsWith("/apisj/") && api.containsKey(path.substring(7))) {
					out = apiCall(api.get(path.substring(7)), x);
				} else if (path.startsWith("/stub/") && stub.containsKey(path.substring(6))) {
					Req r = new Req();
					form(x.getRequestURI().getRawQuery(), r.p);
					out = gson.toJson(stub.get(path.substring(6)).handle(r)).getBytes(UTF_8);
				} else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
					out = files.get(path.substring(7));
					type = URLConnection.guessContentTypeFromName(path);
					if (type == null)
						type = "application/octet-stream";
				} else if ((out = raw(path)) != null) {
					type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(out));
					if (type == null)
						type = "application/octet-stream";
				} else if (path.equals("/printer.html")) {
					out = "ok".getBytes(UTF_8);
					type = "text/html; charset=utf-8";
				} else {
					code = 404;
					out = "not found".getBytes(UTF_8);
					type = "text/plain; charset=utf-8";
				}
			}
		} catch (Fail f) {
			code = 400;
			out = gson.toJson(Store.map("message", f.getMessage())).getBytes(UTF_8);
		} catch (Exception e) {
			code = 500;
			out = e.toString().getBytes(UTF_8);
			type = "text/plain; charset=utf-8";
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	private byte[] apiCall(Handler h, HttpExchange x) throws Exception {
		Req r = new Req();
		byte[] body = x.getRequestBody().readAllBytes();
		String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
		if (ct.startsWith("multipart/"))
			multipart(body, "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
		else
			form(new String(body, UTF_8), r.p);
		JsonObject o = new JsonObject();
		try {
			Object data = h.handle(r);
			o.addProperty("state", "1");
			o.addProperty("message", r.message);
			o.add("data", gson.toJsonTree(data == null ? "" : data));
			r.top.forEach((k, v) -> o.add(k, gson.toJsonTree(v)));
		} catch (Fail f) {
			o.addProperty("state", "0");
			o.addProperty("message", f.getMessage());
			o.addProperty("data", "");
		}
		return gson.toJson(o).getBytes(UTF_8);
	}

	private void multipart(byte[] body, String boundary, Req r) {
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0)
				continue;
			String head = part.substring(0, h), v = part.substring(h + 4);
			if (v.endsWith("\r\n"))
				v = v.substring(0, v.length() - 2);
			Matcher n = NAME.matcher(head), f = FILE.matcher(head);
			if (!n.find())
				continue;
			byte[] bytes = v.getBytes(ISO_8859_1);
			if (f.find()) {
				int dot = f.group(1).lastIndexOf('.');
				r.files.put(n.group(1), putFile(bytes, dot < 0 ? "bin" : f.group(1).substring(dot + 1)));
			} else {
				r.p.put(n.group(1), new String(bytes, UTF_8));
			}
		}
	}

	private static void form(String q, Map<String, String> m) {
		if (q == null || q.isEmpty())
			return;
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}
}
