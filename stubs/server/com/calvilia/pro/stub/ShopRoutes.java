package com.calvilia.pro.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's shop routes: a shop's home page (index.php?c=Shop&a=shop_info), its goods, new
 * and promoted goods (a=shop_goods_list, new_list, prom_list), collecting the shop (a=shop_collect) and
 * its qualifications (/personal_center/shop_qualification). Tables: shops, shop_ads, goods, evals,
 * shop_collections.
 */
final class ShopRoutes {

	static void register(StandInServer server) {
		server.route("shop/shop_info", ShopRoutes::shopInfo);
		server.route("shop/shop_goods_list", (p, st) -> goods(p, st, g -> true));
		server.route("shop/new_list", (p, st) -> goods(p, st, GoodsRoutes::isNew));
		server.route("shop/prom_list", (p, st) -> goods(p, st, GoodsRoutes::promoted));
		server.route("shop/shop_collect", ShopRoutes::collect);
		server.route("/personal_center/shop_qualification", ShopRoutes::qualification);
	}

	/**
	 * HRFC_ShopDetailActivity's header: the shop sid, its counts, banners and whether uid collects it.
	 * Each opening is a visit of the shop (table shop_visits: ds_id, ui_id, "" for a guest, time).
	 */
	static JSONObject shopInfo(Params p, State state) throws Exception {
		JSONObject shop = GoodsRoutes.shop(state, p.get("sid"));
		if (shop == null)
			return StandInServer.answer(400, "店铺不存在");
		String sid = shop.getString("ds_id");
		state.rows("shop_visits").add(new JSONObject().put("ds_id", sid)
				.put("ui_id", GoodsRoutes.used(p.get("uid")) ? p.get("uid") : "").put("time", GoodsRoutes.now()));
		List<JSONObject> goods = GoodsRoutes.onSale(state.find("goods", "g_shopid", sid));
		int isNew = 0, prom = 0;
		for (JSONObject g : goods) {
			isNew += GoodsRoutes.isNew(g) ? 1 : 0;
			prom += GoodsRoutes.promoted(g) ? 1 : 0;
		}
		JSONArray ads = HomeRoutes.pickAll(state.find("shop_ads", "ds_id", sid), "da_img", "da_gid");
		JSONObject info = new JSONObject().put("ds_id", sid).put("ds_name", shop.get("ds_name"))
				.put("ds_mobile", shop.optString("ds_mobile")).put("ds_shop_logo", shop.optString("ds_logo"))
				.put("ds_shop_sign_board", shop.optString("ds_sign_board")).put("sc_num", shop.optString("s_collect"))
				.put("goods_allnum", String.valueOf(goods.size())).put("goods_new", String.valueOf(isNew))
				.put("goods_prom", String.valueOf(prom)).put("is_collect", collected(state, p.get("uid"), sid) ? "1" : "0")
				.put("ad", ads);
		return StandInServer.ok("获取成功", new JSONObject().put("shop_info", info));
	}

	/** A page of the shop sid's goods that pass the filter: data.goods. */
	static JSONObject goods(Params p, State state, Predicate<JSONObject> filter) throws Exception {
		List<JSONObject> kept = new ArrayList<>();
		for (JSONObject g : GoodsRoutes.onSale(state.find("goods", "g_shopid", String.valueOf(p.get("sid")))))
			if (filter.test(g))
				kept.add(g);
		JSONArray rows = new JSONArray();
		for (JSONObject g : GoodsRoutes.page(p, kept, 15)) {
			JSONObject row = GoodsRoutes.listRow(state, g);
			rows.put(row.put("i_thumburl", g.get("g_img")).put("g_avg", row.remove("good_evalavg")));
		}
		return StandInServer.ok("获取成功", new JSONObject().put("goods", rows));
	}

	/** Collects shop sid for uid, or uncollects it: data.status "1" collected, "0" not; s_collect follows. */
	static JSONObject collect(Params p, State state) throws Exception {
		String uid = p.get("uid");
		if (!GoodsRoutes.used(uid))
			return StandInServer.answer(400, "请先登录");
		JSONObject shop = GoodsRoutes.shop(state, p.get("sid"));
		if (shop == null)
			return StandInServer.answer(400, "店铺不存在");
		String sid = shop.getString("ds_id");
		boolean was = collected(state, uid, sid);
		if (was)
			state.rows("shop_collections").removeIf(c -> uid.equals(c.optString("uid")) && sid.equals(c.optString("ds_id")));
		else
			state.rows("shop_collections").add(new JSONObject().put("uid", uid).put("ds_id", sid).put("time", String.valueOf(GoodsRoutes.now())));
		shop.put("s_collect", String.valueOf(Math.max(0, shop.optLong("s_collect") + (was ? -1 : 1))));
		return StandInServer.ok(was ? "已取消收藏" : "收藏成功", new JSONObject().put("status", was ? "0" : "1"));
	}

	/** HRFC_ShopDetailZZActivity: the shop shop_id's licence, tax and agency pictures and returns contact. */
	static JSONObject qualification(Params p, State state) throws Exception {
		JSONObject shop = GoodsRoutes.shop(state, p.get("shop_id"));
		if (shop == null)
			return StandInServer.answer(400, "店铺不存在");
		return StandInServer.ok("获取成功", new JSONObject().put("ds_license", shop.optString("ds_license"))
				.put("ds_tax", shop.optJSONArray("ds_tax") == null ? new JSONArray() : shop.getJSONArray("ds_tax"))
				.put("ds_tissue", shop.optJSONArray("ds_tissue") == null ? new JSONArray() : shop.getJSONArray("ds_tissue"))
				.put("sales_return_phone", shop.optString("sales_return_phone"))
				.put("sales_return_address", shop.optString("sales_return_address")));
	}

	private static boolean collected(State state, String uid, String sid) {
		for (JSONObject c : state.find("shop_collections", "uid", String.valueOf(uid)))
			if (sid.equals(c.optString("ds_id")))
				return true;
		return false;
	}
}
