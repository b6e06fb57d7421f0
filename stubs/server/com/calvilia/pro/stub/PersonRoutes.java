package com.calvilia.pro.stub;

import java.time.Instant;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's routes of the "my" tab (the backend's /personal_center/ user pages), read
 * from and written to table "users" (ui_nickname, ui_pic, ui_gender, ui_birth, ui_levelid,
 * ui_label, up_nowmoney, ui_accept_new_msg_hint, referee_id), with the order counts from table
 * "orders" and the feedback kept in table "feedback".
 */
final class PersonRoutes {

	/** Rows per page of the paged lists. */
	static final int PAGE_SIZE = 10;

	static void register(StandInServer server) {
		server.route("/personal_center/index", PersonRoutes::index);
		server.route("/personal_center/recommend", PersonRoutes::recommend);
		server.route("/personal_center/get_personal_info", PersonRoutes::personalInfo);
		server.route("/personal_center/update_personal_info", PersonRoutes::updatePersonalInfo);
		server.route("/personal_center/set_msg_hint", PersonRoutes::setMsgHint);
		server.route("/personal_center/feedback", PersonRoutes::feedback);
		server.route("/personal_center/add_referee", PersonRoutes::addReferee);
	}

	/** HRFC_PersonActivity: the user's name, avatar, level, labels, balance, referee and order counts. */
	static JSONObject index(Params p, State state) throws Exception {
		JSONObject user = user(state, p.get("ui_id"));
		if (user == null)
			return StandInServer.answer(101, "用户不存在");
		int[] counts = new int[5];
		for (JSONObject o : state.find("orders", "ui_id", user.getString("ui_id"))) {
			int s = o.optInt("order_state");
			if (s >= 1 && s <= 4 && !"1".equals(o.optString("deleted")))
				counts[s]++;
		}
		int afterSale = 0;
		for (JSONObject a : state.find("after_sales", "ui_id", user.getString("ui_id")))
			if ("1".equals(a.optString("as_state")))
				afterSale++;
		JSONObject referee = user(state, user.optString("referee_id"));
		JSONObject data = new JSONObject()
				.put("ui_nickname", user.optString("ui_nickname"))
				.put("ui_pic", StandInServer.fileUrl(user.optString("ui_pic")))
				.put("ui_levelid", user.optString("ui_levelid"))
				.put("ui_label", user.optString("ui_label"))
				.put("up_nowmoney", WalletRoutes.purse(state, user.getString("ui_id")).optString("up_nowmoney"))
				.put("ui_accept_new_msg_hint", user.optString("ui_accept_new_msg_hint", "1"))
				.put("has_referee", referee == null ? "0" : "1")
				.put("referee_mobile", referee == null ? "" : referee.optString("mobile"))
				.put("referee_name", referee == null ? "" : referee.optString("ui_nickname"))
				.put("wait_for_pay_num", String.valueOf(counts[1]))
				.put("wait_for_ship_num", String.valueOf(counts[2]))
				.put("wait_for_receive_num", String.valueOf(counts[3]))
				.put("wait_for_comment_num", String.valueOf(counts[4]))
				.put("wait_for_after_sale_num", String.valueOf(afterSale));
		return StandInServer.ok("获取成功", data);
	}

	/** The "my" tab's recommended goods (goods with g_recom "1"), one page. */
	static JSONObject recommend(Params p, State state) throws Exception {
		JSONArray rows = new JSONArray();
		for (JSONObject g : page(GoodsRoutes.onSale(state.find("goods", "g_recom", "1")), p.get("page")))
			rows.put(goods(state, g));
		return StandInServer.ok("获取成功", rows);
	}

	/** Person_InformationActivity: nickname, account (the mobile), gender and birthday (Unix seconds). */
	static JSONObject personalInfo(Params p, State state) throws Exception {
		JSONObject user = user(state, p.get("ui_id"));
		if (user == null)
			return StandInServer.answer(101, "用户不存在");
		return StandInServer.ok("获取成功", new JSONObject()
				.put("ui_nickname", user.optString("ui_nickname"))
				.put("ui_accountnum", user.optString("mobile"))
				.put("ui_gender", user.optString("ui_gender"))
				.put("ui_birth", user.optString("ui_birth"))
				.put("ui_pic", StandInServer.fileUrl(user.optString("ui_pic"))));
	}

