// Part of the API replacement server, written from the app's calls.
package apiserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The stand-in for the app's backend. One handler on "/" serves /v1.4/ and /mba/api/v1/ on any host
 * (the app reaches it through http.proxyHost, so the request URI is absolute) and dispatches on "action".
 * Every answer is HTTP 200 {"isError":"0","errorMsg":"","data":...}; an ApiError or an unknown action gives isError "1".
 * State lives in static fields of the area classes; each area's register() seeds it afresh, so a new server starts clean.
 */
public class ApiServer {

	public interface Action {
		Object run(Req req) throws Exception;
	}

	/** An answer whose keys go at the top level beside isError (apps has no data wrapper). */
	public static class Whole extends LinkedHashMap<String, Object> {
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final Map<String, Action> actions = new HashMap<String, Action>();
	private HttpServer server;
	private ExecutorService pool;

	public ApiServer() {
		AccountActions.register(this);
		QuestionActions.register(this);
		StudyActions.register(this);
		RemindActions.register(this);
		PayActions.register(this);
		AnswerActions.register(this);
		SchoolActions.register(this);
		ArticleActions.register(this);
		WordActions.register(this);
		MessageActions.register(this);
	}

	public void on(String action, Action a) {
		actions.put(action, a);
	}

	public static ApiServer start(int port) throws IOException {
		ApiServer s = new ApiServer();
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.server.createContext("/", s::handle);
		// one thread: the actions share plain maps
		s.pool = Executors.newSingleThreadExecutor();
		s.server.setExecutor(s.pool);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdown();
	}

	public static void main(String[] args) throws IOException {
		ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("API server on port " + s.port());
	}

	/** {k1, v1, k2, v2, ...} as an ordered map. */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** Page p (1-based) of 20, as the app pages. */
	static <T> List<T> page(List<T> list, Req req) {
		int from = Math.max(0, (req.getInt("p", 1) - 1) * 20);
		return new ArrayList<T>(list.subList(Math.min(from, list.size()), Math.min(from + 20, list.size())));
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] img = AccountActions.avatars.get(path);
		// 种子数据里的图片: data/apiserver/pics/<主机><路径>
		InputStream pic = ApiServer.class.getResourceAsStream("/apiserver/pics/" + ex.getRequestHeaders().getFirst("Host") + path);
		if (img == null && pic != null) {
			try (InputStream in = pic) {
				img = readAll(in);
			}
		}
		if (img != null) {
			// 上传的头像或种子图片
			ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg");
			ex.sendResponseHeaders(200, img.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(img);
			}
			return;
		}
		Map<String, Object> env = new LinkedHashMap<String, Object>();
		try {
			Req req = new Req();
			for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
				List<String> v = h.getValue();
				// header bytes arrive as ISO-8859-1; the app's values are UTF-8
				req.params.put(h.getKey(), new String(v.get(v.size() - 1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
			parse(ex.getRequestURI().getRawQuery(), req.params);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
			if (type == null || !type.startsWith("multipart")) {
				parse(body, req.params);
			}
			String name = req.get("action");
			Action a = name == null ? null : actions.get(name);
			if (a == null) {
				throw new ApiError("未知的 action: " + name);
			}
			Object data = a.run(req);
			env.put("isError", "0");
			env.put("errorMsg", "");
			if (data instanceof Whole) {
				env.putAll((Whole) data);
			} else {
				env.put("data", data == null ? new HashMap<String, Object>() : data);
			}
		} catch (ApiError e) {
			env.clear();
			env.put("isError", "1");
			env.put("errorMsg", e.getMessage());
			env.put("data", "");
		} catch (Exception e) {
			e.printStackTrace();
			env.clear();
			env.put("isError", "1");
			env.put("errorMsg", "服务器错误");
			env.put("data", "");
		}
		byte[] out = GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** a=1&b=2, leniently: raw spaces and Chinese (the calendar replay sends them unencoded) are kept as they are. */
	private static void parse(String s, Map<String, String> into) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			into.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}
}
