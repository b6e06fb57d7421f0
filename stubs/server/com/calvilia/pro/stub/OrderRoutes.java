package com.calvilia.pro.stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's order routes: the quote of the confirm-order screen
 * (index.php?c=confirmorder&a=orderinfo), placing the order (c=Addorderinfo&a=addorder; putid "1" buy
 * now from the goods page, "2" the selected cart lines, "3" a company membership) into tables "orders" and
 * "order_goods", and the
 * corporate transfer of an order (/personal_center/get_public_tans_bank from table "corp_banks",
 * /personal_center/order_trans_corp into table "corp_transfers"). An order is placed unpaid
 * (order_state "1"); nothing here marks it paid.
 */
final class OrderRoutes {

	/** The postage of every order: the shop ships free. */
	static final String FREIGHT = "0.00";
	static final String SEND_TYPE = "快递 包邮";

	static void register(StandInServer server) {
		server.route("confirmorder/orderinfo", OrderRoutes::orderInfo);
		server.route("addorderinfo/addorder", OrderRoutes::addOrder);
		server.route("/personal_center/get_public_tans_bank", OrderRoutes::corpBanks);
		server.route("/personal_center/order_trans_corp", OrderRoutes::transCorp);
	}

	/**
	 * One line of an order being made: the goods, how many, its attribute id and combination (null for
	 * none) and the cart line (putid 2).
	 */
	record Line(JSONObject goods, int num, String attrId, JSONObject combo, JSONObject cartLine) {
	}

	/** Thrown for a request the shop refuses; its message is what the app shows. */
	static final class Refused extends Exception {
		Refused(String msg) {
			super(msg);
		}
	}

	/**
	 * MyOrderActivity's quote: data.g_list (the lines with g_price and attr_name, those of their
	 * combination, g_reduce_price, g_num), data.send
	 * (freight, send_type) and data.receive_address (riid, or else the user's default address;
	 * ri_id "0" when there is none).
	 */
	static JSONObject orderInfo(Params p, State state) throws Exception {
		List<Line> lines;
		try {
			lines = lines(p, state);
		} catch (Refused e) {
			return StandInServer.answer(400, e.getMessage());
		}
		JSONArray gList = new JSONArray();
		for (Line l : lines)
			gList.put(new JSONObject().put("g_id", l.goods().get("g_id")).put("g_name", l.goods().get("g_name"))
					.put("g_img", l.goods().get("g_img")).put("g_price", CartRoutes.price(l.goods(), l.combo()).toPlainString())
					.put("g_reduce_price", l.goods().get("g_reduce_price")).put("g_num", String.valueOf(l.num()))
					.put("attr_name", CartRoutes.attrName(l.combo())));
		JSONObject address = address(state, p.get("uid"), p.get("riid"));
		JSONObject shown = address == null ? new JSONObject().put("ri_id", "0")
				: HomeRoutes.pick(address, "ri_id", "ri_consignee", "ri_mobile", "ri_address", "ri_default")
						.put("ri_prov", address.get("ri_provincename")).put("ri_city", address.get("ri_cityname"))
						.put("ri_dist", address.get("ri_districtname"));
		return StandInServer.ok("获取成功", new JSONObject().put("g_list", gList)
				.put("send", new JSONObject().put("freight", FREIGHT).put("send_type", SEND_TYPE))
				.put("receive_address", shown));
	}

	/**
	 * Places the order of MyOrderActivity, one method per putid. A refusal carries its msg inside
	 * data too, where MyOrderActivity reads it.
	 */
	static JSONObject addOrder(Params p, State state) throws Exception {
		try {
			switch (String.valueOf(p.get("putid"))) {
				case "1":
					return addOrderBuyNow(p, state);
				case "2":
					return addOrderFromCart(p, state);
				case "3":
					return membershipOrder(p, state);
				default:
					throw new Refused("订单类型有误");
			}
		} catch (Refused e) {
			return StandInServer.answer(400, e.getMessage()).put("data", new JSONObject().put("msg", e.getMessage()));
		}
	}

	/** putid "1": the goods gid_str, gnum of it, attribute attr_str, from the goods page's 立即购买. */
	static JSONObject addOrderBuyNow(Params p, State state) throws Exception {
		return place(p, state, lines(p, state));
	}

	/** putid "2": the user's cart lines of the goods in gid_str; they leave the cart. */
	static JSONObject addOrderFromCart(Params p, State state) throws Exception {
		List<Line> lines = lines(p, state);
		JSONObject answer = place(p, state, lines);
		for (Line l : lines)
			state.rows("cart").remove(l.cartLine());
		return answer;
	}

