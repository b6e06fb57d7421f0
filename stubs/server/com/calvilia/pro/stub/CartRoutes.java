package com.calvilia.pro.stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's cart routes (the backend's cart controller, index.php?m=Home&c=cart&a=..).
 * Cart lines are rows of table "cart": c_id, uid, c_goodsid, c_attr_id, num; the goods' price and rebate
 * come from table "goods", its combination's name, price and stock from table "goods_attrs", its shop's
 * name from table "shops".
 */
final class CartRoutes {

	static void register(StandInServer server) {
		server.route("cart/get_cartgoodsnum", CartRoutes::cartGoodsNum);
		server.route("cart/get_cart_list", CartRoutes::cartList);
		server.route("cart/cart_update", CartRoutes::cartUpdate);
		server.route("cart/cart_dele", CartRoutes::cartDelete);
	}

	/** MainActivity's cart badge: top-level num is the number of the user's cart lines. */
	static JSONObject cartGoodsNum(Params p, State state) throws Exception {
		return StandInServer.ok("获取成功", null).put("num", state.find("cart", "uid", p.get("uid")).size());
	}

	/**
	 * The cart tab: data.cart_g_list is the user's lines grouped by shop (shop_id, shop_name,
	 * shop_goods), each line with its combination's name and price, valid (is_valid "1") while its goods
	 * is on sale and in stock; data.history_g_list is the recommended goods (g_recom "1") on sale.
	 */
	static JSONObject cartList(Params p, State state) throws Exception {
		Map<String, JSONObject> shops = new LinkedHashMap<>();
		for (JSONObject line : state.find("cart", "uid", p.get("uid"))) {
			JSONObject g = state.first("goods", "g_id", line.getString("c_goodsid"));
			if (g == null)
				continue;
			String shopId = g.getString("g_shopid");
			JSONObject shop = shops.get(shopId);
			if (shop == null) {
				List<JSONObject> found = state.find("shops", "ds_id", shopId);
				shop = new JSONObject().put("shop_id", shopId)
						.put("shop_name", found.isEmpty() ? "" : found.get(0).getString("ds_name"))
						.put("shop_goods", new JSONArray());
				shops.put(shopId, shop);
			}
			JSONObject combo = combo(state, g, line.getString("c_attr_id"));
			shop.getJSONArray("shop_goods").put(HomeRoutes.pick(line, "c_id", "c_goodsid", "c_attr_id", "num")
					.put("g_name", g.get("g_name")).put("g_img", g.get("g_img")).put("g_attr", attrName(combo))
					.put("g_price", price(g, combo).toPlainString()).put("g_reduce_price", g.get("g_reduce_price"))
					.put("is_valid", GoodsRoutes.onSale(g) && stock(state, g, combo) > 0 ? "1" : "0"));
		}
		JSONArray recom = new JSONArray();
		for (JSONObject g : GoodsRoutes.onSale(state.find("goods", "g_recom", "1")))
			recom.put(new JSONObject().put("g_id", g.get("g_id")).put("g_name", g.get("g_name"))
					.put("g_shopprice", g.get("g_price")).put("g_reduce_price", g.get("g_reduce_price"))
					.put("g_img", g.get("g_img")));
		return StandInServer.ok("获取成功", new JSONObject().put("cart_g_list", new JSONArray(shops.values()))
				.put("history_g_list", recom));
	}

	/**
	 * +1 (type 1) or -1 (type 0) on the user's cart line cid, as HRFC_ShopExpandableListAdapter posts
	 * it to its literal URL: data.status "1" when done, "0" when the stock is short, the goods is taken off
	 * sale or the line is at 1.
	 */
	static JSONObject cartUpdate(Params p, State state) throws Exception {
		JSONObject line = line(state, p.get("uid"), p.get("cid"));
		if (line == null)
			return StandInServer.answer(400, "购物车里没有这件商品");
		JSONObject g = goods(state, line.getString("c_goodsid"));
		int num = Integer.parseInt(line.getString("num"));
		int next = "1".equals(p.get("type")) ? num + 1 : num - 1;
		boolean done = next >= 1 && g != null && next <= stock(state, g, combo(state, g, line.getString("c_attr_id")));
		if (done)
			line.put("num", String.valueOf(next));
		return StandInServer.ok(done ? "修改成功" : "库存不足", new JSONObject().put("status", done ? "1" : "0"));
	}

	/** Deletes the user's cart lines cid (one id, or several separated by commas). */
	static JSONObject cartDelete(Params p, State state) throws Exception {
		List<String> ids = ids(p.get("cid"));
		int before = state.rows("cart").size();
		state.rows("cart").removeIf(r -> r.optString("uid").equals(p.get("uid")) && ids.contains(r.optString("c_id")));
		if (state.rows("cart").size() == before)
			return StandInServer.answer(400, "购物车里没有这件商品");
		return StandInServer.ok("删除成功", null);
	}

	static JSONObject line(State state, String uid, String cid) {
		for (JSONObject r : state.find("cart", "c_id", String.valueOf(cid)))
			if (r.optString("uid").equals(uid))
				return r;
		return null;
	}

	/** The goods gid while it is on sale (null when there is none or its shop took it off sale). */
	static JSONObject goods(State state, String gid) {
		JSONObject g = state.first("goods", "g_id", String.valueOf(gid));
		return g != null && GoodsRoutes.onSale(g) ? g : null;
	}

	/** The goods' combination attrId (a goods_attrs row of it), or null for none (e.g. "0"). */
	static JSONObject combo(State state, JSONObject goods, String attrId) {
		for (JSONObject c : state.find("goods_attrs", "goods_attr_id", String.valueOf(attrId)))
			if (c.optString("g_id").equals(goods.optString("g_id")))
				return c;
		return null;
	}

	/** The combination's names, e.g. "黑色 M"; "" for none. */
	static String attrName(JSONObject combo) {
		return combo == null ? "" : (combo.optString("gat_name_one") + " " + combo.optString("gat_name_two")).trim();
	}

	/** The goods' price in the combination: g_price plus the combination's goods_attr_price. */
	static BigDecimal price(JSONObject goods, JSONObject combo) throws Exception {
		BigDecimal price = new BigDecimal(goods.getString("g_price"));
		return (combo == null ? price : price.add(new BigDecimal(combo.optString("goods_attr_price", "0"))))
				.setScale(2, RoundingMode.HALF_UP);
	}

	/** The units in stock: the combination's goods_num, or (none) those of all the goods' combinations. */
	static int stock(State state, JSONObject goods, JSONObject combo) {
		if (combo != null)
			return combo.optInt("goods_num");
		int n = 0;
		for (JSONObject c : state.find("goods_attrs", "g_id", goods.optString("g_id")))
			n += c.optInt("goods_num");
		return n;
	}

	/** (price - g_reduce_price) * num, what the cart and the order charge for a line of the combination. */
	static BigDecimal lineMoney(JSONObject goods, JSONObject combo, int num) throws Exception {
		return price(goods, combo).subtract(new BigDecimal(goods.getString("g_reduce_price")))
				.multiply(BigDecimal.valueOf(num));
	}

	/** "1,2," -> [1, 2]. */
	static List<String> ids(String list) {
		List<String> out = new ArrayList<>();
		if (list != null)
			for (String s : Arrays.asList(list.split(",")))
				if (!s.trim().isEmpty())
					out.add(s.trim());
		return out;
	}
}
