/*
 * Stands for the app's server, which can't be had: the JSON-over-HTTP server behind the bases of
 * utils.IPUtils (YANCHENG_URL, YANCHENG_WEARTHER_URL and YANCHENG_WEARTHER_B all point at this one
 * server). A small working replacement on 127.0.0.1 over the JDK's com.sun.net.httpserver, written
 * from the app's requests and the fields its screens read. It serves the data file /server/data.json
 * (accounts, news categories and news, adverts, function lists, the weather of the nine counties,
 * the version of the update check) and keeps its state in memory: accounts (md5 passwords), a
 * JSESSIONID session per client, captcha and SMS codes, daily sign-in points, collections, the
 * uploaded usage log. It sends no SMS: each one is printed and kept for the tests (lastSms,
 * lastSmsCode). "{host}" in the data becomes http://<the request's Host>, so links work on any port.
 * Success is code "000000"; a refusal has its own code and message.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AppServer implements HttpHandler {

	private static final String OK = "000000";
	private static final int PAGE_SIZE = 10;
	private static final String[] WEEK = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM月dd日");
	private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:00:00");

	private final HttpServer http;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final JSONObject data;
	private final List<JSONObject> news = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	/** "flag" + phone -> the SMS code issued for that purpose (01 register, 02 forgotten password). */
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, String> lastSmsCode = new HashMap<String, String>();
	private final Map<String, String> lastSms = new HashMap<String, String>();
	private final List<JSONObject> logs = new ArrayList<JSONObject>();
	private final Random random = new SecureRandom();
	private String lastCaptcha;

	private AppServer(int port) throws IOException {
		InputStream in = AppServer.class.getResourceAsStream("/server/data.json");
		if (in == null) {
			in = new FileInputStream("stubs/server/server/data.json");
		}
		try {
			data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
		for (Object o : data.getJSONArray("news")) {
			news.add((JSONObject) o);
		}
		Collections.sort(news, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.getLongValue("published"), a.getLongValue("published"));
			}
		});
		for (Object o : data.getJSONArray("accounts")) {
			JSONObject seed = (JSONObject) o;
			addAccount(seed.getString("phone"), md5(seed.getString("password")), seed.getString("name"),
					seed.getIntValue("points"), seed.getJSONArray("collections"));
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.setExecutor(executor);
		http.start();
	}

	/** Starts the server on 127.0.0.1; port 0 takes any free port (see port()). */
	public static AppServer start(int port) throws IOException {
		return new AppServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdown();
	}

	// ---- test hooks ----

	/** The last SMS code sent to this phone (register or forgotten password), or null. */
	public synchronized String lastSmsCode(String phone) {
		return lastSmsCode.get(phone);
	}

	/** The text of the last SMS sent to this phone (codes, or the first password of a quick register), or null. */
	public synchronized String lastSms(String phone) {
		return lastSms.get(phone);
	}

	/** The text of the last captcha issued by /login/getVerifyCode.json, or null. */
	public synchronized String lastCaptcha() {
		return lastCaptcha;
	}

	/** Publishes a new app version: the update check answers it and /apk/ serves its package. */
	public synchronized void publishVersion(String version, String name, String depict) {
		data.getJSONObject("version").put("version", version);
		data.getJSONObject("version").put("name", name);
		data.getJSONObject("version").put("depict", depict);
	}

	/** The adverts that /func/findAdvert.json answers, live: a test may add some. */
	public synchronized JSONArray adverts() {
		return data.getJSONArray("adverts");
	}

	/** The usage records uploaded to /log/logFunc.json, in the order received, as the app sent them. */
	public synchronized List<JSONObject> uploadedLogs() {
		return new ArrayList<JSONObject>(logs);
	}

	// ---- HTTP ----

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String host = "http://" + ex.getRequestHeaders().getFirst("Host");
		String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
		// The app posts JSON text whatever content type it declares.
		JSONObject request = text.startsWith("{") ? JSON.parseObject(text) : new JSONObject();
		JSONObject body = request.get("body") instanceof JSONObject ? request.getJSONObject("body") : new JSONObject();
		JSONObject session = path.startsWith("/login/") || path.startsWith("/user/") ? session(ex) : null;
		if (path.startsWith("/img/")) {
			send(ex, 200, "image/png", png(path.hashCode() & 0x7f7f7f | 0x404040));
			return;
		}
		if (path.equals("/apk/" + data.getJSONObject("version").getString("name"))) {
			send(ex, 200, "application/vnd.android.package-archive", apk());
			return;
		}
		Object answer = route(path, request, body, session, ex.getRequestURI().getQuery());
		if (answer == null) {
			send(ex, 404, "application/json;charset=UTF-8", bytes(answer("100404", "无此接口", null)));
			return;
		}
		send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(answer).replace("{host}", host).getBytes(StandardCharsets.UTF_8));
	}

	private Object route(String path, JSONObject request, JSONObject body, JSONObject session, String query) {
		JSONObject account = accounts.get(body.getString("phone"));
		switch (path) {
		case "/app/getVersion.json":
			JSONObject version = pick(data.getJSONObject("version"), "version", "name", "depict");
			version.put("url", "{host}/apk/" + version.getString("name"));
			return answer(OK, "查询成功", version);
		case "/log/logFunc.json":
			JSONArray records = request.getJSONArray("body");
			if (records == null) {
				return answer("100007", "参数错误", null);
			}
			for (Object o : records) {
				logs.add((JSONObject) o);
			}
			System.out.println("[AppServer] usage log: " + records.size() + " record(s) " + records);
			return answer(OK, "上传成功", null);
		case "/func/findAdvert.json":
			JSONArray ads = new JSONArray();
			for (Object o : data.getJSONArray("adverts")) {
				ads.add(pick((JSONObject) o, "type", "contentid", "title", "thumb", "url"));
			}
			return answer(OK, "查询成功", ads);
		case "/func/getAdvert.json":
			JSONObject ad = find(data.getJSONArray("adverts"), body.getString("contentid"));
			return ad == null ? answer("100404", "广告不存在", null)
					: answer(OK, "查询成功", pick(ad, "contentid", "type", "title", "subtitle", "source", "published", "thumb", "url", "content"));
		case "/func/findFunction.json":
			JSONArray codes = data.getJSONObject("functions").getJSONArray(body.getString("flag"));
			return codes == null ? answer("100007", "参数错误", null) : answer(OK, "查询成功", list("code", codes));
		case "/func/findCollection.json":
			return account == null ? noAccount() : answer(OK, "查询成功", list("type", account.getJSONArray("collections")));
		case "/func/deleteCollection.json":
			if (account == null) {
				return noAccount();
			}
			return account.getJSONArray("collections").remove(body.getString("type")) ? answer(OK, "取消收藏成功", null)
					: answer("100006", "该收藏不存在", null);
		case "/news/findCategory.json":
			return findCategory(body.getString("flag"));
		case "/news/findNews.json":
			return findNews(body.getString("flag"), body.getString("catid"), request.getString("currentPage"));
		case "/news/getNews.json":
			JSONObject item = find(news, body.getString("contentid"));
			return item == null ? answer("100404", "新闻不存在", null)
					: answer(OK, "查询成功", pick(item, "contentid", "catid", "title", "subtitle", "source", "published", "thumb", "url", "content"));
		case "/point/signIn.json":
			return account == null ? noAccount() : signIn(account);
		case "/point/findPoint.json":
			return account == null ? noAccount() : findPoint(account, body.getString("type"), body.getBooleanValue("today"));
		case "/login/verify.json":
			if (account == null) {
				return noAccount();
			}
			if (!account.getString("password").equalsIgnoreCase(body.getString("password"))) {
				return answer("100002", "密码错误", null);
			}
			session.put("phone", account.getString("phone"));
			return answer(OK, "登录成功", pick(account, "name"));
		case "/login/cancel.json":
			session.remove("phone");
			return answer(OK, "注销成功", null);
		case "/login/getVerifyCode.json":
			lastCaptcha = randomText("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 4);
			session.put("captcha", lastCaptcha);
			JSONObject captcha = new JSONObject();
			captcha.put("verifyCode", lastCaptcha);
			return answer(OK, "获取成功", captcha);
		case "/user/getSmsCode.json":
			return smsCode(body.getString("phone"), body.getString("flag"), account);
		case "/user/regedit.json":
			return register(body, account, session);
		case "/user/forgetPass.json":
			if (account == null) {
				return noAccount();
			}
			if (!useSmsCode("02", body.getString("phone"), body.getString("smsCode"))) {
				return answer("100004", "短信验证码错误", null);
			}
			account.put("password", body.getString("passwordNew"));
			session.put("phone", account.getString("phone"));
			return answer(OK, "密码重置成功", null);
		case "/user/changePass.json":
			if (account == null) {
				return noAccount();
			}
			if (!account.getString("password").equalsIgnoreCase(body.getString("password"))) {
				return answer("100002", "原密码错误", null);
			}
			account.put("password", body.getString("passwordNew"));
			return answer(OK, "密码修改成功", null);
		case "/wxyc/weather/getHomeWeather.do":
			String areaId = query == null ? null : query.replaceAll("(^|.*&)areaId=([^&]*).*", "$2");
			for (JSONObject county : weather()) {
				if (county.getString("areaId").equals(areaId)) {
					return pick(county, "areaId", "dayTemp", "toDay", "weekDay", "dayWeatherName", "api", "quality", "dayWeatherNo");
				}
			}
			return answer("100404", "无此地区的天气", null);
		case "/wxyc/weather/getWeatherDetail.do":
			return weather();
		default:
			return null;
		}
	}

	private JSONObject findCategory(String flag) {
		if (!"02".equals(flag) && !"03".equals(flag)) {
			return answer("100007", "参数错误", null);
		}
		JSONArray result = new JSONArray();
		for (Object o : data.getJSONArray("categories")) {
			JSONObject category = (JSONObject) o;
			// 02: the chosen (default) categories, 03: the others.
			if (category.getBooleanValue("chosen") == "02".equals(flag)) {
				result.add(pick(category, "name", "cmsid"));
			}
		}
		return answer(OK, "查询成功", result);
	}

	/** flag 01: the category catid; 02: all news (home); 03: the other news of the category of content catid. */
	private JSONObject findNews(String flag, String catid, String currentPage) {
		String category = catid;
		if ("03".equals(flag)) {
			JSONObject item = find(news, catid);
			category = item == null ? null : item.getString("catid");
		} else if (!"01".equals(flag) && !"02".equals(flag)) {
			return answer("100007", "参数错误", null);
		}
		List<JSONObject> matching = new ArrayList<JSONObject>();
		for (JSONObject item : news) {
			if ("02".equals(flag) || item.getString("catid").equals(category) && !item.getString("contentid").equals(catid)) {
				matching.add(item);
			}
		}
		// Page "0" (a refresh) is the newest page, as is "1".
		int page = Math.max(1, currentPage == null ? 1 : Integer.parseInt(currentPage));
		JSONArray result = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, matching.size()); i++) {
			result.add(pick(matching.get(i), "contentid", "catid", "title", "source", "published", "thumb"));
		}
		return answer(OK, "查询成功", result);
	}

	private JSONObject signIn(JSONObject account) {
		LocalDate today = LocalDate.now();
		String last = account.getString("lastSign");
		if (today.toString().equals(last)) {
			return answer("100005", "今天已经签到过了", null);
		}
		int counts = today.minusDays(1).toString().equals(last) ? account.getIntValue("counts") + 1 : 1;
		int point = data.getIntValue("signInPoint");
		int points = account.getIntValue("points") + point;
		account.put("lastSign", today.toString());
		account.put("counts", counts);
		account.put("points", points);
		JSONObject record = new JSONObject(true);
		record.put("type", "signIn");
		record.put("date", today.toString());
		record.put("point", String.valueOf(point));
		record.put("points", String.valueOf(points));
		account.getJSONArray("records").add(record);
		JSONObject result = new JSONObject(true);
		result.put("point", String.valueOf(point));
		result.put("points", String.valueOf(points));
		result.put("counts", String.valueOf(counts));
		return answer(OK, "签到成功，获得" + point + "金币", result);
	}

	/** The account's point records (each: type, date, point earned, points total after it), today's only when asked. */
	private JSONObject findPoint(JSONObject account, String type, boolean today) {
		JSONArray result = new JSONArray();
		for (Object o : account.getJSONArray("records")) {
			JSONObject record = (JSONObject) o;
			if ((type == null || type.equals(record.getString("type"))) && (!today || LocalDate.now().toString().equals(record.getString("date")))) {
				result.add(record);
			}
		}
		return answer(OK, "查询成功", result);
	}

	private JSONObject smsCode(String phone, String flag, JSONObject account) {
		if (phone == null || !phone.matches("\\d{11}") || !"01".equals(flag) && !"02".equals(flag)) {
			return answer("100007", "参数错误", null);
		}
		if ("01".equals(flag) && account != null) {
			return answer("100003", "该手机号已注册", null);
		}
		if ("02".equals(flag) && account == null) {
			return noAccount();
		}
		String code = randomText("0123456789", 6);
		smsCodes.put(flag + phone, code);
		lastSmsCode.put(phone, code);
		sms(phone, "您的验证码是" + code + "，请勿告诉他人。");
		return answer(OK, "短信验证码已发送", null);
	}

	/** The app's quick register sends an empty password and name: the first password is then sent by SMS. */
	private JSONObject register(JSONObject body, JSONObject account, JSONObject session) {
		String phone = body.getString("phone");
		if (account != null) {
			return answer("100003", "该手机号已注册", null);
		}
		if (!useSmsCode("01", phone, body.getString("smsCode"))) {
			return answer("100004", "短信验证码错误", null);
		}
		String password = body.getString("password");
		String message = "注册成功";
		if (password == null || password.isEmpty()) {
			String first = randomText("0123456789", 6);
			sms(phone, "您已注册成功，初始密码为" + first + "，请登录后修改。");
			password = md5(first);
			message = "注册成功，初始密码已通过短信发送";
		}
		String name = body.getString("name");
		addAccount(phone, password, name == null || name.isEmpty() ? phone : name, 0, new JSONArray());
		session.put("phone", phone);
		return answer(OK, message, null);
	}

	// ---- helpers ----

	private void addAccount(String phone, String passwordMd5, String name, int points, JSONArray collections) {
		JSONObject account = new JSONObject();
		account.put("phone", phone);
		account.put("password", passwordMd5);
		account.put("name", name);
		account.put("points", points);
		account.put("collections", new JSONArray(new ArrayList<Object>(collections)));
		account.put("records", new JSONArray());
		accounts.put(phone, account);
	}

	private boolean useSmsCode(String flag, String phone, String code) {
		if (code == null || !code.equals(smsCodes.get(flag + phone))) {
			return false;
		}
		smsCodes.remove(flag + phone);
		return true;
	}

	private void sms(String phone, String text) {
		lastSms.put(phone, text);
		System.out.println("[AppServer] SMS to " + phone + ": " + text);
	}

	/** The nine counties with today's date filled in, the forecast rows on the following days (盐都 has no air-quality data). */
	private List<JSONObject> weather() {
		LocalDate today = LocalDate.now();
		List<JSONObject> result = new ArrayList<JSONObject>();
		int i = 0;
		for (Object o : data.getJSONArray("weather")) {
			JSONObject source = (JSONObject) o;
			String areaId = source.getString("areaId");
			JSONObject county = pick(source, "areaId", "dayWeatherName", "dayWindirName", "dayWindpowerName", "currentTemp", "dayWeatherNo",
					"dayTemp", "nightTemp", "api", "quality");
			county.put("toDay", today.format(DAY));
			county.put("weekDay", WEEK[today.getDayOfWeek().ordinal()]);
			JSONObject pm = pick(source.getJSONObject("weatherPm25"), "position_name", "station_code", "so2", "so2_24h", "no2", "no2_24h", "pm10",
					"co", "o3", "o3_24h", "o3_8h", "o3_8h_24h", "pm2_5", "pm2_5_24h", "primary_pollutant", "quality");
			pm.put("pmId", ++i);
			pm.put("toDay", today.toString());
			pm.put("area", source.getString("name"));
			pm.put("time_point", LocalDateTime.now().format(HOUR));
			if (source.containsKey("weatherPm25")) {
				county.put("weatherPm25", pm);
			}
			JSONArray indexes = new JSONArray();
			for (Object x : source.getJSONArray("WeatherIndexs")) {
				JSONObject index = pick((JSONObject) x, "indexAbName", "indexCn", "indexLv", "decribeCn");
				index.put("IndexId", i * 10 + indexes.size() + 1);
				index.put("toDay", today.toString());
				index.put("areaId", areaId);
				indexes.add(index);
			}
			county.put("WeatherIndexs", indexes);
			JSONArray days = new JSONArray();
			for (Object x : source.getJSONArray("weatherStateTemps")) {
				LocalDate day = today.plusDays(days.size() + 1);
				JSONObject row = pick((JSONObject) x, "dayWeatherName", "dayTemp", "nightTemp", "dayWeatherNo");
				row.put("areaId", areaId);
				row.put("toDay", day.format(DAY));
				row.put("weekDay", WEEK[day.getDayOfWeek().ordinal()]);
				days.add(row);
			}
			county.put("weatherStateTemps", days);
			result.add(county);
		}
		return result;
	}

	private JSONObject session(HttpExchange ex) {
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String cookie : header.split(";")) {
					String[] pair = cookie.trim().split("=", 2);
					if (pair.length == 2 && pair[0].equals("JSESSIONID") && sessions.containsKey(pair[1])) {
						return sessions.get(pair[1]);
					}
				}
			}
		}
		String id = new BigInteger(128, random).toString(16).toUpperCase();
		JSONObject session = new JSONObject();
		sessions.put(id, session);
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
		return session;
	}

	private static JSONObject answer(String code, String message, Object result) {
		JSONObject answer = new JSONObject(true);
		answer.put("code", code);
		answer.put("message", message);
		if (result != null) {
			answer.put("result", result);
		}
		return answer;
	}

	private static JSONObject noAccount() {
		return answer("100001", "用户不存在", null);
	}

	/** A copy of the given keys that the source has. */
	private static JSONObject pick(JSONObject source, String... keys) {
		JSONObject copy = new JSONObject(true);
		for (String key : keys) {
			if (source != null && source.containsKey(key)) {
				copy.put(key, source.get(key));
			}
		}
		return copy;
	}

	private static JSONObject find(List<?> items, String contentid) {
		for (Object o : items) {
			if (((JSONObject) o).getString("contentid").equals(contentid)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static JSONArray list(String key, List<Object> values) {
		JSONArray result = new JSONArray();
		for (Object value : values) {
			JSONObject item = new JSONObject();
			item.put(key, value);
			result.add(item);
		}
		return result;
	}

	private String randomText(String alphabet, int length) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < length; i++) {
			text.append(alphabet.charAt(random.nextInt(alphabet.length())));
		}
		return text.toString();
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] bytes(Object answer) {
		return JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	/** The package of the published version: a zip whose entry names the version (the real APK can't be had). */
	private byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("version.txt"));
		zip.write((data.getJSONObject("version").getString("version") + "\n" + data.getJSONObject("version").getString("depict"))
				.getBytes(StandardCharsets.UTF_8));
		zip.close();
		return out.toByteArray();
	}

	/** An 8x8 PNG of one colour. */
	private static byte[] png(int rgb) throws IOException {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		for (int y = 0; y < 8; y++) {
			pixels.write(0);
			for (int x = 0; x < 8; x++) {
				pixels.write(rgb >> 16);
				pixels.write(rgb >> 8);
				pixels.write(rgb);
			}
		}
		ByteArrayOutputStream deflated = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(deflated);
		deflater.write(pixels.toByteArray());
		deflater.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", deflated.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(content);
		out.write(ByteBuffer.allocate(4).putInt(content.length).array());
		out.write(name);
		out.write(content);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
