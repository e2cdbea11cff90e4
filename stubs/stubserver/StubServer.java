/*
 * Stand-in for the app's server (not part of the app; replaces the real service the app talks to):
 * an HTTP server on this machine (JDK com.sun.net.httpserver) that the
 * app reaches through the JVM proxy settings (http.proxyHost/http.proxyPort), so it answers by path
 * and query for any host. State lives in memory (ServerData), seeded from stubs/server-data.json;
 * every reply is computed from the request and that state.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.ServerData.Bike;
import stubserver.ServerData.Partner;
import stubserver.ServerData.PayOrder;
import stubserver.ServerData.PointLog;
import stubserver.ServerData.RechargeOption;
import stubserver.ServerData.Refund;
import stubserver.ServerData.RideOrder;
import stubserver.ServerData.Shop;
import stubserver.ServerData.User;
import stubserver.ServerData.WalletLog;

public class StubServer {

	private final HttpServer server;
	private final ServerData data;

	private StubServer(HttpServer server, ServerData data) {
		this.server = server;
		this.data = data;
	}

	/** Starts on the given port of the loopback interface (0 = any free port). */
	public static StubServer start(int port) throws IOException {
		ServerData data = ServerData.load();
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		final StubServer stub = new StubServer(http, data);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				stub.handle(exchange);
			}
		});
		http.start();
		return stub;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The last SMS code sent to that mobile, or null. */
	public String lastCode(String mobile) {
		synchronized (data) {
			return data.smsCodes.get(mobile);
		}
	}

	/** Sets the app version the server offers and the lowest one it still serves (tests of the update check). */
	public void setVersion(int version, int minVersion) {
		synchronized (data) {
			data.version = version;
			data.minVersion = minVersion;
		}
	}

	// ---- HTTP -------------------------------------------------------------------------------

	/** A request the server answers early: the status and the reply (for a refusal, the message the app shows). */
	private static class Refusal extends Exception {
		final int status;
		final JSONObject reply;

		Refusal(int status, String message) {
			this(status, obj("message", message));
		}

		Refusal(int status, JSONObject reply) {
			this.status = status;
			this.reply = reply;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String path = uri.getRawPath() == null ? "" : uri.getRawPath();
			String tag = path.startsWith("/") ? path.substring(1) : path;
			byte[] body = ServerData.readAll(exchange.getRequestBody());
			if ("GET".equals(exchange.getRequestMethod()) && tag.startsWith("avatar/")) {
				sendAvatar(exchange, tag);
				return;
			}
			int status = 200;
			JSONObject reply;
			try {
				Map<String, String> fields = new HashMap<String, String>();
				Map<String, byte[]> files = new HashMap<String, byte[]>();
				parseForm(uri.getRawQuery(), fields);
				String type = exchange.getRequestHeaders().getFirst("Content-Type");
				boolean multipart = type != null && type.toLowerCase().startsWith("multipart/form-data");
				if (multipart) {
					parseMultipart(body, boundary(type), fields, files);
				} else {
					parseForm(new String(body, "UTF-8"), fields);
				}
				synchronized (data) {
					reply = answer(tag, fields, files, multipart);
				}
			} catch (Refusal e) {
				status = e.status;
				reply = e.reply;
			} catch (Exception e) {
				status = 500;
				reply = obj("message", "服务器错误: " + e);
			}
			send(exchange, status, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	private void sendAvatar(HttpExchange exchange, String tag) throws Exception {
		Matcher m = Pattern.compile("avatar/(\\d+)\\.jpg").matcher(tag);
		User u = null;
		synchronized (data) {
			if (m.matches()) {
				u = data.userById(Integer.parseInt(m.group(1)));
			}
			if (u != null && u.avatar != null) {
				send(exchange, 200, "image/jpeg", u.avatar);
				return;
			}
		}
		send(exchange, 404, "application/json; charset=utf-8",
				obj("message", "没有这个头像").toString().getBytes("UTF-8"));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Adds the fields of an urlencoded text (a query or a form body). */
	private static void parseForm(String text, Map<String, String> fields) throws Refusal {
		if (text == null || text.length() == 0) {
			return;
		}
		try {
			for (String pair : text.split("&")) {
				if (pair.length() == 0) {
					continue;
				}
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		} catch (IllegalArgumentException e) {
			throw new Refusal(400, "请求格式错误");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String boundary(String contentType) throws Refusal {
		Matcher m = Pattern.compile("(?i)boundary=(\"([^\"]*)\"|[^;\\s]+)").matcher(contentType);
		if (!m.find()) {
			throw new Refusal(400, "请求格式错误");
		}
		return m.group(2) != null ? m.group(2) : m.group(1);
	}

	/** Splits a multipart/form-data body into text fields and file parts (by part name). */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields,
			Map<String, byte[]> files) throws Exception {
		byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
		byte[] headerEnd = "\r\n\r\n".getBytes("ISO-8859-1");
		Pattern namePattern = Pattern.compile("(?i);\\s*name=\"([^\"]*)\"");
		Pattern filePattern = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delimiter, start);
			int headersEnd = indexOf(body, headerEnd, start);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				throw new Refusal(400, "请求格式错误");
			}
			String headers = new String(body, start, headersEnd - start, "UTF-8");
			int contentStart = headersEnd + headerEnd.length;
			byte[] content = Arrays.copyOfRange(body, contentStart, Math.max(contentStart, next - 2));
			Matcher name = namePattern.matcher(headers);
			if (name.find()) {
				if (filePattern.matcher(headers).find()) {
					files.put(name.group(1), content);
				} else {
					fields.put(name.group(1), new String(content, "UTF-8"));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] target, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - target.length; i++) {
			for (int j = 0; j < target.length; j++) {
				if (data[i + j] != target[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---- Requests -----------------------------------------------------------------------------

	private JSONObject answer(String tag, Map<String, String> f, Map<String, byte[]> files, boolean multipart)
			throws Exception {
		switch (tag) {
			case "user/send-code":
				return sendCode(f);
			case "user/register":
				return register(f);
			case "user/login":
				return login(f);
			case "user/request-password-reset":
				return resetPassword(f);
			case "user/edit-profile":
				return editProfile(f, files, multipart);
			case "user/logout":
				return logout(f);
			case "site/feed-back":
				return feedBack(f);
			case "user/get-wallet":
				return wallet(f);
			case "user/get-wallet-list":
				return walletList(f);
			case "user/get-recharge-list":
				return rechargeList();
			case "user/pay-recharge":
				return payRecharge(f);
			case "user/pay-deposit":
				return payDeposit(f);
			case "user/partner":
				return partner(f);
			case "user/query-pay-status":
				return queryPayStatus(f);
			case "pay/notify":
				return payNotify(f);
			case "bike-store/get-config-price":
				return obj("user_deposit", ServerData.yuanNumber(data.userDeposit));
			case "user/refund":
				return refund(f);
			case "user/get-back-deposit":
				return backDeposit(f);
			case "user/get-point-log":
				return pointLog(f);
			case "user/point-2-money":
				return pointToMoney(f);
			case "user/check-vision":
				return obj("visioninfo", obj("min_nums", data.partnerMinNums));
			case "user/partner-log":
				return partnerLog(f);
			case "user/partner-end":
				return partnerEnd(f);
			case "site/get-share":
				return obj("url", data.shareUrl, "image", data.shareImage);
			case "bike/bike-info":
				return bikeInfo(f);
			case "bike/scan":
				return scan(f);
			case "bike/get-near-shop":
				return nearShop(f);
			case "bike/give-back":
				return giveBack(f);
			case "order/get-order-list":
				return orderList(f);
			case "order/pay-order":
				return payOrder(f);
			case "act=appbike&op=version":
				return obj("downurl", data.versionDownurl, "version", data.version, "minVersion", data.minVersion);
			case "bike/getqr":
				return lockBike(f);
			case "bike-store/send-code":
				return storeSendCode(f);
			default:
				throw new Refusal(404, "未知的请求: " + tag);
		}
	}

	private JSONObject sendCode(Map<String, String> f) throws Exception {
		sendSms(need(f, "mobile"));
		return obj("code", "0");
	}

	private void sendSms(String mobile) {
		String code = data.randomDigits(6);
		data.smsCodes.put(mobile, code);
		System.out.println("SMS to " + mobile + ": " + code);
	}

	private JSONObject register(Map<String, String> f) throws Exception {
		String mobile = need(f, "user_name");
		String password = need(f, "user_password");
		String code = need(f, "code");
		if (!code.equals(data.smsCodes.get(mobile))) {
			return obj("data", obj("code", 1, "info", "验证码错误"));
		}
		if (data.userByMobile(mobile) != null) {
			return obj("data", obj("code", 1, "info", "手机号已注册"));
		}
		String tail = mobile.length() > 4 ? mobile.substring(mobile.length() - 4) : mobile;
		User u = data.addUser(mobile, password, "用户" + tail, "");
		u.invite = "YT" + (1000 + u.id);
		return obj("data", obj("code", 0, "info", "注册成功"));
	}

	private JSONObject login(Map<String, String> f) throws Exception {
		User u = data.userByMobile(need(f, "user_name"));
		String password = need(f, "user_password");
		if (u == null) {
			return obj("data", obj("code", 1, "info", "账号不存在"), "info", new JSONObject());
		}
		if (!md5(u.password).equalsIgnoreCase(password)) {
			return obj("data", obj("code", 1, "info", "账号或密码错误"), "info", new JSONObject());
		}
		String session = data.randomHex(32);
		data.sessions.put(session, u);
		return obj("data", obj("code", 0, "info", "登录成功", "session_id", session),
				"info", obj("avatar_src", u.avatarSrc, "user_name", u.mobile, "nick_name", u.nickName,
						"invite", u.invite, "member_identity", data.activePartner(u) ? 1 : 0));
	}

	private JSONObject resetPassword(Map<String, String> f) throws Exception {
		String mobile = need(f, "mobile");
		String code = need(f, "code");
		String password = need(f, "new_password");
		User u = data.userByMobile(mobile);
		if (u == null) {
			return obj("data", obj("code", 1, "info", "账号不存在"));
		}
		if (!code.equals(data.smsCodes.get(mobile))) {
			return obj("data", obj("code", 1, "info", "验证码错误"));
		}
		u.password = password;
		return obj("data", obj("code", 0, "info", "密码重置成功"));
	}

	/** The form post changes the nick name (answers data.code); the multipart post uploads the avatar (answers code). */
	private JSONObject editProfile(Map<String, String> f, Map<String, byte[]> files, boolean multipart)
			throws Exception {
		User u = signedIn(session(f), multipart);
		if (f.containsKey("nick_name")) {
			u.nickName = f.get("nick_name");
		}
		if (opt(f, "avatar_src").length() > 0) {
			u.avatarSrc = f.get("avatar_src");
		}
		if (files.containsKey("avatar_src")) {
			u.avatar = files.get("avatar_src");
			// a new query per upload: clients that cache images by URL fetch the new picture
			u.avatarSrc = ServerData.BASE_URL + "avatar/" + u.id + ".jpg?v=" + System.currentTimeMillis();
		}
		return multipart ? obj("code", 0) : obj("data", obj("code", 0));
	}

	private JSONObject logout(Map<String, String> f) throws Exception {
		User u = signedIn(session(f), false);
		data.sessions.remove(f.get("session_id"));
		return obj("data", obj("code", 0, "info", "ok"));
	}

	private JSONObject feedBack(Map<String, String> f) throws Exception {
		User u = session(f);
		String message = need(f, "message");
		signedIn(u, false);
		data.feedbacks.add(message);
		return obj("data", obj("code", 0, "info", "ok"));
	}

	private JSONObject wallet(Map<String, String> f) throws Exception {
		User u = signedIn(session(f), false);
		return obj("data", obj("code", 0, "info", obj("money", ServerData.yuanNumber(u.money),
				"deposit", ServerData.yuanNumber(u.deposit), "point", u.point)));
	}

	private JSONObject walletList(Map<String, String> f) throws Exception {
		User u = session(f);
		int page = needInt(f, "page");
		signedIn(u, false);
		JSONArray list = new JSONArray();
		for (WalletLog l : ServerData.page(ServerData.newestFirst(data.walletLogs, u), page)) {
			list.put(obj("money", ServerData.yuan(l.money), "create_time", ServerData.time(l.createTime),
					"log_type", l.logType));
		}
		return obj("data", obj("code", 0, "list", list));
	}

	private JSONObject rechargeList() throws Exception {
		JSONObject list = new JSONObject();
		for (Map.Entry<String, RechargeOption> e : data.recharge.entrySet()) {
			list.put(e.getKey(), obj("pay", ServerData.yuanNumber(e.getValue().pay),
					"account", ServerData.yuanNumber(e.getValue().account)));
		}
		return obj("code", 0, "list", list);
	}

	private JSONObject payRecharge(Map<String, String> f) throws Exception {
		User u = session(f);
		int payType = payType(f, "paytype");
		RechargeOption option = data.recharge.get(need(f, "p_id"));
		signedIn(u, true);
		if (option == null) {
			throw new Refusal(400, "没有这个充值金额");
		}
		PayOrder order = newPayOrder(u, ServerData.PAY_RECHARGE, payType, option.pay);
		order.account = option.account;
		return obj("code", 0, "info", payInfo(order, "钱包充值"));
	}

	private JSONObject payDeposit(Map<String, String> f) throws Exception {
		User u = session(f);
		int payType = payType(f, "paytype");
		signedIn(u, true);
		PayOrder order = newPayOrder(u, ServerData.PAY_DEPOSIT, payType, data.userDeposit);
		return obj("code", 0, "info", payInfo(order, "押金"));
	}

	private JSONObject partner(Map<String, String> f) throws Exception {
		User u = session(f);
		Partner p = new Partner();
		p.userName = need(f, "user_name");
		need(f, "user_ali");
		need(f, "user_card");
		p.mobile = need(f, "mobile");
		p.nums = needInt(f, "nums");
		int payType = payType(f, "pay_type");
		signedIn(u, false);
		p.id = data.partners.size() + 1;
		p.user = u;
		p.money = p.nums * data.partnerBikePrice;
		p.createTime = System.currentTimeMillis();
		p.isDel = 0;
		p.isDelMsg = "待支付";
		data.partners.add(p);
		PayOrder order = newPayOrder(u, ServerData.PAY_PARTNER, payType, p.money);
		order.partner = p;
		return obj("data", obj("code", 0), "info", payInfo(order, "加盟合作"));
	}

	private PayOrder newPayOrder(User u, int kind, int payType, long amount) {
		PayOrder order = new PayOrder();
		order.orderNo = data.newOrderNo();
		order.user = u;
		order.kind = kind;
		order.payType = payType;
		order.amount = amount;
		data.payOrders.add(order);
		return order;
	}

	/**
	 * order_no and str: for Alipay (1) the order string, for WeChat (2) the fields of a pay
	 * request signed as WeChat pay does (MD5 of the sorted fields and the merchant key).
	 */
	private JSONObject payInfo(PayOrder order, String subject) throws Exception {
		Object str;
		if (order.payType == 1) {
			str = "out_trade_no=" + order.orderNo + "&total_amount=" + ServerData.yuan(order.amount)
					+ "&subject=" + URLEncoder.encode(subject, "UTF-8");
		} else {
			String prepayid = "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + data.randomHex(18);
			String noncestr = data.randomHex(32);
			String timestamp = "" + System.currentTimeMillis() / 1000;
			String sign = md5("appid=" + data.wechatAppid + "&noncestr=" + noncestr + "&package=Sign=WXPay"
					+ "&partnerid=" + data.wechatPartnerid + "&prepayid=" + prepayid + "&timestamp=" + timestamp
					+ "&key=" + data.wechatKey).toUpperCase();
			str = obj("prepayid", prepayid, "sign", sign, "noncestr", noncestr, "partnerid", data.wechatPartnerid,
					"appid", data.wechatAppid, "timestamp", timestamp);
		}
		return obj("order_no", order.orderNo, "str", str);
	}

	private JSONObject queryPayStatus(Map<String, String> f) throws Exception {
		User u = session(f);
		PayOrder order = data.payOrder(need(f, "order_no"));
		signedIn(u, true);
		if (order == null || order.user != u) {
			throw new Refusal(400, "订单不存在");
		}
		return obj("code", 0, "pay_status", order.paid ? 1 : 0);
	}

	/** The payment service's notice (sent by tests only): the order is paid and takes effect. */
	private JSONObject payNotify(Map<String, String> f) throws Exception {
		PayOrder order = data.payOrder(need(f, "order_no"));
		if (order == null) {
			throw new Refusal(400, "订单不存在");
		}
		if (!order.paid) {
			order.paid = true;
			User u = order.user;
			if (order.kind == ServerData.PAY_RECHARGE) {
				u.money += order.account;
				data.logWallet(u, order.account, ServerData.LOG_RECHARGE);
			} else if (order.kind == ServerData.PAY_DEPOSIT) {
				u.deposit = order.amount;
				u.depositPayType = order.payType;
				data.logWallet(u, order.amount, ServerData.LOG_DEPOSIT);
			} else {
				order.partner.isDel = 1;
				order.partner.isDelMsg = "加盟中";
			}
		}
		return obj("code", 0, "pay_status", 1);
	}

	private JSONObject refund(Map<String, String> f) throws Exception {
		User u = signedIn(session(f), true);
		if (data.ridingOrder(u) != null) {
			return obj("code", 5, "info", "有未完成的骑行");
		}
		if (u.deposit == 0) {
			return data.refundRunning(u) ? obj("code", 4, "info", "押金正在退款中") : obj("code", 3, "info", "没有押金");
		}
		Refund r = new Refund();
		r.user = u;
		r.createTime = System.currentTimeMillis();
		r.money = u.deposit;
		r.payType = u.depositPayType;
		r.payStatus = 0;
		data.refunds.add(r);
		data.logWallet(u, u.deposit, ServerData.LOG_REFUND);
		u.deposit = 0;
		return obj("code", 0, "info", "ok");
	}

	private JSONObject backDeposit(Map<String, String> f) throws Exception {
		User u = signedIn(session(f), false);
		JSONArray list = new JSONArray();
		for (Refund r : ServerData.newestFirst(data.refunds, u)) {
			list.put(obj("create_time", ServerData.time(r.createTime), "pay_status", r.payStatus,
					"money", ServerData.yuan(r.money), "pay_type", r.payType));
		}
		return obj("data", obj("code", 0, "list", list));
	}

	private JSONObject pointLog(Map<String, String> f) throws Exception {
		int page = needInt(f, "page");
		User u = signedIn(session(f), false);
		JSONArray list = new JSONArray();
		for (PointLog l : ServerData.page(ServerData.newestFirst(data.pointLogs, u), page)) {
			list.put(obj("create_time", ServerData.time(l.createTime), "ponit", "" + l.point,
					"money", ServerData.yuan(l.money)));
		}
		return obj("data", obj("code", 0, "message", list));
	}

	/** Converts whole lots of pointRate points into 1.00 each, once the user has pointMin points. */
	private JSONObject pointToMoney(Map<String, String> f) throws Exception {
		User u = signedIn(session(f), false);
		if (u.point < data.pointMin) {
			return obj("data", obj("code", 4, "info", "积分满" + data.pointMin + "才能变现"));
		}
		int lots = u.point / data.pointRate;
		PointLog l = data.logPoint(u, lots * data.pointRate, lots * 100L);
		u.point -= l.point;
		u.money += l.money;
		data.logWallet(u, l.money, ServerData.LOG_POINT);
		return obj("data", obj("code", 0, "info", "ok"));
	}

	private JSONObject partnerLog(Map<String, String> f) throws Exception {
		User u = session(f);
		int page = needInt(f, "page");
		signedIn(u, false);
		List<Partner> rows = ServerData.page(ServerData.newestFirst(data.partners, u), page);
		JSONArray list = new JSONArray();
		for (Partner p : rows) {
			list.put(obj("partner_id", p.id, "user_name", p.userName, "user_phone", p.mobile, "nums", p.nums,
					"create_time", ServerData.time(p.createTime), "end_time", p.endTime, "is_del_msg", p.isDelMsg,
					"money", ServerData.yuan(p.money), "is_del", p.isDel));
		}
		return obj("data", obj("code", 0, "state", rows.isEmpty() ? 0 : 1, "list", list));
	}

	/** An active partnership (is_del 1) goes to exit review (is_del 2). */
	private JSONObject partnerEnd(Map<String, String> f) throws Exception {
		User u = session(f);
		int id = needInt(f, "partner_id");
		signedIn(u, false);
		for (Partner p : data.partners) {
			if (p.id == id && p.user == u) {
				if (p.isDel != 1) {
					return obj("data", obj("code", 3, "msg", "该加盟不在加盟中"));
				}
				p.isDel = 2;
				p.isDelMsg = "退出审核中";
				return obj("data", obj("code", 0, "msg", "已提交退出加盟申请"));
			}
		}
		return obj("data", obj("code", 3, "msg", "没有此加盟记录"));
	}

	private JSONObject bikeInfo(Map<String, String> f) throws Exception {
		Bike b = data.bikes.get(need(f, "bike_no"));
		if (b == null) {
			return obj("status", "4");
		}
		return obj("status", "1", "electricity", b.electricity, "mile", b.mile);
	}

	private JSONObject scan(Map<String, String> f) throws Exception {
		User u = session(f);
		Bike b = data.bikes.get(need(f, "bike_no"));
		signedIn(u, false);
		int status;
		if (b == null) {
			status = 4;
		} else if (data.ridingOrder(u) != null) {
			status = 6;
		} else if (b.rider != null) {
			status = 7;
		} else {
			RideOrder r = new RideOrder();
			r.id = data.rides.size() + 1;
			r.orderNo = data.newOrderNo();
			r.user = u;
			r.bike = b;
			r.start = System.currentTimeMillis();
			data.rides.add(r);
			b.rider = u;
			status = 1;
		}
		return obj("data", obj("code", 0), "status", status);
	}

	private JSONObject nearShop(Map<String, String> f) throws Exception {
		User u = signedIn(session(f), false);
		JSONArray info = new JSONArray();
		if (data.ridingOrder(u) == null) {
			return obj("data", obj("code", 0, "info", "暂无骑行中的车辆"), "status", 4, "info", info);
		}
		for (Shop s : data.shops) {
			info.put(obj("id", s.id, "shop_name", s.name, "shop_address", s.address, "distance", s.distance,
					"shop_phone", s.phone, "image_src", s.imageSrc));
		}
		return obj("data", obj("code", 0), "status", 5, "info", info);
	}

	/**
	 * Ends the user's ride on that bike: ridePrice for every started ridePeriodMinutes (at least
	 * one), paid from the wallet when it holds enough (status 9), else left to pay (status 8).
	 */
	private JSONObject giveBack(Map<String, String> f) throws Exception {
		User u = session(f);
		String bikeNo = need(f, "bike_no");
		needInt(f, "shop_id");
		signedIn(u, false);
		RideOrder r = data.ridingOrder(u);
		if (r == null || !r.bike.bikeNo.equals(bikeNo)) {
			return obj("data", obj("code", 0), "status", 4);
		}
		r.end = System.currentTimeMillis();
		long minutes = (r.end - r.start + 59999) / 60000;
		long periods = Math.max(1, (minutes + data.ridePeriodMinutes - 1) / data.ridePeriodMinutes);
		r.payMoney = periods * data.ridePrice;
		r.bike.rider = null;
		r.statusCode = ServerData.RIDE_UNPAID;
		int status = data.payRide(r) ? 9 : 8;
		return obj("data", obj("code", 0), "status", status,
				"order_info", obj("time_pass", "" + minutes, "pay_money", ServerData.yuan(r.payMoney)));
	}

	private JSONObject orderList(Map<String, String> f) throws Exception {
		User u = session(f);
		int page = needInt(f, "page");
		signedIn(u, false);
		JSONArray list = new JSONArray();
		for (RideOrder r : ServerData.page(ServerData.newestFirst(data.rides, u), page)) {
			String status = r.statusCode == ServerData.RIDE_RIDING ? "骑行中"
					: r.statusCode == ServerData.RIDE_UNPAID ? "待支付" : "已完成";
			list.put(obj("id", r.id, "order_no", r.orderNo, "bike_no", r.bike.bikeNo,
					"start_time", ServerData.time(r.start), "end_time", r.end == 0 ? "" : ServerData.time(r.end),
					"status", status, "status_code", r.statusCode, "pay_money", ServerData.yuan(r.payMoney)));
		}
		return obj("data", obj("code", 0, "message", list));
	}

	private JSONObject payOrder(Map<String, String> f) throws Exception {
		User u = session(f);
		int id = needInt(f, "order_id");
		signedIn(u, false);
		RideOrder order = null;
		for (RideOrder r : data.rides) {
			if (r.id == id && r.user == u) {
				order = r;
			}
		}
		int status;
		if (order == null) {
			status = 1;
		} else if (order.statusCode != ServerData.RIDE_UNPAID) {
			status = 2;
		} else {
			status = data.payRide(order) ? 4 : 3;
		}
		return obj("data", obj("code", 0), "status", status);
	}

	/** The lock URL: the bike_no of that lock ("" for a lock the server doesn't know). */
	private JSONObject lockBike(Map<String, String> f) throws Exception {
		String bikeNo = data.locks.get(need(f, "bike_lock"));
		return obj("bike_no", bikeNo == null ? "" : bikeNo);
	}

	private JSONObject storeSendCode(Map<String, String> f) throws Exception {
		User u = signedIn(session(f), true);
		sendSms(u.mobile);
		return obj("code", 0);
	}

	// ---- Helpers ------------------------------------------------------------------------------

	/** The user of the request's session_id, or null when the server doesn't know the session. */
	private User session(Map<String, String> f) throws Refusal {
		return data.sessions.get(need(f, "session_id"));
	}

	/** u, or for an unknown session (null) the end of the request with code 2, at the top level or under data. */
	private static User signedIn(User u, boolean topLevel) throws Refusal {
		if (u == null) {
			throw new Refusal(200, topLevel ? obj("code", 2) : obj("data", obj("code", 2)));
		}
		return u;
	}

	private static String need(Map<String, String> f, String name) throws Refusal {
		String value = f.get(name);
		if (value == null) {
			throw new Refusal(400, "缺少参数 " + name);
		}
		return value;
	}

	private static int needInt(Map<String, String> f, String name) throws Refusal {
		try {
			return Integer.parseInt(need(f, name).trim());
		} catch (NumberFormatException e) {
			throw new Refusal(400, "参数 " + name + " 不是数字");
		}
	}

	/** The pay type field: 1 Alipay, 2 WeChat. */
	private static int payType(Map<String, String> f, String name) throws Refusal {
		int type = needInt(f, name);
		if (type != 1 && type != 2) {
			throw new Refusal(400, "请选择支付方式");
		}
		return type;
	}

	private static String opt(Map<String, String> f, String name) {
		String value = f.get(name);
		return value == null ? "" : value;
	}

	/** A JSON object from name, value, name, value, ... */
	private static JSONObject obj(Object... pairs) {
		try {
			JSONObject json = new JSONObject();
			for (int i = 0; i < pairs.length; i += 2) {
				json.put((String) pairs[i], pairs[i + 1]);
			}
			return json;
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
