/*
 * Replacement for the app's backend server, which can't be had, and also the stand-in for the ICT
 * device-management server (/ict_mdm/ict/mdm.do). Plain com.sun.net.httpserver on 127.0.0.1, state in
 * memory, first filled from stubs/server/seed.json. Each route answers in the form its caller parses:
 * a DES-encrypted or plain envelope {"result","msg","data","page","selectData"}, a bare JSON array or
 * object, or the text "1"/"-1"/"true". What the app posts is stored as records (see records(kind)) and
 * shows up in the lists and counts that follow; uploaded files are kept and served under
 * /zbaj/upload/img/<name>.
 *
 * Request parameters: query string, form fields and multipart text fields end up in one map; a name
 * sent more than once keeps its distinct values joined with "," (a value already present is not
 * repeated, so the doubled userCode of GetDataUtils stays one value).
 */
package com.evberia.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class BackendServer {

	/** One request as the server saw it. */
	public static class Req {
		public final String method;
		/** normalised path (repeated slashes collapsed), without the query */
		public final String path;
		/** query, form and multipart text fields; repeated names: distinct values joined with "," */
		public final Map<String, String> params;
		/** multipart file parts: part name -> stored file name */
		public final Map<String, String> files;

		Req(String method, String path, Map<String, String> params, Map<String, String> files) {
			this.method = method;
			this.path = path;
			this.params = Collections.unmodifiableMap(params);
			this.files = Collections.unmodifiableMap(files);
		}

		/** the parameter's value, "" when absent */
		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public String toString() {
			return method + " " + path + " " + params + (files.isEmpty() ? "" : " files=" + files);
		}
	}

	private static class Out {
		int code = 200;
		String type = "text/plain;charset=UTF-8";
		byte[] body;
		boolean file;
	}

	private static final String KEY = "zbajqy20";
	private static final String[] TASK_CODES = { "dh", "sxkj", "mbcd", "gczy", "dzzy", "lsyd", "dtzy", "dlzy" };
	private static final String[] TASK_NAMES = { "动火作业", "有限空间作业", "盲板抽堵作业", "高处作业", "吊装作业", "临时用电作业", "动土作业", "断路作业" };

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final List<Req> log = Collections.synchronizedList(new ArrayList<Req>());
	private final AtomicInteger busy = new AtomicInteger();
	/** record kind -> records, guarded by this */
	private final Map<String, List<Map<String, String>>> state = new HashMap<String, List<Map<String, String>>>();
	/** uploaded files by name, guarded by this */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private JsonArray tree = new JsonArray();
	private JsonObject version = new JsonObject();
	private long nextId = 1000;
	private HttpServer http;
	private ExecutorService pool;

	/** Loads stubs/server/seed.json (relative to the working directory, else from the class path). */
	public BackendServer() {
		this(null);
	}

	/** Loads the given seed file (null: the default one). */
	public BackendServer(String seedPath) {
		try {
			File f = new File(seedPath != null ? seedPath : "stubs/server/seed.json");
			InputStream in = f.exists() ? Files.newInputStream(f.toPath()) : BackendServer.class.getResourceAsStream("/seed.json");
			if (in == null) in = BackendServer.class.getResourceAsStream("seed.json");
			if (in == null) throw new IllegalStateException("seed.json not found (working directory " + new File(".").getAbsolutePath() + ")");
			Reader r = new InputStreamReader(in, StandardCharsets.UTF_8);
			JsonObject seed = JsonParser.parseReader(r).getAsJsonObject();
			r.close();
			for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
				if ("tree".equals(e.getKey())) tree = e.getValue().getAsJsonArray();
				else if ("version".equals(e.getKey())) version = e.getValue().getAsJsonObject();
				else if (e.getValue().isJsonArray()) {
					for (JsonElement row : e.getValue().getAsJsonArray()) {
						Map<String, String> m = new LinkedHashMap<String, String>();
						for (Map.Entry<String, JsonElement> c : row.getAsJsonObject().entrySet()) {
							JsonElement v = c.getValue();
							m.put(c.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
						}
						list(e.getKey()).add(m);
					}
				}
			}
			for (Map<String, String> p : new ArrayList<Map<String, String>>(list("posted"))) post(p);
			state.remove("posted");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Replays one of the seed's "posted" requests as the app would post it ("path" and the
	 * parameters), stamped with the time "at" names, measured from now: "-3d 09:30:00" is three
	 * days back but not before the 1st of this month, "-1m 10:00:00" a month back. Each picture it
	 * names is stored as a plain one of a single colour.
	 */
	private void post(Map<String, String> p) throws Exception {
		String path = p.remove("path"), at = p.remove("at");
		int sp = at.indexOf(' '), n = Integer.parseInt(at.substring(1, sp - 1));
		Calendar c = Calendar.getInstance();
		if (at.charAt(sp - 1) == 'm') c.add(Calendar.MONTH, -n);
		else c.add(Calendar.DATE, -Math.min(n, c.get(Calendar.DAY_OF_MONTH) - 1));
		at = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + at.substring(sp);
		p.put("findTime", at);
		for (Map.Entry<String, String> f : p.entrySet()) {
			if (!f.getKey().startsWith("fileName")) continue;
			for (String name : f.getValue().split(";")) {
				if (name.isEmpty()) continue;
				BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = img.createGraphics();
				g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 255) / 256f, 0.5f, 0.8f)));
				g.fillRect(0, 0, 160, 120);
				g.dispose();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "jpg", out);
				uploads.put(name, out.toByteArray());
			}
		}
		route(new Req("POST", "/zbaj/" + path, p, new HashMap<String, String>()));
		for (List<Map<String, String>> kind : state.values()) {
			for (Map<String, String> m : kind) {
				if (!("" + nextId).equals(m.get("id"))) continue;
				m.put("addTime", at);
				m.replace("addtime", at);
			}
		}
	}

	/** Binds 127.0.0.1 on the port (0: any free one) and returns the port. */
	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "backend-server");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(pool);
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		if (http != null) http.stop(0);
		if (pool != null) pool.shutdownNow();
		http = null;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** What HttpUtil.SERVER_ADDRESS should be: http://127.0.0.1:<port>/zbaj/ */
	public String address() {
		return "http://127.0.0.1:" + port() + "/zbaj/";
	}

	/** Requests being handled right now. */
	public int inFlight() {
		return busy.get();
	}

	/** Drops the records of a kind (tests build a list from nothing with it). */
	public synchronized void clear(String kind) {
		list(kind).clear();
	}

	/** Every request seen so far, oldest first. */
	public List<Req> requests() {
		synchronized (log) {
			return new ArrayList<Req>(log);
		}
	}

	/** Copies of the records of a kind, oldest first (seeded and posted). */
	public synchronized List<Map<String, String>> records(String kind) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : list(kind)) out.add(new LinkedHashMap<String, String>(m));
		return out;
	}

	/** The current password of an account, null if there is none. */
	public synchronized String password(String loginName) {
		Map<String, String> a = find("account", "loginName", loginName);
		return a == null ? null : a.get("password");
	}

	/** Publishes a new app version (the seed's equals the installed one). */
	public synchronized void setVersion(double versionCode, String versionName) {
		version.addProperty("versionCode", versionCode);
		version.addProperty("versionName", versionName);
	}

	/** The bytes of an uploaded file, null if there is none. */
	public synchronized byte[] file(String name) {
		return uploads.get(name);
	}

	/** Stores a file as if uploaded (tests seed pictures with it). */
	public synchronized void addFile(String name, byte[] data) {
		uploads.put(name, data);
	}

	public static String encrypt(String text) {
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "DES"));
			return java.util.Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Blank text, and text that is not cipher text, come back unchanged. */
	public static String decrypt(String text) {
		if (text == null || text.trim().isEmpty()) return text == null ? "" : text;
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "DES"));
			return new String(c.doFinal(java.util.Base64.getDecoder().decode(text.trim().replace(' ', '+'))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return text;
		}
	}

	// ---- HTTP plumbing

	private void serve(HttpExchange ex) throws IOException {
		busy.incrementAndGet();
		try {
			Out out;
			try {
				Req r = parse(ex);
				log.add(r);
				synchronized (this) {
					out = route(r);
				}
			} catch (Exception e) {
				e.printStackTrace();
				out = text(e.toString());
				out.code = 500;
			}
			send(ex, out);
		} finally {
			ex.close();
			busy.decrementAndGet();
		}
	}

	private Req parse(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
		Map<String, String> params = new LinkedHashMap<String, String>();
		Map<String, String> files = new LinkedHashMap<String, String>();
		form(params, ex.getRequestURI().getRawQuery(), "UTF-8");
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher cs = Pattern.compile("(?i)charset=\"?([\\w.-]+)").matcher(type == null ? "" : type);
		String charset = cs.find() ? cs.group(1) : "UTF-8";
		String boundary = Multipart.boundary(type);
		if (type != null && type.toLowerCase().startsWith("multipart/") && boundary != null) {
			for (Multipart.Part p : Multipart.parse(body, boundary)) {
				if (p.fileName != null && !p.fileName.isEmpty()) {
					synchronized (this) {
						uploads.put(p.fileName, p.data);
					}
					files.put(p.name, p.fileName);
				} else {
					put(params, p.name, new String(p.data, p.charset));
				}
			}
		} else if (body.length > 0) {
			form(params, new String(body, charset), charset);
		}
		return new Req(ex.getRequestMethod(), path, params, files);
	}

	private static void form(Map<String, String> params, String s, String charset) throws Exception {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			put(params, URLDecoder.decode(k, charset).trim(), URLDecoder.decode(v, charset));
		}
	}

	private static void put(Map<String, String> params, String name, String value) {
		String old = params.get(name);
		if (old == null) params.put(name, value);
		else if (!Arrays.asList(old.split(",", -1)).contains(value)) params.put(name, old + "," + value);
	}

	private void send(HttpExchange ex, Out out) throws IOException {
		byte[] b = out.body == null ? new byte[0] : out.body;
		int code = out.code;
		ex.getResponseHeaders().set("Content-Type", out.type);
		String range = ex.getRequestHeaders().getFirst("Range");
		if (out.file && code == 200) {
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
			Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range == null ? "" : range.trim());
			if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
				int start, end = b.length - 1;
				if (m.group(1).isEmpty()) start = Math.max(0, b.length - Integer.parseInt(m.group(2)));
				else {
					start = Integer.parseInt(m.group(1));
					if (!m.group(2).isEmpty()) end = Math.min(end, Integer.parseInt(m.group(2)));
				}
				if (start > end) {
					ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
					code = 416;
					b = new byte[0];
				} else {
					ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + b.length);
					code = 206;
					b = Arrays.copyOfRange(b, start, end + 1);
				}
			}
		}
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", "" + b.length);
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		OutputStream os = ex.getResponseBody();
		os.write(b);
		os.close();
	}

	private static Out text(String s) {
		Out o = new Out();
		o.body = s.getBytes(StandardCharsets.UTF_8);
		return o;
	}

	private Out json(JsonElement e) {
		Out o = text(gson.toJson(e));
		o.type = "application/json;charset=UTF-8";
		return o;
	}

	private Out des(JsonElement e) {
		return text(encrypt(gson.toJson(e)));
	}

	private static Out bytes(byte[] b, String type) {
		Out o = new Out();
		o.body = b;
		o.type = type;
		o.file = true;
		return o;
	}

	private static Out notFound(String what) {
		Out o = text("404 " + what);
		o.code = 404;
		return o;
	}

	/** Generated file content of a given size (a zip-like head, then a repeating pattern). */
	private static byte[] generated(String name, int size) {
		byte[] b = new byte[size];
		byte[] head = ("PK" + name).getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < size; i++) b[i] = i < head.length ? head[i] : (byte) (i * 31 + i / 251);
		return b;
	}

	// ---- routes

	private Out route(Req r) throws Exception {
		String p = r.path;
		if (p.equals("/ict_mdm/ict/mdm.do")) {
			add("ict", rec(r));
			return text("1");
		}
		if (p.equals("/product5/update/tomcat6.24.rar")) return bytes(generated("tomcat6.24.rar", 300 * 1024), "application/octet-stream");
		if (!p.startsWith("/zbaj/")) return notFound(p);
		String s = p.substring(6);
		if (s.startsWith("upload/img/")) {
			String name = s.substring(11);
			byte[] b = uploads.get(name);
			return b == null ? notFound(name) : bytes(b, mime(name));
		}
		if (s.startsWith("update/")) {
			String name = s.substring(7);
			String apk = version.has("apkName") ? version.get("apkName").getAsString() : "zbajqy.apk";
			return name.equals(apk) ? bytes(generated(apk, 200 * 1024), "application/vnd.android.package-archive") : notFound(name);
		}
		Map<String, String> u = user(r);
		switch (s) {
		// login, account, version
		case "appStatic/mobilelogin/loginqy": return login(r);
		case "appStatic/mobilelogin/updateImei": {
			Map<String, String> a = find("account", "userCode", decrypt(r.get("userCode")));
			if (a == null) return des(env(false, "用户不存在"));
			a.put("imei", decrypt(r.get("imei")));
			return des(env(true, "手机串号更新成功"));
		}
		case "appStatic/mobilelogin/modifyWorkPassword": {
			Map<String, String> a = u != null ? u : find("account", "loginName", r.get("loginName"));
			if (a == null) return des(env(false, "用户不存在"));
			if (r.get("password").isEmpty()) return des(env(false, "新密码不能为空"));
			a.put("password", r.get("password"));
			return des(env(true, "密码修改成功"));
		}
		case "appStatic/mobilelogin/updateQy": return json(version);
		case "appStatic/gps/saveGps": add("gps", rec(r)); return text("1");
		// home screens
		case "appStatic/desktop/getDeskTopCount": return des(desktop(r, u));
		case "appStatic/dailywork/getData": return des(dailyWork(u));
		case "appStatic/dailywork/getQuery":
		case "appStatic/dailywork/getDb": return des(cases(r, u, s.endsWith("getDb")));
		case "appStatic/enterprise/getEnterpriseInfo": return des(enterprise(r, u));
		case "appStatic/enterprise/getMobileEnterpriseType": return json(tree);
		// question-manage reports (企业上报) and their types
		case "appStatic/questionManageMobile/getFirstTypeList": return des(types("0"));
		case "appStatic/questionManageMobile/getSecondTypeList": return des(types(r.get("parentId")));
		case "appStatic/questionManageMobile/getQuestionList": return json(questionManageList(r, u));
		case "appStatic/questionManageMobile/saveQuestionManage": saveQuestionManage(r, u); return text("1");
		// questions (企业问题上报) and their corrections
		case "mobileStatic/pxconfig/getEnterpriseUploadType": return json(gson.toJsonTree(list("uploadType")));
		case "mobileStatic/pxconfig/getData": {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> m : list("config")) if (eqOrEmpty(r.get("typeId"), m.get("typeId"))) rows.add(m);
			return json(page(r, rows, 1000));
		}
		case "appStatic/question/saveQuestion": saveQuestion(r, u); return text("1");
		case "appStatic/question/saveQuestionImprove": {
			Map<String, String> m = add("improve", rec(r));
			Map<String, String> q = find("question", "id", m.get("questionId"));
			if (q != null) {
				q.put("status", "1");
				q.put("correctDesc", m.get("correctDesc"));
				q.put("correctTime", m.get("correctTime"));
				q.put("afterFileNames", m.get("fileName") == null ? "" : m.get("fileName"));
			}
			return text("1");
		}
		case "appStatic/question/saveQuestionReason": {
			Map<String, String> m = add("reason", rec(r));
			Map<String, String> q = find("question", "id", m.get("questionId"));
			if (q != null) q.put("reason", m.get("reason"));
			return text("1");
		}
		// violations
		case "appStatic/illegal/getIllegalList": return json(illegalList(r, u));
		case "appStatic/illegal/saveIllegal": {
			Map<String, String> m = rec(r);
			m.put("addUser", r.get("userCode"));
			m.put("workerName", u == null ? "" : u.get("realName"));
			m.put("enterpriseId", entOf(r, u));
			m.put("enterpriseName", nameOf("enterprise", m.get("enterpriseId")));
			m.put("fileNames", r.get("fileName"));
			m.put("status", "0");
			add("illegal", m);
			return text("1");
		}
		// special work (八大作业)
		case "appStatic/task/getTaskItemContentList": {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> m : list("taskItem")) if (code(r.get("typeCode")).equals(m.get("typeCode")) && rows.size() < 10) rows.add(m);
			JsonObject o = env(true, "查询成功");
			o.add("data", gson.toJsonTree(rows));
			return des(o);
		}
		case "appStatic/task/saveTask": saveTask(r, u); return text("1");
		case "appStatic/task/getTaskList": return json(taskList(r, u));
		// workshops and teams
		case "appStatic/enterpriseWorkShop/queryWorkshop": {
			String type = r.get("type");
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> m : newest("workshop")) {
				if (!eqOrEmpty(entOf(r, u), m.get("enterpriseId"))) continue;
				if (type.isEmpty() || ("workshop".equals(type) ? "workshop" : "team").equals(m.get("type"))) rows.add(m);
			}
			return des(page(r, rows, 8));
		}
		case "appStatic/enterpriseWorkShop/getWorkshopList": {
			JsonArray a = new JsonArray();
			for (Map<String, String> m : list("workshop")) {
				if (!"workshop".equals(m.get("type")) || !eqOrEmpty(entOf(r, u), m.get("enterpriseId"))) continue;
				JsonObject o = new JsonObject();
				o.addProperty("id", m.get("id"));
				o.addProperty("name", m.get("name"));
				a.add(o);
			}
			return des(a);
		}
		case "appStatic/enterpriseWorkShop/saveEnterpriseWorkShop": {
			if (r.get("name").isEmpty()) return text("-1");
			Map<String, String> m = rec(r);
			boolean shop = "workshop".equals(r.get("type"));
			m.put("type", shop ? "workshop" : "team");
			m.put("typeStr", shop ? "车间" : "班组");
			m.put("enterpriseId", entOf(r, u));
			m.put("workshopName", shop ? "" : nameOf("workshop", r.get("workshopId")));
			m.put("status", "1");
			m.put("statusStr", "正常");
			add("workshop", m);
			return text("1");
		}
		// village statistics
		case "appStatic/villageStatistics/datagrid": {
			String month = r.get("seachMonth").isEmpty() ? new SimpleDateFormat("yyyy-MM").format(new Date()) : r.get("seachMonth");
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> v : list("village")) {
				if (!eqOrEmpty(r.get("xzTypeId"), nz(v.get("xzTypeId"))) || !eqOrEmpty(r.get("czTypeId"), nz(v.get("czTypeId")))) continue;
				Map<String, String> m = new LinkedHashMap<String, String>(v);
				int sb = num(v.get("sbts"), 0), wsb = num(v.get("wsbts"), 0);
				m.put("seachMonth", month);
				m.put("sbl", sb + wsb == 0 ? "0%" : String.format(Locale.ROOT, "%.1f%%", sb * 100.0 / (sb + wsb)));
				rows.add(m);
			}
			return des(page(r, rows, 10));
		}
		// cases (事件)
		case "appStatic/caseReport/getBigType": {
			JsonObject o = env(true, "查询成功"), sel = new JsonObject();
			sel.add("big", gson.toJsonTree(list("bigType")));
			sel.add("caseSource", gson.toJsonTree(list("caseSource")));
			o.add("selectData", sel);
			return des(o);
		}
		case "appStatic/caseReport/getSmallType": {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> m : list("smallType")) if (r.get("bigTypeId").equals(m.get("bigTypeId"))) rows.add(m);
			JsonObject o = env(true, "查询成功"), sel = new JsonObject();
			sel.add("small", gson.toJsonTree(rows));
			o.add("selectData", sel);
			return des(o);
		}
		case "appStatic/caseReport/getOperation": return des(operation(r));
		case "appStatic/caseReportTest/save": return text(saveCase(r, u) ? "1" : "-1");
		// news (新闻)
		case "appStatic/newsinfo/getNewType": {
			JsonObject o = env(true, "查询成功"), sel = new JsonObject();
			sel.add("newsType", gson.toJsonTree(list("newsType")));
			o.add("selectData", sel);
			return des(o);
		}
		case "appStatic/newsinfo/getNewsList": return json(newsList(r));
		case "appStatic/newsinfo/saveNewsInfo": {
			Map<String, String> m = rec(r);
			m.put("newId", m.get("id"));
			m.put("gatherer", r.get("userCode"));
			m.put("gathererName", u == null ? "" : u.get("realName"));
			m.put("newMenuName", typeName("newsType", r.get("newMenu")));
			m.put("fileNames", r.get("fileName"));
			m.put("videoNames", r.get("videoName"));
			m.put("isPass", "");
			m.put("isPassStr", "未审核");
			m.put("auditOpinion", "");
			m.put("endLongitude", "");
			m.put("endLatitude", "");
			add("news", m);
			return text("1");
		}
		case "appStatic/newsinfo/saveNewsAudit": {
			Map<String, String> a = add("audit", rec(r));
			Map<String, String> n = find("news", "id", r.get("newId"));
			if (n == null) return text("-1");
			n.put("isPass", a.get("isPass"));
			n.put("isPassStr", "0".equals(a.get("isPass")) ? "已采用" : "1".equals(a.get("isPass")) ? "未采用" : n.get("isPassStr"));
			n.put("auditOpinion", a.get("auditOpinion"));
			return text("1");
		}
		// notices (公告)
		case "static/sys/informationqy/getInformationContent": {
			Map<String, String> n = find("notice", "id", r.get("id"));
			Out o = text("<html><head><meta charset=\"UTF-8\"><title>" + (n == null ? "公告不存在" : html(n.get("informationName"))) + "</title></head><body>"
					+ (n == null ? "<p>公告不存在</p>" : "<h3>" + html(n.get("informationName")) + "</h3><p>" + html(n.get("content")).replace("\n", "<br/>") + "</p><p>"
							+ html(n.get("userName")) + " " + html(n.get("creatDate")) + "</p>") + "</body></html>");
			o.type = "text/html;charset=UTF-8";
			if (n == null) o.code = 404;
			return o;
		}
		case "static/sys/informationqy/upDateInfoIsView": {
			if (!viewed(r.get("userCode"), r.get("informationId"))) add("view", rec(r));
			return text("1");
		}
		case "static/sys/informationqy/upDateInfoReply": add("reply", rec(r)); return text("1");
		case "static/sys/informationqy/getInformationList": return json(page(r, notices(u), 8));
		case "static/sys/informationqy/getUnReadNum": {
			int n = 0;
			for (Map<String, String> m : notices(u)) if ("N".equals(m.get("isView"))) n++;
			return json(env(row("unReadNum", "" + n)));
		}
		// DemoUpload
		case "static/demo/saveFile": add("demo", rec(r)); return text("true");
		default: return notFound(s);
		}
	}

	private Out login(Req r) {
		String name = decrypt(r.get("userName")).trim(), pwd = decrypt(r.get("password"));
		Map<String, String> a = name.isEmpty() ? null : find("account", "loginName", name);
		if (a == null || !pwd.equals(a.get("password"))) return des(env(false, "用户名或密码错误"));
		String imei = decrypt(r.get("imei"));
		if (!imei.isEmpty()) a.put("imei", imei);
		a.put("appToken", UUID.randomUUID().toString().replace("-", ""));
		a.put("enterpriseName", nameOf("enterprise", a.get("enterpriseId")));
		a.put("workshopName", nameOf("workshop", a.get("workshopId")));
		a.put("teamName", nameOf("workshop", a.get("teamId")));
		JsonObject o = env(true, "登录成功");
		for (String k : new String[] { "userCode", "loginName", "realName", "dpCode", "appToken", "email", "orgName", "mobile", "imei", "roleName", "qyid", "type",
				"enterpriseId", "workshopId", "teamId", "enterpriseName", "workshopName", "teamName" }) {
			o.addProperty(k, nz(a.get(k)));
		}
		return des(o);
	}

	/** Desktop counters of the user's enterprise in a month (searchMonth, default this month). */
	private JsonObject desktop(Req r, Map<String, String> u) {
		String month = r.get("searchMonth").isEmpty() ? new SimpleDateFormat("yyyy-MM").format(new Date()) : r.get("searchMonth");
		int ysb = 0, wsh = 0, illegal = 0;
		for (Map<String, String> m : list("questionManage")) {
			if (!mine(u, m) || !nz(m.get("addtime")).startsWith(month)) continue;
			ysb++;
			if ("0".equals(m.get("statetag"))) wsh++;
		}
		for (Map<String, String> m : list("illegal")) if (mine(u, m) && nz(m.get("findTime")).startsWith(month)) illegal++;
		Map<String, String> c = row("ysbNum", "" + ysb);
		c.put("illegalNum", "" + illegal);
		c.put("wshNum", "" + wsh);
		return env(c);
	}

	/** Row 0 counters of the questions, row 1 the newest notice, rows 2.. up to five open questions. */
	private JsonObject dailyWork(Map<String, String> u) {
		int all = 0, done = 0;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>(), todo = new ArrayList<Map<String, String>>();
		for (Map<String, String> q : newest("question")) {
			if (!mine(u, q)) continue;
			all++;
			if ("1".equals(q.get("status"))) done++;
			else if (todo.size() < 5) todo.add(todoRow(q));
		}
		Map<String, String> c = row("ysbNum", "" + all);
		c.put("ycyNum", "" + done);
		c.put("wshNum", "" + (all - done));
		rows.add(c);
		List<Map<String, String>> ns = notices(u);
		if (ns.isEmpty()) {
			Map<String, String> n = row("id", "");
			for (String k : new String[] { "informationName", "informationType", "limitedDate", "creatDate", "userName", "isView" }) n.put(k, "");
			n.put("informationName", "暂无公告");
			rows.add(n);
		} else rows.add(ns.get(0));
		rows.addAll(todo);
		JsonObject o = env(true, "查询成功");
		o.add("data", gson.toJsonTree(rows));
		return o;
	}

	/** A question as a to-do row: the news-like keys the list shows plus the keys the correction screen reads. */
	private Map<String, String> todoRow(Map<String, String> q) {
		Map<String, String> m = new LinkedHashMap<String, String>(q);
		String over = "0";
		try {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -7);
			if (nz(q.get("findTime")).length() >= 10 && q.get("findTime").substring(0, 10).compareTo(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime())) < 0) over = "1";
		} catch (Exception e) {
			over = "0";
		}
		m.put("newId", q.get("id"));
		m.put("questionId", q.get("id"));
		m.put("newTitle", nz(q.get("resume")));
		m.put("gathererName", nz(q.get("reporterName")));
		m.put("coverTime", nz(q.get("findTime")));
		m.put("newMenuName", nz(q.get("dictName")));
		m.put("isPassStr", "未整改");
		m.put("newContent", nz(q.get("content")));
		m.put("videoNames", "");
		m.put("picShort", "");
		m.put("isBack", "0");
		m.put("isOvertime", over);
		m.put("overtime", over);
		m.put("isSupervise", "0");
		return m;
	}

	private JsonObject enterprise(Req r, Map<String, String> u) {
		Map<String, String> e = find("enterprise", "id", r.get("qyid"));
		if (e == null && u != null) e = find("enterprise", "id", u.get("enterpriseId"));
		if (e == null && !list("enterprise").isEmpty()) e = list("enterprise").get(0);
		if (e == null) return env(false, "未找到企业信息");
		return env(e);
	}

	private JsonArray types(String parentId) {
		JsonArray a = new JsonArray();
		int n = 0;
		for (Map<String, String> t : list("questionType")) {
			if (!parentId.equals(t.get("parentId"))) continue;
			JsonObject o = new JsonObject();
			o.addProperty("id", t.get("id"));
			o.addProperty("name", t.get("name"));
			o.addProperty("parentId", t.get("parentId"));
			o.addProperty("num", t.get("num") == null ? "" + (n + 1) : t.get("num"));
			a.add(o);
			n++;
		}
		return a;
	}

	private void saveQuestionManage(Req r, Map<String, String> u) {
		Map<String, String> m = rec(r);
		if (nz(m.get("enterpriseId")).isEmpty()) m.put("enterpriseId", u == null ? "" : nz(u.get("enterpriseId")));
		StringBuilder names = new StringBuilder();
		for (String id : r.get("typeId").split(",")) {
			String n = nameOf("questionType", id.trim());
			if (!n.isEmpty()) names.append(names.length() == 0 ? "" : "，").append(n);
		}
		if (names.length() == 0) names.append(r.get("problem"));
		m.put("typeNme", names.toString());
		m.put("addtime", m.get("addTime"));
		m.put("statetag", "0");
		m.put("deal", "");
		m.put("addEnterpriseName", nameOf("enterprise", m.get("enterpriseId")));
		m.put("addreportName", u == null ? "" : u.get("realName"));
		m.put("orgName", u == null ? "" : nz(u.get("orgName")));
		JsonArray files = new JsonArray();
		for (String f : r.get("fileName").split(";")) {
			if (f.trim().isEmpty()) continue;
			JsonObject o = new JsonObject();
			o.addProperty("path", f.trim());
			files.add(o);
		}
		m.put("fileNames", files.toString());
		m.put("afterFileNames", "[]");
		m.put("questionManageDeal", "{}");
		add("questionManage", m);
	}

	private JsonObject questionManageList(Req r, Map<String, String> u) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : newest("questionManage")) {
			if (!mine(u, m) || !in(m.get("addtime"), r.get("beginTime"), r.get("endTime"))) continue;
			if (!r.get("resume").isEmpty() && !(nz(m.get("problem")).contains(r.get("resume")) || nz(m.get("typeNme")).contains(r.get("resume")))) continue;
			String d = r.get("dictType");
			if (!d.isEmpty() && !d.equals(m.get("parentId")) && !Arrays.asList(nz(m.get("typeId")).split(",")).contains(d)) continue;
			rows.add(m);
		}
		return page(r, rows, 8);
	}

	private void saveQuestion(Req r, Map<String, String> u) {
		Map<String, String> m = rec(r);
		if (nz(m.get("enterpriseId")).isEmpty()) m.put("enterpriseId", u == null ? "" : nz(u.get("enterpriseId")));
		m.put("enterpriseName", nameOf("enterprise", m.get("enterpriseId")));
		m.put("workshopName", u == null ? "" : nameOf("workshop", u.get("workshopId")));
		m.put("teamName", u == null ? "" : nameOf("workshop", u.get("teamId")));
		m.put("reporterName", u == null ? "" : u.get("realName"));
		String dict = "";
		for (Map<String, String> t : list("uploadType")) if (t.get("value").equals(r.get("dictType"))) dict = t.get("label");
		m.put("dictName", dict);
		Map<String, String> config = find("config", "id", r.get("configTypeId"));
		m.put("configName", config == null ? "" : nz(config.get("content")));
		m.put("fileNames", r.get("fileName"));
		m.put("status", "0");
		m.put("reason", "");
		add("question", m);
	}

	private JsonObject illegalList(Req r, Map<String, String> u) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : newest("illegal")) {
			if (!mine(u, m) || !eqOrEmpty(r.get("qyid"), m.get("enterpriseId")) || !eqOrEmpty(r.get("status"), m.get("status"))) continue;
			if (!in(m.get("findTime"), r.get("beginTime"), r.get("endTime")) || !nz(m.get("findTime")).startsWith(r.get("searchMonth"))) continue;
			if (!nz(m.get("resume")).contains(r.get("resume"))) continue;
			rows.add(m);
		}
		return page(r, rows, 8);
	}

	private void saveTask(Req r, Map<String, String> u) {
		Map<String, String> m = rec(r);
		String code = code(r.get("typeCode"));
		StringBuilder names = new StringBuilder();
		for (int k = 0; k < 10; k++) {
			String files = r.get(k == 0 ? "fileName" : "fileName" + k), cid = r.get("contentId" + k).split(",")[0];
			if (files.isEmpty()) continue;
			names.append(names.length() == 0 ? "" : ",").append(cid).append('=').append(files);
		}
		int i = Arrays.asList(TASK_CODES).indexOf(code);
		m.put("code", code);
		m.put("typeName", i < 0 ? code : TASK_NAMES[i]);
		if (!r.get("findTime").isEmpty()) m.put("addTime", r.get("findTime"));
		m.put("taskNo", code.toUpperCase() + m.get("addTime").replace("-", "").split(" ")[0] + m.get("id"));
		m.put("fileNames", names.toString());
		m.put("enterpriseId", entOf(r, u));
		add("task", m);
	}

	/** Tasks of workType (a code like "dh" or its number "1"), added in [beginTime, endTime], whose number contains taskNo. */
	private JsonObject taskList(Req r, Map<String, String> u) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		String type = r.get("workType").isEmpty() ? "" : code(r.get("workType"));
		for (Map<String, String> t : newest("task")) {
			if (!mine(u, t) || !eqOrEmpty(type, t.get("code")) || !in(t.get("addTime"), r.get("beginTime"), r.get("endTime"))) continue;
			if (!nz(t.get("taskNo")).toUpperCase().contains(r.get("taskNo").trim().toUpperCase())) continue;
			Map<String, String> m = new LinkedHashMap<String, String>(t);
			// TaskDetailActivity reads typeCode as the number of the work type ("1" 动火, "2" 有限空间 ...)
			int i = Arrays.asList(TASK_CODES).indexOf(t.get("code"));
			m.put("typeCode", i < 0 ? nz(t.get("code")) : "" + (i + 1));
			rows.add(m);
		}
		return page(r, rows, 8);
	}

	/** "1".."8" to the work-type code; codes pass through. */
	private static String code(String s) {
		int n = num(s, 0);
		return n >= 1 && n <= TASK_CODES.length && s.trim().equals("" + n) ? TASK_CODES[n - 1] : s.trim();
	}

	private boolean saveCase(Req r, Map<String, String> u) {
		JsonObject e;
		try {
			e = JsonParser.parseString(decrypt(r.get("caseEntity"))).getAsJsonObject();
		} catch (Exception ex) {
			return false;
		}
		Map<String, String> m = rec(r);
		for (Map.Entry<String, JsonElement> c : e.entrySet()) m.put(c.getKey(), c.getValue().isJsonPrimitive() ? c.getValue().getAsString() : c.getValue().toString());
		m.remove("caseEntity");
		m.put("caseId", m.get("id"));
		m.put("caseNumber", "SJ" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + m.get("id"));
		m.put("caseTypeId", nz(m.get("caseType")));
		m.put("casetype", "1".equals(m.get("caseType")) ? "快捷事件" : "一般事件");
		m.put("bigTypeId", nz(m.get("caseBigType")));
		m.put("smallTypeId", nz(m.get("caseSmallType")));
		m.put("caseBigType", typeName("bigType", m.get("bigTypeId")));
		m.put("caseSmallType", typeName("smallType", m.get("smallTypeId")));
		m.put("source", "1");
		m.put("nodename", "任务指派");
		m.put("addUser", r.get("userCode"));
		m.put("addUserName", u == null ? "" : u.get("realName"));
		StringBuilder names = new StringBuilder();
		for (String code : nz(m.get("dealPerson")).split(",")) {
			String n = person(code.trim(), tree);
			if (n == null) n = find("account", "userCode", code.trim()) == null ? code.trim() : find("account", "userCode", code.trim()).get("realName");
			if (!n.isEmpty()) names.append(names.length() == 0 ? "" : ",").append(n);
		}
		m.put("processor", names.toString());
		m.put("levelName", "一般");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 7);
		m.put("requireTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime()));
		// CaseDetailActivity shows SERVER_ADDRESS + each ";"-separated name: the photos sent with the case (file0.., pfile0..)
		m.put("illegalpic", r.get("fileName").isEmpty() ? "" : "upload/img/" + r.get("fileName").replace(";", ";upload/img/"));
		m.put("disposepic", r.get("pfileName").isEmpty() ? "" : "upload/img/" + r.get("pfileName").replace(";", ";upload/img/"));
		for (String k : new String[] { "checkpic", "picShort" }) m.put(k, "");
		for (String k : new String[] { "isBack", "isOvertime", "isSupervise" }) m.put(k, "0");
		m.put("newTitle", nz(m.get("content")));
		m.put("newMenuName", m.get("nodename"));
		m.put("coverTime", m.get("addTime"));
		add("case", m);
		return true;
	}

	/** getQuery: search by the CaseSearchActivity filters; getDb: type db (to do), yb (done), ysb (reported) for the user. */
	private JsonObject cases(Req r, Map<String, String> u, boolean db) {
		String uc = u == null ? r.get("userCode") : u.get("userCode"), type = r.get("type").isEmpty() ? "db" : r.get("type");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : newest("case")) {
			if (!nz(m.get("caseNumber")).contains(r.get("caseCode")) || !eqOrEmpty(r.get("caseType"), m.get("caseTypeId"))) continue;
			if (!eqOrEmpty(r.get("bigType"), m.get("bigTypeId")) || !eqOrEmpty(r.get("smallType"), m.get("smallTypeId"))) continue;
			if (!eqOrEmpty(r.get("source"), m.get("source")) || !eqOrEmpty(r.get("node"), m.get("nodename"))) continue;
			if (db) {
				boolean mineToDo = Arrays.asList(nz(m.get("dealPerson")).split(",")).contains(uc), closed = "已结案".equals(m.get("nodename"));
				if ("ysb".equals(type) ? !uc.equals(m.get("addUser")) : "yb".equals(type) ? !(mineToDo && closed) : !(mineToDo && !closed)) continue;
			}
			rows.add(m);
		}
		return page(r, rows, 10);
	}

	private JsonObject operation(Req r) {
		Map<String, String> m = find("case", "id", r.get("caseId"));
		if (m == null) return env(false, "未找到该事件");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Map<String, String> a = row("caseNodeName", "事件上报");
		a.put("processorName", m.get("addUserName"));
		a.put("signTime", m.get("addTime"));
		a.put("extraContent", m.get("content"));
		rows.add(a);
		Map<String, String> b = row("caseNodeName", m.get("nodename"));
		b.put("processorName", m.get("processor"));
		b.put("signTime", m.get("addTime"));
		b.put("extraContent", nz(m.get("punishMeasure")));
		rows.add(b);
		return page(r, rows, 10);
	}

	/** The name of a person (leaf) with this code in the tree, or null. */
	private static String person(String code, JsonArray nodes) {
		for (JsonElement e : nodes) {
			JsonObject o = e.getAsJsonObject();
			if (code.equals(o.get("code").getAsString())) return o.get("name").getAsString();
			if (o.has("children")) {
				String n = person(code, o.getAsJsonArray("children"));
				if (n != null) return n;
			}
		}
		return null;
	}

	/** gatherer: the author's userCode; isPass: "0" 已采用, "1" 未采用; auditOrNo: "no" unaudited only, "yes" audited only. */
	private JsonObject newsList(Req r) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : newest("news")) {
			if (!eqOrEmpty(r.get("gatherer"), m.get("gatherer")) || !eqOrEmpty(r.get("isPass"), m.get("isPass"))) continue;
			boolean audited = !nz(m.get("isPass")).isEmpty();
			if (("no".equals(r.get("auditOrNo")) && audited) || ("yes".equals(r.get("auditOrNo")) && !audited)) continue;
			rows.add(m);
		}
		return page(r, rows, 8);
	}

	/** The notices for the user, newest first, each with isView "Y"/"N" for that user. */
	private List<Map<String, String>> notices(Map<String, String> u) {
		String uc = u == null ? "" : u.get("userCode");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> n : list("notice")) {
			String to = nz(n.get("users"));
			if (!to.isEmpty() && !Arrays.asList(to.split(",")).contains(uc)) continue;
			Map<String, String> m = new LinkedHashMap<String, String>(n);
			m.remove("content");
			m.put("isView", viewed(uc, n.get("id")) ? "Y" : "N");
			rows.add(m);
		}
		Collections.sort(rows, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return nz(b.get("creatDate")).compareTo(nz(a.get("creatDate")));
			}
		});
		return rows;
	}

	private boolean viewed(String userCode, String id) {
		for (Map<String, String> v : list("view")) if (nz(id).equals(v.get("informationId")) && nz(userCode).equals(v.get("userCode"))) return true;
		return false;
	}

	// ---- state and envelope helpers

	private List<Map<String, String>> list(String kind) {
		List<Map<String, String>> l = state.get(kind);
		if (l == null) state.put(kind, l = new ArrayList<Map<String, String>>());
		return l;
	}

	private List<Map<String, String>> newest(String kind) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>(list(kind));
		Collections.reverse(l);
		return l;
	}

	private Map<String, String> find(String kind, String key, String value) {
		if (value == null) return null;
		for (Map<String, String> m : list(kind)) if (value.equals(m.get(key))) return m;
		return null;
	}

	/** Stores a record of a kind (tests seed state with it). */
	public synchronized Map<String, String> add(String kind, Map<String, String> m) {
		list(kind).add(m);
		return m;
	}

	/** A new record: the request's parameters (but appToken) and file parts, plus a fresh id and addTime. */
	private Map<String, String> rec(Req r) {
		Map<String, String> m = new LinkedHashMap<String, String>(r.params);
		m.remove("appToken");
		for (Map.Entry<String, String> f : r.files.entrySet()) m.put(f.getKey(), f.getValue());
		m.put("id", "" + (++nextId));
		m.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return m;
	}

	/** The account named by the userCode parameter, else by appToken; null if none. */
	private Map<String, String> user(Req r) {
		Map<String, String> a = find("account", "userCode", r.get("userCode").split(",")[0]);
		return a != null || r.get("appToken").isEmpty() ? a : find("account", "appToken", r.get("appToken"));
	}

	/** Enterprise users see their enterprise's records only; government users see all. */
	private static boolean mine(Map<String, String> u, Map<String, String> rec) {
		return u == null || !"qy".equals(u.get("type")) || nz(u.get("enterpriseId")).equals(rec.get("enterpriseId"));
	}

	private static String entOf(Req r, Map<String, String> u) {
		return !r.get("enterpriseId").isEmpty() ? r.get("enterpriseId") : u == null ? "" : nz(u.get("enterpriseId"));
	}

	private String nameOf(String kind, String id) {
		Map<String, String> m = find(kind, "id", id);
		return m == null ? "" : nz(m.get("name"));
	}

	private String typeName(String kind, String typeId) {
		Map<String, String> m = find(kind, "typeId", typeId);
		return m == null ? "" : nz(m.get("typeName"));
	}

	private static Map<String, String> row(String k, String v) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put(k, v);
		return m;
	}

	private static JsonObject env(boolean result, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", result);
		o.addProperty("msg", msg);
		return o;
	}

	private JsonObject env(Map<String, String> row) {
		JsonObject o = env(true, "查询成功");
		o.add("data", gson.toJsonTree(Collections.singletonList(row)));
		return o;
	}

	/** An envelope with one page of rows (pageNo, pageSize from the request) and its page object. */
	private JsonObject page(Req r, List<Map<String, String>> rows, int size) {
		int ps = num(r.get("pageSize"), size);
		if (ps <= 0) ps = size;
		int count = rows.size(), last = Math.max(1, (count + ps - 1) / ps);
		int no = Math.min(Math.max(1, num(r.get("pageNo"), 1)), last);
		JsonObject o = env(true, "查询成功"), p = new JsonObject();
		o.add("data", gson.toJsonTree(rows.subList((no - 1) * ps, Math.min(count, no * ps))));
		p.addProperty("pageNo", "" + no);
		p.addProperty("pageSize", "" + ps);
		p.addProperty("count", "" + count);
		p.addProperty("first", "1");
		p.addProperty("last", "" + last);
		p.addProperty("totalPage", "" + last);
		o.add("page", p);
		return o;
	}

	/** t lies in [b, e]; dates compare as text, so "yyyy-MM-dd" and "yyyy-MM-dd HH:mm" bounds both work. */
	private static boolean in(String t, String b, String e) {
		t = nz(t);
		b = b.trim();
		e = e.trim();
		return (b.isEmpty() || t.compareTo(b) >= 0) && (e.isEmpty() || t.substring(0, Math.min(t.length(), e.length())).compareTo(e) <= 0);
	}

	private static boolean eqOrEmpty(String want, String have) {
		return want.isEmpty() || want.equals(have);
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(nz(s).split(",")[0].trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static String html(String s) {
		return nz(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String mime(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
		if (n.endsWith(".png")) return "image/png";
		if (n.endsWith(".gif")) return "image/gif";
		if (n.endsWith(".mp4")) return "video/mp4";
		if (n.endsWith(".3gp")) return "video/3gpp";
		return "application/octet-stream";
	}
}
