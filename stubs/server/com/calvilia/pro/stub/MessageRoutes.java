package com.calvilia.pro.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's message route (the backend's /personal_center/get_new_msg), read from
 * table "messages": id, ui_id, type (1 system, 2 logistics, 3 activity), title, content, time,
 * is_read. The messages a user is handed count as read, which the home's unread count
 * (HomeRoutes.newMsgNum) follows.
 */
final class MessageRoutes {

	static void register(StandInServer server) {
		server.route("/personal_center/get_new_msg", MessageRoutes::newMsg);
	}

	/**
	 * MsgCenterListActivity: the user's (ul_uiid) system, logistics and activity messages sent since
	 * system_msg_time, logistics_msg_time and active_msg_time (Unix seconds), newest first.
	 */
	static JSONObject newMsg(Params p, State state) throws Exception {
		if (PersonRoutes.user(state, p.get("ul_uiid")) == null)
			return StandInServer.answer(101, "用户不存在");
		List<JSONObject> mine = new ArrayList<>(state.find("messages", "ui_id", p.get("ul_uiid")));
		mine.sort(Comparator.comparingLong((JSONObject m) -> m.optLong("time")).reversed());
		JSONObject data = new JSONObject()
				.put("system_msg", since(mine, "1", p.get("system_msg_time")))
				.put("logistics_msg", since(mine, "2", p.get("logistics_msg_time")))
				.put("active_msg", since(mine, "3", p.get("active_msg_time")));
		return StandInServer.ok("获取成功", data);
	}

	/** The messages of the type sent at or after the time, marked read as they are handed over. */
	private static JSONArray since(List<JSONObject> messages, String type, String time) throws Exception {
		long from = 0;
		try {
			from = Long.parseLong(time == null ? "0" : time);
		} catch (NumberFormatException e) {
			// no lower bound
		}
		JSONArray out = new JSONArray();
		for (JSONObject m : messages) {
			if (type.equals(m.optString("type")) && m.optLong("time") >= from) {
				out.put(HomeRoutes.pick(m, "id", "title", "content", "time"));
				m.put("is_read", "1");
			}
		}
		return out;
	}
}
