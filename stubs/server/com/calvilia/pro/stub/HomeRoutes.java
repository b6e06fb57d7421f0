package com.calvilia.pro.stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's routes the home tab calls when it opens: the home page (index.php?c=Index&a=index,
 * built from tables "ads", "bars", "categories", "goods" and "shops"), the unread message count
 * (/personal_center/get_new_msg_num, table "messages") and the newest app version
 * (/personal_center/version, table "versions").
 */
final class HomeRoutes {

	static void register(StandInServer server) {
		server.route("index/index", HomeRoutes::index);
		server.route("/personal_center/get_new_msg_num", HomeRoutes::newMsgNum);
		server.route("/personal_center/version", HomeRoutes::version);
	}

	/** HRFC_HomeActivity.Home_Index: banners, module icons, channels, themes, recommended goods and shops. */
	static JSONObject index(Params p, State state) throws Exception {
		JSONObject data = new JSONObject()
				.put("top_ad", pickAll(state.find("ads", "ad_place", "top"), "ad_type", "ad_link", "ad_gid", "img"))
				.put("m_ad", pickAll(state.find("ads", "ad_place", "m"), "ad_type", "ad_link", "ad_gid", "img"))
				.put("module", pickAll(state.rows("bars"), "bar_name", "pic", "bar_color", "bar_num", "bar_catid", "bar_count"))
				.put("zhuti", pickAll(state.find("categories", "cat_home", "zhuti"), "cat_id", "cat_name", "cat_description", "cat_img"));
		JSONArray nav = new JSONArray();
		for (JSONObject cat : state.find("categories", "cat_home", "nav")) {
			JSONObject first = new JSONObject();
			for (JSONObject g : GoodsRoutes.onSale(state.rows("goods"))) {
				if (inCategory(state, g.optString("g_cid"), cat.getString("cat_id"))) {
					first.put("g_name", g.get("g_name")).put("g_shopprice", g.get("g_price")).put("g_img", g.get("g_img"));
					break;
				}
			}
			nav.put(pick(cat, "cat_id", "cat_name", "cat_color").put("goods", first));
		}
		data.put("nav", nav);
		JSONArray recom = new JSONArray();
		for (JSONObject g : GoodsRoutes.onSale(state.find("goods", "g_recom", "1")))
			recom.put(goods(g).put("g_reduce_price", g.get("g_reduce_price")));
		data.put("good_recom", recom);
		// 每日惠: the goods sold below their market price, with the discount in tenths (折)
		JSONArray hui = new JSONArray();
		for (JSONObject g : GoodsRoutes.onSale(state.rows("goods"))) {
			BigDecimal price = new BigDecimal(g.getString("g_price"));
			BigDecimal market = new BigDecimal(g.getString("g_marketprice"));
			if (price.compareTo(market) < 0)
				hui.put(goods(g).put("g_marketprice", g.get("g_marketprice")).put("zhekou",
						price.multiply(BigDecimal.TEN).divide(market, 1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()));
		}
		data.put("hui", new JSONArray().put(new JSONObject().put("goods", hui)));
		JSONArray shops = new JSONArray();
		for (JSONObject s : state.find("shops", "ds_recom", "1")) {
			JSONArray shopGoods = new JSONArray();
			for (JSONObject g : GoodsRoutes.onSale(state.find("goods", "g_shopid", s.getString("ds_id"))))
				if (shopGoods.length() < 3)
					shopGoods.put(goods(g));
			shops.put(pick(s, "ds_id", "ds_name", "s_collect").put("goods_recom", shopGoods));
		}
		data.put("shop_recom", shops);
		return StandInServer.ok("获取成功", data);
	}

	/** The home's message badge: data.all_num is the number of the user's unread messages. */
	static JSONObject newMsgNum(Params p, State state) throws Exception {
		int unread = 0;
		for (JSONObject m : state.find("messages", "ui_id", p.get("ul_uiid")))
			if ("0".equals(m.optString("is_read")))
				unread++;
		return StandInServer.ok("获取成功", new JSONObject().put("all_num", String.valueOf(unread)));
	}

	/** The newest row of table "versions" for the asked type (2 = Android). */
	static JSONObject version(Params p, State state) throws Exception {
		JSONObject newest = null;
		for (JSONObject v : state.find("versions", "type", p.get("type")))
			if (newest == null || v.optLong("version_code") > newest.optLong("version_code"))
				newest = v;
		if (newest == null)
			return StandInServer.answer(400, "没有版本信息");
		return StandInServer.ok("获取成功", pick(newest, "version_code", "version_name", "download_url", "update_log"));
	}

	/** A goods row as the home's lists read it: g_id, g_name, g_shopprice, i_thumburl. */
	private static JSONObject goods(JSONObject g) throws JSONException {
		return new JSONObject().put("g_id", g.get("g_id")).put("g_name", g.get("g_name"))
				.put("g_shopprice", g.get("g_price")).put("i_thumburl", g.get("g_img"));
	}

	/** Whether category cid is cat or lies under it. */
	static boolean inCategory(State state, String cid, String cat) {
		while (!cid.isEmpty() && !cid.equals("0")) {
			if (cid.equals(cat))
				return true;
			List<JSONObject> found = state.find("categories", "cat_id", cid);
			cid = found.isEmpty() ? "" : found.get(0).optString("parent_id");
		}
		return false;
	}

	static JSONObject pick(JSONObject row, String... keys) throws JSONException {
		JSONObject out = new JSONObject();
		for (String k : keys)
			out.put(k, row.opt(k));
		return out;
	}

	static JSONArray pickAll(List<JSONObject> rows, String... keys) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject row : rows)
			out.put(pick(row, keys));
		return out;
	}
}
