// Stand-in for the app's own server (member API /v0.3/member/ and comic API /v0.2/): an HTTP server
// on 127.0.0.1 for tests, with an in-memory store seeded from the JSON files beside this file.
package com.welrazo.comicpi.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Usage in a test: {@code StubServer server = new StubServer().start(); App.serverBase = server.baseUrl();}
 * and {@code server.stop()} at the end. Every request is served under one lock.
 */
public class StubServer {

	private HttpServer http;
	private ExecutorService executor;
	final Catalog catalog = new Catalog();
	final Accounts accounts = new Accounts();
	final Shop shop = new Shop(this);

	public StubServer start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		executor = Executors.newCachedThreadPool();
		http.setExecutor(executor);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		http.start();
		return this;
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			executor.shutdownNow();
			http = null;
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** "http://127.0.0.1:PORT", without a trailing slash. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Req r = new Req(ex, baseUrl());
			synchronized (this) {
				reply = route(r);
			}
		} catch (ApiError e) {
			reply = new Reply(e.status, obj("code", e.status, "detail", e.getMessage(),
					"errors", arr(obj("code", e.code, "message", e.getMessage()))));
			if (e.status == 401) {
				ex.getResponseHeaders().set("WWW-Authenticate", "Token");
			}
		} catch (Exception e) {
			reply = new Reply(400, obj("code", 400, "detail", String.valueOf(e),
					"errors", arr(obj("code", "invalid", "message", "请求无效"))));
		}
		Headers h = ex.getResponseHeaders();
		h.set("Content-Type", reply.type);
		if (!reply.cache) {
			h.set("Cache-Control", "no-cache");
		}
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	private Reply route(Req r) throws Exception {
		String p = r.path;
		if (p.startsWith("/v0.3/member/")) {
			return accounts.handle(r, p.substring(13).split("/"));
		} else if (p.startsWith("/v0.2/")) {
			String[] segments = p.substring(6).split("/");
			if ("customer".equals(segments[0]) || "order".equals(segments[0]) || "payment".equals(segments[0])) {
				return shop.handle(r, segments, accounts.auth(r));
			}
			return catalog.handle(r, segments);
		} else if (p.startsWith("/media/")) {
			byte[] avatar = accounts.avatars.get(p);
			Reply reply = new Reply(200, avatar != null ? avatar : Catalog.PNG);
			reply.type = avatar != null ? "image/jpeg" : "image/png";
			return reply;
		}
		throw new ApiError(404, "not_found", "未找到");
	}

	// ---------------------------------------------------------------- request / reply

	static class Req {
		final String method, path, base, contentType;
		final Map<String, String> query;
		final Headers headers;
		final byte[] body;
		private Map<String, String> form;

		Req(HttpExchange ex, String base) throws IOException {
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getRawPath();
			query = decode(ex.getRequestURI().getRawQuery());
			headers = ex.getRequestHeaders();
			String ct = headers.getFirst("Content-Type");
			contentType = ct == null ? "" : ct;
			this.base = base;
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				bytes.write(buf, 0, n);
			}
			body = bytes.toByteArray();
		}

		String param(String key) {
			String v = query.get(key);
			return v == null ? "" : v;
		}

		String formField(String key) {
			if (form == null) {
				form = decode(new String(body, StandardCharsets.UTF_8));
			}
			String v = form.get(key);
			return v == null ? "" : v;
		}

		JSONObject json() throws JSONException {
			return new JSONObject(new String(body, StandardCharsets.UTF_8));
		}

		void require(String method) {
			if (!this.method.equals(method)) {
				throw new ApiError(405, "method_not_allowed", "不支持的请求方法 " + this.method);
			}
		}
	}

	static class Reply {
		int status;
		byte[] body;
		String type = "application/json; charset=utf-8";
		boolean cache;

		Reply(int status, JSONObject json) {
			this(status, json.toString().getBytes(StandardCharsets.UTF_8));
		}

		Reply(int status, byte[] body) {
			this.status = status;
			this.body = body;
		}
	}

	/** Answered as {"code","detail","errors":[{"code","message"}]} with the given 4xx status. */
	static class ApiError extends RuntimeException {
		final int status;
		final String code;

		ApiError(int status, String code, String message) {
			super(message);
			this.status = status;
			this.code = code;
		}
	}

	static Map<String, String> decode(String raw) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw == null || raw.length() == 0) {
			return map;
		}
		try {
			for (String pair : raw.split("&")) {
				if (pair.length() == 0) {
					continue;
				}
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return map;
	}

	/**
	 * One page of a list, DRF style: "count", "results", and "next" as the absolute URL of the
	 * following page ("" on the last one). page_size 0 gives the count alone.
	 */
	static JSONObject page(Req r, List<JSONObject> all, int defaultSize) throws IOException {
		int size = r.query.containsKey("page_size") ? Integer.parseInt(r.param("page_size")) : defaultSize;
		int page = r.query.containsKey("page") ? Math.max(1, Integer.parseInt(r.param("page"))) : 1;
		JSONArray results = new JSONArray();
		int from = (page - 1) * size;
		for (int i = from; i < Math.min(all.size(), from + size); i++) {
			results.put(all.get(i));
		}
		String next = "";
		if (size > 0 && from + size < all.size()) {
			StringBuilder sb = new StringBuilder(r.base).append(r.path).append('?');
			Map<String, String> q = new LinkedHashMap<String, String>(r.query);
			q.put("page", String.valueOf(page + 1));
			for (Map.Entry<String, String> e : q.entrySet()) {
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
			}
			next = sb.toString();
		}
		return obj("count", all.size(), "next", next, "results", results);
	}

	// ---------------------------------------------------------------- JSON and dates

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) {
				o.put((String) kv[i], kv[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	static JSONArray arr(Object... items) {
		JSONArray a = new JSONArray();
		for (Object item : items) {
			a.put(item);
		}
		return a;
	}

	/** Server dates: "yyyy-MM-dd'T'HH:mm:ss'Z'" in UTC. */
	static String iso(long millis) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(millis));
	}

	/** Parses a local (JVM zone) time sent by the app, e.g. "2025-3-1 00:00:00.000" or "2025-03-01". */
	static long local(String text) {
		try {
			String pattern = text.length() > 10 ? "yyyy-M-d HH:mm:ss.SSS" : "yyyy-M-d";
			return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
		} catch (java.text.ParseException e) {
			throw new ApiError(400, "invalid", "日期格式错误: " + text);
		}
	}
}
