package com.calvilia.pro.stub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's collection and footprint lists of the personal center: table
 * "goods_collections" (uid, g_id, time), "shop_collections" (uid, ds_id, time) and "footprints"
 * (uid, g_id, time: when the user last opened the goods), all times Unix seconds.
 */
final class CollectRoutes {

	static void register(StandInServer server) {
		server.route("/personal_center/goods_collection_list", CollectRoutes::goodsCollections);
		server.route("/personal_center/shop_collection_list", CollectRoutes::shopCollections);
		server.route("/personal_center/get_footprint", CollectRoutes::footprints);
		server.route("/personal_center/footprint_clear", CollectRoutes::clearFootprints);
	}

	/**
	 * Person_CollectActivity, goods: one page in the order of sort: 1 the latest collected first, 2
	 * the newest goods first, 3 the goods on offer (below the market price or with a rebate) first,
	 * 4 the most collected first.
	 */
	static JSONObject goodsCollections(Params p, State state) throws Exception {
		if (PersonRoutes.user(state, p.get("ui_id")) == null)
			return StandInServer.answer(101, "用户不存在");
		List<JSONObject> goods = new ArrayList<>();
		for (JSONObject c : latestFirst(state.find("goods_collections", "uid", p.get("ui_id"))))
			goods.addAll(GoodsRoutes.onSale(state.find("goods", "g_id", c.optString("g_id"))));
		String sort = p.get("sort") == null ? "1" : p.get("sort");
		if ("2".equals(sort))
			goods.sort(Comparator.comparingLong((JSONObject g) -> g.optLong("g_id")).reversed());
		else if ("3".equals(sort))
			goods.sort(Comparator.comparing((JSONObject g) -> !onOffer(g)));
		else if ("4".equals(sort))
			goods.sort(Comparator.comparingInt((JSONObject g) -> -state.find("goods_collections", "g_id", g.optString("g_id")).size()));
		JSONArray rows = new JSONArray();
		for (JSONObject g : PersonRoutes.page(goods, p.get("page")))
			rows.put(PersonRoutes.goods(state, g));
		return StandInServer.ok("获取成功", rows);
	}

	/**
	 * Person_CollectActivity, shops: one page, each shop with its place, followers and goods
	 * (ds_goods), in the order of sort: 1 the latest collected first, 2 the shops with the newest
	 * goods first, 3 the shops with goods on offer first, 4 the most followed first.
	 */
	static JSONObject shopCollections(Params p, State state) throws Exception {
		if (PersonRoutes.user(state, p.get("ui_id")) == null)
			return StandInServer.answer(101, "用户不存在");
		List<JSONObject> shops = new ArrayList<>();
		for (JSONObject c : latestFirst(state.find("shop_collections", "uid", p.get("ui_id"))))
			shops.addAll(state.find("shops", "ds_id", c.optString("ds_id")));
		String sort = p.get("sort") == null ? "1" : p.get("sort");
		if ("2".equals(sort))
			shops.sort(Comparator.comparingLong((JSONObject s) -> -newestGoods(state, s)));
		else if ("3".equals(sort))
			shops.sort(Comparator.comparing((JSONObject s) -> state.find("goods", "g_shopid", s.optString("ds_id"))
					.stream().noneMatch(CollectRoutes::onOffer)));
		else if ("4".equals(sort))
			shops.sort(Comparator.comparingLong((JSONObject s) -> -s.optLong("s_collect")));
		JSONArray rows = new JSONArray();
		for (JSONObject s : PersonRoutes.page(shops, p.get("page"))) {
			JSONArray goods = new JSONArray();
			for (JSONObject g : GoodsRoutes.onSale(state.find("goods", "g_shopid", s.getString("ds_id"))))
				goods.put(PersonRoutes.goods(state, g));
			rows.put(HomeRoutes.pick(s, "ds_id", "ds_name", "ds_logo", "ds_province_name", "ds_city_name")
					.put("ds_attention", s.optString("s_collect")).put("ds_goods", goods));
		}
		return StandInServer.ok("获取成功", rows);
	}

	/** HistoryListActivity: one page of the goods the user opened (data.goods), the latest first. */
	static JSONObject footprints(Params p, State state) throws Exception {
		if (PersonRoutes.user(state, p.get("ui_id")) == null)
			return StandInServer.answer(101, "用户不存在");
		Map<String, JSONObject> seen = new LinkedHashMap<>();
		for (JSONObject f : latestFirst(state.find("footprints", "uid", p.get("ui_id"))))
			for (JSONObject g : GoodsRoutes.onSale(state.find("goods", "g_id", f.optString("g_id"))))
				seen.putIfAbsent(g.getString("g_id"), g);
		JSONArray rows = new JSONArray();
		for (JSONObject g : PersonRoutes.page(new ArrayList<>(seen.values()), p.get("page")))
			rows.put(PersonRoutes.goods(state, g));
		return StandInServer.ok("获取成功", new JSONObject().put("goods", rows));
	}

	/** HistoryListActivity's 清空: drops all the user's footprints. */
	static JSONObject clearFootprints(Params p, State state) throws Exception {
		if (PersonRoutes.user(state, p.get("ui_id")) == null)
			return StandInServer.answer(101, "用户不存在");
		state.rows("footprints").removeAll(state.find("footprints", "uid", p.get("ui_id")));
		return StandInServer.ok("清空成功", null);
	}

	private static List<JSONObject> latestFirst(List<JSONObject> rows) {
		List<JSONObject> sorted = new ArrayList<>(rows);
		sorted.sort(Comparator.comparingLong((JSONObject r) -> r.optLong("time")).reversed());
		return sorted;
	}

	private static boolean onOffer(JSONObject g) {
		return new BigDecimal(g.optString("g_price", "0")).compareTo(new BigDecimal(g.optString("g_marketprice", "0"))) < 0
				|| new BigDecimal(g.optString("g_reduce_price", "0")).signum() > 0;
	}

	private static long newestGoods(State state, JSONObject shop) {
		long newest = 0;
		for (JSONObject g : state.find("goods", "g_shopid", shop.optString("ds_id")))
			newest = Math.max(newest, g.optLong("g_id"));
		return newest;
	}
}
