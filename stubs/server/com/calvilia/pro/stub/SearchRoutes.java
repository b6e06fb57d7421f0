package com.calvilia.pro.stub;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's search routes (index.php?m=Home&c=Search&a=..): the goods or shops whose
 * name holds a keyword, and the searches made (table "searches": s_id, uid, s_key, s_type, time,
 * is_del), from which come the hot keywords (the most searched, by everybody) and a user's history
 * (the user's own keywords, newest first, until the user clears them).
 */
final class SearchRoutes {

	/** How many hot keywords and history keywords are listed. */
	private static final int KEYWORDS = 10;

	static void register(StandInServer server) {
		server.route("search/clist", SearchRoutes::search);
		server.route("search/search_hot_history", SearchRoutes::hotAndHistory);
		server.route("search/unsit_history", SearchRoutes::clearHistory);
	}

	/**
	 * SearchListActivity (s_type 1: goods, in g_list) and SearchListSellerActivity (s_type 2: shops,
	 * in s_list): page pagenum of what matches s_key. The first page records the search for uid.
	 */
	static JSONObject search(Params p, State state) throws Exception {
		String key = p.get("s_key") == null ? "" : p.get("s_key").trim();
		String type = "2".equals(p.get("s_type")) ? "2" : "1";
		if ("1".equals(p.get("pagenum")) && !key.isEmpty()) {
			state.add("searches", "s_id", new JSONObject().put("uid", p.get("uid") == null ? "" : p.get("uid"))
					.put("s_key", key).put("s_type", type)
					.put("time", String.valueOf(Instant.now().getEpochSecond())).put("is_del", "0"));
		}
		if ("2".equals(type)) {
			List<JSONObject> shops = new ArrayList<>();
			for (JSONObject s : state.rows("shops"))
				if (matches(s.optString("ds_name"), key))
					shops.add(s);
			JSONArray list = new JSONArray();
			for (JSONObject s : ChannelRoutes.pageRows(shops, p))
				list.put(shop(state, s));
			return StandInServer.ok("获取成功", new JSONObject().put("s_list", list));
		}
		List<JSONObject> goods = new ArrayList<>();
		for (JSONObject g : GoodsRoutes.onSale(state.rows("goods")))
			if (matches(g.optString("g_name"), key))
				goods.add(g);
		return StandInServer.ok("获取成功", new JSONObject().put("g_list", ChannelRoutes.page(goods, p)));
	}

	/** SearchActivity: hot keywords and the user's (uid) history, each as {sp_keys}. */
	static JSONObject hotAndHistory(Params p, State state) throws Exception {
		Map<String, int[]> counts = new LinkedHashMap<>();
		List<JSONObject> newestFirst = newestFirst(state.rows("searches"));
		for (JSONObject s : newestFirst)
			counts.computeIfAbsent(s.optString("s_key"), k -> new int[1])[0]++;
		List<String> hot = new ArrayList<>(counts.keySet());
		// Most searched first; among equals, the most recently searched (the order they were met in).
		hot.sort((a, b) -> counts.get(b)[0] - counts.get(a)[0]);
		List<String> history = new ArrayList<>();
		String uid = p.get("uid");
		if (uid != null && !uid.isEmpty()) {
			for (JSONObject s : newestFirst)
				if (uid.equals(s.optString("uid")) && !"1".equals(s.optString("is_del")) && !history.contains(s.optString("s_key")))
					history.add(s.optString("s_key"));
		}
		return StandInServer.ok("获取成功", new JSONObject().put("hot", keys(hot)).put("history", keys(history)));
	}

	/** SearchActivity's 清空: the user's (uid) searches leave the history (they still count as hot). */
	static JSONObject clearHistory(Params p, State state) throws Exception {
		String uid = p.get("uid");
		if (uid == null || uid.isEmpty())
			return StandInServer.answer(400, "请先登录");
		for (JSONObject s : state.find("searches", "uid", uid))
			s.put("is_del", "1");
		return StandInServer.ok("清空成功", null);
	}

	/** A shop as SearchSellerListAdapter reads it, with up to 4 of its goods. */
	private static JSONObject shop(State state, JSONObject s) throws JSONException {
		JSONArray goods = new JSONArray();
		for (JSONObject g : GoodsRoutes.onSale(state.find("goods", "g_shopid", s.optString("ds_id"))))
			if (goods.length() < 4)
				goods.put(new JSONObject().put("g_id", g.get("g_id")).put("gimg", g.optString("g_img"))
						.put("g_shopprice", g.get("g_price")));
		return new JSONObject().put("ds_id", s.get("ds_id")).put("ds_name", s.get("ds_name"))
				.put("ds_provin", s.optString("ds_province_name")).put("ds_city", s.optString("ds_city_name"))
				.put("ds_shop_logo", s.optString("ds_logo")).put("scollect", s.optString("s_collect", "0"))
				.put("sgoods", goods);
	}

	private static boolean matches(String name, String key) {
		return !key.isEmpty() && name.toLowerCase().contains(key.toLowerCase());
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		List<JSONObject> sorted = new ArrayList<>(rows);
		sorted.sort((a, b) -> {
			int byTime = Long.compare(b.optLong("time"), a.optLong("time"));
			return byTime != 0 ? byTime : Long.compare(b.optLong("s_id"), a.optLong("s_id"));
		});
		return sorted;
	}

	private static JSONArray keys(List<String> keys) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < keys.size() && i < KEYWORDS; i++)
			out.put(new JSONObject().put("sp_keys", keys.get(i)));
		return out;
	}
}
