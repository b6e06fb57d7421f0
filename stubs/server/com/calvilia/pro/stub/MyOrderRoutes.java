package com.calvilia.pro.stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's routes of the buyer's "my orders" (the backend's /personal_center/ order
 * controller): the order list by state (order_index), cancel, confirm receipt, delete, buy again (the
 * goods back into table "cart"), ask for a refund (chargeback_order), the review of a received order
 * (order_evaluation into table "evals", the goods pages' comments, then evaluation_success) and after-sale (ask_for_after_sale
 * into table "after_sales", get_after_sale_goods). Orders are rows of "orders" with their lines in
 * "order_goods" (see OrderRoutes). An order's state moves only as these actions allow:
 * 1 unpaid -> 6 cancelled; 2 paid -> 7 refund asked; 3 shipped -> 4 received; 4 -> 5 reviewed; 5 and 6
 * may be deleted. Nothing here marks an order paid (1 -> 2) or shipped (2 -> 3): the billing and the
 * seller do that.
 */
final class MyOrderRoutes {

	/** Orders per page of the order list. */
	static final int PAGE_SIZE = 5;

	/** order_state -> what the list shows. */
	static final String[] STATUS = {"", "待支付", "待发货", "待收货", "待评价", "已完成", "已取消", "退款中"};

	/**
	 * order_state -> the actions the order list offers, as the app numbers them (1 pay, 2 cancel, 3
	 * logistics, 4 confirm receipt, 5 review, 6 delete, 7 buy again, 8 refund, 9 after-sale).
	 */
	static final String[][] OPTIONS = {{}, {"1", "2"}, {"8"}, {"3", "4"}, {"5", "9", "7"}, {"9", "7", "6"}, {"7", "6"}, {}};

	static final String[] OPTION_NAMES = {"", "立即支付", "取消订单", "查看物流", "确认收货", "评价晒单", "删除订单",
			"再来一单", "申请退单", "申请售后"};

	/** after_sale_type -> its name. */
	static final String[] AFTER_SALE_TYPES = {"", "退货", "换货", "维修"};

	static void register(StandInServer server) {
		server.route("/personal_center/order_index", MyOrderRoutes::orderIndex);
		server.route("/personal_center/cancel_order", MyOrderRoutes::cancelOrder);
		server.route("/personal_center/confirm_receiving", MyOrderRoutes::confirmReceiving);
		server.route("/personal_center/delete_order", MyOrderRoutes::deleteOrder);
		server.route("/personal_center/buy_again", MyOrderRoutes::buyAgain);
		server.route("/personal_center/chargeback_order", MyOrderRoutes::chargebackOrder);
		server.route("/personal_center/order_evaluation", MyOrderRoutes::orderEvaluation);
		server.route("/personal_center/evaluation_success", MyOrderRoutes::evaluationSuccess);
		server.route("/personal_center/ask_for_after_sale", MyOrderRoutes::askForAfterSale);
		server.route("/personal_center/get_after_sale_goods", MyOrderRoutes::afterSaleGoods);
	}

