/*
 * Stand-in for the dznews news server: a small program on the JDK's HTTP server that serves every
 * endpoint the app calls (config_url_* and weather_url_* point here) from the seed data in
 * stubs/server/seed.json, and keeps users, comments, praise, reports and uploads in memory.
 * Answers are {"status":"2002","msg":...,"data":...}; a refused request has another status and a msg.
 * Run alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.NewsServer
 */
package stubserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

@SuppressWarnings("unchecked")
public class NewsServer {

	public static final int PORT = 18080;
	static final String BASE = "http://localhost:" + PORT;
	static final int PAGE_SIZE = 5;
	static final ObjectMapper JSON = new ObjectMapper();

	/** the seed data; tests may change it (e.g. a new release in "clientVersion") */
	public final Map<String, Object> seed;
	public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
	public final List<Map<String, Object>> comments = new CopyOnWriteArrayList<>();
	public final Map<String, int[]> praise = new ConcurrentHashMap<>();
	public final List<Map<String, Object>> feedbacks = new CopyOnWriteArrayList<>();
	public final List<Map<String, Object>> haveSays = new CopyOnWriteArrayList<>();
	public final List<Map<String, String>> shares = new CopyOnWriteArrayList<>();
	public final List<Map<String, String>> collections = new CopyOnWriteArrayList<>();
	/** mails the server sent (password resets) */
	public final List<String> outbox = new CopyOnWriteArrayList<>();
	private HttpServer http;

	public NewsServer() throws IOException {
		seed = JSON.readValue(new File(seedFile()), LinkedHashMap.class);
		comments.addAll((List<Map<String, Object>>) seed.get("comments"));
	}

	private static String seedFile() {
		File f = new File("stubs/server/seed.json");
		return f.exists() ? f.getPath() : System.getProperty("stubserver.seed", f.getPath());
	}

