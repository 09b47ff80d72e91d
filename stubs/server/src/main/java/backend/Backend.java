// Stand-in for the app's backend server and its OSS object store: JDK HttpServer on 127.0.0.1:80 and :443, in-memory state seeded from seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

	/** One request: its normalised path, and query plus form parameters. */
	static class Req {
		String path;
		Map<String, String> params = new LinkedHashMap<>();
		Matcher m;

		/** The parameter, or "" when absent. */
		String p(String k) {
			String v = params.get(k);
			return v == null ? "" : v.trim();
		}
	}

	interface Route {
		Object answer(Req r) throws Exception;
	}

	/** A reply that is not JSON. */
	static class Raw {
		final String type;
		final byte[] bytes;

		Raw(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}
	}

	/** A stored record: string fields (and, for homework, its follow-up list under "examine"). */
	static class Rec extends LinkedHashMap<String, Object> {
		String s(String k) {
			Object v = get(k);
			return v == null ? "" : v.toString();
		}
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final int PAGE = 10;
	private static final List<Object[]> ROUTES = new ArrayList<>();

	// State; every route runs while holding the lock on ROUTES.
	static JsonObject seed;
	static final Map<String, Rec> users = new LinkedHashMap<>();
	static final TreeMap<Integer, Rec> homeworks = new TreeMap<>();
	static final Map<String, Rec> questions = new LinkedHashMap<>();
	static final Map<String, String> smsCodes = new LinkedHashMap<>();
	static final List<String> verifiedPhones = new ArrayList<>();
	public static final Map<String, List<Map<String, String>>> logs = new ConcurrentHashMap<>();
	static final Map<String, byte[]> objects = new ConcurrentHashMap<>();
	static int nextUser = 1, nextHomework = 1;

	static {
		AccountApi.register();
		PracticeApi.register();
		HomeworkApi.register();
		TeacherApi.register();
	}

	/** Adds a route: the path (after prefix normalisation) must match regex; any method. */
	static void on(String regex, Route route) {
		ROUTES.add(new Object[] { Pattern.compile(regex), route });
	}

	public static void main(String[] args) throws Exception {
		start();
	}

	/** Starts the stand-in in this JVM unless it already runs here (from any class loader). */
	public static synchronized void startOnce() {
		if (System.getProperty("backend.started") != null) {
			return;
		}
		// Started from a daemon thread, so that the servers' threads (which inherit it) let the JVM end.
		Exception[] failure = new Exception[1];
		Thread starter = new Thread(() -> {
			try {
				start();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (failure[0] instanceof BindException) {
			System.out.println("backend: ports already bound, using the running stand-in");
		} else if (failure[0] != null) {
			throw new IllegalStateException(failure[0]);
		}
	}

	private static void start() throws Exception {
		synchronized (ROUTES) {
			load(new File(System.getProperty("backend.seed", "stubs/server/seed.json")));
		}
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 50);
		HttpsServer https = null;
		File ks = new File(System.getProperty("backend.keystore", "target/backend.jks"));
		try {
			if (ks.isFile()) {
				https = HttpsServer.create(new InetSocketAddress(lo, 443), 50);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl(ks)));
			} else {
				System.out.println("backend: no keystore at " + ks + ", https off");
			}
		} catch (Exception e) {
			http.stop(0);
			throw e;
		}
		for (HttpServer s : https == null ? List.of(http) : List.of(http, https)) {
			s.createContext("/", Backend::handle);
			s.setExecutor(Executors.newCachedThreadPool(run -> {
				Thread t = new Thread(run, "backend");
				t.setDaemon(true);
				return t;
			}));
			s.start();
		}
		System.setProperty("backend.started", "true");
		System.out.println("backend: listening on 127.0.0.1:80" + (https == null ? "" : " and :443"));
	}

	private static SSLContext ssl(File ks) throws Exception {
		char[] pw = "changeit".toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(ks)) {
			store.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, pw);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private static void handle(HttpExchange x) {
		try {
			String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
			String method = x.getRequestMethod(), path = x.getRequestURI().getPath();
			System.out.println(method + " " + host + " " + x.getRequestURI());
			byte[] body = x.getRequestBody().readAllBytes();
			if (host.equals("files.oss.example")) {
				oss(x, method, path, body);
				return;
			}
			Req r = new Req();
			r.path = path.replaceFirst("^/(pg|xmpg|app)/v1/api/", "/v1/api/");
			form(x.getRequestURI().getRawQuery(), r.params);
			String type = x.getRequestHeaders().getFirst("Content-Type");
			if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
				form(new String(body, StandardCharsets.UTF_8), r.params);
			}
			for (Object[] route : ROUTES) {
				r.m = ((Pattern) route[0]).matcher(r.path);
				if (r.m.matches()) {
					Object out;
					synchronized (ROUTES) {
						out = ((Route) route[1]).answer(r);
					}
					send(x, 200, out);
					return;
				}
			}
			send(x, 404, obj("error", "no route for " + r.path));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(x, 500, obj("error", String.valueOf(e)));
			} catch (Exception ignored) {
				// the client is gone
			}
		} finally {
			x.close();
		}
	}

	private static void form(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (Exception e) {
				into.put(k, v);
			}
		}
	}

	private static void send(HttpExchange x, int status, Object out) throws Exception {
		Raw raw = out instanceof Raw ? (Raw) out : new Raw("application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
		x.getResponseHeaders().set("Content-Type", raw.type);
		boolean empty = raw.bytes.length == 0 || x.getRequestMethod().equals("HEAD");
		x.sendResponseHeaders(status, empty ? -1 : raw.bytes.length);
		if (!empty) {
			try (OutputStream os = x.getResponseBody()) {
				os.write(raw.bytes);
			}
		}
	}

	/** The object store: the key is the path. */
	private static void oss(HttpExchange x, String method, String path, byte[] body) throws Exception {
		// Other than PUT and DELETE, every method is served as a read, and no request header is
		// looked at. The stub keeps only a PUT's body, whereas a real OSS bucket also stores the
		// Content-Type sent with the upload.
		String key = path.replaceFirst("^/", "");
		byte[] stored = objects.get(key);
		if (method.equals("PUT")) {
			objects.put(key, body);
			// A real OSS upload reply carries an ETag header, but this one sends only a text/plain
			// type with an empty body.
			send(x, 200, new Raw("text/plain", new byte[0]));
		} else if (method.equals("DELETE")) {
			// A missing key gives 404 here, while a real OSS delete answers 204 whether or not the
			// object existed.
			x.sendResponseHeaders(objects.remove(key) == null ? 404 : 204, -1);
		} else if (stored != null) {
			// The type is guessed from the key's extension, with application/octet-stream for
			// unknown ones, rather than taken from the Content-Type given at upload as a real OSS
			// bucket would return it.
			String type = URLConnection.guessContentTypeFromName(key);
			send(x, 200, new Raw(type == null ? "application/octet-stream" : type, stored));
		} else {
			send(x, 404, new Raw("text/plain", ("no object " + key).getBytes(StandardCharsets.UTF_8)));
		}
	}

	// ---- seed ----

	private static void load(File f) throws Exception {
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
			seed = JsonParser.parseReader(in).getAsJsonObject();
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("objects").entrySet()) {
			objects.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
		}
		for (Rec u : recs("users")) {
			u.put("avatar", avatar(u.s("id")));
			users.put(u.s("id"), u);
			nextUser = Math.max(nextUser, Integer.parseInt(u.s("id")) + 1);
		}
		for (Rec q : recs("questions")) {
			questions.put(q.s("id"), q);
		}
		for (Rec h : recs("homeworks")) {
			Rec q = questions.get(h.s("library_id"));
			for (String k : new String[] { "title", "content", "audio", "article" }) {
				h.putIfAbsent(k, q == null ? "" : q.s(k));
			}
			h.put("state", h.s("teacher_mark").isEmpty() ? "waiting" : "marked");
			h.put("examine", new ArrayList<Map<String, String>>());
			homeworks.put(Integer.valueOf(h.s("id")), h);
			nextHomework = Math.max(nextHomework, Integer.parseInt(h.s("id")) + 1);
		}
	}

	/** The seed's array under key as records of string fields. */
	static List<Rec> recs(String key) {
		List<Rec> out = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray(key)) {
			Rec r = new Rec();
			for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
				r.put(f.getKey(), f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : f.getValue());
			}
			out.add(r);
		}
		return out;
	}

	// ---- helpers for the route files ----

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** The reply that UserEngineImpl.getFlag reads: code (int) and tip. */
	static Map<String, Object> tip(int code, String tip) {
		return obj("code", code, "tip", tip);
	}

	/** The reply that getFlag2 / getFlag_Teacher read: code (int) and text. */
	static Map<String, Object> text(int code, String text) {
		return obj("code", code, "text", text);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
	}

	static void log(String kind, Req r) {
		logs.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>()).add(new LinkedHashMap<>(r.params));
	}

	/** The user's own copy of the default picture in the object store; its address. */
	static String avatar(String userId) {
		String key = "avatar/" + userId + ".png";
		objects.put(key, objects.get("seed/avatar.png"));
		return "http://files.oss.example/" + key;
	}

	static Rec user(String id) {
		Rec u = users.get(id);
		return u == null ? new Rec() : u;
	}

	static Rec byPhone(String phone) {
		return users.values().stream().filter(u -> u.s("phone").equals(phone)).findFirst().orElse(null);
	}

	static List<Rec> teachers(String role) {
		return users.values().stream().filter(u -> u.s("kind").equals("teacher") && (role == null || u.s("role").equals(role))).collect(Collectors.toList());
	}

	static List<Rec> hws(java.util.function.Predicate<Rec> keep) {
		return homeworks.values().stream().filter(keep).collect(Collectors.toList());
	}

	static int id(Rec r) {
		return Integer.parseInt(r.s("id"));
	}

	static long num(String s, long def) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** Mean of the numeric values, one decimal ("0" when there are none). */
	static String mean(List<String> values) {
		double sum = 0;
		int n = 0;
		for (String v : values) {
			try {
				sum += Double.parseDouble(v);
				n++;
			} catch (Exception e) {
				// unrated or unscored
			}
		}
		return n == 0 ? "0" : String.format(Locale.ROOT, "%.1f", sum / n).replaceFirst("\\.0$", "");
	}

	/**
	 * One page of rows, highest id first: below local_min (load more) or above local_max (pull)
	 * when the request carries one. count is the number of rows in data.
	 */
	static Map<String, Object> page(Collection<Rec> all, Req r, Function<Rec, Object> view) {
		long below = num(r.p("local_min"), Long.MAX_VALUE), above = num(r.p("local_max"), Long.MIN_VALUE);
		List<Rec> rows = all.stream().filter(h -> id(h) < below && id(h) > above)
				.sorted(Comparator.comparingInt(Backend::id).reversed()).limit(PAGE).collect(Collectors.toList());
		String min = rows.isEmpty() ? (below == Long.MAX_VALUE ? "0" : r.p("local_min")) : rows.get(rows.size() - 1).s("id");
		String max = rows.isEmpty() ? (above == Long.MIN_VALUE ? "0" : r.p("local_max")) : rows.get(0).s("id");
		return obj("response", "200", "count", rows.size(), "local_min", min, "local_max", max,
				"data", rows.stream().map(view).collect(Collectors.toList()));
	}

	// ---- homework and teacher views, the superset of keys every list parser reads ----

	/** A grab holds a homework for 30 minutes unless it is marked or cancelled first. */
	static boolean grabbed(Rec h) {
		return System.currentTimeMillis() - num(h.s("grabbed"), 0) < 30 * 60 * 1000L;
	}

	/** "0" waiting, "1" being corrected (grabbed), "2" marked, "3" set by a teacher, not done yet. */
	static String status(Rec h) {
		switch (h.s("state")) {
		case "marked":
			return "2";
		case "arranged":
			return "3";
		default:
			return grabbed(h) ? "1" : "0";
		}
	}

	static Map<String, Object> homework(Rec h) {
		Rec s = user(h.s("student_id")), t = user(h.s("teacher_id"));
		boolean teacher = t.s("kind").equals("teacher");
		return obj("id", h.s("id"), "student_id", h.s("student_id"), "teacher_id", h.s("teacher_id"),
				"library_id", h.s("library_id"), "title", h.s("title"), "content", h.s("content"),
				"homework_status", status(h), "homework_type", h.s("homework_type"),
				"audio", h.s("audio"), "article", h.s("article"),
				"student_answer", h.s("student_answer"), "answer_length", h.s("answer_length"), "add_time", h.s("add_time"),
				"student_name", s.s("username"), "student_avatar", s.s("avatar"), "student_role", s.s("role"),
				"username", s.s("username"), "avatar", s.s("avatar"), "student_score", h.s("student_score"),
				"teacher_mark", h.s("teacher_mark"), "mark_length", h.s("mark_length"), "mark_time", h.s("mark_time"),
				"teacher_name", t.s("username"), "teacher_avatar", t.s("avatar"), "teacher_score", h.s("teacher_score"),
				"teacher_count", teacher ? String.valueOf(corrected(t.s("id"))) : "",
				"teacher_profile", t.s("profile"), "teacher_average", teacher ? rating(t.s("id")) : "",
				"large_image", h.s("large_image"), "thumbnails", h.s("thumbnails"), "examine", h.get("examine"));
	}

	static int corrected(String teacherId) {
		return hws(h -> h.s("state").equals("marked") && h.s("teacher_id").equals(teacherId)).size();
	}

	/** The mean of the students' ratings of the teacher's marks. */
	static String rating(String teacherId) {
		return mean(hws(h -> h.s("teacher_id").equals(teacherId)).stream().map(h -> h.s("teacher_score")).collect(Collectors.toList()));
	}

	static Map<String, Object> teacher(Rec t) {
		String id = t.s("id"), rating = rating(id);
		int done = corrected(id);
		return obj("id", id, "teacher_name", t.s("username"), "teacher_avatar", t.s("avatar"), "profile", t.s("profile"),
				"teacher_score", rating, "teacher_correct", String.valueOf(done), "correct_count", done, "high_opinion", rating);
	}
}
