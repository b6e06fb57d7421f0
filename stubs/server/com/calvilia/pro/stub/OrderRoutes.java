package com.calvilia.pro.stub;

import org.json.JSONObject;

import java.util.List;

/**
 * The stand-in server's order submission (index.php?m=Home&c=addorderinfo&a=addorder), into table
 * "orders". Only putid 3 is here: the company membership order of RegistCompanyMemberReferralActivity
 * (uid joins company shopid, referred by tjrid), for the company's ds_member_fee, stored unpaid
 * (pay_status "0"). The cart area adds the goods orders (putid 1 "buy now", 2 from the cart).
 */
final class OrderRoutes {

	static void register(StandInServer server) {
		server.route("addorderinfo/addorder", OrderRoutes::addOrder);
	}

	static JSONObject addOrder(Params p, State state) throws Exception {
		if ("3".equals(p.get("putid")))
			return membershipOrder(p, state);
		return refused(101, "不支持的下单方式");
	}

	/** putid 3: data.order_id, order_sn, order_money, pay_type, pay_title, pay_body for the pay chooser. */
	static JSONObject membershipOrder(Params p, State state) throws Exception {
		List<JSONObject> users = state.find("users", "ui_id", p.get("uid"));
		if (users.isEmpty())
			return refused(102, "用户不存在");
		List<JSONObject> companies = state.find("shops", "ds_id", p.get("shopid"));
		if (companies.isEmpty() || companies.get(0).optString("ds_member_fee").isEmpty())
			return refused(103, "该企业不接受会员");
		if (p.get("shopid").equals(users.get(0).optString("corp_id")))
			return refused(104, "您已是该企业会员");
		JSONObject company = companies.get(0);
		long now = AccountRoutes.now();
		JSONObject order = state.add("orders", "order_id", new JSONObject().put("uid", p.get("uid"))
				.put("putid", "3").put("shopid", company.getString("ds_id")).put("tjrid", String.valueOf(p.get("tjrid")))
				.put("order_money", company.getString("ds_member_fee")).put("pay_status", "0").put("add_time", now));
		order.put("order_sn", "HY" + now + order.getString("order_id"));
		return StandInServer.ok("下单成功", HomeRoutes.pick(order, "order_id", "order_sn", "order_money")
				.put("pay_type", "3").put("pay_title", company.optString("ds_name") + "会员费")
				.put("pay_body", company.optString("ds_name") + "企业会员"));
	}

	/** The screens read data before the code, so a refusal carries an empty data. */
	private static JSONObject refused(int code, String msg) throws Exception {
		return StandInServer.answer(code, msg).put("data", new JSONObject());
	}
}