	/**
	 * putid "3": RegistCompanyMemberReferralActivity's membership order: uid joins company shopid,
	 * referred by tjrid, for the company's ds_member_fee; data is what the pay chooser takes.
	 */
	static JSONObject membershipOrder(Params p, State state) throws Exception {
		List<JSONObject> users = state.find("users", "ui_id", p.get("uid"));
		if (users.isEmpty())
			throw new Refused("用户不存在");
		List<JSONObject> companies = state.find("shops", "ds_id", p.get("shopid"));
		if (companies.isEmpty() || companies.get(0).optString("ds_member_fee").isEmpty())
			throw new Refused("该企业不接受会员");
		if (p.get("shopid").equals(users.get(0).optString("corp_id")))
			throw new Refused("您已是该企业会员");
		JSONObject company = companies.get(0);
		long now = Instant.now().getEpochSecond();
		JSONObject order = state.add("orders", "order_id", new JSONObject().put("ui_id", p.get("uid"))
				.put("putid", "3").put("shopid", company.getString("ds_id")).put("tjrid", String.valueOf(p.get("tjrid")))
				.put("order_state", "1").put("goods_money", company.getString("ds_member_fee")).put("postage", "0.00")
				.put("order_money", company.getString("ds_member_fee")).put("addtime", String.valueOf(now)));
		order.put("order_sn", "HY" + now + order.getString("order_id"));
		return StandInServer.ok("下单成功", HomeRoutes.pick(order, "order_id", "order_sn", "order_money")
				.put("pay_type", "3").put("pay_title", company.optString("ds_name") + "会员费")
				.put("pay_body", company.optString("ds_name") + "企业会员"));
	}

