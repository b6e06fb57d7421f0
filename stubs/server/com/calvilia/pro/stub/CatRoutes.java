package com.calvilia.pro.stub;

import org.json.JSONObject;

/**
 * The stand-in server's category routes (the backend's cate controller, index.php?m=Home&c=cate&a=..),
 * read from table "categories": the first level, the sub-categories of one, the recommended ones.
 */
final class CatRoutes {

	static void register(StandInServer server) {
		server.route("cate/index", CatRoutes::firstLevel);
		server.route("cate/get_cate_info", CatRoutes::subCategories);
		server.route("cate/get_recom_cate", CatRoutes::recommended);
	}

	/** HRFC_CatActivity's left list. */
	static JSONObject firstLevel(Params p, State state) throws Exception {
		return StandInServer.ok("获取成功", HomeRoutes.pickAll(state.find("categories", "parent_id", "0"), "cat_id", "cat_name"));
	}

	/** The grid of one first-level category (cat_id). */
	static JSONObject subCategories(Params p, State state) throws Exception {
		return StandInServer.ok("获取成功", HomeRoutes.pickAll(state.find("categories", "parent_id", p.get("cat_id")), "cat_id", "cat_name", "cat_img"));
	}

	/** The grid under 推荐分类. */
	static JSONObject recommended(Params p, State state) throws Exception {
		return StandInServer.ok("获取成功", HomeRoutes.pickAll(state.find("categories", "cat_recom", "1"), "cat_id", "cat_name", "cat_img"));
	}
}
