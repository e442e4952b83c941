/*
 * Stand-in for the shop's API (https://api.shop.example/), which can't be had here: answers each
 * path the app calls from its own data file (stubs/server/data/shop.json) and from the request,
 * with the envelope {"code","info","data"} and the field names that client/JsonParser.java reads.
 * Users and sessions live in memory; the data file is reloaded when it changes.
 */
package stub.server;

import com.alibaba.external.google.gson.Gson;
import com.alibaba.external.google.gson.GsonBuilder;
import com.alibaba.external.google.gson.JsonArray;
import com.alibaba.external.google.gson.JsonElement;
import com.alibaba.external.google.gson.JsonObject;
import com.alibaba.external.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.ShopServer.Request;
import stub.server.ShopServer.Response;

final class ShopApi {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** Writes <, >, &, = and ' as unicode escapes, so its JSON is also the text of an HTML body. */
	private static final Gson HTML_SAFE_GSON = new Gson();

	static final String OK = "1000";
	static final String BAD_PARAMS = "2001";
	static final String NO_DATA = "2002";
	static final String BAD_LOGIN = "2004";
	static final String BAD_SIGN = "3004";
	static final String UNCHANGED = "13001";

	/** goods keys copied from the data as strings; the others of API.md are computed. */
	private static final String[] GOODS_KEYS = {"title", "pic_url", "oprice", "cprice", "goods_jump", "goods_jump_url",
			"goods_type_name", "goods_type_icon", "coupon_tips", "is_jump", "is_vip", "brand_id", "tao_id", "tao_type",
			"is_rebate", "goods_tag", "goods_type", "free_post"};
	private static final String[] USER_KEYS = {"uid", "s_uid", "username", "points", "avatar", "has_sign", "sign_days",
			"sign_point", "sign_push", "un_combo_day", "last_combo_day"};

	private final Path dataFile;
	/** The hour (epoch seconds) the data was first loaded: all *_in_hours offsets count from it. */
	private final long baseHour;
	private long loadedStamp = -1;
	private JsonObject data;

	/** Users by uid: those of the data file plus those created by third-party logins. */
	private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
	/** Live sessions: sign -> uid. */
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private long ticksIssued;

	ShopApi(Path dataFile) {
		this.dataFile = dataFile;
		long now = System.currentTimeMillis() / 1000;
		this.baseHour = now - now % 3600;
		data();
	}