	public static NewsServer start(int port) throws IOException {
		NewsServer server = new NewsServer();
		server.http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.http.setExecutor(Executors.newFixedThreadPool(4));
		server.http.createContext("/", server::handle);
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
		((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		System.out.println("news stand-in server on " + BASE);
	}

	// ---------------------------------------------------------------- dispatch

	private void handle(HttpExchange ex) throws IOException {
		try {
			Request req = new Request(ex);
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/api/")) {
				reply(ex, 200, "application/json;charset=UTF-8",
						JSON.writeValueAsBytes(api(path.substring(5), req)));
			} else if (path.startsWith("/weather/img/") || path.startsWith("/img/")) {
				reply(ex, 200, "image/png", png(path));
			} else if (path.startsWith("/weather/")) {
				reply(ex, 200, "application/json;charset=UTF-8",
						JSON.writeValueAsBytes(weather(path.substring(9), req.get("city"))));
			} else if (path.startsWith("/page/")) {
				reply(ex, 200, "text/html;charset=UTF-8", page(path.substring(6)).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/download/") || path.startsWith("/video/")) {
				reply(ex, 200, "application/octet-stream", ("stand-in file " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Map<String, Object> api(String name, Request req) {
		switch (name) {
		case "areas":
			return ok(seed.get("areas"));
		case "menu":
			return ok(byArea("menus", req.get("areaCode"), Collections.emptyList()));
		case "splash":
			return ok(byArea("splash", req.get("areaCode"), Collections.emptyList()));
		case "clientVersion":
			return ok(seed.get("clientVersion"));
		case "newsList":
			return channelPage(req.get("mid"), req.intParam("pageNo", 1), PAGE_SIZE, req.get("mid"));
		case "imageList":
			return channelPage(req.get("mid"), req.intParam("pageNo", 1), req.intParam("pageSize", PAGE_SIZE), null);
		case "index":
			return ok(index());
		case "border":
			return ok(border(req.get("id"), "1".equals(req.get("needImg"))));
		case "newsDetails":
			return details(req.get("newsId"));
		case "comment/submit":
			return submitComment(req);
		case "comment/list":
			return ok(page(commentsOf(req.get("newsId")), req.intParam("pageNo", 1), PAGE_SIZE));
		case "praise":
			return praise(req.get("newsId"), req.get("type"));
		case "upload/share":
		case "upload/collection":
			return record(name, req);
		case "user/register":
			return register(req.get("mobile"), req.get("email"), req.get("pwd"));
		case "user/login":
			return login(req.get("mobile"), req.get("userPwd"));
		case "user/forgetPwd":
			return forgetPwd(req.get("mobile"), req.get("email"));
		case "user/modifyPwd":
			return modifyPwd(req.get("mobile"), req.get("pwd"), req.get("newPwd"));
		case "feedback":
			return feedback(req);
		case "search":
			return ok(page(search(req.get("key")), req.intParam("pageNo", 1), PAGE_SIZE));
		case "service":
			return ok(seed.get("services"));
		case "haveSay":
			return haveSay(req);
		default:
			return fail("未知接口 " + name);
		}
	}

	static Map<String, Object> ok(Object data) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("status", "2002");
		r.put("msg", "成功");
		r.put("data", data);
		return r;
	}

	static Map<String, Object> fail(String msg) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("status", "2003");
		r.put("msg", msg);
		return r;
	}

	private Object byArea(String key, String areaCode, Object otherwise) {
		Map<String, Object> m = (Map<String, Object>) seed.get(key);
		Object v = m.get(areaCode);
		return v != null ? v : m.getOrDefault("default", otherwise);
	}

	static <T> List<T> page(List<T> all, int pageNo, int size) {
		int from = Math.max(0, (pageNo - 1) * size);
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	// ---------------------------------------------------------------- news

	private List<Map<String, Object>> allNews() {
		return (List<Map<String, Object>>) seed.get("news");
	}

	Map<String, Object> news(String id) {
		for (Map<String, Object> n : allNews()) {
			if (String.valueOf(n.get("id")).equals(id)) {
				return n;
			}
		}
		return null;
	}

	/** a news item as the lists show it */
	private Map<String, Object> item(Map<String, Object> n) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : new String[] { "id", "title", "description", "newsType", "imgUrl", "videoUrl" }) {
			if (n.get(k) != null) {
				m.put(k, n.get(k));
			}
		}
		m.put("url", BASE + "/page/news/" + n.get("id"));
		m.put("shareUrl", BASE + "/page/news/" + n.get("id"));
		return m;
	}

	/** a focus (carousel) item: a news item that also routes as a single-news channel (11001) */
	private Map<String, Object> focusItem(Map<String, Object> n) {
		Map<String, Object> m = item(n);
		m.put("showModuleType", "11001");
		return m;
	}

	private Map<String, Object> channelPage(String mid, int pageNo, int size, String shareChannel) {
		List<Map<String, Object>> focus = new ArrayList<>(), list = new ArrayList<>();
		for (Map<String, Object> n : allNews()) {
			if (((List<String>) n.get("mids")).contains(mid)) {
				list.add(item(n));
				if (Boolean.TRUE.equals(n.get("focus"))) {
					focus.add(focusItem(n));
				}
			}
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("index", pageNo == 1 ? focus : new ArrayList<>());
		data.put("list", page(list, pageNo, size));
		Map<String, Object> r = ok(data);
		if (shareChannel != null) {
			r.put("shareUrl", BASE + "/page/channel/" + shareChannel);
		}
		return r;
	}

	private List<Map<String, Object>> index() {
		List<Map<String, Object>> blocks = new ArrayList<>();
		for (Map<String, Object> b : (List<Map<String, Object>>) seed.get("index")) {
			Map<String, Object> block = new LinkedHashMap<>();
			block.put("key", b.get("key"));
			if (b.containsKey("ids")) {
				List<Map<String, Object>> items = new ArrayList<>();
				for (Object id : (List<Object>) b.get("ids")) {
					Map<String, Object> n = news(String.valueOf(id));
					items.add("Flash".equals(b.get("key")) ? focusItem(n) : item(n));
				}
				block.put("data", "ImageList".equals(b.get("key")) ? items.get(0) : items);
			} else {
				block.put("data", b.get("data"));
			}
			blocks.add(block);
		}
		return blocks;
	}

	private List<Map<String, Object>> border(String id, boolean needImg) {
		List<Map<String, Object>> tabs = new ArrayList<>();
		Map<String, Object> borders = (Map<String, Object>) seed.get("border");
		for (Map<String, Object> t : (List<Map<String, Object>>) borders.getOrDefault(id, new ArrayList<>())) {
			Map<String, Object> tab = new LinkedHashMap<>(t);
			if (!needImg) {
				tab.remove("imgUrl");
			}
			tabs.add(tab);
		}
		return tabs;
	}

	private Map<String, Object> details(String newsId) {
		Map<String, Object> n = news(newsId);
		if (n == null) {
			return fail("新闻不存在");
		}
		Map<String, Object> d = item(n);
		if (n.get("imgs") != null) {
			d.put("imgs", n.get("imgs"));
		} else {
			List<Map<String, Object>> imgs = new ArrayList<>();
			if (n.get("imgUrl") != null) {
				Map<String, Object> img = new LinkedHashMap<>();
				img.put("url", n.get("imgUrl"));
				img.put("description", n.get("description"));
				imgs.add(img);
			}
			d.put("imgs", imgs);
		}
		d.put("content", n.get("content"));
		d.put("canComment", n.containsKey("canComment") ? n.get("canComment") : 1);
		d.put("commentCount", commentsOf(newsId).size());
		d.putAll(praiseOf(newsId));
		return ok(d);
	}

	private List<Map<String, Object>> search(String key) {
		List<Map<String, Object>> found = new ArrayList<>();
		if (key != null && !key.trim().isEmpty()) {
			for (Map<String, Object> n : allNews()) {
				if (!((List<?>) n.get("mids")).isEmpty()
						&& (String.valueOf(n.get("title")).contains(key.trim()) || String.valueOf(n.get("description")).contains(key.trim()))) {
					found.add(item(n));
				}
			}
		}
		return found;
	}

	// ---------------------------------------------------------------- comments and praise

	private List<Map<String, Object>> commentsOf(String newsId) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> c : comments) {
			if (c.get("newsId").equals(newsId)) {
				list.add(0, c);
			}
		}
		return list;
	}

	private Map<String, Object> submitComment(Request req) {
		String newsId = req.get("newsId"), content = req.get("content");
		if (news(newsId) == null) {
			return fail("新闻不存在");
		}
		if (content == null || content.trim().isEmpty()) {
			return fail("评论内容不能为空");
		}
		Map<String, Object> user = userById(req.get("userId"));
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("newsId", newsId);
		c.put("content", content);
		c.put("mobile", user == null ? "" : user.get("mobile"));
		c.put("date", System.currentTimeMillis());
		comments.add(c);
		return ok(null);
	}

	private Map<String, Object> praiseOf(String newsId) {
		int[] p = praise.computeIfAbsent(newsId, k -> new int[2]);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("like", p[0]);
		m.put("hate", p[1]);
		return m;
	}

	private Map<String, Object> praise(String newsId, String type) {
		if (news(newsId) == null) {
			return fail("新闻不存在");
		}
		int[] p = praise.computeIfAbsent(newsId, k -> new int[2]);
		if ("zang".equals(type)) {
			p[0]++;
		} else if ("cai".equals(type)) {
			p[1]++;
		} else {
			return fail("未知操作");
		}
		return ok(praiseOf(newsId));
	}

	private Map<String, Object> record(String name, Request req) {
		Map<String, String> r = new LinkedHashMap<>(req.params);
		r.put("kind", name);
		(name.endsWith("share") ? shares : collections).add(r);
		return ok(null);
	}

	// ---------------------------------------------------------------- users

	private Map<String, Object> userById(String userId) {
		for (Map<String, Object> u : users.values()) {
			if (String.valueOf(u.get("userId")).equals(userId)) {
				return u;
			}
		}
		return null;
	}

	private Map<String, Object> register(String mobile, String email, String pwd) {
		if (mobile == null || mobile.isEmpty() || pwd == null || pwd.isEmpty()) {
			return fail("请填写账号和密码");
		}
		if (users.containsKey(mobile)) {
			return fail("该手机号已注册");
		}
		Map<String, Object> u = new LinkedHashMap<>();
		u.put("userId", 1000 + users.size() + 1);
		u.put("mobile", mobile);
		u.put("email", email);
		u.put("pwd", pwd);
		users.put(mobile, u);
		return ok(null);
	}

	private Map<String, Object> login(String mobile, String pwd) {
		Map<String, Object> u = mobile == null ? null : users.get(mobile);
		if (u == null || !u.get("pwd").equals(pwd)) {
			return fail("账号或密码错误");
		}
		Map<String, Object> info = new LinkedHashMap<>(u);
		info.remove("pwd");
		return ok(info);
	}

	private Map<String, Object> forgetPwd(String mobile, String email) {
		Map<String, Object> u = mobile == null ? null : users.get(mobile);
		if (u == null || !String.valueOf(u.get("email")).equalsIgnoreCase(email)) {
			return fail("账号与邮箱不匹配");
		}
		String pwd = Integer.toString(100000 + (int) (Math.random() * 900000));
		u.put("pwd", pwd);
		outbox.add(email + ": 您的新密码为 " + pwd);
		return ok(null);
	}

	private Map<String, Object> modifyPwd(String mobile, String pwd, String newPwd) {
		Map<String, Object> u = mobile == null ? null : users.get(mobile);
		if (u == null || !u.get("pwd").equals(pwd)) {
			return fail("原密码错误");
		}
		if (newPwd == null || newPwd.isEmpty()) {
			return fail("新密码不能为空");
		}
		u.put("pwd", newPwd);
		return ok(null);
	}

	// ---------------------------------------------------------------- reports

	private Map<String, Object> feedback(Request req) {
		if (req.get("content") == null || req.get("content").trim().isEmpty()) {
			return fail("反馈内容不能为空");
		}
		feedbacks.add(new LinkedHashMap<>(req.params));
		return ok(null);
	}

	private Map<String, Object> haveSay(Request req) {
		if (req.get("title") == null || req.get("title").isEmpty() || req.get("content") == null || req.get("content").isEmpty()) {
			return fail("标题和内容不能为空");
		}
		Map<String, Object> r = new LinkedHashMap<>(req.params);
		r.put("images", req.files);
		haveSays.add(r);
		return ok(null);
	}

	// ---------------------------------------------------------------- weather, images, pages

	private Map<String, Object> weather(String kind, String city) {
		Map<String, Object> w = (Map<String, Object>) byArea("weather", city, null);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("theme", w.get("theme"));
		if (kind.startsWith("1d")) {
			data.put("real", w.get("real"));
			return ok(data);
		}
		Map<String, Object> today = new LinkedHashMap<>();
		today.put("area", city);
		today.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		for (String k : new String[] { "real", "uphalfday", "downhalfday", "hours" }) {
			today.put(k, w.get(k));
		}
		data.put("today", today);
		data.put("days7", Collections.singletonMap("days", w.get("days")));
		return ok(data);
	}

	/** a blank placeholder picture, its colour taken from its name */
	private static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(path.hashCode() & 0xffffff).getRGB();
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 48; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private String page(String name) {
		String title = name, body = "";
		if (name.startsWith("news/") && news(name.substring(5)) != null) {
			Map<String, Object> n = news(name.substring(5));
			title = String.valueOf(n.get("title"));
			body = String.valueOf(n.get("content"));
		}
		return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + body + "</p></body></html>";
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// ---------------------------------------------------------------- requests

	/** query string, form or multipart parameters of a request; uploaded files as name and size */
	static class Request {
		final Map<String, String> params = new LinkedHashMap<>();
		final List<Map<String, Object>> files = new ArrayList<>();

		Request(HttpExchange ex) throws IOException {
			parse(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim());
			} else {
				parse(new String(body, StandardCharsets.UTF_8));
			}
		}

		String get(String name) {
			return params.get(name);
		}

		int intParam(String name, int otherwise) {
			try {
				return Integer.parseInt(params.get(name));
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}

		private void parse(String form) {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				params.put(k, eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}

		private void multipart(byte[] body, String boundary) {
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split("--" + boundary)) {
				int headerEnd = part.indexOf("\r\n\r\n");
				if (headerEnd < 0) {
					continue;
				}
				String headers = part.substring(0, headerEnd);
				String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
				String name = attr(headers, "name");
				String fileName = attr(headers, "filename");
				if (fileName != null) {
					Map<String, Object> f = new LinkedHashMap<>();
					f.put("name", name);
					f.put("filename", fileName);
					f.put("size", content.length());
					files.add(f);
				} else if (name != null) {
					params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
		}

		private static String attr(String headers, String attr) {
			int i = headers.indexOf(" " + attr + "=\"");
			if (i < 0) {
				return null;
			}
			int start = i + attr.length() + 3;
			return headers.substring(start, headers.indexOf('"', start));
		}
	}
}
