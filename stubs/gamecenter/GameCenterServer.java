package gamecenter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A plain stand-in of the game center's account and billing server (app.gamecenter.example and
 * cpsadmin.gamecenter.example): a sign-in and billing service that is not rebuilt here. It keeps
 * accounts, SMS codes and orders in memory and answers each loader's URL on a loopback port. The SDK
 * reaches it with its URLs unchanged through the JVM's http.proxyHost / http.proxyPort, so every
 * request line carries the absolute URI; routing goes by the URI path, the host is ignored.
 * A code "sent" to a phone is printed to stdout as an SMS gateway log line. Nothing here marks a
 * cash order paid: only a test does, by setting Order.paid; an order that coins and coupon cover
 * in full is paid by them at once.
 */
public class GameCenterServer {
	private static final String HOST = "http://app.gamecenter.example";
	private static final long COUPON_LOCK_MS = 15 * 60 * 1000L;

	public static class Account {
		public String name, password, phone = "", token = "", sid; // password: upper-case MD5, as the SDK sends it
		public int uid;
		public boolean visitor, banned;
		public double bb, ptb; // coins, platform coins
		public final List<Coupon> coupons = new ArrayList<Coupon>();
	}

	public static class Coupon {
		private static int nextId = 1;
		public final String id = "" + nextId++;
		public String type, title, money, maxMoney = "0.00", discount = "0", status = "0"; // status: 0 usable, 1 used, 3 locked
		public long createTime = System.currentTimeMillis() / 1000, activeTime = createTime + 30 * 86400, lockedUntil;

		public Coupon(String type, String title, String money) {
			this.type = type;
			this.title = title;
			this.money = money;
		}
	}

	public static class Order {
		public String orderNo, extOrderNo, name, couponId, payType, cashPayType;
		public int uid;
		public double money, payMoney, coins, ptb; // payMoney: the cash remainder
		public boolean paid, unlocked;
	}

	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>(); // by name
	public final Map<String, String> sentCodes = new HashMap<String, String>(); // phone -> last code sent
	public final Map<String, Order> orders = new LinkedHashMap<String, Order>(); // by server order no
	public final List<Map<String, String>> roles = new ArrayList<Map<String, String>>(); // uploaded role info
	public long codeLifetimeMs = 5 * 60 * 1000L;
	public double coinRate = 1; // money per coin
	public String paySwitch = "1_1"; // "<alipay>_<wx>", 1 = open; null answers a failure

	private final Map<String, Long> codeSentAt = new HashMap<String, Long>();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer server;
	private int nextUid = 10001, nextOrder = 1;

	private GameCenterServer(HttpServer server) {
		this.server = server;
	}