	/** The data, reloaded when the file changed. Users found in the file are (re)registered. */
	synchronized JsonObject data() {
		try {
			long stamp = Files.getLastModifiedTime(dataFile).toMillis() ^ Files.size(dataFile);
			if (data == null || stamp != loadedStamp) {
				try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
					data = new JsonParser().parse(r).getAsJsonObject();
				}
				loadedStamp = stamp;
				for (JsonElement u : arr(data, "users")) {
					JsonObject user = u.getAsJsonObject();
					users.put(str(user, "uid"), user);
				}
			}
			return data;
		} catch (IOException e) {
			if (data != null) {
				return data;
			}
			throw new IllegalStateException("stub server: cannot read " + dataFile + ": " + e, e);
		}
	}

	Response handle(Request req) {
		String path = req.path.replaceAll("^/+|/+$", "");
		long now = System.currentTimeMillis() / 1000;
		switch (path) {
		case "mask/app/ticks":
			return ticks(req);
		case "mask/app/jump":
			return jump(req);
		case "appads/start":
			return startAd(now);
		case "appads/slide":
			return slides(req);
		case "setting/jump/config":
			return siteConfig();
		case "setting/pelvolin/menu":
			return Response.json(envelope(OK, "成功", copy(data().getAsJsonObject("menu"))));
		case "product/pelvolin/zhekou":
			return zhekou(req, now);
		case "product/pelvolin/yugao":
			return yugao(req, now);
		case "product/pelvolin/pinpai":
			return brands(req, now);
		case "product/pelvolin/pinpai/goods":
			return brandGoods(req, now);
		case "product/pelvolin/detail":
			return detail(req, now);
		case "login/check":
			return loginCheck(req);
		case "oauth/client/access":
			return oauthAccess(req);
		case "oauth/web/connect":
			return webConnect(req);
		case "member/user/info":
			return userInfo(req);
		case "login/logout":
			return logout(req);
		case "login/callback":
			return Response.json(envelope(OK, "成功", null));
		case "member/personal/center": {
			JsonObject d = new JsonObject();
			d.add("personalCenter", copy(data().get("personal_center")));
			return Response.json(envelope(OK, "成功", d));
		}
		case "setting/version/check":
			return versionCheck(req);
		default:
			return new Response(404, "application/json; charset=utf-8",
					GSON.toJson(envelope("404", "no such api: " + path, null)).getBytes(StandardCharsets.UTF_8));
		}
	}

	// ---- start, ticks, jump, ads, config ----

	/** A new ticks value each call, derived from the device id, the apps sent and a counter. */
	private synchronized Response ticks(Request req) {
		ticksIssued++;
		String t = "tk" + sha1(req.param("did", "") + "|" + req.param("apps", "") + "|" + ticksIssued + "|" + System.nanoTime()).substring(0, 16);
		JsonObject d = new JsonObject();
		d.addProperty("ticks", t);
		return Response.json(envelope(OK, "成功", d));
	}

	/** Records a jump to a known goods: code and info only. */
	private Response jump(Request req) {
		if (findGoods(req.param("goods_id", "")) == null) {
			return Response.json(envelope(NO_DATA, "商品不存在", null));
		}
		return Response.json(envelope(OK, "成功", null));
	}

	private Response startAd(long now) {
		JsonObject ad = data().getAsJsonObject("start_ad");
		if (ad == null) {
			return Response.json(envelope(NO_DATA, "暂无启动图", null));
		}
		JsonObject d = new JsonObject();
		d.addProperty("start_time", at(ad, "start_in_hours"));
		d.addProperty("end_time", at(ad, "end_in_hours"));
		d.add("config", copy(ad.get("config")));
		return Response.json(envelope(OK, "成功", d));
	}

	/** Slides marked newuser_only go only to a request with newuser=1. */
	private Response slides(Request req) {
		boolean newUser = "1".equals(req.param("newuser"));
		JsonArray slide = new JsonArray();
		for (JsonElement e : arr(data(), "slides")) {
			JsonObject s = e.getAsJsonObject();
			if (bool(s, "newuser_only") && !newUser) {
				continue;
			}
			JsonObject o = new JsonObject();
			for (String k : new String[] {"id", "type", "url", "pic"}) {
				o.addProperty(k, str(s, k));
			}
			slide.add(o);
		}
		JsonObject config = new JsonObject();
		config.add("slide", slide);
		JsonObject d = new JsonObject();
		d.add("config", config);
		return Response.json(envelope(OK, "成功", d));
	}

	/** The site config of the data, with servertime and quickEntry times (milliseconds) of now. */
	private Response siteConfig() {
		JsonObject d = copy(data().get("site_config")).getAsJsonObject();
		long nowMs = System.currentTimeMillis();
		d.addProperty("servertime", nowMs);
		JsonObject quick = d.getAsJsonObject("quickEntry");
		if (quick != null) {
			double stopIn = quick.has("stop_in_hours") ? quick.get("stop_in_hours").getAsDouble() : 0;
			quick.remove("stop_in_hours");
			quick.addProperty("systemTime", nowMs);
			quick.addProperty("stopTime", nowMs + (long) (stopIn * 3600_000L));
		}
		return Response.json(envelope(OK, "成功", d));
	}

	private Response versionCheck(Request req) {
		JsonObject latest = data().getAsJsonObject("version");
		JsonObject d = new JsonObject();
		if (latest != null && compareVersions(req.param("app_version", ""), str(latest, "version")) < 0) {
			d.addProperty("status", 1);
			JsonObject info = new JsonObject();
			info.addProperty("version", str(latest, "version"));
			info.addProperty("log", str(latest, "log"));
			info.addProperty("link", str(latest, "link"));
			info.addProperty("update", latest.has("update") ? latest.get("update").getAsInt() : 0);
			info.addProperty("force", latest.has("force") ? latest.get("force").getAsInt() : 0);
			d.add("info", info);
		} else {
			d.addProperty("status", 0);
		}
		return Response.json(envelope(OK, "成功", d));
	}

	/** Dotted versions compared part by part as numbers; a missing or non-numeric part counts 0. */
	static int compareVersions(String a, String b) {
		String[] x = a.trim().split("\\.");
		String[] y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length ? num(x[i]) : 0;
			long q = i < y.length ? num(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static long num(String s) {
		String digits = s.replaceAll("\\D.*$", "");
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}

	// ---- goods ----

	/**
	 * The on-sale goods (started, not ended) of catname and fitperson, paged. The reply carries
	 * a dataversion (a hash of its data); a request sending that same dataversion gets 13001.
	 */
	private Response zhekou(Request req, long now) {
		String catname = req.param("catname", "");
		int fit = intOr(req.param("fitperson"), 0);
		List<JsonObject> hits = new ArrayList<JsonObject>();
		for (JsonElement e : arr(data(), "goods")) {
			JsonObject g = e.getAsJsonObject();
			if (onSale(g, now) && inCategory(g, catname) && fits(g, fit)) {
				hits.add(g);
			}
		}
		if (hits.isEmpty()) {
			return Response.json(envelope(NO_DATA, "该分类暂时没有商品，去别处逛逛吧", null));
		}
		JsonObject d = new JsonObject();
		d.add("goods", goodsArray(page(hits, req), now));
		JsonObject categories = data().getAsJsonObject("categories");
		JsonElement category = categories == null ? null : categories.get(catname);
		d.add("category", category == null ? new JsonArray() : copy(category));
		d.add("filter", copy(data().get("filter")));
		String version = sha1(GSON.toJson(d)).substring(0, 16);
		String sent = req.param("dataversion", "");
		if (sent.equals(version)) {
			JsonObject v = new JsonObject();
			v.addProperty("dataversion", version);
			return Response.json(envelope(UNCHANGED, "数据未更新", v));
		}
		d.addProperty("dataversion", version);
		return Response.json(envelope(OK, "成功", d));
	}

	/** Goods that start later, earliest first (equal start hours group in the list), paged. */
	private Response yugao(Request req, long now) {
		String catname = req.param("catname", "");
		List<JsonObject> hits = new ArrayList<JsonObject>();
		for (JsonElement e : arr(data(), "goods")) {
			JsonObject g = e.getAsJsonObject();
			if (at(g, "start_in_hours") > now && inCategory(g, catname)) {
				hits.add(g);
			}
		}
		if (hits.isEmpty()) {
			return Response.json(envelope(NO_DATA, "明日预告正在准备中，敬请期待", null));
		}
		hits.sort((a, b) -> Long.compare(at(a, "start_in_hours"), at(b, "start_in_hours")));
		JsonObject d = new JsonObject();
		d.add("goods", goodsArray(page(hits, req), now));
		return Response.json(envelope(OK, "成功", d));
	}

	/** The brands on sale now, paged, each with its count, lowest rebate and first three goods. */
	private Response brands(Request req, long now) {
		List<JsonObject> hits = new ArrayList<JsonObject>();
		for (JsonElement e : arr(data(), "brands")) {
			JsonObject b = e.getAsJsonObject();
			if (at(b, "start_in_hours") <= now && now < at(b, "end_in_hours")) {
				hits.add(b);
			}
		}
		if (hits.isEmpty()) {
			return Response.json(envelope(NO_DATA, "暂时没有品牌特卖", null));
		}
		JsonArray out = new JsonArray();
		for (JsonObject b : page(hits, req)) {
			List<JsonObject> goods = brandGoodsOnSale(str(b, "brand_id"), now);
			JsonObject o = new JsonObject();
			o.addProperty("brand_id", str(b, "brand_id"));
			o.addProperty("discount", str(b, "discount"));
			o.addProperty("logo_url", str(b, "logo_url"));
			o.addProperty("is_new", now - at(b, "start_in_hours") < 24 * 3600 ? 1 : 0);
			o.addProperty("count", String.valueOf(goods.size()));
			String lowest = "";
			for (JsonObject g : goods) {
				String r = rebate(g);
				if (!r.isEmpty() && (lowest.isEmpty() || new BigDecimal(r).compareTo(new BigDecimal(lowest)) < 0)) {
					lowest = r;
				}
			}
			o.addProperty("rebate", lowest);
			o.addProperty("shop_name", str(b, "shop_name"));
			o.addProperty("banner_url", str(b, "banner_url"));
			o.addProperty("time_left", timeLeftText(at(b, "end_in_hours") - now));
			JsonArray few = new JsonArray();
			for (JsonObject g : goods.subList(0, Math.min(3, goods.size()))) {
				JsonObject s = new JsonObject();
				s.addProperty("pic_url", str(g, "pic_url"));
				s.addProperty("oprice", str(g, "oprice"));
				s.addProperty("cprice", str(g, "cprice"));
				few.add(s);
			}
			o.add("goods", few);
			out.add(o);
		}
		JsonObject d = new JsonObject();
		d.add("brand", out);
		return Response.json(envelope(OK, "成功", d));
	}

	/** One brand by brand_id with its goods on sale; an unknown id answers 2002 with the text the screen shows. */
	private Response brandGoods(Request req, long now) {
		String id = req.param("brand_id", "");
		JsonObject b = null;
		for (JsonElement e : arr(data(), "brands")) {
			if (!id.isEmpty() && id.equals(str(e.getAsJsonObject(), "brand_id"))) {
				b = e.getAsJsonObject();
			}
		}
		if (b == null) {
			return Response.json(envelope(NO_DATA, "该品牌不存在或特卖已结束", null));
		}
		long left = Math.max(0, at(b, "end_in_hours") - now);
		JsonObject brand = new JsonObject();
		brand.addProperty("brand_id", id);
		brand.addProperty("banner_url", str(b, "banner_url"));
		brand.addProperty("shop_name", str(b, "shop_name"));
		brand.addProperty("logo_url", str(b, "logo_url"));
		brand.addProperty("discount", str(b, "discount"));
		brand.addProperty("description", str(b, "description"));
		brand.addProperty("time_left", timeLeftText(left));
		brand.addProperty("time_left_detail", String.valueOf(left * 1000));
		JsonObject d = new JsonObject();
		d.add("brand", brand);
		d.add("goods", goodsArray(brandGoodsOnSale(id, now), now));
		return Response.json(envelope(OK, "成功", d));
	}

	/** One goods by goods_id with comments and img_urls; an unknown id answers 2002 with the text the screen shows. */
	private Response detail(Request req, long now) {
		JsonObject g = findGoods(req.param("goods_id", ""));
		if (g == null) {
			return Response.json(envelope(NO_DATA, "商品不存在或已下架", null));
		}
		JsonObject d = goodsJson(g, now);
		JsonArray comments = new JsonArray();
		for (JsonElement c : arr(g, "comments")) {
			JsonObject o = new JsonObject();
			for (String k : new String[] {"name", "content", "date"}) {
				o.addProperty(k, str(c.getAsJsonObject(), k));
			}
			comments.add(o);
		}
		JsonArray imgs = new JsonArray();
		for (JsonElement i : arr(g, "img_urls")) {
			JsonObject o = new JsonObject();
			o.addProperty("url", str(i.getAsJsonObject(), "url"));
			imgs.add(o);
		}
		d.add("comments", comments);
		d.add("img_urls", imgs);
		return Response.json(envelope(OK, "成功", d));
	}

	/** The m.mall.example item page a goods' tao_url names. */
	Response itemPage(String id) {
		JsonObject g = findGoods(id);
		if (g == null) {
			return Response.html(404, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>商品不存在</title></head>"
					+ "<body><h2>商品不存在或已下架</h2></body></html>");
		}
		JsonObject v = goodsJson(g, System.currentTimeMillis() / 1000);
		return Response.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + escapeHtml(str(v, "title")) + "</title></head><body>"
				+ "<img src=\"" + escapeHtml(str(v, "pic_url")) + "\" width=\"240\" height=\"240\">"
				+ "<h2>" + escapeHtml(str(v, "title")) + "</h2>"
				+ "<p>特卖价 ￥" + escapeHtml(str(v, "cprice")) + " <s>￥" + escapeHtml(str(v, "oprice")) + "</s> "
				+ escapeHtml(str(v, "rebate")) + "折</p>"
				+ "<p>" + ("1".equals(str(v, "free_post")) ? "包邮" : "不包邮") + "</p>"
				+ "<button id=\"buy\">立即购买</button></body></html>");
	}

	private JsonArray goodsArray(List<JsonObject> goods, long now) {
		JsonArray a = new JsonArray();
		for (JsonObject g : goods) {
			a.add(goodsJson(g, now));
		}
		return a;
	}

	/** A goods object as the app reads it: every field a string. */
	private JsonObject goodsJson(JsonObject g, long now) {
		JsonObject o = new JsonObject();
		String id = str(g, "goods_id");
		o.addProperty("goods_id", id);
		for (String k : GOODS_KEYS) {
			o.addProperty(k, str(g, k));
		}
		long start = at(g, "start_in_hours");
		long end = at(g, "end_in_hours");
		o.addProperty("rebate", rebate(g));
		o.addProperty("is_new", start <= now && now - start < 24 * 3600 ? "1" : "0");
		String status = now < start ? "1" : now >= end ? "4" : bool(g, "sold_out") ? "3" : "2";
		o.addProperty("status", status);
		o.addProperty("tips_timeleft", "2".equals(status) && end - now < 24 * 3600 ? "仅剩" + timeLeftText(end - now).substring(1) : "");
		String pages = str(data().getAsJsonObject("hosts"), "pages");
		o.addProperty("tao_url", "http://" + pages + "/item/" + id + ".html");
		o.addProperty("share_url", "http://" + pages + "/item/" + id + ".html?from=share");
		o.addProperty("start_time", String.valueOf(start));
		o.addProperty("end_time", String.valueOf(end));
		return o;
	}

	private JsonObject findGoods(String id) {
		for (JsonElement e : arr(data(), "goods")) {
			if (!id.isEmpty() && id.equals(str(e.getAsJsonObject(), "goods_id"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private List<JsonObject> brandGoodsOnSale(String brandId, long now) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : arr(data(), "goods")) {
			JsonObject g = e.getAsJsonObject();
			if (brandId.equals(str(g, "brand_id")) && onSale(g, now)) {
				out.add(g);
			}
		}
		return out;
	}

	private boolean onSale(JsonObject g, long now) {
		return at(g, "start_in_hours") <= now && now < at(g, "end_in_hours");
	}

	private static boolean isAll(String catname) {
		return catname.isEmpty() || "all".equals(catname) || "null".equals(catname);
	}

	private static boolean inCategory(JsonObject g, String catname) {
		if (isAll(catname)) {
			return true;
		}
		for (JsonElement c : arr(g, "catnames")) {
			if (catname.equals(c.getAsString())) {
				return true;
			}
		}
		return false;
	}

	/** fitperson 0 (or none) keeps every goods; another value keeps the goods that list it. */
	private static boolean fits(JsonObject g, int fit) {
		if (fit == 0) {
			return true;
		}
		for (JsonElement f : arr(g, "fitperson")) {
			if (f.getAsInt() == fit) {
				return true;
			}
		}
		return false;
	}

	/** Page page (from 1) of pagenum items; missing or bad values mean page 1 of 20. */
	private static <T> List<T> page(List<T> all, Request req) {
		int page = Math.max(1, intOr(req.param("page"), 1));
		int size = intOr(req.param("pagenum"), 20);
		size = size < 1 ? 20 : Math.min(size, 100);
		long from = (long) (page - 1) * size;
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
	}

	/** cprice / oprice in tenths, e.g. 49 of 129 gives "3.8"; empty when a price is missing. */
	private static String rebate(JsonObject g) {
		try {
			BigDecimal o = new BigDecimal(str(g, "oprice"));
			BigDecimal c = new BigDecimal(str(g, "cprice"));
			if (o.signum() <= 0) {
				return "";
			}
			return c.multiply(BigDecimal.TEN).divide(o, 1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
		} catch (NumberFormatException e) {
			return "";
		}
	}

	private static String timeLeftText(long seconds) {
		if (seconds <= 0) {
			return "已结束";
		} else if (seconds < 3600) {
			return "剩" + Math.max(1, seconds / 60) + "分钟";
		} else if (seconds < 24 * 3600) {
			return "剩" + seconds / 3600 + "小时";
		}
		return "剩" + seconds / (24 * 3600) + "天";
	}

	/** Epoch seconds of an offset in hours (may be fractional) from the load hour. */
	private long at(JsonObject o, String key) {
		double h = o.has(key) ? o.get(key).getAsDouble() : 0;
		return baseHour + Math.round(h * 3600);
	}

	// ---- users ----

	private synchronized Response loginCheck(Request req) {
		String name = req.param("username", "");
		String password = req.param("password", "");
		if (name.isEmpty() || password.isEmpty()) {
			return Response.json(envelope(BAD_PARAMS, "请输入用户名和密码", null));
		}
		data();
		for (JsonObject u : users.values()) {
			if (name.equals(str(u, "username")) && u.has("password") && password.equals(str(u, "password"))) {
				return Response.json(envelope(OK, "登录成功", userData(u, newSession(u))));
			}
		}
		return Response.json(envelope(BAD_LOGIN, "用户名或密码错误", null));
	}

	private synchronized Response oauthAccess(Request req) {
		String type = req.param("type", "");
		String openid = req.param("openid", "");
		if (type.isEmpty() || openid.isEmpty()) {
			return Response.json(envelope(BAD_PARAMS, "授权信息不完整", null));
		}
		JsonObject u = findOrCreate(type, openid, req.param("nick", ""), req.param("avatar", ""));
		return Response.json(envelope(OK, "登录成功", userData(u, newSession(u))));
	}

	/** The web login page: logs in the data's fixed web user; the page's body text is the envelope. */
	private synchronized Response webConnect(Request req) {
		String type = req.param("type", "");
		JsonObject env;
		if (type.isEmpty()) {
			env = envelope(BAD_PARAMS, "缺少登录方式", null);
		} else {
			JsonObject web = data().getAsJsonObject("web_login");
			JsonObject u = findOrCreate(type, str(web, "openid"), str(web, "nick"), str(web, "avatar"));
			env = envelope(OK, "登录成功", userData(u, newSession(u)));
		}
		return Response.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>登录</title></head><body>"
				+ HTML_SAFE_GSON.toJson(env) + "</body></html>");
	}

	private synchronized Response userInfo(Request req) {
		String uid = req.param("uid", "");
		String sign = req.param("sign", "");
		JsonObject u = users.get(uid);
		if (u == null || sign.isEmpty() || !uid.equals(sessions.get(sign))) {
			return Response.json(envelope(BAD_SIGN, "登录已失效，请重新登录", null));
		}
		return Response.json(envelope(OK, "成功", userData(u, sign)));
	}

	private synchronized Response logout(Request req) {
		String uid = req.param("uid", "");
		String sign = req.param("sign", "");
		if (sign.isEmpty() || !uid.equals(sessions.get(sign))) {
			return Response.json(envelope(BAD_SIGN, "登录已失效", null));
		}
		sessions.remove(sign);
		return Response.json(envelope(OK, "已退出登录", null));
	}

	private JsonObject findOrCreate(String type, String openid, String nick, String avatar) {
		data();
		for (JsonObject u : users.values()) {
			if (openid.equals(str(u, "openid"))) {
				return u;
			}
		}
		long max = 10000;
		for (String uid : users.keySet()) {
			max = Math.max(max, intOr(uid, 0));
		}
		String uid = String.valueOf(max + 1);
		JsonObject u = new JsonObject();
		u.addProperty("uid", uid);
		u.addProperty("s_uid", "s" + uid);
		u.addProperty("username", nick.isEmpty() ? type + "用户" + uid : nick);
		u.addProperty("openid", openid);
		u.addProperty("type", type);
		u.addProperty("avatar", avatar.isEmpty() ? "http://" + str(data().getAsJsonObject("hosts"), "files") + "/avatar.png" : avatar);
		u.addProperty("points", "0");
		u.addProperty("has_sign", "0");
		u.addProperty("sign_days", "0");
		u.addProperty("sign_point", "5");
		u.addProperty("sign_push", "1");
		u.addProperty("un_combo_day", "0");
		u.addProperty("last_combo_day", "0");
		users.put(uid, u);
		return u;
	}

	private String newSession(JsonObject u) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sign = new StringBuilder();
		for (byte x : b) {
			sign.append(String.format("%02x", x));
		}
		sessions.put(sign.toString(), str(u, "uid"));
		return sign.toString();
	}

	/** The user fields the app reads, all strings, with the session's sign. */
	private static JsonObject userData(JsonObject u, String sign) {
		JsonObject d = new JsonObject();
		for (String k : USER_KEYS) {
			d.addProperty(k, str(u, k));
		}
		d.addProperty("sign", sign);
		return d;
	}

	// ---- helpers ----

	static JsonObject envelope(String code, String info, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("info", info);
		if (data != null) {
			o.add("data", data);
		}
		return o;
	}

	static String str(JsonObject o, String key) {
		if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
			return "";
		}
		JsonElement e = o.get(key);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static boolean bool(JsonObject o, String key) {
		return o.has(key) && o.get(key).isJsonPrimitive() && o.get(key).getAsBoolean();
	}

	private static JsonArray arr(JsonObject o, String key) {
		return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
	}

	private static JsonElement copy(JsonElement e) {
		return e == null ? new JsonObject() : new JsonParser().parse(e.toString());
	}

	private static int intOr(String s, int def) {
		try {
			return s == null ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static String escapeHtml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String sha1(String s) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder b = new StringBuilder();
			for (byte x : d) {
				b.append(String.format("%02x", x));
			}
			return b.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