	/**
	 * Saves what the request carries: ui_nickname, ui_gender, ui_birth, or the avatar as the file
	 * part ui_pic (kept and served back). data.ui_pic is the avatar's address.
	 */
	static JSONObject updatePersonalInfo(Params p, State state) throws Exception {
		JSONObject user = user(state, p.get("ui_id"));
		if (user == null)
			return StandInServer.answer(101, "用户不存在");
		if (p.get("ui_nickname") != null && p.get("ui_nickname").trim().isEmpty())
			return StandInServer.answer(102, "昵称不能为空");
		for (String field : new String[] {"ui_nickname", "ui_gender", "ui_birth"})
			if (p.get(field) != null)
				user.put(field, p.get(field));
		Params.Part pic = p.file("ui_pic");
		if (pic != null) {
			if (pic.bytes().length == 0)
				return StandInServer.answer(103, "头像上传失败");
			user.put("ui_pic", StandInServer.keepFile(state, pic));
		}
		return StandInServer.ok("修改成功", new JSONObject().put("ui_pic", StandInServer.fileUrl(user.optString("ui_pic"))));
	}

	/** Person_SetActivity: ui_accept_new_msg_hint "1" (hint new messages) or "0". */
	static JSONObject setMsgHint(Params p, State state) throws Exception {
		JSONObject user = user(state, p.get("ui_id"));
		if (user == null)
			return StandInServer.answer(101, "用户不存在");
		String hint = p.get("ui_accept_new_msg_hint");
		if (!"0".equals(hint) && !"1".equals(hint))
			return StandInServer.answer(102, "参数错误");
		user.put("ui_accept_new_msg_hint", hint);
		return StandInServer.ok("设置成功", null);
	}

	/** Person_FaqAskActivity: ub_type (1-4), ub_contents, ub_contact, kept in table "feedback". */
	static JSONObject feedback(Params p, State state) throws Exception {
		JSONObject user = user(state, p.get("ub_uid"));
		if (user == null)
			return StandInServer.answer(101, "用户不存在");
		String content = p.get("ub_contents");
		if (content == null || content.trim().isEmpty())
			return StandInServer.answer(102, "请输入反馈内容");
		state.add("feedback", "fb_id", new JSONObject()
				.put("ui_id", user.getString("ui_id"))
				.put("type", p.get("ub_type") == null ? "1" : p.get("ub_type"))
				.put("content", content)
				.put("contact", p.get("ub_contact") == null ? "" : p.get("ub_contact"))
				.put("time", String.valueOf(Instant.now().getEpochSecond())));
		return StandInServer.ok("提交成功", null);
	}

	/** Person_TJRActivity: the referee, by mobile, once; a registered user other than oneself. */
	static JSONObject addReferee(Params p, State state) throws Exception {
		JSONObject user = user(state, p.get("ui_id"));
		if (user == null)
			return StandInServer.answer(101, "用户不存在");
		if (!user.optString("referee_id").isEmpty())
			return StandInServer.answer(102, "已填写推荐人,不能修改");
		List<JSONObject> found = state.find("users", "mobile", p.get("referee_mobile"));
		if (found.isEmpty())
			return StandInServer.answer(103, "该推荐人未注册");
		JSONObject referee = found.get(0);
		if (referee.getString("ui_id").equals(user.getString("ui_id")))
			return StandInServer.answer(104, "不能填写自己为推荐人");
		user.put("referee_id", referee.getString("ui_id"));
		return StandInServer.ok("添加成功", null);
	}

	/** The users row of ui_id, or null. */
	static JSONObject user(State state, String uiId) {
		if (uiId == null || uiId.isEmpty())
			return null;
		return state.first("users", "ui_id", uiId);
	}

	/** Page n (1-based, PAGE_SIZE rows) of the rows; none past the end or for a bad page. */
	static <T> List<T> page(List<T> rows, String page) {
		int n;
		try {
			n = Integer.parseInt(page == null ? "1" : page);
		} catch (NumberFormatException e) {
			return List.of();
		}
		int from = (n - 1) * PAGE_SIZE;
		if (n < 1 || from >= rows.size())
			return List.of();
		return rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
	}

	/**
	 * A goods row as the personal center's lists read it: g_id, g_name, g_shopprice, g_marketprice,
	 * g_reduce_price, i_picurl, and its comments (table "comments": g_id, e_star) as g_comment_num
	 * and g_applause_rate (the share of 4 and 5 stars).
	 */
	static JSONObject goods(State state, JSONObject g) throws JSONException {
		List<JSONObject> comments = state.find("comments", "g_id", g.getString("g_id"));
		int good = 0;
		for (JSONObject c : comments)
			if (c.optInt("e_star") >= 4)
				good++;
		return new JSONObject().put("g_id", g.get("g_id")).put("g_name", g.get("g_name"))
				.put("g_shopprice", g.get("g_price")).put("g_marketprice", g.get("g_marketprice"))
				.put("g_reduce_price", g.get("g_reduce_price")).put("i_picurl", g.get("g_img"))
				.put("g_comment_num", String.valueOf(comments.size()))
				.put("g_applause_rate", (comments.isEmpty() ? 0 : good * 100 / comments.size()) + "%");
	}
}
