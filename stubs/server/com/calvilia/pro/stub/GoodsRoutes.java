package com.calvilia.pro.stub;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's goods routes: the goods list of a category and the keyword search
 * (index.php?c=Goodslist&a=get_goods_list, c=search&a=new_search) with their sorts, filters and pages,
 * the brands of a category (c=Goodslist&a=get_brand_info), the goods detail (c=Goodsinfo&a=ginfo, which
 * counts the view and keeps the user's footprint), its comments (c=Eval&a=get_eval_list), collecting a
 * goods (c=Goodsinfo&a=goods_collect) and adding it to the cart (c=cart&a=add). Tables: goods, brands,
 * goods_attrs, goods_pics, evals, shops, categories, goods_collections, footprints, cart, users.
 */
final class GoodsRoutes {

	/** Where a shared goods points to (the text handed to the share chooser; nothing serves it here). */
	static final String SHARE_BASE = "https://shop.example.com/goods/";

	static void register(StandInServer server) {
		server.route("goodslist/get_goods_list", GoodsRoutes::goodsList);
		server.route("search/new_search", GoodsRoutes::search);
		server.route("goodslist/get_brand_info", GoodsRoutes::brandInfo);
		server.route("goodsinfo/ginfo", GoodsRoutes::goodsInfo);
		server.route("eval/get_eval_list", GoodsRoutes::evalList);
		server.route("goodsinfo/goods_collect", GoodsRoutes::collect);
		server.route("cart/add", GoodsRoutes::cartAdd);
	}

	/** HRFC_GoodsListActivity by category: cid2, else cid1 ("0" = level unused), s_key, uppra, dwpra, pages. */
	static JSONObject goodsList(Params p, State state) throws Exception {
		String cat = used(p.get("cid2")) ? p.get("cid2") : used(p.get("cid1")) ? p.get("cid1") : null;
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject g : onSale(state.rows("goods")))
			if (cat == null || inCategory(state, g.optString("g_cid"), cat))
				found.add(g);
		return listAnswer(p, state, found);
	}

	/** HRFC_GoodsListActivity's keyword search over every goods: s_key, uppra, dwpra, pages. */
	static JSONObject search(Params p, State state) throws Exception {
		return listAnswer(p, state, onSale(state.rows("goods")));
	}

	private static JSONObject listAnswer(Params p, State state, List<JSONObject> goods) throws Exception {
		String key = p.get("s_key") == null ? "" : p.get("s_key").trim();
		String dw = p.get("dwpra") == null ? "" : p.get("dwpra");
		List<JSONObject> kept = new ArrayList<>();
		for (JSONObject g : goods) {
			if (!key.isEmpty() && !g.getString("g_name").contains(key))
				continue;
			if (dw.equals("hasg") ? CartRoutes.stock(state, g, null) <= 0
					: dw.equals("isnew") ? !"1".equals(g.optString("g_isnew"))
					: dw.equals("prom") ? !promoted(g)
					: !dw.isEmpty() && !Arrays.asList(dw.split(",")).contains(g.optString("g_brand_id")))
				continue;
			kept.add(g);
		}
		Comparator<JSONObject> order = switch (p.get("uppra") == null ? "" : p.get("uppra")) {
			case "recom" -> Comparator.comparing((JSONObject g) -> !"1".equals(g.optString("g_recom")));
			case "sale" -> Comparator.comparing((JSONObject g) -> -g.optLong("g_salenum"));
			case "eval" -> Comparator.comparing((JSONObject g) -> -evals(state, g.optString("g_id")).size());
			case "up" -> Comparator.comparing((JSONObject g) -> new BigDecimal(g.optString("g_price", "0")));
			case "down" -> Comparator.comparing((JSONObject g) -> new BigDecimal(g.optString("g_price", "0"))).reversed();
			default -> (a, b) -> 0;
		};
		kept.sort(order);
		JSONArray rows = new JSONArray();
		for (JSONObject g : page(p, kept, 10))
			rows.put(listRow(state, g).put("g_img", g.get("g_img")));
		return StandInServer.ok("获取成功", new JSONObject().put("g_list", rows));
	}

	/** The brands of the goods under category cid (all goods when cid is empty): data.b_info. */
	static JSONObject brandInfo(Params p, State state) throws Exception {
		String cid = p.get("cid");
		Set<String> ids = new LinkedHashSet<>();
		for (JSONObject g : onSale(state.rows("goods")))
			if (!used(cid) || inCategory(state, g.optString("g_cid"), cid))
				ids.add(g.optString("g_brand_id"));
		JSONArray brands = new JSONArray();
		for (JSONObject b : state.rows("brands"))
			if (ids.contains(b.getString("brand_id")))
				brands.put(HomeRoutes.pick(b, "brand_id", "brand_name"));
		return StandInServer.ok("获取成功", new JSONObject().put("b_info", brands));
	}

	/** HRFC_GoodsDetailActivity: the goods gid as the detail page reads it; counts the view and the uid's footprint. */
	static JSONObject goodsInfo(Params p, State state) throws Exception {
		JSONObject g = goods(state, p.get("gid"));
		if (g == null)
			return StandInServer.answer(400, "商品不存在或已下架");
		String gid = g.getString("g_id");
		g.put("g_looknum", String.valueOf(g.optLong("g_looknum") + 1));
		String uid = p.get("uid");
		if (used(uid)) {
			state.rows("footprints").removeIf(f -> uid.equals(f.optString("uid")) && gid.equals(f.optString("g_id")));
			state.rows("footprints").add(new JSONObject().put("uid", uid).put("g_id", gid).put("time", String.valueOf(now())));
		}
		JSONObject shop = shop(state, g.optString("g_shopid"));
		JSONArray param1 = new JSONArray();
		List<JSONObject> combos = state.find("goods_attrs", "g_id", gid);
		String[] classes = {g.optString("g_attr_one"), g.optString("g_attr_two")};
		String[] fields = {"gat_name_one", "gat_name_two"};
		for (int i = 0; i < 2; i++) {
			if (classes[i].isEmpty())
				continue;
			Set<String> names = new LinkedHashSet<>();
			for (JSONObject c : combos)
				names.add(c.getString(fields[i]));
			param1.put(new JSONObject().put("class_name", classes[i]).put("attr", new JSONArray(names)));
		}
		JSONArray param2 = HomeRoutes.pickAll(combos, "goods_attr_id", "gat_name_one", "gat_name_two", "goods_attr_price", "goods_num");
		JSONArray pics = new JSONArray();
		for (JSONObject pic : state.find("goods_pics", "g_id", gid))
			pics.put(HomeRoutes.pick(pic, "i_thumburl"));
		if (pics.length() == 0)
			pics.put(new JSONObject().put("i_thumburl", g.get("g_img")));
		JSONArray comments = new JSONArray();
		for (JSONObject e : evals(state, gid))
			if (comments.length() < 3)
				comments.put(evalRow(state, e));
		JSONObject data = new JSONObject()
				.put("g_id", gid).put("g_name", g.get("g_name")).put("g_shopid", g.get("g_shopid"))
				.put("g_shopprice", g.get("g_price")).put("g_marketprice", g.get("g_marketprice"))
				.put("g_reduce_price", g.get("g_reduce_price")).put("fanli", g.get("g_reduce_price"))
				.put("g_isnew", g.optString("g_isnew")).put("g_weight", g.optString("g_weight"))
				.put("g_looknum", g.getString("g_looknum")).put("g_month_sale", g.optString("g_salenum"))
				.put("g_description", g.optString("g_description"))
				.put("attr_info", new JSONObject().put("param1", param1).put("param2", param2))
				.put("g_img", pics).put("comment_list", comments)
				.put("share_url", SHARE_BASE + gid)
				.put("is_collect", collected(state, uid, gid) ? "1" : "0")
				.put("is_self", shop != null && "1".equals(shop.optString("ds_self")) ? "自营" : "")
				.put("qqnum", shop == null ? "" : shop.optString("ds_qq"))
				.put("g_prov_name", shop == null ? "" : shop.optString("ds_province_name"))
				.put("g_city_name", shop == null ? "" : shop.optString("ds_city_name"))
				.put("g_dist_name", shop == null ? "" : shop.optString("ds_district_name"));
		if (shop != null)
			data.put("shop_info", new JSONObject().put("ds_name", shop.get("ds_name"))
					.put("g_allnum", String.valueOf(onSale(state.find("goods", "g_shopid", shop.getString("ds_id"))).size()))
					.put("ds_shop_logo", shop.optString("ds_logo")).put("fun_num", shop.optString("s_collect")));
		return StandInServer.ok("获取成功", data);
	}

	/** The comments of goods gid, newest first; type 0 all, 1 good, 2 medium, 3 bad, 4 with photos. */
	static JSONObject evalList(Params p, State state) throws Exception {
		String type = p.get("type") == null ? "0" : p.get("type");
		List<JSONObject> kept = new ArrayList<>();
		for (JSONObject e : evals(state, p.get("gid"))) {
			boolean in = switch (type) {
				case "1", "2", "3" -> type.equals(e.optString("e_level"));
				case "4" -> e.optJSONArray("eval_pic") != null && e.optJSONArray("eval_pic").length() > 0;
				default -> true;
			};
			if (in)
				kept.add(e);
		}
		JSONArray rows = new JSONArray();
		for (JSONObject e : page(p, kept, 15))
			rows.put(evalRow(state, e));
		return StandInServer.ok("获取成功", new JSONObject().put("eval_list", rows));
	}

	/** Collects goods gid for uid, or uncollects it when collected: data.status "1" collected, "0" not. */
	static JSONObject collect(Params p, State state) throws Exception {
		String uid = p.get("uid");
		if (!used(uid))
			return StandInServer.answer(400, "请先登录");
		JSONObject g = goods(state, p.get("gid"));
		if (g == null)
			return StandInServer.answer(400, "商品不存在或已下架");
		String gid = g.getString("g_id");
		if (collected(state, uid, gid)) {
			state.rows("goods_collections").removeIf(c -> uid.equals(c.optString("uid")) && gid.equals(c.optString("g_id")));
			return StandInServer.ok("已取消收藏", new JSONObject().put("status", "0"));
		}
		state.rows("goods_collections").add(new JSONObject().put("uid", uid).put("g_id", gid).put("time", String.valueOf(now())));
		return StandInServer.ok("收藏成功", new JSONObject().put("status", "1"));
	}

	/**
	 * Adds gnum of goods gid in combination attr_id_arr to uid's cart (one line per goods and
	 * combination): data.status "1" added, "0" when the line would exceed the combination's stock.
	 */
	static JSONObject cartAdd(Params p, State state) throws Exception {
		String uid = p.get("uid");
		if (!used(uid))
			return StandInServer.answer(400, "请先登录");
		JSONObject g = goods(state, p.get("gid"));
		if (g == null)
			return StandInServer.answer(400, "商品不存在或已下架");
		String gid = g.getString("g_id");
		JSONObject combo = CartRoutes.combo(state, g, p.get("attr_id_arr"));
		if (combo == null)
			return StandInServer.answer(400, "请选择商品属性");
		int num;
		try {
			num = Integer.parseInt(p.get("gnum"));
		} catch (NumberFormatException e) {
			return StandInServer.answer(400, "购买数量有误");
		}
		if (num < 1)
			return StandInServer.answer(400, "购买数量有误");
		String attrId = combo.getString("goods_attr_id");
		JSONObject line = null;
		for (JSONObject c : state.find("cart", "uid", uid))
			if (gid.equals(c.optString("c_goodsid")) && attrId.equals(c.optString("c_attr_id")))
				line = c;
		int total = num + (line == null ? 0 : line.optInt("num"));
		if (total > combo.optInt("goods_num"))
			return StandInServer.ok("库存不足", new JSONObject().put("status", "0"));
		if (line == null) {
			state.add("cart", "c_id", new JSONObject().put("uid", uid).put("c_goodsid", gid).put("c_attr_id", attrId)
					.put("num", String.valueOf(total)));
		} else {
			line.put("num", String.valueOf(total));
		}
		return StandInServer.ok("加入购物车成功", new JSONObject().put("status", "1"));
	}

	/** A goods as the lists read it: prices, comment count and good-comment rate. */
	static JSONObject listRow(State state, JSONObject g) throws JSONException {
		List<JSONObject> evals = evals(state, g.getString("g_id"));
		int good = 0;
		for (JSONObject e : evals)
			if ("1".equals(e.optString("e_level")))
				good++;
		return new JSONObject().put("g_id", g.get("g_id")).put("g_name", g.get("g_name"))
				.put("g_shopprice", g.get("g_price")).put("g_marketprice", g.get("g_marketprice"))
				.put("g_reduce_price", g.get("g_reduce_price")).put("evalnum", String.valueOf(evals.size()))
				.put("good_evalavg", (evals.isEmpty() ? 0 : good * 100 / evals.size()) + "%");
	}

	/** The rows of the requested page (pagenum from 1, listnum rows, def when not sent). */
	static <T> List<T> page(Params p, List<T> rows, int def) {
		int page = parse(p.get("pagenum"), 1);
		int size = parse(p.get("listnum"), def);
		int from = Math.max(0, (page - 1) * size);
		return from >= rows.size() ? List.of() : rows.subList(from, Math.min(rows.size(), from + size));
	}

	/** Whether the goods sells below its market price (促销). */
	static boolean promoted(JSONObject g) {
		return new BigDecimal(g.optString("g_price", "0")).compareTo(new BigDecimal(g.optString("g_marketprice", "0"))) < 0;
	}

	static boolean isNew(JSONObject g) {
		return "1".equals(g.optString("g_isnew"));
	}

	/** Whether the goods is on sale: its shop has not taken it off sale (g_state "0"). */
	static boolean onSale(JSONObject g) {
		return !"0".equals(g.optString("g_state"));
	}

	/** The goods on sale among the rows; the buyer's lists, search and shop pages show only these. */
	static List<JSONObject> onSale(List<JSONObject> goods) {
		List<JSONObject> kept = new ArrayList<>(goods);
		kept.removeIf(g -> !onSale(g));
		return kept;
	}

	private static JSONObject evalRow(State state, JSONObject e) throws JSONException {
		List<JSONObject> users = state.find("users", "ui_id", e.optString("e_belong_user_id"));
		return HomeRoutes.pick(e, "e_id", "e_belong_user_name", "e_content", "e_star", "e_attr", "e_add_time")
				.put("eval_pic", e.optJSONArray("eval_pic") == null ? new JSONArray() : e.getJSONArray("eval_pic"))
				.put("ui_pic", users.isEmpty() ? "" : users.get(0).optString("ui_pic"));
	}

	private static List<JSONObject> evals(State state, String gid) {
		List<JSONObject> found = state.find("evals", "e_belong_goods_id", String.valueOf(gid));
		found.sort(Comparator.comparing((JSONObject e) -> -e.optLong("e_add_time")));
		return found;
	}

	private static boolean collected(State state, String uid, String gid) {
		for (JSONObject c : state.find("goods_collections", "uid", String.valueOf(uid)))
			if (gid.equals(c.optString("g_id")))
				return true;
		return false;
	}

	static JSONObject goods(State state, String gid) {
		return CartRoutes.goods(state, gid);
	}

	static JSONObject shop(State state, String sid) {
		return state.first("shops", "ds_id", String.valueOf(sid));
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

	/** A parameter that is sent and means something ("0" is the app's "unused"). */
	static boolean used(String v) {
		return v != null && !v.isEmpty() && !v.equals("0") && !v.equals("null");
	}

	static String now() {
		return String.valueOf(Instant.now().getEpochSecond());
	}

	private static int parse(String v, int def) {
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