	/** Stores the order (unpaid) with its lines, address and invoice; data is what the pay screen takes. */
	static JSONObject place(Params p, State state, List<Line> lines) throws Exception {
		String uid = p.get("uid");
		JSONObject address = address(state, uid, p.get("riid"));
		if (address == null || !address.getString("ri_id").equals(p.get("riid")))
			throw new Refused("请选择收货地址");
		String invoice = p.get("invoice") == null ? "0" : p.get("invoice");
		if (!invoice.equals("0") && !invoice.equals("1") && !invoice.equals("2"))
			throw new Refused("发票类型有误");
		if (!invoice.equals("0") && blank(p.get("inv_content")))
			throw new Refused("请输入发票内容");
		BigDecimal goodsMoney = BigDecimal.ZERO;
		StringBuilder body = new StringBuilder();
		for (Line l : lines) {
			goodsMoney = goodsMoney.add(CartRoutes.lineMoney(l.goods(), l.combo(), l.num()));
			body.append(body.length() == 0 ? "" : ",").append(l.goods().getString("g_name"));
		}
		BigDecimal orderMoney = goodsMoney.add(new BigDecimal(FREIGHT)).setScale(2, RoundingMode.HALF_UP);
		Instant now = Instant.now();
		JSONObject order = state.add("orders", "order_id", new JSONObject());
		String orderId = order.getString("order_id");
		String sn = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneOffset.UTC).format(now) + orderId;
		order.put("order_sn", sn).put("ui_id", uid).put("order_state", "1")
				.put("goods_money", goodsMoney.setScale(2, RoundingMode.HALF_UP).toPlainString())
				.put("postage", FREIGHT).put("order_money", orderMoney.toPlainString())
				.put("ri_id", address.get("ri_id")).put("consignee", address.get("ri_consignee"))
				.put("mobile", address.get("ri_mobile")).put("province_name", address.get("ri_provincename"))
				.put("city_name", address.get("ri_cityname")).put("district_name", address.get("ri_districtname"))
				.put("address", address.get("ri_address"))
				.put("invoice", invoice).put("inv_payee", invoice.equals("0") ? "" : String.valueOf(p.get("inv_payee")))
				.put("inv_content", invoice.equals("0") ? "" : p.get("inv_content"))
				.put("ordermessage", p.get("ordermessage") == null ? "" : p.get("ordermessage"))
				.put("pay_name", "").put("addtime", String.valueOf(now.getEpochSecond()));
		for (Line l : lines)
			state.add("order_goods", "og_id", new JSONObject().put("order_id", orderId)
					.put("og_goods_id", l.goods().get("g_id")).put("og_goods_name", l.goods().get("g_name"))
					.put("og_goods_price", CartRoutes.price(l.goods(), l.combo()).toPlainString())
					.put("og_reduce_price", l.goods().get("g_reduce_price")).put("og_goods_number", String.valueOf(l.num()))
					.put("og_attr_id", l.attrId()).put("og_goods_attr", CartRoutes.attrName(l.combo()))
					.put("og_goods_price_sum", CartRoutes.lineMoney(l.goods(), l.combo(), l.num()).setScale(2, RoundingMode.HALF_UP).toPlainString())
					.put("good_pic", l.goods().get("g_img")).put("shop_id", l.goods().get("g_shopid")));
		return StandInServer.ok("下单成功", new JSONObject().put("order_id", orderId).put("order_sn", sn)
				.put("order_money", orderMoney.toPlainString()).put("pay_type", "1")
				.put("pay_title", "商城订单" + sn).put("pay_body", body.toString()));
	}

	/**
	 * The lines asked for: putid "1" one goods (gid_str) times gnum, putid "2" the user's cart lines of
	 * the goods in gid_str; each on sale and in stock (its combination's, if it has one) for its number.
	 */
	static List<Line> lines(Params p, State state) throws Exception {
		List<Line> lines = new ArrayList<>();
		List<String> gids = CartRoutes.ids(p.get("gid_str"));
		if ("1".equals(p.get("putid"))) {
			JSONObject g = gids.size() == 1 ? CartRoutes.goods(state, gids.get(0)) : null;
			if (g == null)
				throw new Refused("商品不存在");
			int num;
			try {
				num = Integer.parseInt(String.valueOf(p.get("gnum")));
			} catch (NumberFormatException e) {
				throw new Refused("购买数量有误");
			}
			if (num < 1)
				throw new Refused("购买数量有误");
			String attrId = String.valueOf(p.get("attr_str"));
			lines.add(new Line(g, num, attrId, CartRoutes.combo(state, g, attrId), null));
		} else if ("2".equals(p.get("putid"))) {
			for (JSONObject c : state.find("cart", "uid", String.valueOf(p.get("uid"))))
				if (gids.contains(c.getString("c_goodsid"))) {
					JSONObject g = CartRoutes.goods(state, c.getString("c_goodsid"));
					if (g == null)
						throw new Refused("商品不存在");
					lines.add(new Line(g, Integer.parseInt(c.getString("num")), c.getString("c_attr_id"),
							CartRoutes.combo(state, g, c.getString("c_attr_id")), c));
				}
		} else {
			throw new Refused("订单类型有误");
		}
		if (lines.isEmpty())
			throw new Refused("请选择商品");
		for (Line l : lines)
			if (l.num() > CartRoutes.stock(state, l.goods(), l.combo()))
				throw new Refused(l.goods().getString("g_name") + " 库存不足");
		return lines;
	}

	/** The user's address riid, or (riid empty) the user's default address; null when none. */
	static JSONObject address(State state, String uid, String riid) {
		for (JSONObject a : state.find("addresses", "ui_id", String.valueOf(uid)))
			if (blank(riid) ? "1".equals(a.optString("ri_default")) : a.optString("ri_id").equals(riid))
				return a;
		return null;
	}

	/** AddDGZZActivity's list of the company's bank accounts: bank_name, card_number. */
	static JSONObject corpBanks(Params p, State state) throws Exception {
		return StandInServer.ok("获取成功", HomeRoutes.pickAll(state.rows("corp_banks"), "bank_name", "card_number"));
	}

	/**
	 * The user's transfer for an unpaid order: the paying company pay_com and the account pay_bank it
	 * pays into. The transfer is recorded; the order stays unpaid until the money is seen to arrive.
	 */
	static JSONObject transCorp(Params p, State state) throws Exception {
		JSONObject order = null;
		for (JSONObject o : state.find("orders", "order_id", String.valueOf(p.get("order_id"))))
			if (o.optString("ui_id").equals(p.get("uiid")))
				order = o;
		if (order == null)
			return StandInServer.answer(400, "订单不存在");
		if (!"1".equals(order.optString("order_state")))
			return StandInServer.answer(400, "订单不是待支付状态");
		if (blank(p.get("pay_com")))
			return StandInServer.answer(400, "请输入公司名称");
		if (state.find("corp_banks", "card_number", String.valueOf(p.get("pay_bank"))).isEmpty())
			return StandInServer.answer(400, "对公帐号有误");
		state.add("corp_transfers", "ct_id", new JSONObject().put("order_id", order.get("order_id"))
				.put("ui_id", p.get("uiid")).put("pay_com", p.get("pay_com")).put("pay_bank", p.get("pay_bank"))
				.put("addtime", String.valueOf(Instant.now().getEpochSecond())));
		order.put("pay_name", "对公转账");
		return StandInServer.ok("提交成功，请按所选帐号转账", null);
	}

	/**
	 * The order counts as paid (the seller's income and sales, the commission, memberships): paid and not
	 * cancelled, i.e. paid (2), shipped (3), received (4), reviewed (5) or with a refund asked (7).
	 */
	static boolean paid(JSONObject order) {
		return List.of("2", "3", "4", "5", "7").contains(order.optString("order_state"));
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