	/**
	 * OrderListActivity: page `page` (PAGE_SIZE a page, newest first) of user uiid's goods orders
	 * (membership orders, putid 3, have no goods and are not listed; deleted ones neither), all of them
	 * for show_type 0, else those whose order_state is show_type. data.order holds the rows the list,
	 * its adapters and the detail read.
	 */
	static JSONObject orderIndex(Params p, State state) throws Exception {
		String showType = p.get("show_type") == null ? "0" : p.get("show_type");
		int page;
		try {
			page = Math.max(1, Integer.parseInt(String.valueOf(p.get("page"))));
		} catch (NumberFormatException e) {
			page = 1;
		}
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject o : state.find("orders", "ui_id", String.valueOf(p.get("uiid"))))
			if (!"3".equals(o.optString("putid")) && !"1".equals(o.optString("deleted"))
					&& (showType.equals("0") || showType.equals(o.optString("order_state"))))
				mine.add(o);
		mine.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("addtime"))
				.thenComparingLong(o -> o.optLong("order_id")).reversed());
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++)
			rows.put(row(state, mine.get(i)));
		return StandInServer.ok("获取成功", new JSONObject().put("order", rows));
	}

	/** One order as the list shows it: its shop (that of its first line), state, actions, money, lines. */
	static JSONObject row(State state, JSONObject order) throws Exception {
		List<JSONObject> lines = state.find("order_goods", "order_id", order.getString("order_id"));
		String shopId = lines.isEmpty() ? "" : lines.get(0).optString("shop_id");
		List<JSONObject> shops = state.find("shops", "ds_id", shopId);
		int st = order.optInt("order_state");
		JSONArray optionIds = new JSONArray();
		JSONArray optionNames = new JSONArray();
		for (String id : st > 0 && st < OPTIONS.length ? OPTIONS[st] : new String[0]) {
			optionIds.put(id);
			optionNames.put(OPTION_NAMES[Integer.parseInt(id)]);
		}
		BigDecimal reduce = BigDecimal.ZERO;
		StringBuilder body = new StringBuilder();
		JSONArray goods = new JSONArray();
		for (JSONObject l : lines) {
			reduce = reduce.add(new BigDecimal(l.getString("og_reduce_price"))
					.multiply(new BigDecimal(l.getString("og_goods_number"))));
			body.append(body.length() == 0 ? "" : ",").append(l.getString("og_goods_name"));
			goods.put(HomeRoutes.pick(l, "og_id", "og_goods_id", "og_goods_name", "og_goods_price", "og_goods_number",
					"og_goods_price_sum", "good_pic").put("og_goods_attr", l.optString("og_goods_attr")));
		}
		return HomeRoutes.pick(order, "order_id", "order_sn", "postage", "consignee", "mobile", "province_name",
						"city_name", "district_name", "address", "invoice", "pay_name", "addtime")
				.put("shop_id", shopId).put("shop_name", shops.isEmpty() ? "" : shops.get(0).optString("ds_name"))
				.put("order_status", st > 0 && st < STATUS.length ? STATUS[st] : "")
				.put("order_option_id", optionIds).put("order_option", optionNames)
				.put("actual_payment", order.getString("goods_money"))
				.put("reduce_price", reduce.setScale(2, RoundingMode.HALF_UP).toPlainString())
				.put("oc_sn", order.optString("oc_sn")).put("express_company", order.optString("express_company"))
				.put("pay_title", "商城订单" + order.getString("order_sn")).put("pay_body", body.toString())
				.put("goods", goods);
	}

	/** The user's (not deleted) order order_id, or null. */
	static JSONObject order(State state, String uid, String orderId) {
		for (JSONObject o : state.find("orders", "order_id", String.valueOf(orderId)))
			if (o.optString("ui_id").equals(uid) && !"1".equals(o.optString("deleted")))
				return o;
		return null;
	}

	/**
	 * Moves the user's (uiid) order order_id from one of the states `from` to state `to`; refused
	 * with `refusal` when the order is in another state.
	 */
	static JSONObject move(Params p, State state, String to, String refusal, String done, String... from)
			throws Exception {
		JSONObject o = order(state, p.get("uiid"), p.get("order_id"));
		if (o == null)
			return StandInServer.answer(400, "订单不存在");
		if (!Arrays.asList(from).contains(o.optString("order_state")))
			return StandInServer.answer(400, refusal);
		o.put("order_state", to);
		return StandInServer.ok(done, null);
	}

	/** Cancels an unpaid order. */
	static JSONObject cancelOrder(Params p, State state) throws Exception {
		return move(p, state, "6", "只有待支付的订单可以取消", "取消成功", "1");
	}

	/** The buyer has the goods of a shipped order: it is received now (receivedtime). */
	static JSONObject confirmReceiving(Params p, State state) throws Exception {
		JSONObject answer = move(p, state, "4", "只有已发货的订单可以确认收货", "确认收货成功", "3");
		if (answer.optInt("code") == 200)
			order(state, p.get("uiid"), p.get("order_id")).put("receivedtime", String.valueOf(Instant.now().getEpochSecond()));
		return answer;
	}

	/** Asks for the money back of an order paid and not yet shipped; the shop refunds it. */
	static JSONObject chargebackOrder(Params p, State state) throws Exception {
		return move(p, state, "7", "只有待发货的订单可以申请退单", "申请成功", "2");
	}

	/** Deletes a finished (reviewed) or cancelled order from the user's list; the row stays, marked deleted. */
	static JSONObject deleteOrder(Params p, State state) throws Exception {
		JSONObject o = order(state, p.get("uiid"), p.get("order_id"));
		if (o == null)
			return StandInServer.answer(400, "订单不存在");
		if (!Arrays.asList("5", "6").contains(o.optString("order_state")))
			return StandInServer.answer(400, "只有已完成或已取消的订单可以删除");
		o.put("deleted", "1");
		return StandInServer.ok("删除成功", null);
	}

	/**
	 * Puts the goods of the user's (uid) order order_id back into the cart: a line of the same goods
	 * and attribute gets the number added, else a new cart line. Goods no longer sold are skipped.
	 */
	static JSONObject buyAgain(Params p, State state) throws Exception {
		String uid = p.get("uid");
		JSONObject o = order(state, uid, p.get("order_id"));
		if (o == null)
			return StandInServer.answer(400, "订单不存在");
		int added = 0;
		for (JSONObject l : state.find("order_goods", "order_id", o.getString("order_id"))) {
			if (CartRoutes.goods(state, l.getString("og_goods_id")) == null)
				continue;
			JSONObject line = null;
			for (JSONObject c : state.find("cart", "uid", uid))
				if (c.optString("c_goodsid").equals(l.getString("og_goods_id"))
						&& c.optString("c_attr_id").equals(l.optString("og_attr_id")))
					line = c;
			int num = Integer.parseInt(l.getString("og_goods_number"));
			if (line != null)
				line.put("num", String.valueOf(Integer.parseInt(line.getString("num")) + num));
			else
				state.add("cart", "c_id", new JSONObject().put("uid", uid).put("c_goodsid", l.getString("og_goods_id"))
						.put("c_attr_id", l.optString("og_attr_id")).put("num", String.valueOf(num)));
			added++;
		}
		if (added == 0)
			return StandInServer.answer(400, "商品已下架");
		return StandInServer.ok("已加入购物车", null);
	}

	/**
	 * OrderListPLActivity's review of one goods (e_belong_goods_id) of the user's (e_belong_user_id)
	 * received order e_belong_order_id: stars, level, text and up to five photos (file parts pic_1 to
	 * pic_5), kept in "evals" with the photos' addresses (kept by StandInServer.keep) in eval_pic.
	 */
	static JSONObject orderEvaluation(Params p, State state) throws Exception {
		JSONObject o = order(state, p.get("e_belong_user_id"), p.get("e_belong_order_id"));
		if (o == null)
			return StandInServer.answer(400, "订单不存在");
		if (!"4".equals(o.optString("order_state")))
			return StandInServer.answer(400, "只有待评价的订单可以评价");
		JSONObject line = null;
		for (JSONObject l : state.find("order_goods", "order_id", o.getString("order_id")))
			if (l.optString("og_goods_id").equals(p.get("e_belong_goods_id")))
				line = l;
		if (line == null)
			return StandInServer.answer(400, "订单里没有这件商品");
		int star;
		try {
			star = Integer.parseInt(String.valueOf(p.get("e_star")));
		} catch (NumberFormatException e) {
			star = -1;
		}
		if (star < 1 || star > 5)
			return StandInServer.answer(400, "请选择评分");
		JSONArray pics = new JSONArray();
		for (int i = 1; i <= 5; i++) {
			Params.Part pic = p.file("pic_" + i);
			if (pic != null && pic.bytes().length > 0)
				pics.put(StandInServer.keep(state, pic));
		}
		state.add("evals", "e_id", new JSONObject().put("e_belong_user_id", o.getString("ui_id"))
				.put("e_belong_order_id", o.getString("order_id")).put("e_belong_goods_id", line.getString("og_goods_id"))
				.put("e_belong_shop_id", line.optString("shop_id")).put("e_belong_shop_name", String.valueOf(p.get("e_belong_shop_name")))
				.put("e_belong_goods_name", line.getString("og_goods_name"))
				.put("e_belong_user_name", String.valueOf(p.get("e_belong_user_name")))
				.put("e_content", p.get("e_content") == null ? "" : p.get("e_content")).put("e_star", String.valueOf(star))
				.put("e_level", String.valueOf(p.get("e_level"))).put("e_attr", String.valueOf(p.get("e_attr")))
				.put("eval_pic", pics).put("e_add_time", String.valueOf(Instant.now().getEpochSecond())));
		return StandInServer.ok("评论成功", null);
	}

	/** After a review: the user's (uid) reviewed order order_id leaves "to review" (state 4 -> 5). */
	static JSONObject evaluationSuccess(Params p, State state) throws Exception {
		JSONObject o = order(state, p.get("uid"), p.get("order_id"));
		if (o == null)
			return StandInServer.answer(400, "订单不存在");
		if (!"4".equals(o.optString("order_state")))
			return StandInServer.answer(400, "只有待评价的订单可以评价");
		if (state.find("evals", "e_belong_order_id", o.getString("order_id")).isEmpty())
			return StandInServer.answer(400, "订单还没有评价");
		o.put("order_state", "5");
		return StandInServer.ok("评价完成", null);
	}

	/**
	 * OrderListTHActivity: after-sale (after_sale_type 1 return, 2 exchange, 3 repair, with the text
	 * after_sale_describe) for the order lines after_sale_id ("og_id,og_id") of a received order, one
	 * open request per line, into "after_sales".
	 */
	static JSONObject askForAfterSale(Params p, State state) throws Exception {
		String type = String.valueOf(p.get("after_sale_type"));
		if (!Arrays.asList("1", "2", "3").contains(type))
			return StandInServer.answer(400, "请选择售后类型");
		List<String> ids = CartRoutes.ids(p.get("after_sale_id"));
		if (ids.isEmpty())
			return StandInServer.answer(400, "请选择商品");
		List<JSONObject[]> asked = new ArrayList<>();
		for (String id : ids) {
			List<JSONObject> lines = state.find("order_goods", "og_id", id);
			if (lines.isEmpty())
				return StandInServer.answer(400, "商品不存在");
			List<JSONObject> orders = state.find("orders", "order_id", lines.get(0).optString("order_id"));
			if (orders.isEmpty() || !Arrays.asList("4", "5").contains(orders.get(0).optString("order_state")))
				return StandInServer.answer(400, "确认收货后才能申请售后");
			if (!state.find("after_sales", "og_id", id).isEmpty())
				return StandInServer.answer(400, lines.get(0).optString("og_goods_name") + " 已申请售后");
			asked.add(new JSONObject[] {lines.get(0), orders.get(0)});
		}
		for (JSONObject[] a : asked)
			state.add("after_sales", "as_id", new JSONObject().put("og_id", a[0].getString("og_id"))
					.put("order_id", a[1].getString("order_id")).put("ui_id", a[1].getString("ui_id"))
					.put("after_sale_type", type)
					.put("after_sale_describe", p.get("after_sale_describe") == null ? "" : p.get("after_sale_describe"))
					.put("as_state", "1").put("addtime", String.valueOf(Instant.now().getEpochSecond())));
		return StandInServer.ok("申请成功", null);
	}

	/**
	 * OrderList_THSHActivity: the goods of user ui_id's after-sale requests, newest first, each with
	 * the request's type and state in og_goods_status.
	 */
	static JSONObject afterSaleGoods(Params p, State state) throws Exception {
		List<JSONObject> mine = new ArrayList<>(state.find("after_sales", "ui_id", String.valueOf(p.get("ui_id"))));
		mine.sort(Comparator.comparingLong((JSONObject a) -> a.optLong("as_id")).reversed());
		JSONArray rows = new JSONArray();
		for (JSONObject a : mine) {
			List<JSONObject> lines = state.find("order_goods", "og_id", a.getString("og_id"));
			if (lines.isEmpty())
				continue;
			JSONObject l = lines.get(0);
			rows.put(HomeRoutes.pick(l, "og_id", "og_goods_id", "og_goods_name", "og_goods_price", "og_goods_number")
					.put("og_goods_img", l.optString("good_pic")).put("og_goods_attr", l.optString("og_goods_attr"))
					.put("og_goods_status", AFTER_SALE_TYPES[a.optInt("after_sale_type")]
							+ ("1".equals(a.optString("as_state")) ? "处理中" : "已完成")));
		}
		return StandInServer.ok("获取成功", rows);
	}
}
