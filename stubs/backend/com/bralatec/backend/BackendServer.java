package com.bralatec.backend;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's backend, the server behind UriConfig.getHttpUrl() (user/, fastOrder/,
 * massagist/, massagistOrder/, parlour/, parlourOrder/, payment/), on the JDK's HTTP server at
 * 127.0.0.1. Parlours, therapists, items and one user come from seed.txt (system property
 * bralatec.backend.seed, else stubs/backend/com/bralatec/backend/seed.txt from the working
 * directory, else seed.txt beside this class on the class path); all else is kept in memory.
 * Replies are {"data": ...} or {"error": {"msg","type","code"}}; createPing answers the charge
 * itself. Paths under img/ answer a plain PNG. Verification codes are printed to stdout.
 * Alone, from the project root: javac -d /tmp/backend stubs/backend/com/bralatec/backend/*.java
 *   && java -cp /tmp/backend com.bralatec.backend.BackendServer [port, default 8080]
 */
public class BackendServer {
	static final ZoneOffset TZ = ZoneOffset.ofHours(8);
	static final Set<String> PUBLIC = Set.of("user/getVerificationCode", "user/loginByVerificationCode",
			"fastOrder/getItems", "massagist/getListByDistance", "massagist/getListByScore", "massagist/getListByItem", "massagist/getDetail",
			"massagist/getOrderedClocks", "massagist/getComments", "massagist/getItems", "massagistOrder/getItems",
			"parlour/getListByDistance", "parlour/getDetail", "payment/webhook");
	static final String MASSAGIST_KEYS = "massagist_id nickname score grade avatar_path starting_price latitude longitude gender introduction address";
	HttpServer http;
	final Map<String, List<M>> seed = new HashMap<>();
	final List<M> users = new ArrayList<>(), orders = new ArrayList<>(), comments = new ArrayList<>(),
			complaints = new ArrayList<>(), charges = new ArrayList<>();
	final Map<String, String> codes = new HashMap<>();
	final Set<String> favs = new HashSet<>();
	final Random rnd = new Random();
	int seq = 1000;

	static class M extends LinkedHashMap<String, Object> {
		String s(String k) { Object v = get(k); return v == null ? "" : v.toString(); }
		double d(String k) { return Double.parseDouble(s(k)); }
		long n(String k) { return (long) d(k); }
		M pick(String keys) {
			M m = new M();
			for (String k : keys.split(" ")) if (containsKey(k)) m.put(k, get(k));
			return m;
		}
	}

	static class Err extends RuntimeException {
		final String code, type;
		Err(String code, String type, String msg) { super(msg); this.code = code; this.type = type; }
	}

