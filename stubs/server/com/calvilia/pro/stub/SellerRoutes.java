package com.calvilia.pro.stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's merchant routes (the backend's /personal_center/ seller controller): the
 * merchant's state and shop figures (merchant_index), the business scopes and the shop application
 * (get_busines_scope, set_new_shop, into table "shop_applications" with its photos kept by
 * {@link StandInServer#keep}), the shop's settings (set_shop_name, set_shop_intro, set_shop_avatar,
 * set_shop_sign_board on table "shops", whose ds_uid is the owner's ui_id), the shop's goods
 * (goods_list, item_down_shelf, item_delete on table "goods") and the shop's orders (shop_order,
 * send_out, and cancel_order for the seller, on tables "orders" and "order_goods"). The review of an
 * application is the mall staff's work, done by {@link #approve} and {@link #refuse}.
 */
public final class SellerRoutes {

	/** Orders of a shop per page of ShopOrderListActivity (its ListViewUtility's page size). */
	static final int ORDER_PAGE = 15;

	private SellerRoutes() {
	}

	static void register(StandInServer server) {
		server.route("/personal_center/merchant_index", SellerRoutes::merchantIndex);
		server.route("/personal_center/get_busines_scope", SellerRoutes::businessScope);
		server.route("/personal_center/set_new_shop", SellerRoutes::setNewShop);
		server.route("/personal_center/set_shop_name", SellerRoutes::setShopName);
		server.route("/personal_center/set_shop_intro", SellerRoutes::setShopIntro);
		server.route("/personal_center/set_shop_avatar", SellerRoutes::setShopAvatar);
		server.route("/personal_center/set_shop_sign_board", SellerRoutes::setShopSignBoard);
		server.route("/personal_center/goods_list", SellerRoutes::goodsList);
		server.route("/personal_center/item_down_shelf", SellerRoutes::itemDownShelf);
		server.route("/personal_center/item_delete", SellerRoutes::itemDelete);
		server.route("/personal_center/shop_order", SellerRoutes::shopOrder);
		server.route("/personal_center/send_out", SellerRoutes::sendOut);
		// the seller's 退单 and the buyer's cancel share this route: an order of the caller's shop
		// is the seller's, any other goes to the route registered before (the buyer's)
		StandInServer.Handler buyers = server.handler("/personal_center/cancel_order");
		server.route("/personal_center/cancel_order", (p, st) -> cancelOrder(p, st, buyers));
	}

	/**
	 * HRFC_PersonActivity's 商户中心 and the seller screens, for user ds_uid: shop_status "1" with the
	 * shop (ds_id, shop_name, shop_describe, shop_avatar, shop_sign_board) and its figures
	 * (shop_collect followers, shop_balance_in the money of its paid orders, shop_view today's
	 * visitors, shop_order today's orders); otherwise the state of the user's last application:
	 * "0" under review, "2" refused (ds_nopass_why the reason), "3" none.
	 */
	static JSONObject merchantIndex(Params p, State state) throws Exception {
		String uid = p.get("ds_uid");
		if (blank(uid) || state.find("users", "ui_id", uid).isEmpty())
			return StandInServer.answer(101, "用户不存在");
		JSONObject shop = shopOf(state, uid);
		if (shop == null) {
			JSONObject application = application(state, uid);
			String status = application == null ? "3" : application.getString("sa_state");
			return StandInServer.ok("获取成功", new JSONObject().put("shop_status", status)
					.put("ds_nopass_why", application == null ? "" : application.optString("ds_nopass_why")));
		}
		String dsId = shop.getString("ds_id");
		BigDecimal income = BigDecimal.ZERO;
		int todayOrders = 0;
		LocalDate today = LocalDate.now(ZoneId.systemDefault());
		for (JSONObject order : ordersOf(state, dsId)) {
			if (OrderRoutes.paid(order))
				income = income.add(shopMoney(state, order, dsId));
			if (day(order.optLong("addtime")).equals(today))
				todayOrders++;
		}
		Set<String> visitors = new HashSet<>();
		for (JSONObject v : state.find("shop_visits", "ds_id", dsId))
			if (day(v.optLong("time")).equals(today))
				visitors.add(v.optString("ui_id"));
		return StandInServer.ok("获取成功", new JSONObject().put("shop_status", "1").put("ds_nopass_why", "")
				.put("ds_id", dsId).put("shop_name", shop.optString("ds_name"))
				.put("shop_describe", shop.optString("ds_describe")).put("shop_avatar", shop.optString("ds_logo"))
				.put("shop_sign_board", shop.optString("ds_sign_board"))
				.put("shop_collect", shop.optString("s_collect", "0"))
				.put("shop_balance_in", income.setScale(2, RoundingMode.HALF_UP).toPlainString())
				.put("shop_view", String.valueOf(visitors.size())).put("shop_order", String.valueOf(todayOrders)));
	}

	/** RZ_SelectBusinessAboutActivity's choices: the first-level categories as {id, name}. */
	static JSONObject businessScope(Params p, State state) throws Exception {
		JSONArray scopes = new JSONArray();
		for (JSONObject c : state.find("categories", "parent_id", "0"))
			scopes.put(new JSONObject().put("id", c.get("cat_id")).put("name", c.get("cat_name")));
		return StandInServer.ok("获取成功", scopes);
	}

	/** The photos of an application: the logo and ID photos, and for a company its three licences. */
	private static final String[] PERSON_PHOTOS = {"shop_avatar", "half_body", "id_front", "id_back"};
	private static final String[] COMPANY_PHOTOS = {"ds_license", "ds_tissue", "ds_tax"};
	private static final String[] PHOTO_NAMES = {"店铺LOGO", "半身照", "身份证正面照", "身份证背面照",
			"营业执照", "代理授权证书", "商家资质证书"};
	private static final String[] FIELDS = {"ds_account", "ds_name", "ds_describe", "ds_mobile", "ds_tellphone",
			"ds_company_mobile", "ds_backadd", "ds_business_name", "ds_mid", "is_company", "ds_company",
			"ds_provinid", "ds_cityid", "ds_address", "ds_service_qq", "ds_wechat", "ds_starttime", "ds_endtime",
			"ds_buy_note", "ds_company_intro"};

	/**
	 * RZPersonActivity and RZCompanyActivity: user ds_uid applies for a shop (is_company "0" a person,
	 * "1" a company) with its fields and photos (multipart files); the application waits for review.
	 */
	static JSONObject setNewShop(Params p, State state) throws Exception {
		String uid = p.get("ds_uid");
		if (blank(uid) || state.find("users", "ui_id", uid).isEmpty())
			return StandInServer.answer(101, "用户不存在");
		if (shopOf(state, uid) != null)
			return StandInServer.answer(102, "您已开通店铺");
		JSONObject last = application(state, uid);
		if (last != null && "0".equals(last.optString("sa_state")))
			return StandInServer.answer(103, "您的开店申请正在审核中");
		String company = p.get("is_company");
		if (!"0".equals(company) && !"1".equals(company))
			return StandInServer.answer(400, "请选择店铺类型");
		if (blank(p.get("ds_name")))
			return StandInServer.answer(400, "请输入店铺名称");
		if (blank(p.get("ds_mobile")))
			return StandInServer.answer(400, "请输入店铺手机号");
		List<String> scopes = CartRoutes.ids(p.get("ds_mid"));
		if (scopes.isEmpty())
			return StandInServer.answer(400, "请选择经营范围");
		for (String id : scopes) {
			List<JSONObject> found = state.find("categories", "cat_id", id);
			if (found.isEmpty() || !"0".equals(found.get(0).optString("parent_id")))
				return StandInServer.answer(400, "经营范围有误");
		}
		if ("1".equals(company) && blank(p.get("ds_company")))
			return StandInServer.answer(400, "请输入公司名称");
		List<String> photos = new ArrayList<>(List.of(PERSON_PHOTOS));
		if ("1".equals(company))
			photos.addAll(List.of(COMPANY_PHOTOS));
		for (int i = 0; i < photos.size(); i++) {
			Params.Part part = p.file(photos.get(i));
			if (part == null || part.bytes().length == 0)
				return StandInServer.answer(400, "请上传" + PHOTO_NAMES[i]);
		}
		JSONObject application = new JSONObject().put("ds_uid", uid);
		for (String f : FIELDS)
			application.put(f, p.get(f) == null ? "" : p.get(f));
		for (String photo : photos)
			application.put(photo, StandInServer.keep(state, p.file(photo)));
		application.put("sa_state", "0").put("ds_nopass_why", "").put("ds_id", "")
				.put("addtime", String.valueOf(Instant.now().getEpochSecond()));
		state.add("shop_applications", "sa_id", application);
		return StandInServer.ok("提交成功，请等待审核", null);
	}

	/**
	 * The mall's staff approve user uid's application under review: the shop opens (a row of
	 * "shops" owned by uid, with the application's name, description and logo). Returns the shop.
	 */
	public static JSONObject approve(State state, String uid) throws Exception {
		JSONObject application = application(state, uid);
		if (application == null || !"0".equals(application.optString("sa_state")))
			throw new IllegalStateException("no application under review for user " + uid);
		JSONObject shop = state.add("shops", "ds_id", new JSONObject().put("ds_name", application.get("ds_name"))
				.put("ds_logo", application.get("shop_avatar")).put("s_collect", "0").put("ds_recom", "0")
				.put("ds_member_fee", "").put("ds_uid", uid).put("ds_describe", application.get("ds_describe"))
				.put("ds_sign_board", ""));
		application.put("sa_state", "1").put("ds_id", shop.get("ds_id"));
		return shop;
	}

	/** The mall's staff refuse user uid's application under review, for the reason why. */
	public static void refuse(State state, String uid, String why) throws Exception {
		JSONObject application = application(state, uid);
		if (application == null || !"0".equals(application.optString("sa_state")))
			throw new IllegalStateException("no application under review for user " + uid);
		application.put("sa_state", "2").put("ds_nopass_why", why);
	}

	/** Seller_SetShopnameActivity: shop ds_id's name becomes shop_name. */
	static JSONObject setShopName(Params p, State state) throws Exception {
		JSONObject shop = shop(state, p.get("ds_id"));
		if (shop == null)
			return StandInServer.answer(400, "店铺不存在");
		if (blank(p.get("shop_name")))
			return StandInServer.answer(400, "请输入店铺名称");
		shop.put("ds_name", p.get("shop_name").trim());
		return StandInServer.ok("修改成功", null);
	}

	/** Seller_SetShopdetailActivity: shop ds_id's introduction becomes ds_describe. */
	static JSONObject setShopIntro(Params p, State state) throws Exception {
		JSONObject shop = shop(state, p.get("ds_id"));
		if (shop == null)
			return StandInServer.answer(400, "店铺不存在");
		if (blank(p.get("ds_describe")))
			return StandInServer.answer(400, "请输入店铺介绍");
		shop.put("ds_describe", p.get("ds_describe"));
		return StandInServer.ok("修改成功", null);
	}

	/** Seller_SellerSetActivity's avatar: the photo shop_avatar becomes shop ds_id's logo (data.shop_avatar). */
	static JSONObject setShopAvatar(Params p, State state) throws Exception {
		JSONObject shop = shop(state, p.get("ds_id"));
		if (shop == null)
			return StandInServer.answer(400, "店铺不存在");
		Params.Part photo = p.file("shop_avatar");
		if (photo == null || photo.bytes().length == 0)
			return StandInServer.answer(400, "请选择图片");
		shop.put("ds_logo", StandInServer.keep(state, photo));
		return StandInServer.ok("上传成功", new JSONObject().put("shop_avatar", shop.get("ds_logo")));
	}

	/** Seller_SellerSetActivity's sign board: the photo sign_board becomes shop ds_id's sign board. */
	static JSONObject setShopSignBoard(Params p, State state) throws Exception {
		JSONObject shop = shop(state, p.get("ds_id"));
		if (shop == null)
			return StandInServer.answer(400, "店铺不存在");
		Params.Part photo = p.file("sign_board");
		if (photo == null || photo.bytes().length == 0)
			return StandInServer.answer(400, "请选择图片");
		shop.put("ds_sign_board", StandInServer.keep(state, photo));
		return StandInServer.ok("上传成功", new JSONObject().put("shop_sign_board", shop.get("ds_sign_board")));
	}

	/**
	 * ShopGoodsListActivity: page pagenum (listnum a page) of shop ds_id's goods on sale: g_id,
	 * g_name, i_picurl, g_shopprice, in_salecount (units sold in paid orders), in_nowcount (stock).
	 */
	static JSONObject goodsList(Params p, State state) throws Exception {
		if (shop(state, p.get("ds_id")) == null)
			return StandInServer.answer(400, "店铺不存在");
		JSONArray page = new JSONArray();
		for (JSONObject g : page(GoodsRoutes.onSale(state.find("goods", "g_shopid", p.get("ds_id"))), p.get("pagenum"), p.get("listnum"))) {
			int sold = 0;
			for (JSONObject line : state.find("order_goods", "og_goods_id", g.getString("g_id"))) {
				List<JSONObject> orders = state.find("orders", "order_id", line.optString("order_id"));
				if (!orders.isEmpty() && OrderRoutes.paid(orders.get(0)))
					sold += line.optInt("og_goods_number");
			}
			page.put(new JSONObject().put("g_id", g.get("g_id")).put("g_name", g.get("g_name"))
					.put("i_picurl", g.optString("g_img")).put("g_shopprice", g.get("g_price"))
					.put("in_salecount", String.valueOf(sold)).put("in_nowcount", String.valueOf(CartRoutes.stock(state, g, null))));
		}
		return StandInServer.ok("获取成功", page);
	}

	/** ShopGoodsListActivity's 下架: the owner uiid of shop ds_id takes goods g_id off sale (g_state "0"). */
	static JSONObject itemDownShelf(Params p, State state) throws Exception {
		JSONObject g = ownGoods(p, state);
		if (g == null)
			return StandInServer.answer(400, "商品不存在");
		g.put("g_state", "0");
		return StandInServer.ok("下架成功", null);
	}

	/** ShopGoodsListActivity's 删除: the owner uiid of shop ds_id deletes goods g_id (and the cart lines of it). */
	static JSONObject itemDelete(Params p, State state) throws Exception {
		JSONObject g = ownGoods(p, state);
		if (g == null)
			return StandInServer.answer(400, "商品不存在");
		state.rows("goods").remove(g);
		state.rows("cart").removeIf(c -> c.optString("c_goodsid").equals(g.optString("g_id")));
		return StandInServer.ok("删除成功", null);
	}

	/** Goods g_id of shop ds_id when uiid owns that shop; null otherwise. */
	private static JSONObject ownGoods(Params p, State state) {
		JSONObject shop = shop(state, p.get("ds_id"));
		if (shop == null || blank(p.get("uiid")) || !p.get("uiid").equals(shop.optString("ds_uid")))
			return null;
		JSONObject g = state.first("goods", "g_id", String.valueOf(p.get("g_id")));
		return g != null && g.optString("g_shopid").equals(shop.optString("ds_id")) ? g : null;
	}

	/**
	 * ShopOrderListActivity: page page of the orders holding goods of shop ds_id, by show_type: 2 paid
	 * and to ship (order_state "2"), 3 shipped ("3" to receive, "4" received), 4 cancelled ("6"). A
	 * row: order_id, order_sn, consignee, mobile, addtime, sum_price (the shop's goods), goods_info
	 * (og_goods_name, i_picurl), and the actions order_option / order_option_id ("1" ship, "3" 退单).
	 */
	static JSONObject shopOrder(Params p, State state) throws Exception {
		String dsId = p.get("ds_id");
		if (shop(state, dsId) == null)
			return StandInServer.answer(400, "店铺不存在");
		List<String> states;
		switch (String.valueOf(p.get("show_type"))) {
			case "2":
				states = List.of("2");
				break;
			case "3":
				states = List.of("3", "4");
				break;
			case "4":
				states = List.of("6");
				break;
			default:
				states = List.of();
		}
		List<JSONObject> orders = new ArrayList<>();
		for (JSONObject o : ordersOf(state, dsId))
			if (states.contains(o.optString("order_state")))
				orders.add(o);
		orders.sort((a, b) -> Long.compare(b.optLong("addtime"), a.optLong("addtime")));
		JSONArray rows = new JSONArray();
		for (JSONObject o : page(orders, p.get("page"), String.valueOf(ORDER_PAGE))) {
			JSONArray goods = new JSONArray();
			for (JSONObject line : state.find("order_goods", "order_id", o.getString("order_id")))
				if (line.optString("shop_id").equals(dsId))
					goods.put(new JSONObject().put("og_goods_name", line.opt("og_goods_name"))
							.put("i_picurl", line.optString("good_pic")));
			boolean toShip = "2".equals(o.optString("order_state"));
			rows.put(HomeRoutes.pick(o, "order_id", "order_sn", "consignee", "mobile", "addtime")
					.put("sum_price", shopMoney(state, o, dsId).setScale(2, RoundingMode.HALF_UP).toPlainString())
					.put("goods_info", goods)
					.put("order_option", toShip ? new JSONArray().put("发货").put("退单") : new JSONArray())
					.put("order_option_id", toShip ? new JSONArray().put("1").put("3") : new JSONArray()));
		}
		return StandInServer.ok("获取成功", rows);
	}

	/**
	 * ShopOrderListActivity's 发货: paid order order_id leaves with carrier express_company under
	 * number oc_sn; the buyer's list then has it to receive (order_state "3").
	 */
	static JSONObject sendOut(Params p, State state) throws Exception {
		List<JSONObject> found = state.find("orders", "order_id", String.valueOf(p.get("order_id")));
		if (found.isEmpty())
			return StandInServer.answer(400, "订单不存在");
		JSONObject order = found.get(0);
		if (!"2".equals(order.optString("order_state")))
			return StandInServer.answer(400, "订单不是待发货状态");
		if (blank(p.get("express_company")))
			return StandInServer.answer(400, "请输入快递公司");
		if (blank(p.get("oc_sn")))
			return StandInServer.answer(400, "请输入运单编号");
		order.put("order_state", "3").put("express_company", p.get("express_company").trim())
				.put("oc_sn", p.get("oc_sn").trim()).put("send_time", String.valueOf(Instant.now().getEpochSecond()));
		return StandInServer.ok("发货成功", null);
	}

	/**
	 * ShopOrderListActivity's 退单: the owner uiid of a shop with goods in paid order order_id cancels
	 * it (order_state "6", cancelled, as the buyer's cancel). Other calls are the buyer's cancel, answered
	 * by buyers when registered.
	 */
	static JSONObject cancelOrder(Params p, State state, StandInServer.Handler buyers) throws Exception {
		List<JSONObject> found = state.find("orders", "order_id", String.valueOf(p.get("order_id")));
		JSONObject shop = blank(p.get("uiid")) ? null : shopOf(state, p.get("uiid"));
		if (!found.isEmpty() && shop != null && ordersOf(state, shop.getString("ds_id")).contains(found.get(0))) {
			JSONObject order = found.get(0);
			if (!"2".equals(order.optString("order_state")))
				return StandInServer.answer(400, "订单不是待发货状态");
			order.put("order_state", "6");
			return StandInServer.ok("取消成功", null);
		}
		if (buyers != null)
			return buyers.answer(p, state);
		return StandInServer.answer(400, "订单不存在");
	}

	/** The shop owned by user uid, or null. */
	static JSONObject shopOf(State state, String uid) {
		return state.first("shops", "ds_uid", String.valueOf(uid));
	}

	static JSONObject shop(State state, String dsId) {
		return blank(dsId) ? null : state.first("shops", "ds_id", dsId);
	}

	/** User uid's last shop application, or null. */
	static JSONObject application(State state, String uid) {
		List<JSONObject> found = state.find("shop_applications", "ds_uid", String.valueOf(uid));
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	/** The orders with goods of shop dsId. */
	static List<JSONObject> ordersOf(State state, String dsId) {
		Set<String> ids = new HashSet<>();
		for (JSONObject line : state.find("order_goods", "shop_id", dsId))
			ids.add(line.optString("order_id"));
		List<JSONObject> orders = new ArrayList<>();
		for (JSONObject o : state.rows("orders"))
			if (ids.contains(o.optString("order_id")))
				orders.add(o);
		return orders;
	}

	/** The money of the order's lines of shop dsId. */
	static BigDecimal shopMoney(State state, JSONObject order, String dsId) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JSONObject line : state.find("order_goods", "order_id", order.optString("order_id")))
			if (line.optString("shop_id").equals(dsId))
				sum = sum.add(new BigDecimal(line.optString("og_goods_price_sum", "0")));
		return sum;
	}

	/** Page number page (from 1, as text) of size rows of the list; empty past the end. */
	static List<JSONObject> page(List<JSONObject> rows, String page, String size) {
		int n, per;
		try {
			n = Integer.parseInt(String.valueOf(page));
			per = Integer.parseInt(String.valueOf(size));
		} catch (NumberFormatException e) {
			return List.of();
		}
		int from = (n - 1) * per;
		if (n < 1 || per < 1 || from >= rows.size())
			return List.of();
		return rows.subList(from, Math.min(rows.size(), from + per));
	}

	private static LocalDate day(long seconds) {
		return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