	public static GameCenterServer start() {
		try {
			final GameCenterServer s = new GameCenterServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
			s.server.createContext("/", s::handle);
			s.server.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** A starting account for tests; the password is plain, stored as the SDK sends it. */
	public synchronized Account addAccount(String name, String password, String phone) {
		return newAccount(name, md5(password), phone == null ? "" : phone, false);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Object reply;
		int status = 200;
		try {
			reply = route(path, form(ex));
			if (reply == null) {
				status = 404;
				reply = "not found";
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			reply = "" + e;
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		String type = reply instanceof JSONObject ? "application/json" : path.startsWith("/api/") ? "text/plain" : "text/html";
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private Object route(String path, Map<String, String> p) throws Exception {
		if (path.startsWith("/api/orderCancel/")) // cpsadmin: unlock the platform coins of an unpaid order
			return unlockPtb(orders.get(path.substring("/api/orderCancel/".length())), p.get("_token"));
		Account a;
		String bad;
		switch (path) {
		case "/api/sdkConfig/customer_service":
			return ok("", obj("status", "1", "url", HOST + "/service/page?game_id=" + URLEncoder.encode(p.getOrDefault("game_id", ""), "utf-8")));
		case "/api/sdkConfig/pay_switch":
			if (paySwitch == null)
				return fail("未配置支付开关");
			return ok("", obj("alipay", paySwitch.split("_")[0], "wx", paySwitch.split("_")[1]));
		case "/api/userCenter/upload_role":
			if (byUid(p.get("uid")) == null)
				return fail("用户不存在");
			roles.add(p);
			return ok("上传成功", null);
		case "/api/userCenter/sdk_login":
			a = find(p.get("username"));
			if (a == null)
				return fail("帐号不存在！");
			if (a.password == null || !a.password.equals(p.get("password")))
				return fail("帐号或密码错误");
			return signIn(a, "帐号密码验证通过！");
		case "/api/userCenter/sdk_code_login":
			a = phoneOwner(p.get("phone"));
			if (a == null)
				return fail("帐号不存在！");
			bad = checkCode(p.get("phone"), p.get("captcha"));
			return bad != null ? fail(bad) : signIn(a, "登录成功");
		case "/api/userCenter/sdk_code_register":
			if (taken(p.get("phone")))
				return fail("用户已注册!");
			bad = checkCode(p.get("phone"), p.get("captcha"));
			return bad != null ? fail(bad) : signIn(newAccount(p.get("phone"), null, p.get("phone"), false), "注册成功");
		case "/api/userCenter/sdk_register":
			String name = p.get("username");
			if (empty(name) || empty(p.get("password")))
				return fail("帐号或密码不能为空");
			if (taken(name))
				return fail("该账号已注册过!");
			boolean isPhone = "1".equals(p.get("is_phone"));
			bad = isPhone ? checkCode(name, p.get("captcha")) : null;
			if (bad != null)
				return fail(bad);
			a = newAccount(name, p.get("password"), isPhone ? name : "", false);
			return ok("注册成功", obj("uid", "" + a.uid, "username", a.name, "sid", a.sid, "phone", a.phone));
		case "/api/userCenter/sdk_quick_register":
			String pwd = hex(4);
			a = newAccount(null, md5(pwd), "", true);
			return ok("注册成功", obj("uid", "" + a.uid, "username", a.name, "password", pwd, "sid", a.sid, "phone", a.phone));
		case "/api/userCenter/send_code":
			return sendCode(p.get("phone"), p.get("type"));
		case "/api/userCenter/bind_phone":
			a = accounts.get(p.get("username"));
			if (a == null)
				return fail("该账号不存在!");
			if (phoneOwner(p.get("phone")) != null)
				return fail("用户已注册!");
			bad = checkCode(p.get("phone"), p.get("captcha"));
			if (bad != null)
				return fail(bad);
			a.phone = p.get("phone");
			a.visitor = false;
			return ok("绑定成功", null);
		case "/api/userCenter/is_bind_phone":
			a = find(p.get("username"));
			if (a == null)
				return fail("该账号不存在!");
			if (empty(a.phone))
				return fail("该用户名未绑定手机，请重新输入");
			return ok("已绑定手机", obj("phone", a.phone));
		case "/api/userCenter/retrieve_password":
			a = phoneOwner(p.get("phone"));
			if (a == null)
				return fail("该账号不存在!");
			if (empty(p.get("password")))
				return fail("密码不能为空");
			bad = checkCode(p.get("phone"), p.get("captcha"));
			if (bad != null)
				return fail(bad);
			a.password = p.get("password");
			return ok("密码修改成功", null);
		case "/api/userCenter/sdk_balance":
			a = byUid(p.get("uid"));
			return a == null ? fail("用户不存在") : ok("", obj("user_money", a.bb, "coupon_user", coupons(a, -1)));
		case "/api/userCenter/sdk_get_coupon":
			a = byUid(p.get("uid"));
			return a == null ? fail("用户不存在") : ok("", obj("user_money", a.bb, "coins_percentage", coinRate,
					"rebate_percentage", 0, "coupon_user", coupons(a, num(p.get("money")))));
		case "/api/publicOrder/balance":
			a = byUid(p.get("uid"));
			return a == null ? fail("用户不存在") : ok("", obj("ptb", a.ptb));
		case "/api/sdkOrder/create_order":
			return createOrder(p);
		case "/api/sdkOrder/verify_pay_status":
		case "/api/publicOrder/verify_pay_status":
			Order o = orders.get(p.get("orderno"));
			if (o == null || (p.containsKey("uid") && !p.get("uid").equals("" + o.uid)))
				return fail("订单不存在");
			if (o.paid && o.couponId != null)
				coupon(byUid("" + o.uid), o.couponId).status = "1";
			return ok(o.paid ? "支付成功" : "订单未支付", obj("is_pay_status", o.paid ? "1" : "0"));
		case "/api/sdkOrder/unlock_coin":
			o = orders.get(p.get("orderno"));
			a = byUid(p.get("uid"));
			if (o == null || a == null || o.uid != a.uid)
				return fail("订单不存在");
			if (!a.token.equals(p.get("_token")))
				return fail("登录已失效，请重新登录");
			if (o.paid || o.unlocked)
				return fail(o.paid ? "订单已支付" : "订单已解锁");
			unlock(a, o);
			return ok("解锁成功", null);
		case "/pay/page":
			o = orders.get(p.get("orderno"));
			return o == null ? null : page("收银台", "订单号：" + o.orderNo + "</p><p>" + esc(o.name) + "</p><p>应付金额：￥"
					+ String.format("%.2f", o.payMoney) + "</p><p>" + (o.paid ? "已支付" : o.unlocked ? "已取消" : "待支付"));
		case "/service/page":
			return page("客服中心", "游戏 " + esc(p.get("game_id")) + " 的客服中心");
		default:
			return null;
		}
	}

	private JSONObject signIn(Account a, String info) throws Exception {
		if (a.banned)
			return fail("该帐号已被封禁").put("code", 103);
		a.token = hex(16);
		return ok(info, obj("uid", "" + a.uid, "username", a.name, "sid", a.sid, "token", a.token, "user_img", "",
				"is_chairman", "0", "reg_type", a.visitor ? "1" : "0"));
	}

	private JSONObject sendCode(String phone, String type) throws Exception {
		if (phone == null || !phone.matches("1\\d{10}"))
			return fail("输入的手机号码不正确");
		if ("5".equals(type) && taken(phone) || "1".equals(type) && phoneOwner(phone) != null)
			return fail("用户已注册!");
		if ("0".equals(type) && phoneOwner(phone) == null)
			return fail("该账号不存在!");
		String code = String.format("%06d", random.nextInt(1000000));
		sentCodes.put(phone, code);
		codeSentAt.put(phone, System.currentTimeMillis());
		System.out.println("[SMS gateway] to " + phone + ": 您的验证码是" + code + "，" + codeLifetimeMs / 60000 + "分钟内有效。");
		return ok("验证码已发送", null);
	}

	/** null when the code is the last one sent to the phone, unused and not expired; else the message. */
	private String checkCode(String phone, String code) {
		Long at = codeSentAt.get(phone);
		if (at == null || code == null || !code.equals(sentCodes.get(phone)))
			return "输入的验证码不正确";
		if (System.currentTimeMillis() - at >= codeLifetimeMs)
			return "验证码已超时，请重新获取";
		codeSentAt.remove(phone); // one use
		return null;
	}

	private String createOrder(Map<String, String> p) {
		Account a = byUid(p.get("uid"));
		if (a == null || a.token.isEmpty() || !a.token.equals(p.get("token")))
			return orderFail("登录已失效，请重新登录");
		Order o = new Order();
		o.money = num(p.get("money"));
		o.payType = p.get("pay_type");
		double coin = num(p.get("coin"));
		if (o.money <= 0 || coin < 0)
			return orderFail("订单金额不正确");
		Coupon c = empty(p.get("coupon_id")) ? null : coupon(a, p.get("coupon_id"));
		if (!empty(p.get("coupon_id")) && (c == null || !"0".equals(c.status) || !fits(c, o.money)))
			return orderFail("优惠券不可用");
		if ("11".equals(o.payType)) { // coins
			if (coin > a.bb)
				return orderFail("余额不足");
			o.coins = coin;
		} else if ("12".equals(o.payType)) { // platform coins, counted in money
			if (coin > a.ptb)
				return orderFail("平台币余额不足");
			o.ptb = coin;
		}
		double off = (c == null ? 0 : num(c.money)) + o.coins * coinRate + o.ptb;
		o.payMoney = Math.max(0, Math.round((o.money - off) * 100) / 100.0);
		o.paid = o.payMoney == 0; // covered in full by coins and coupon
		a.bb -= o.coins; // locked until paid or unlocked
		a.ptb -= o.ptb;
		if (c != null) {
			c.status = o.paid ? "1" : "3";
			c.lockedUntil = System.currentTimeMillis() + COUPON_LOCK_MS;
			o.couponId = c.id;
		}
		o.orderNo = "GC" + System.currentTimeMillis() + nextOrder++;
		o.extOrderNo = p.get("ext_orderno");
		o.name = p.get("name");
		o.uid = a.uid;
		o.cashPayType = p.get("cash_pay_type");
		orders.put(o.orderNo, o);
		return "ResultCode=0\r\nResultMsg=下单成功\r\nOrderNo=" + o.orderNo + "\r\nActualMoney=" + String.format("%.2f", o.payMoney)
				+ "\r\nPayType=" + o.payType + "\r\nipaynow_url=" + HOST + "/pay/page?orderno=" + o.orderNo + "\r\n";
	}

	private static String orderFail(String msg) {
		return "ResultCode=-1\r\nResultMsg=" + msg + "\r\n";
	}

	private JSONObject unlockPtb(Order o, String token) throws Exception {
		Account a = o == null ? null : byUid("" + o.uid);
		boolean done = a != null && a.token.equals(token) && !o.paid && !o.unlocked;
		if (done)
			unlock(a, o);
		return new JSONObject().put("code", done ? "0" : "1");
	}

	private void unlock(Account a, Order o) {
		a.bb += o.coins;
		a.ptb += o.ptb;
		if (o.couponId != null)
			coupon(a, o.couponId).status = "0";
		o.unlocked = true;
	}

	/** A user's coupons; for an order amount (money >= 0) only those usable or locked that fit it. */
	private JSONArray coupons(Account a, double money) throws Exception {
		JSONArray arr = new JSONArray();
		long now = System.currentTimeMillis();
		for (Coupon c : a.coupons) {
			if (money >= 0 && (!("0".equals(c.status) || "3".equals(c.status)) || !fits(c, money)))
				continue;
			arr.put(obj("id", c.id, "coupon_type", c.type, "title", c.title, "coupon_money", c.money, "max_coupon_money", c.maxMoney,
					"discount", c.discount, "create_time", "" + c.createTime, "active_time", "" + c.activeTime, "zd_text", "",
					"description", c.title, "status", c.status, "lock_time", "3".equals(c.status) ? Math.max(0, (c.lockedUntil - now) / 1000) : 0));
		}
		return arr;
	}

	/** A full-reduction coupon (type "1") needs the order to reach its threshold. */
	private static boolean fits(Coupon c, double money) {
		return !"1".equals(c.type) || money >= num(c.maxMoney);
	}

	private static Coupon coupon(Account a, String id) {
		for (Coupon c : a.coupons)
			if (c.id.equals(id))
				return c;
		return null;
	}

	private Account newAccount(String name, String password, String phone, boolean visitor) {
		Account a = new Account();
		a.uid = nextUid++;
		a.name = name != null ? name : "zy" + a.uid; // LoginView knows visitor accounts by "zy"
		a.password = password;
		a.phone = phone;
		a.visitor = visitor;
		a.sid = hex(8);
		accounts.put(a.name, a);
		return a;
	}

	private Account find(String nameOrPhone) {
		Account a = accounts.get(nameOrPhone);
		return a != null ? a : phoneOwner(nameOrPhone);
	}

	private Account phoneOwner(String phone) {
		for (Account a : accounts.values())
			if (!empty(phone) && phone.equals(a.phone))
				return a;
		return null;
	}

	private boolean taken(String nameOrPhone) {
		return !empty(nameOrPhone) && find(nameOrPhone) != null;
	}

	private Account byUid(String uid) {
		for (Account a : accounts.values())
			if (("" + a.uid).equals(uid))
				return a;
		return null;
	}

	private static JSONObject ok(String info, JSONObject obj) throws Exception {
		return new JSONObject().put("flag", "success").put("info", info)
				.put("data", new JSONObject().put("obj", obj != null ? obj : new JSONObject()));
	}

	private static JSONObject fail(String info) throws Exception {
		return new JSONObject().put("flag", "fail").put("info", info);
	}

	private static JSONObject obj(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + body + "</p></body></html>";
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> m = new HashMap<String, String>();
		for (String s : ((query == null ? "" : query) + "&" + body).split("&")) {
			int i = s.indexOf('=');
			if (i > 0)
				m.put(URLDecoder.decode(s.substring(0, i), "utf-8"), URLDecoder.decode(s.substring(i + 1), "utf-8"));
		}
		return m;
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032X", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
