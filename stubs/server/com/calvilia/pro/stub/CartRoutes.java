package com.calvilia.pro.stub;

import org.json.JSONObject;

/**
 * The stand-in server's cart routes (the backend's cart controller, index.php?m=Home&c=cart&a=..).
 * Cart lines are rows of table "cart": c_id, uid, c_goodsid, c_attr_id, num.
 */
final class CartRoutes {

	static void register(StandInServer server) {
		server.route("cart/get_cartgoodsnum", CartRoutes::cartGoodsNum);
	}

	/** MainActivity's cart badge: top-level num is the number of the user's cart lines. */
	static JSONObject cartGoodsNum(Params p, State state) throws Exception {
		return StandInServer.ok("获取成功", null).put("num", state.find("cart", "uid", p.get("uid")).size());
	}
}
