package com.calvilia.pro.stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's company-member, referral-code, commission and fans routes, all computed from
 * tables "users" (who referred whom: referee_id; the company a user is a member of: corp_id), "shops"
 * (the companies), "orders" and "order_goods" (what was paid), and "commission_rates" (the share a
 * referrer earns: kind "buy" of a fan's purchases, kind "promotion" of a membership fee paid with the
 * referrer's code, tjrid) and "commission_withdrawals" (the commission already withdrawn).
 * <ul>
 * <li>Company memberships (index.php?c=shop&a=get_corpuser / get_nocorpuser, uiid): the companies the
 * user is a paid member of (corp_id, or a paid putid "3" order) and the user's unpaid membership orders.
 * <li>The referral code (c=shop&a=get_sharecode, uiid, shopid): the member's referral_code.
 * <li>Commission (c=shop&a=up_golds, buy_gold, commission, uid): the balance, the purchase commission
 * of the user's direct fans' paid orders (settled once the order is received, order_state "4" or, once
 * reviewed, "5") and
 * the promotion commission of the paid membership orders naming the user as tjrid.
 * <li>Fans (/personal_center/get_userfans, get_directly_under_fans, get_referral_fans, uiid): the users
 * the user referred (direct) and the users they referred (referred fans).
 * </ul>
 * Every list is paged by pagenum (from 1) and listnum; a page without rows answers 101 "暂无数据", on
 * which the screens show their empty view and "没有更多了".
 */
final class ReferralRoutes {

	/** The shop's day, for the commission of yesterday. */
	static final ZoneId SHOP_ZONE = ZoneId.of("Asia/Shanghai");

	static void register(StandInServer server) {
		server.route("shop/get_corpuser", ReferralRoutes::corpUser);
		server.route("shop/get_nocorpuser", ReferralRoutes::noCorpUser);
		server.route("shop/get_sharecode", ReferralRoutes::shareCode);
		server.route("shop/up_golds", ReferralRoutes::upGolds);
		server.route("shop/buy_gold", ReferralRoutes::buyGold);
		server.route("shop/commission", ReferralRoutes::promotion);
		server.route("/personal_center/get_userfans", (p, st) -> fans(p, st, true, true));
		server.route("/personal_center/get_directly_under_fans", (p, st) -> fans(p, st, true, false));
		server.route("/personal_center/get_referral_fans", (p, st) -> fans(p, st, false, true));
	}

	// ---- company memberships

	/** Person_ReferralActivity's 已有会员: data.total and data.list of {shopid, shopname, shoplogo, shopprice}. */
	static JSONObject corpUser(Params p, State state) throws Exception {
		JSONObject user = user(state, p.get("uiid"));
		if (user == null)
			return StandInServer.answer(101, "用户不存在");
		List<JSONObject> rows = new ArrayList<>();
		for (String shopId : memberships(state, user)) {
			JSONObject company = shop(state, shopId);
			if (company != null)
				rows.add(companyRow(company));
		}
		return pagedTotal(p, rows);
	}

	/**
	 * Person_ReferralActivity's 待付会员: the user's unpaid membership orders, with what the pay chooser
	 * takes (order_id, order_sn, order_money, pay_type, pay_title, pay_body, as the membership order
	 * was placed) and the company's row.
	 */
	static JSONObject noCorpUser(Params p, State state) throws Exception {
		JSONObject user = user(state, p.get("uiid"));
		if (user == null)
			return StandInServer.answer(101, "用户不存在");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject order : newestFirst(state.find("orders", "ui_id", user.getString("ui_id")))) {
			JSONObject company = shop(state, order.optString("shopid"));
			if (!"3".equals(order.optString("putid")) || !"1".equals(order.optString("order_state")) || company == null)
				continue;
			rows.add(companyRow(company).put("order_id", order.getString("order_id"))
					.put("order_sn", order.getString("order_sn")).put("order_money", order.getString("order_money"))
					.put("pay_type", "3").put("pay_title", company.optString("ds_name") + "会员费")
					.put("pay_body", company.optString("ds_name") + "企业会员"));
		}
		return pagedTotal(p, rows);
	}

	/** Person_ReferralCodeActivity: a member's code (data.code) and its picture's address (data.share, none here). */
	static JSONObject shareCode(Params p, State state) throws Exception {
		JSONObject user = user(state, p.get("uiid"));
		if (user == null)
			return StandInServer.answer(101, "用户不存在");
		if (!memberships(state, user).contains(String.valueOf(p.get("shopid"))))
			return StandInServer.answer(102, "您还不是该企业的会员");
		return StandInServer.ok("获取成功", new JSONObject().put("code", user.optString("referral_code")).put("share", ""));
	}

	/** The companies the user is a paid member of: corp_id, then those of the user's paid membership orders. */
	static Set<String> memberships(State state, JSONObject user) {
		Set<String> shops = new LinkedHashSet<>();
		if (!user.optString("corp_id").isEmpty())
			shops.add(user.optString("corp_id"));
		for (JSONObject order : state.find("orders", "ui_id", user.optString("ui_id")))
			if ("3".equals(order.optString("putid")) && OrderRoutes.paid(order))
				shops.add(order.optString("shopid"));
		return shops;
	}

	private static JSONObject companyRow(JSONObject company) throws Exception {
		return new JSONObject().put("shopid", company.getString("ds_id")).put("shopname", company.optString("ds_name"))
				.put("shoplogo", company.optString("ds_logo")).put("shopprice", company.optString("ds_member_fee"));
	}

	// ---- commission

	/**
	 * Person_CommissionActivity's head: allgolds (what can be withdrawn: the settled commission less
	 * what was withdrawn), yedaygolds (settled yesterday) and goldsprev (all settled so far). A user
	 * who never earned any commission is answered 101.
	 */
	static JSONObject upGolds(Params p, State state) throws Exception {
		JSONObject user = user(state, p.get("uid"));
		if (user == null)
			return StandInServer.answer(101, "用户不存在");
		List<Earning> earnings = earnings(state, user.getString("ui_id"));
		if (earnings.isEmpty())
			return StandInServer.answer(101, "暂无佣金收入");
		LocalDate yesterday = LocalDate.now(SHOP_ZONE).minusDays(1);
		BigDecimal all = BigDecimal.ZERO, ofYesterday = BigDecimal.ZERO;
		for (Earning e : earnings) {
			if (!e.settled())
				continue;
			all = all.add(e.money());
			if (Instant.ofEpochSecond(e.settledAt()).atZone(SHOP_ZONE).toLocalDate().equals(yesterday))
				ofYesterday = ofYesterday.add(e.money());
		}
		return StandInServer.ok("获取成功", new JSONObject().put("allgolds", money(commissionBalance(state, user.getString("ui_id"))))
				.put("yedaygolds", money(ofYesterday)).put("goldsprev", money(all)));
	}

	/**
	 * 购物佣金: one row per line of the direct fans' paid orders (putid "1"/"2"): img, name, goodsid,
	 * ordersn, addtime, price (the line's sum), money (its "buy" share), orderstatus ("2" settled once
	 * the order is received, "1" before) and receivedtime ("" before).
	 */
	static JSONObject buyGold(Params p, State state) throws Exception {
		JSONObject user = user(state, p.get("uid"));
		if (user == null)
			return StandInServer.answer(101, "用户不存在");
		List<JSONObject> rows = new ArrayList<>();
		for (Earning e : earnings(state, user.getString("ui_id")))
			if (e.line() != null)
				rows.add(new JSONObject().put("img", e.line().optString("good_pic")).put("name", e.line().optString("og_goods_name"))
						.put("goodsid", e.line().optString("og_goods_id")).put("ordersn", e.order().optString("order_sn"))
						.put("addtime", e.order().optString("addtime")).put("price", e.line().optString("og_goods_price_sum"))
						.put("money", money(e.money())).put("orderstatus", e.settled() ? "2" : "1")
						.put("receivedtime", e.settled() ? e.order().optString("receivedtime") : ""));
		return paged(p, rows);
	}

	/**
	 * 推广返利: one row per paid membership order naming the user as referrer (tjrid): the company
	 * (shopid, name, logo), ordersn, addtime, corpmoney (the fee) and money (its "promotion" share).
	 */
	static JSONObject promotion(Params p, State state) throws Exception {
		JSONObject user = user(state, p.get("uid"));
		if (user == null)
			return StandInServer.answer(101, "用户不存在");
		List<JSONObject> rows = new ArrayList<>();
		for (Earning e : earnings(state, user.getString("ui_id")))
			if (e.line() == null) {
				JSONObject company = shop(state, e.order().optString("shopid"));
				rows.add(new JSONObject().put("shopid", e.order().optString("shopid"))
						.put("name", company == null ? "" : company.optString("ds_name"))
						.put("logo", company == null ? "" : company.optString("ds_logo"))
						.put("ordersn", e.order().optString("order_sn")).put("addtime", e.order().optString("addtime"))
						.put("corpmoney", e.order().optString("order_money")).put("money", money(e.money())));
			}
		return paged(p, rows);
	}

	/** A commission earned: of an order line (purchase) or of a whole membership order (line null). */
	record Earning(JSONObject order, JSONObject line, BigDecimal money, boolean settled, long settledAt) {
	}

	/** The user's commission, newest order first. */
	static List<Earning> earnings(State state, String uid) {
		BigDecimal buyRate = rate(state, "buy"), promotionRate = rate(state, "promotion");
		Set<String> fans = new LinkedHashSet<>();
		for (JSONObject fan : state.find("users", "referee_id", uid))
			fans.add(fan.optString("ui_id"));
		List<Earning> earnings = new ArrayList<>();
		for (JSONObject order : newestFirst(state.rows("orders"))) {
			if (!OrderRoutes.paid(order))
				continue;
			String putid = order.optString("putid");
			if ("3".equals(putid)) {
				if (uid.equals(order.optString("tjrid")))
					earnings.add(new Earning(order, null, share(order.optString("order_money"), promotionRate), true,
							order.optLong("addtime")));
			} else if (fans.contains(order.optString("ui_id"))) {
				boolean received = List.of("4", "5").contains(order.optString("order_state"));
				for (JSONObject line : state.find("order_goods", "order_id", order.optString("order_id")))
					earnings.add(new Earning(order, line, share(line.optString("og_goods_price_sum"), buyRate), received,
							order.optLong("receivedtime", order.optLong("addtime"))));
			}
		}
		return earnings;
	}

	/**
	 * What the user can withdraw of the commission: the settled commission less the rows of
	 * "commission_withdrawals" (ui_id, money, addtime) that the commission withdrawals add.
	 */
	static BigDecimal commissionBalance(State state, String uid) {
		BigDecimal balance = BigDecimal.ZERO;
		for (Earning e : earnings(state, uid))
			if (e.settled())
				balance = balance.add(e.money());
		for (JSONObject w : state.find("commission_withdrawals", "ui_id", uid))
			balance = balance.subtract(new BigDecimal(w.optString("money", "0")));
		return balance;
	}

	private static BigDecimal rate(State state, String kind) {
		List<JSONObject> rates = state.find("commission_rates", "kind", kind);
		return rates.isEmpty() ? BigDecimal.ZERO : new BigDecimal(rates.get(0).optString("rate", "0"));
	}

	private static BigDecimal share(String amount, BigDecimal rate) {
		return new BigDecimal(amount.isEmpty() ? "0" : amount).multiply(rate).setScale(2, RoundingMode.HALF_UP);
	}

	private static String money(BigDecimal amount) {
		return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	// ---- fans

	/**
	 * Person_FansActivity's lists: data.total and data.list of {user_name, user_img, user_mobile,
	 * user_type ("1" a company member, "0" not), user_pay ("0" while a membership order of theirs is
	 * unpaid, "1" otherwise), user_refereeid, addtime (when they registered)}, newest first: the direct
	 * fans (referred by the user), the referred ones (referred by a direct fan), or both.
	 */
	static JSONObject fans(Params p, State state, boolean direct, boolean referred) throws Exception {
		JSONObject user = user(state, p.get("uiid"));
		if (user == null)
			return StandInServer.answer(101, "用户不存在");
		List<JSONObject> directFans = state.find("users", "referee_id", user.getString("ui_id"));
		List<JSONObject> fans = new ArrayList<>();
		if (direct)
			fans.addAll(directFans);
		if (referred)
			for (JSONObject fan : directFans)
				fans.addAll(state.find("users", "referee_id", fan.getString("ui_id")));
		fans.sort(Comparator.comparingLong((JSONObject u) -> u.optLong("addtime")).reversed());
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject fan : fans) {
			boolean unpaid = false;
			for (JSONObject order : state.find("orders", "ui_id", fan.getString("ui_id")))
				unpaid |= "3".equals(order.optString("putid")) && "1".equals(order.optString("order_state"));
			rows.add(new JSONObject().put("user_name", fan.optString("ui_nickname")).put("user_img", fan.optString("ui_pic"))
					.put("user_mobile", fan.optString("mobile")).put("user_type", fan.optString("corp_id").isEmpty() ? "0" : "1")
					.put("user_pay", unpaid ? "0" : "1").put("user_refereeid", fan.optString("referee_id"))
					.put("addtime", fan.optString("addtime")));
		}
		return pagedTotal(p, rows);
	}

	// ---- shared

	private static JSONObject user(State state, String uid) {
		return state.first("users", "ui_id", String.valueOf(uid));
	}

	private static JSONObject shop(State state, String shopId) {
		return GoodsRoutes.shop(state, shopId);
	}

	private static List<JSONObject> newestFirst(List<JSONObject> orders) {
		List<JSONObject> sorted = new ArrayList<>(orders);
		sorted.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("addtime")).reversed());
		return sorted;
	}

	/** The page pagenum (from 1) of listnum rows; null when the page holds none. */
	private static JSONArray page(Params p, List<JSONObject> rows) {
		int pagenum = number(p.get("pagenum"), 1), listnum = number(p.get("listnum"), 15);
		JSONArray page = new JSONArray();
		for (int i = (pagenum - 1) * listnum; i >= 0 && i < rows.size() && i < pagenum * listnum; i++)
			page.put(rows.get(i));
		return page.length() == 0 ? null : page;
	}

	/** data: the page's rows. */
	private static JSONObject paged(Params p, List<JSONObject> rows) {
		JSONArray page = page(p, rows);
		return page == null ? StandInServer.answer(101, "暂无数据") : StandInServer.ok("获取成功", page);
	}

	/** data: {total, list}. */
	private static JSONObject pagedTotal(Params p, List<JSONObject> rows) throws Exception {
		JSONArray page = page(p, rows);
		return page == null ? StandInServer.answer(101, "暂无数据")
				: StandInServer.ok("获取成功", new JSONObject().put("total", String.valueOf(rows.size())).put("list", page));
	}

	private static int number(String s, int otherwise) {
		try {
			return Math.max(1, Integer.parseInt(String.valueOf(s).trim()));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