	public static BackendServer start(int port) {
		try {
			BackendServer b = new BackendServer();
			b.load();
			b.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			b.http.createContext("/Message/", ex -> {
				String path = ex.getRequestURI().getPath().substring(9);
				byte[] out;
				if (path.startsWith("img/")) {
					out = png(path);
					ex.getResponseHeaders().set("Content-Type", "image/png");
				} else {
					Map<String, String> p = new HashMap<>();
					form(ex.getRequestURI().getRawQuery(), p);
					form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
					out = json(b.reply(path, p), new StringBuilder()).toString().getBytes(StandardCharsets.UTF_8);
					ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				}
				ex.sendResponseHeaders(200, out.length);
				ex.getResponseBody().write(out);
				ex.close();
			});
			b.http.start();
			return b;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/Message/"; }

	public void stop() { http.stop(0); }

	/** The code that the log printed last for this phone, as the user would read it off the SMS. */
	public String codeFor(String phone) { return codes.get(phone); }

	public static void main(String[] args) {
		System.out.println("backend at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
	}

	void load() throws IOException {
		Path f = Paths.get(System.getProperty("bralatec.backend.seed", "stubs/backend/com/bralatec/backend/seed.txt"));
		List<String> lines;
		if (Files.exists(f)) lines = Files.readAllLines(f);
		else try (InputStream in = BackendServer.class.getResourceAsStream("seed.txt")) {
			lines = Arrays.asList(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n"));
		}
		String[] head = null;
		List<M> table = null;
		for (String l : lines) {
			if (l.isBlank() || l.startsWith("#")) continue;
			if (l.startsWith("[")) {
				seed.put(l.substring(1, l.indexOf(']')), table = new ArrayList<>());
				head = l.substring(l.indexOf(']') + 1).trim().split("\\|");
				continue;
			}
			String[] v = l.split("\\|", -1);
			M m = new M();
			for (int i = 0; i < head.length; i++)
				m.put(head[i], !v[i].matches("-?(0|[1-9]\\d{0,9})(\\.\\d+)?") ? v[i]
						: v[i].contains(".") ? (Object) Double.valueOf(v[i]) : Long.valueOf(v[i]));
			m.put("id", v[0]);
			table.add(m);
		}
		for (M x : rows("massagist")) {
			long min = Long.MAX_VALUE;
			for (M i : of("item", x.s("items"))) min = Math.min(min, i.n("price"));
			x.put("starting_price", min);
			x.put("address", find("parlour", x.s("parlour_id")).get("address"));
			x.put("comment_count", 0);
			x.put("sum", x.get("score"));
		}
		for (M x : rows("user")) {
			M u = m("user_id", id(), "access_token", token());
			u.putAll(x);
			u.remove("id");
			users.add(u);
		}
		for (M x : rows("order")) {
			M u = null;
			for (M y : users) if (y.s("phone_number").equals(x.s("phone_number"))) u = y;
			Map<String, String> p = new HashMap<>();
			form(x.s("params"), p);
			p.put("user_id", u.s("user_id"));
			p.put("access_token", u.s("access_token"));
			M o = mine(u, ((M) call(x.s("path"), p)).s("order_id"), null);
			if (x.s("state").equals("paid")) paid(o);
		}
	}

	synchronized Object reply(String path, Map<String, String> p) {
		try {
			Object d = call(path, p);
			return path.equals("payment/createPing") ? d : m("data", d);
		} catch (Err e) {
			return m("error", m("msg", e.getMessage(), "type", e.type, "code", e.code));
		} catch (RuntimeException e) {
			return m("error", m("msg", "参数错误 " + e.getMessage(), "type", "param", "code", "400"));
		}
	}

	Object call(String path, Map<String, String> p) {
		M u = null;
		for (M x : users)
			if (x.s("user_id").equals(p.get("user_id")) && x.s("access_token").equals(p.get("access_token"))) u = x;
		if (u == null && !PUBLIC.contains(path))
			throw new Err("401", "auth", "请先登录");
		String kind = path.substring(0, path.indexOf('/')).replace("Order", "");
		List<M> l = new ArrayList<>();
		switch (path) {
		case "user/getVerificationCode": {
			String ph = param(p, "phone_number"), c = String.format("%06d", rnd.nextInt(1000000));
			if (ph.isEmpty()) throw new Err("400", "param", "请输入手机号码");
			codes.put(ph, c);
			System.out.println("verification code for " + ph + ": " + c);
			return true;
		}
		case "user/loginByVerificationCode": {
			String ph = param(p, "phone_number");
			if (!param(p, "verification_code").equals(codes.get(ph))) throw new Err("401", "verification", "验证码错误");
			codes.remove(ph);
			u = null;
			for (M x : users) if (x.s("phone_number").equals(ph)) u = x;
			if (u == null) users.add(u = m("user_id", id(), "phone_number", ph, "nickname", "", "gender", 0,
					"address1", "", "address2", "", "balance", 0, "payment_password", ""));
			u.put("access_token", token());
			return u.pick("user_id access_token nickname gender address1 address2 balance");
		}
		case "user/setInfo":
			for (String k : "nickname gender address1 address2".split(" ")) if (p.containsKey(k)) u.put(k, p.get(k));
			return true;
		case "user/getInfo": {
			M v = u.pick("user_id access_token nickname gender address1 address2 balance");
			v.put("payment_password_set", u.s("payment_password").isEmpty() ? 0 : 1);
			return v;
		}
		case "user/setPaymentPassword":
			if (param(p, "payment_password").isEmpty()) throw new Err("400", "param", "请输入支付密码");
			u.put("payment_password", p.get("payment_password"));
			return true;
		case "fastOrder/getItems":
			for (M x : rows("fast_item")) l.add(x.pick("item_id name price"));
			return l;
		case "fastOrder/create": {
			M it = find("fast_item", p.get("item_id"));
			long k = num(p, "massagist_count"), c = num(p, "clock"), begin = Long.parseLong(p.get("begin"));
			M o = order(u, "fast", k * c * it.n("price"), begin, begin + c * it.n("duration") * 60, p,
					"item_id massagist_count clock address1 address2 contact");
			o.put("name", it.get("name"));
			o.put("items", it.s("name") + "*" + it.s("price") + "*" + c);
			return o.pick("order_id state");
		}
		case "massagistOrder/create": {
			M x = find("massagist", p.get("massagist_id"));
			StringBuilder names = new StringBuilder();
			long[] b = bill(p.get("items"), names);
			int c = Integer.parseInt(p.get("clock_nums").split(",")[0].trim());
			long span = Math.max(1, (b[1] + 29) / 30);
			List<Integer> slots = new ArrayList<>();
			for (int i = c; i < c + span && i <= 24; i++) slots.add(i);
			if (!Collections.disjoint(slots, clocks(x.s("id"), p.get("date")))) throw new Err("409", "state", "该时间已被预约");
			// slot 1 is 10:00 Shenzhen time, then half hours
			long begin = LocalDate.parse(p.get("date")).atStartOfDay(TZ).toEpochSecond() + 36000 + (c - 1) * 1800;
			M o = order(u, "massagist", b[0], begin, begin + span * 1800, p, "massagist_id date address1 address2 contact");
			o.put("clock_nums", slots.toString().replaceAll("[\\[\\] ]", ""));
			o.put("items", names.toString());
			o.put("nickname", x.get("nickname"));
			o.put("name", x.get("nickname"));
			return o.pick("order_id state");
		}
		case "parlourOrder/create": {
			M x = find("parlour", p.get("parlour_id"));
			StringBuilder names = new StringBuilder();
			long[] b = bill(p.get("items"), names);
			long begin = Long.parseLong(p.get("begin"));
			M o = order(u, "parlour", num(p, "massagist_count") * b[0], begin, begin + b[1] * 60, p, "parlour_id massagist_count");
			o.put("items", names.toString());
			o.put("name", x.get("name"));
			return o.pick("order_id state");
		}
		case "fastOrder/cancel": case "massagistOrder/cancel": case "parlourOrder/cancel": {
			M o = mine(u, p.get("order_id"), kind);
			if (!o.s("state").equals("created")) throw new Err("409", "state", "订单已付款或已取消");
			o.put("state", "cancelled");
			return o.pick("order_id state");
		}
		case "fastOrder/getListByUser": case "massagistOrder/getListByUser": case "parlourOrder/getListByUser":
			for (int i = orders.size() - 1; i >= 0; i--) {
				M o = orders.get(i), v = new M();
				if (!o.s("user_id").equals(u.s("user_id")) || !o.s("type").equals(kind)) continue;
				v.putAll(o);
				v.keySet().removeAll(List.of("user_id", "type", "end", "paid"));
				v.put("state", state(o));
				v.put("payment", m("paid", o.get("paid")));
				l.add(v);
			}
			return p.containsKey("page_num") ? page(l, p) : l;
		case "massagistOrder/getItems":
			return view(of("item", find("massagist", p.get("massagist_id")).s("items")), u, "item", "item_id name price summary duration");
		case "massagist/getListByDistance":
		case "massagist/getListByScore":
			for (M x : rows("massagist")) {
				M v = x.pick(MASSAGIST_KEYS);
				if (path.endsWith("Distance"))
					v.put("distance", dist(Double.parseDouble(p.get("latitude")), Double.parseDouble(p.get("longitude")), x));
				l.add(v);
			}
			l.sort(path.endsWith("Score") ? (x, y) -> Double.compare(y.d("score"), x.d("score"))
					: (x, y) -> Long.compare(x.n("distance"), y.n("distance")));
			return page(l, p);
		case "massagist/getDetail": {
			M x = find("massagist", p.get("massagist_id")), v = x.pick(MASSAGIST_KEYS + " age information comment_count");
			v.put("is_favorite", fav(u, "massagist", x));
			v.put("parlour", find("parlour", x.s("parlour_id")).pick("parlour_id name latitude longitude"));
			v.put("items", view(of("item", x.s("items")), u, "item", "item_id name price duration summary"));
			return v;
		}
		case "massagist/getOrderedClocks":
			return clocks(find("massagist", p.get("massagist_id")).s("id"), p.get("date"));
		case "massagist/getComments":
			for (int i = comments.size() - 1; i >= 0; i--)
				if (comments.get(i).s("massagist_id").equals(p.get("massagist_id"))) l.add(comments.get(i).pick("comment_id star content created"));
			return page(l, p);
		case "massagist/comment": {
			M x = find("massagist", p.get("massagist_id"));
			int star = num(p, "star");
			comments.add(m("comment_id", id(), "massagist_id", x.s("id"), "star", star, "content", param(p, "content"), "created", now()));
			x.put("comment_count", x.n("comment_count") + 1);
			x.put("sum", x.d("sum") + star);
			// the seeded score counts as one rating
			x.put("score", Math.round(x.d("sum") * 10 / (1 + x.n("comment_count"))) / 10.0);
			return true;
		}
		case "massagistOrder/complain": {
			M o = mine(u, p.get("order_id"), null);
			complaints.add(m("complaint_id", id(), "user_id", u.get("user_id"), "content", param(p, "content"), "created", fmt(now()),
					"processed", "0", "order_id", o.get("order_id"), "order_created", fmt(o.n("created")), "nickname", o.get("name"),
					"amount", o.get("amount"), "items", o.s("items")));
			return true;
		}
		case "massagistOrder/getComplaintsByUser":
			for (int i = complaints.size() - 1; i >= 0; i--)
				if (complaints.get(i).s("user_id").equals(u.s("user_id")))
					l.add(complaints.get(i).pick("complaint_id content created processed order_id order_created nickname amount items"));
			return page(l, p);
		case "massagist/addFavorite": case "massagist/delFavorite": case "massagist/addFavoriteItem":
		case "massagist/delFavoriteItem": case "parlour/addFavorite": case "parlour/delFavorite": {
			String k = path.endsWith("Item") ? "item" : kind, f = u.s("user_id") + "/" + k + "/" + find(k, p.get(k + "_id")).s("id");
			if (path.contains("/add")) favs.add(f);
			else favs.remove(f);
			return true;
		}
		case "massagist/getFavoriteList": case "massagist/getListByItem":
			for (M x : rows("massagist")) {
				if (path.endsWith("FavoriteList") && fav(u, "massagist", x))
					l.add(x.pick("massagist_id nickname score grade avatar_path gender starting_price latitude longitude"));
				else if (path.endsWith("ByItem")) for (M i : of("item", x.s("items")))
					if (i.s("name").equals(p.get("item_name"))) {
						M v = x.pick("massagist_id nickname score grade avatar_path latitude longitude");
						v.put("item_id", i.get("item_id"));
						v.put("starting_price", i.get("price"));
						l.add(v);
					}
			}
			return l;
		case "massagist/getItems":
		case "massagist/getFavoriteItemList":
			for (M x : rows("item")) if (path.endsWith("getItems") || fav(u, "item", x)) l.add(x);
			return view(l, u, "item", "item_id name price summary duration slogan icon_path photo_paths");
		case "parlour/getListByDistance":
			for (M x : rows("parlour")) {
				if (!x.s("service_type").equals(p.get("service_type"))) continue;
				M v = x.pick("parlour_id name score logo_path telephone latitude longitude summary address");
				v.put("distance", dist(Double.parseDouble(p.get("latitude")), Double.parseDouble(p.get("longitude")), x));
				List<Object> names = new ArrayList<>();
				for (M i : of("item", x.s("items"))) names.add(i.get("name"));
				v.put("items", names);
				l.add(v);
			}
			l.sort((x, y) -> Long.compare(x.n("distance"), y.n("distance")));
			return l;
		case "parlour/getDetail": {
			M x = find("parlour", p.get("parlour_id")), v = x.pick("parlour_id name score telephone logo_path address summary latitude longitude photos_paths");
			v.put("is_favorite", fav(u, "parlour", x));
			for (M y : rows("massagist"))
				if (y.s("parlour_id").equals(x.s("id"))) l.add(y.pick("massagist_id nickname avatar_path grade score starting_price"));
			v.put("massagists", l);
			List<M> items = view(of("item", x.s("items")), u, "item", "item_id name price duration summary");
			// the app takes this photo path as it is, so it goes out whole
			for (M i : items) i.put("photo_path", url() + find("item", i.s("item_id")).s("photo_paths").split(",")[0]);
			v.put("items", items);
			return v;
		}
		case "parlour/getFavoriteList":
			for (M x : rows("parlour"))
				if (x.s("service_type").equals(p.get("service_type")) && fav(u, "parlour", x))
					l.add(x.pick("parlour_id name score logo_path latitude longitude"));
			return l;
		case "massagist/sendRedEnvelope": {
			M x = find("massagist", p.get("massagist_id"));
			M o = order(u, "red_envelope", num(p, "amount"), 0, Long.MAX_VALUE, p, "massagist_id");
			o.put("nickname", x.get("nickname"));
			o.put("name", x.get("nickname"));
			return o.pick("order_id");
		}
		case "payment/payByBalance": {
			M o = mine(u, p.get("order_id"), p.get("order_type"));
			if (!o.s("state").equals("created")) throw new Err("409", "state", "订单已付款或已取消");
			if (u.s("payment_password").isEmpty()) throw new Err("403", "password", "请先设置支付密码");
			if (!u.s("payment_password").equals(p.get("payment_password"))) throw new Err("403", "password", "支付密码错误");
			if (u.n("balance") < o.n("amount")) throw new Err("402", "balance", "余额不足");
			u.put("balance", u.n("balance") - o.n("amount"));
			paid(o);
			return o.pick("order_id state");
		}
		case "payment/createPing": {
			String ty = param(p, "order_type");
			M o = ty.equals("recharge") ? order(u, ty, num(p, "amount"), 0, Long.MAX_VALUE, p, "") : mine(u, p.get("order_id"), ty);
			if (!o.s("state").equals("created")) throw new Err("409", "state", "订单已付款或已取消");
			M c = m("id", "ch_" + id(), "object", "charge", "created", now(), "livemode", false, "paid", false,
					"channel", param(p, "channel"), "order_no", o.get("order_id"), "amount", o.n("amount") * 100, "currency", "cny", "subject", ty);
			charges.add(c);
			return c;
		}
		case "payment/webhook":
			// the payment service's notice that a charge was paid: a recharge then adds to the balance
			for (M c : charges)
				if (c.s("id").equals(p.get("id")) && c.get("paid").equals(false)) {
					c.put("paid", true);
					for (M o : orders) if (o.s("order_id").equals(c.s("order_no"))) {
						paid(o);
						if (o.s("type").equals("recharge"))
							for (M x : users) if (x.s("user_id").equals(o.s("user_id"))) x.put("balance", x.n("balance") + o.n("amount"));
					}
					return true;
				}
			throw new Err("404", "not_found", "没有这笔未付的支付");
		default:
			throw new Err("404", "not_found", "没有这个接口 " + path);
		}
	}

	List<M> rows(String kind) { return seed.getOrDefault(kind, List.of()); }

	M find(String kind, String id) {
		for (M x : rows(kind)) if (x.s("id").equals(id)) return x;
		throw new Err("404", "not_found", "没有 " + kind + " " + id);
	}

	List<M> of(String kind, String ids) {
		List<M> l = new ArrayList<>();
		for (String i : ids.split(",")) l.add(find(kind, i.trim()));
		return l;
	}

	List<M> view(List<M> src, M u, String kind, String keys) {
		List<M> l = new ArrayList<>();
		for (M x : src) {
			M v = x.pick(keys);
			v.put("is_favorite", fav(u, kind, x));
			l.add(v);
		}
		return l;
	}

	boolean fav(M u, String kind, M x) { return u != null && favs.contains(u.s("user_id") + "/" + kind + "/" + x.s("id")); }

	M mine(M u, String id, String type) {
		for (M o : orders)
			if (o.s("order_id").equals(id) && o.s("user_id").equals(u.s("user_id")) && (type == null || o.s("type").equals(type))) return o;
		throw new Err("404", "not_found", "没有这个订单 " + id);
	}

	M order(M u, String type, long amount, long begin, long end, Map<String, String> p, String keys) {
		M o = m("order_id", id(), "created", now(), "user_id", u.get("user_id"), "type", type, "state", "created",
				"amount", amount, "begin", begin, "end", end, "paid", "");
		for (String k : keys.split(" ")) if (p.containsKey(k)) o.put(k, p.get(k));
		orders.add(o);
		return o;
	}

	// items "item_id*clock,..." -> {amount, minutes}; names gets "name*price*clock,..."
	long[] bill(String items, StringBuilder names) {
		long[] r = new long[2];
		for (String e : items.split(",")) {
			String[] a = e.split("\\*");
			M i = find("item", a[0].trim());
			long c = Long.parseLong(a[1].trim());
			r[0] += c * i.n("price");
			r[1] += c * i.n("duration");
			names.append(names.length() > 0 ? "," : "").append(i.s("name")).append('*').append(i.s("price")).append('*').append(c);
		}
		return r;
	}

	Set<Integer> clocks(String massagist, String date) {
		Set<Integer> s = new TreeSet<>();
		for (M o : orders)
			if (o.s("type").equals("massagist") && o.s("massagist_id").equals(massagist) && o.s("date").equals(date) && !o.s("state").equals("cancelled"))
				for (String c : o.s("clock_nums").split(",")) s.add(Integer.valueOf(c));
		return s;
	}

	void paid(M o) {
		o.put("state", "paid");
		o.put("paid", fmt(now()));
	}

	// a paid order whose service time is over is finished
	String state(M o) { return o.s("state").equals("paid") && o.n("end") <= now() ? "finished" : o.s("state"); }

	String id() { return String.valueOf(++seq); }

	String token() { return UUID.randomUUID().toString().replace("-", ""); }

	static long now() { return System.currentTimeMillis() / 1000; }

	static String fmt(long sec) { return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(Instant.ofEpochSecond(sec).atOffset(TZ)); }

	static String param(Map<String, String> p, String k) { return p.getOrDefault(k, ""); }

	static int num(Map<String, String> p, String k) { return Integer.parseInt(p.get(k).trim()); }

	static <T> List<T> page(List<T> l, Map<String, String> p) {
		int s = num(p, "page_size"), f = Math.min(l.size(), num(p, "page_num") * s);
		return l.subList(f, Math.min(l.size(), f + s));
	}

	// metres on a sphere
	static long dist(double la, double lo, M x) {
		double a = Math.pow(Math.sin(Math.toRadians(x.d("latitude") - la) / 2), 2) + Math.cos(Math.toRadians(la))
				* Math.cos(Math.toRadians(x.d("latitude"))) * Math.pow(Math.sin(Math.toRadians(x.d("longitude") - lo) / 2), 2);
		return Math.round(12742000 * Math.asin(Math.sqrt(a)));
	}

	static M m(Object... kv) {
		M m = new M();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static void form(String s, Map<String, String> p) {
		if (s != null) for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i <= 0) continue;
			String v = kv.substring(i + 1);
			try {
				v = URLDecoder.decode(v, "UTF-8");
			} catch (Exception e) {
				// sent unencoded: keep as it is
			}
			p.put(kv.substring(0, i), v);
		}
	}

	static StringBuilder json(Object o, StringBuilder b) {
		String c = "";
		if (o instanceof Map) {
			b.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				json(e.getKey(), b.append(c)).append(':');
				json(e.getValue(), b);
				c = ",";
			}
			return b.append('}');
		}
		if (o instanceof Collection) {
			b.append('[');
			for (Object x : (Collection<?>) o) {
				json(x, b.append(c));
				c = ",";
			}
			return b.append(']');
		}
		if (o == null || o instanceof Number || o instanceof Boolean) return b.append(o);
		b.append('"');
		for (char ch : o.toString().toCharArray())
			b.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < ' ' ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
		return b.append('"');
	}

	// a placeholder picture: one solid square, its colour from the path
	static byte[] png(String path) throws IOException {
		BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64 * 64; i++) im.setRGB(i % 64, i / 64, path.hashCode() | 0x808080);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}
}
