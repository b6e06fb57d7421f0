package com.calvilia.pro.stub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's routes for the home tab's channel screens (index.php?m=Home&c=..&a=..):
 * 今日特卖 (dayhui), 精选 (Jingxuan), 掌上尊 (Zhangshangzun), 轻趣馆 (Qingquguan), 全城比价 (Pricedown,
 * the price-drop ranking) and 主题馆 (zhuti). Read from tables "goods", "categories", "shops" and
 * "ads" (a channel's banners are the ads whose ad_place is the position id the screen sends).
 * Lists are paged by pagenum (from 1) and listnum.
 */
final class ChannelRoutes {

	/** The activity id of 每日惠 (the goods sold below their market price), as the app sends it. */
	static final String HUI_ACTIVITY = "10";

	/** The page size when a screen sends no listnum. */
	private static final int DEFAULT_LISTNUM = 10;

	static void register(StandInServer server) {
		server.route("dayhui/clist", ChannelRoutes::dayhuiList);
		server.route("jingxuan/clist", ChannelRoutes::jingxuanList);
		server.route("zhangshangzun/ad_twocate", ChannelRoutes::zhangshangzunAdTwocate);
		server.route("zhangshangzun/index", ChannelRoutes::recomAndList);
		server.route("qingquguan/ad_twocate", ChannelRoutes::qingquguanAdTwocate);
		server.route("qingquguan/clist", ChannelRoutes::recomAndList);
		server.route("pricedown/ad_twocate", ChannelRoutes::pricedownAdTwocate);
		server.route("pricedown/get_twocate", ChannelRoutes::pricedownTwocate);
		server.route("pricedown/clist", ChannelRoutes::pricedownList);
		server.route("zhuti/index", ChannelRoutes::zhutiIndex);
		server.route("zhuti/clist", ChannelRoutes::zhutiList);
	}

	/** TodaySaleActivity: the goods of activity ay_id (每日惠: sold below the market price). */
	static JSONObject dayhuiList(Params p, State state) throws Exception {
		List<JSONObject> found = new ArrayList<>();
		if (HUI_ACTIVITY.equals(p.get("ay_id"))) {
			for (JSONObject g : GoodsRoutes.onSale(state.rows("goods")))
				if (saving(g).signum() > 0)
					found.add(g);
		}
		return StandInServer.ok("获取成功", new JSONObject().put("g_list", page(found, p)));
	}

	/** HRJXActivity: the goods of category c_id and its sub-categories. */
	static JSONObject jingxuanList(Params p, State state) throws Exception {
		return StandInServer.ok("获取成功", new JSONObject().put("g_list", page(goodsIn(state, p.get("c_id")), p)));
	}

	/** ZSZXActivity's banners (ad_place p_id) and the tabs of category c_id. */
	static JSONObject zhangshangzunAdTwocate(Params p, State state) throws Exception {
		return StandInServer.ok("获取成功", new JSONObject()
				.put("ad", new JSONObject().put("ad_info", ads(state, p.get("p_id"))))
				.put("twocate", twocate(state, p.get("c_id"))));
	}

	/** QQGActivity's top (tp_id) and middle (mp_id) banners and the tabs of category c_id. */
	static JSONObject qingquguanAdTwocate(Params p, State state) throws Exception {
		return StandInServer.ok("获取成功", new JSONObject()
				.put("ad_top", new JSONObject().put("ad_info", ads(state, p.get("tp_id"))))
				.put("ad_mid", new JSONObject().put("ad_info", ads(state, p.get("mp_id"))))
				.put("twocate", twocate(state, p.get("c_id"))));
	}

	/** ZSZXActivity and QQGActivity, one tab (cate_id): its recommended goods and a page of its goods. */
	static JSONObject recomAndList(Params p, State state) throws Exception {
		List<JSONObject> goods = goodsIn(state, p.get("cate_id"));
		JSONArray recom = new JSONArray();
		for (JSONObject g : goods)
			if ("1".equals(g.optString("g_recom")))
				recom.put(item(g));
		return StandInServer.ok("获取成功", new JSONObject().put("g_recom", recom).put("g_list", page(goods, p)));
	}

	/** JJBActivity's banners (ad_place p_id) and the tabs of category c_id. */
	static JSONObject pricedownAdTwocate(Params p, State state) throws Exception {
		JSONArray ad = new JSONArray();
		for (JSONObject a : state.find("ads", "ad_place", String.valueOf(p.get("p_id"))))
			ad.put(HomeRoutes.pick(a, "ad_type", "ad_link", "ad_gid", "img"));
		return StandInServer.ok("获取成功", new JSONObject().put("ad", ad).put("twocate", twocate(state, p.get("c_id"))));
	}

	/** JJBActivity's category popup: the same tabs of category c_id. */
	static JSONObject pricedownTwocate(Params p, State state) throws Exception {
		return StandInServer.ok("获取成功", twocate(state, p.get("c_id")));
	}

	/** JJBActivity's ranking: the goods of cate_id, the biggest drop below the market price first. */
	static JSONObject pricedownList(Params p, State state) throws Exception {
		List<JSONObject> goods = goodsIn(state, p.get("cate_id"));
		goods.sort(Comparator.comparing(ChannelRoutes::saving).reversed());
		return StandInServer.ok("获取成功", new JSONObject().put("g_list", page(goods, p)));
	}

	/** ZTJActivity's banners (ad_place tp_id) and the tabs of theme category c_id. */
	static JSONObject zhutiIndex(Params p, State state) throws Exception {
		return StandInServer.ok("获取成功", new JSONObject()
				.put("ad_top", new JSONObject().put("ad_info", ads(state, p.get("tp_id"))))
				.put("twocate", twocate(state, p.get("c_id"))));
	}

	/** ZTJActivity, one tab (cate_id): the shops selling in it (brand), its recommended goods, a page of its goods. */
	static JSONObject zhutiList(Params p, State state) throws Exception {
		List<JSONObject> goods = goodsIn(state, p.get("cate_id"));
		JSONArray brand = new JSONArray();
		List<String> shopIds = new ArrayList<>();
		JSONArray recom = new JSONArray();
		for (JSONObject g : goods) {
			String shopId = g.optString("g_shopid");
			if (!shopIds.contains(shopId)) {
				shopIds.add(shopId);
				for (JSONObject s : state.find("shops", "ds_id", shopId))
					brand.put(new JSONObject().put("ds_id", shopId).put("brand_img", s.optString("ds_logo")));
			}
			if ("1".equals(g.optString("g_recom")))
				recom.put(item(g));
		}
		return StandInServer.ok("获取成功", new JSONObject().put("brand", brand).put("g_recom", recom).put("g_list", page(goods, p)));
	}

	/** The tabs of a channel: the sub-categories of cat_id, or the category itself when it has none. */
	static JSONArray twocate(State state, String catId) throws JSONException {
		List<JSONObject> subs = state.find("categories", "parent_id", String.valueOf(catId));
		if (subs.isEmpty())
			subs = state.find("categories", "cat_id", String.valueOf(catId));
		return HomeRoutes.pickAll(subs, "cat_id", "cat_name");
	}

	/** A channel's banners: the ads placed at the position id, with the picture as ad_img. */
	private static JSONArray ads(State state, String place) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject a : state.find("ads", "ad_place", String.valueOf(place)))
			out.put(HomeRoutes.pick(a, "ad_type", "ad_link", "ad_gid").put("ad_img", a.optString("img")));
		return out;
	}

	/** The goods of category catId or of a category under it. */
	static List<JSONObject> goodsIn(State state, String catId) {
		List<JSONObject> found = new ArrayList<>();
		if (catId == null)
			return found;
		for (JSONObject g : GoodsRoutes.onSale(state.rows("goods")))
			if (HomeRoutes.inCategory(state, g.optString("g_cid"), catId))
				found.add(g);
		return found;
	}

	/** Page pagenum (from 1) of listnum goods rows, as list items. */
	static JSONArray page(List<JSONObject> rows, Params p) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject g : pageRows(rows, p))
			out.put(item(g));
		return out;
	}

	/** Page pagenum (from 1) of listnum rows. */
	static List<JSONObject> pageRows(List<JSONObject> rows, Params p) {
		int size = number(p.get("listnum"), DEFAULT_LISTNUM);
		int from = (number(p.get("pagenum"), 1) - 1) * size;
		List<JSONObject> out = new ArrayList<>();
		for (int i = Math.max(0, from); i < rows.size() && i < from + size; i++)
			out.add(rows.get(i));
		return out;
	}

	/**
	 * A goods row as the channel and search lists read it: g_shopprice is the shop price; cheap_price
	 * and downprice are what it costs less than the market price; g_saleavg the number sold;
	 * evalnum and good_evalavg the reviews, when the row has them.
	 */
	static JSONObject item(JSONObject g) throws JSONException {
		String saving = saving(g).toPlainString();
		return new JSONObject().put("g_id", g.get("g_id")).put("g_name", g.get("g_name"))
				.put("g_img", g.optString("g_img")).put("g_subname", g.optString("g_subname"))
				.put("g_shopprice", g.get("g_price")).put("g_marketprice", g.get("g_marketprice"))
				.put("cheap_price", saving).put("downprice", saving)
				.put("g_saleavg", g.optString("g_salenum", "0"))
				.put("evalnum", g.optString("evalnum", "0")).put("good_evalavg", g.optString("good_evalavg", "0%"));
	}

	/** The market price less the shop price. */
	static BigDecimal saving(JSONObject g) {
		return new BigDecimal(g.optString("g_marketprice", "0")).subtract(new BigDecimal(g.optString("g_price", "0")));
	}

	private static int number(String s, int otherwise) {
		try {
			return s == null ? otherwise : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
