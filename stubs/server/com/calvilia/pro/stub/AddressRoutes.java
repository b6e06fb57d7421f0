package com.calvilia.pro.stub;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's receiving-address routes (the backend's /personal_center/ address
 * controller): the user's addresses in table "addresses" (ri_id, ui_id, ri_consignee, ri_mobile,
 * ri_provinceid/-name, ri_cityid/-name, ri_districtid/-name, ri_address, ri_default), with one default
 * address per user, and the province/city/district tree of table "regions" (region_id, parent_id,
 * region_name).
 */
final class AddressRoutes {

	/** The fields of an address row the app reads. */
	private static final String[] FIELDS = {"ri_id", "ri_consignee", "ri_mobile", "ri_provinceid", "ri_provincename",
			"ri_cityid", "ri_cityname", "ri_districtid", "ri_districtname", "ri_address", "ri_default"};

	static void register(StandInServer server) {
		server.route("/personal_center/region_list", AddressRoutes::regionList);
		server.route("/personal_center/get_receiver_address", AddressRoutes::list);
		server.route("/personal_center/add_receiver_address", AddressRoutes::add);
		server.route("/personal_center/update_receiver_address", AddressRoutes::update);
		server.route("/personal_center/del_receiver_address", AddressRoutes::delete);
		server.route("/personal_center/set_default_receiver_address", AddressRoutes::setDefault);
	}

	/** SelectProCollectAddress: the provinces, each with its cities in son_data, each with its districts. */
	static JSONObject regionList(Params p, State state) throws Exception {
		return StandInServer.ok("获取成功", regions(state, "0"));
	}

	private static JSONArray regions(State state, String parentId) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject r : state.find("regions", "parent_id", parentId))
			out.put(HomeRoutes.pick(r, "region_id", "region_name").put("son_data", regions(state, r.getString("region_id"))));
		return out;
	}

	/** Person_AddressListActivity: the user's (ui_id) addresses; ri_id or ri_default, when not empty, narrow them. */
	static JSONObject list(Params p, State state) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject a : state.find("addresses", "ui_id", p.get("ui_id"))) {
			if (!empty(p.get("ri_id")) && !p.get("ri_id").equals(a.optString("ri_id")))
				continue;
			if (!empty(p.get("ri_default")) && !p.get("ri_default").equals(a.optString("ri_default")))
				continue;
			out.put(HomeRoutes.pick(a, FIELDS));
		}
		return StandInServer.ok("获取成功", out);
	}

	/** Person_AddressList_AddActivity: a new address of user ri_userid; the user's first one is the default. */
	static JSONObject add(Params p, State state) throws Exception {
		JSONObject row = new JSONObject().put("ui_id", p.get("ri_userid"));
		String refused = fill(row, p, state);
		if (refused != null)
			return StandInServer.answer(400, refused);
		row.put("ri_default", state.find("addresses", "ui_id", p.get("ri_userid")).isEmpty() ? "1" : "0");
		state.add("addresses", "ri_id", row);
		return StandInServer.ok("添加成功", null);
	}

	/** The edit screen: the same fields for the user's address ri_id. */
	static JSONObject update(Params p, State state) throws Exception {
		JSONObject row = own(state, p.get("ri_userid"), p.get("ri_id"));
		if (row == null)
			return StandInServer.answer(400, "收货地址不存在");
		JSONObject changed = new JSONObject(row.toString());
		String refused = fill(changed, p, state);
		if (refused != null)
			return StandInServer.answer(400, refused);
		for (String k : changed.keySet())
			row.put(k, changed.get(k));
		return StandInServer.ok("修改成功", null);
	}

	/** Deletes the user's (ui_id) address ri_id; when it was the default, the user's oldest other one becomes it. */
	static JSONObject delete(Params p, State state) throws Exception {
		JSONObject row = own(state, p.get("ui_id"), p.get("ri_id"));
		if (row == null)
			return StandInServer.answer(400, "收货地址不存在");
		state.rows("addresses").remove(row);
		List<JSONObject> left = state.find("addresses", "ui_id", p.get("ui_id"));
		if ("1".equals(row.optString("ri_default")) && !left.isEmpty())
			left.get(0).put("ri_default", "1");
		return StandInServer.ok("删除成功", null);
	}

	/** Makes the user's (ui_id) address ri_id the default one, and the others not. */
	static JSONObject setDefault(Params p, State state) throws Exception {
		if (own(state, p.get("ui_id"), p.get("ri_id")) == null)
			return StandInServer.answer(400, "收货地址不存在");
		for (JSONObject a : state.find("addresses", "ui_id", p.get("ui_id")))
			a.put("ri_default", a.optString("ri_id").equals(p.get("ri_id")) ? "1" : "0");
		return StandInServer.ok("设置成功", null);
	}

	/**
	 * Checks and copies the form's fields into row, with the region names; the refusal's message when
	 * a field is empty or malformed, else null.
	 */
	private static String fill(JSONObject row, Params p, State state) throws JSONException {
		String consignee = trim(p.get("ri_consignee"));
		String mobile = trim(p.get("ri_mobile"));
		String address = trim(p.get("ri_address"));
		if (consignee.isEmpty())
			return "请填写收货人姓名";
		if (!mobile.matches("1\\d{10}"))
			return "请填写正确的手机号码";
		JSONObject province = region(state, p.get("ri_provinceid"), "0");
		JSONObject city = province == null ? null : region(state, p.get("ri_cityid"), province.getString("region_id"));
		JSONObject district = city == null ? null : region(state, p.get("ri_districtid"), city.getString("region_id"));
		if (district == null)
			return "请选择所在地区";
		if (address.isEmpty())
			return "请填写详细地址";
		row.put("ri_consignee", consignee).put("ri_mobile", mobile)
				.put("ri_provinceid", province.getString("region_id")).put("ri_provincename", province.getString("region_name"))
				.put("ri_cityid", city.getString("region_id")).put("ri_cityname", city.getString("region_name"))
				.put("ri_districtid", district.getString("region_id")).put("ri_districtname", district.getString("region_name"))
				.put("ri_address", address);
		return null;
	}

	/** The region with that id under parentId, or null. */
	private static JSONObject region(State state, String id, String parentId) {
		for (JSONObject r : state.find("regions", "region_id", id == null ? "" : id))
			if (parentId.equals(r.optString("parent_id")))
				return r;
		return null;
	}

	/** The user's address ri_id, or null. */
	private static JSONObject own(State state, String uid, String riId) {
		for (JSONObject a : state.find("addresses", "ri_id", riId == null ? "" : riId))
			if (a.optString("ui_id").equals(uid))
				return a;
		return null;
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
