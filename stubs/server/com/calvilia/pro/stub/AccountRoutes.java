package com.calvilia.pro.stub;

import org.json.JSONObject;

import java.util.List;

/**
 * The stand-in server's account routes (the backend's /personal_center/ user controller), read from
 * and written to table "users": ui_id, mobile, password.
 */
final class AccountRoutes {

	static void register(StandInServer server) {
		server.route("/personal_center/login", AccountRoutes::login);
	}

	/** LoginActivity: mobile and password; data.ui_id is the user the app keeps. */
	static JSONObject login(Params p, State state) throws Exception {
		List<JSONObject> users = state.find("users", "mobile", p.get("mobile"));
		if (users.isEmpty())
			return StandInServer.answer(101, "该手机号未注册");
		JSONObject user = users.get(0);
		if (!user.getString("password").equals(p.get("password")))
			return StandInServer.answer(102, "密码错误");
		return StandInServer.ok("登录成功", HomeRoutes.pick(user, "ui_id", "mobile"));
	}
}
