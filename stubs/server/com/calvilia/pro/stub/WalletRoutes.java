package com.calvilia.pro.stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's wallet routes (the backend's /personal_center/ wallet controller): each user's
 * money in table "purses" (up_uiid, up_nowmoney, up_withdrawal, up_nowgoldcoins), the
 * bank cards of table "bank_cards" (b_id, b_uid, b_name, b_card_num), the balance's movements in table
 * "money_details" (ti_id, ti_uiid, ti_type, ti_money, ti_description, ti_addtime) and withdrawals to a
 * card, which lower the balance and add a movement, or lower the withdrawable commission (a row of
 * "commission_withdrawals", see ReferralRoutes.commissionBalance).
 */
final class WalletRoutes {

	/** Rows per page of money_detail (AccountDetailsActivity loads the next page after a full one of 15). */
	static final int PAGE_SIZE = 15;

	static void register(StandInServer server) {
		server.route("/personal_center/my_wallet", WalletRoutes::wallet);
		server.route("/personal_center/my_money", WalletRoutes::money);
		server.route("/personal_center/money_detail", WalletRoutes::moneyDetail);
		server.route("/personal_center/my_bank_card", WalletRoutes::bankCards);
		server.route("/personal_center/add_bank_card", WalletRoutes::addBankCard);
		server.route("/personal_center/del_bank_card", WalletRoutes::deleteBankCard);
		server.route("/personal_center/handling_charge_ratio", WalletRoutes::handlingChargeRatio);
		server.route("/personal_center/withdraw_deposit_to_bank_card", WalletRoutes::withdraw);
	}

	/** Person_WalletActivity: the gold coins and the balance of user up_uiid. */
	static JSONObject wallet(Params p, State state) throws Exception {
		JSONObject purse = purse(state, p.get("up_uiid"));
		if (purse == null)
			return StandInServer.answer(400, "用户不存在");
		return StandInServer.ok("获取成功", HomeRoutes.pick(purse, "up_nowgoldcoins", "up_nowmoney"));
	}

	/** Person_AccountBalanceActivity: the balance of user up_uiid and what is being withdrawn. */
	static JSONObject money(Params p, State state) throws Exception {
		JSONObject purse = purse(state, p.get("up_uiid"));
		if (purse == null)
			return StandInServer.answer(400, "用户不存在");
		return StandInServer.ok("获取成功", HomeRoutes.pick(purse, "up_nowmoney", "up_withdrawal"));
	}

	/** AccountDetailsActivity: page (from 1) of user ti_uiid's movements, newest first. */
	static JSONObject moneyDetail(Params p, State state) throws Exception {
		List<JSONObject> lines = new ArrayList<>(state.find("money_details", "ti_uiid", p.get("ti_uiid")));
		lines.sort(Comparator.comparingLong((JSONObject l) -> l.optLong("ti_addtime"))
				.thenComparingLong(l -> l.optLong("ti_id")).reversed());
		int page = Math.max(1, parseInt(p.get("page")));
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(lines.size(), page * PAGE_SIZE); i++)
			out.put(HomeRoutes.pick(lines.get(i), "ti_type", "ti_money", "ti_description", "ti_addtime"));
		return StandInServer.ok("获取成功", out);
	}

	/** Person_BankCardActivity: the cards of user b_uid. */
	static JSONObject bankCards(Params p, State state) throws Exception {
		return StandInServer.ok("获取成功", HomeRoutes.pickAll(state.find("bank_cards", "b_uid", p.get("b_uid")), "b_id", "b_name", "b_card_num"));
	}

	/** AddBankCardActivity: card b_card_num of bank b_card_name for user b_uid. */
	static JSONObject addBankCard(Params p, State state) throws Exception {
		String num = p.get("b_card_num") == null ? "" : p.get("b_card_num").trim();
		if (!num.matches("\\d{16,19}"))
			return StandInServer.answer(400, "银行卡号格式不正确");
		if (state.find("users", "ui_id", p.get("b_uid")).isEmpty())
			return StandInServer.answer(400, "用户不存在");
		if (card(state, p.get("b_uid"), "b_card_num", num) != null)
			return StandInServer.answer(400, "该银行卡已绑定");
		state.add("bank_cards", "b_id", new JSONObject().put("b_uid", p.get("b_uid"))
				.put("b_name", p.get("b_card_name") == null ? "" : p.get("b_card_name")).put("b_card_num", num));
		return StandInServer.ok("添加成功", null);
	}

	/** Person_BankCardActivity's long press: removes user b_uid's card b_card_num. */
	static JSONObject deleteBankCard(Params p, State state) throws Exception {
		JSONObject card = card(state, p.get("b_uid"), "b_card_num", p.get("b_card_num"));
		if (card == null)
			return StandInServer.answer(400, "银行卡不存在");
		state.rows("bank_cards").remove(card);
		return StandInServer.ok("删除成功", null);
	}

	/** BalanceEmbodyActivity: the withdrawal fee shown, setting handling_charge_ratio. */
	static JSONObject handlingChargeRatio(Params p, State state) throws Exception {
		List<JSONObject> s = state.find("settings", "name", "handling_charge_ratio");
		return StandInServer.ok("获取成功", new JSONObject().put("ratio", s.isEmpty() ? "0" : s.get(0).getString("value")));
	}

	/**
	 * BalanceEmbodyActivity: user uiid withdraws money to card b_id, from the balance (type "0": it moves
	 * to up_withdrawal and a movement is added) or from the withdrawable commission that the commission
	 * screen shows (type "1": a row of commission_withdrawals is added). More than there is is refused.
	 */
	static JSONObject withdraw(Params p, State state) throws Exception {
		JSONObject purse = purse(state, p.get("uiid"));
		if (purse == null)
			return StandInServer.answer(400, "用户不存在");
		JSONObject card = card(state, p.get("uiid"), "b_id", p.get("b_id"));
		if (card == null)
			return StandInServer.answer(400, "银行卡不存在");
		String type = p.get("type");
		if (!"0".equals(type) && !"1".equals(type))
			return StandInServer.answer(400, "提现类型错误");
		String text = p.get("money") == null ? "" : p.get("money").trim();
		if (!text.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(text).signum() <= 0)
			return StandInServer.answer(400, "请输入正确的提现金额");
		BigDecimal money = new BigDecimal(text);
		BigDecimal have = "0".equals(type) ? new BigDecimal(purse.optString("up_nowmoney", "0"))
				: ReferralRoutes.commissionBalance(state, p.get("uiid"));
		if (money.compareTo(have) > 0)
			return StandInServer.answer(400, "0".equals(type) ? "余额不足" : "可提现佣金不足");
		String now = String.valueOf(Instant.now().getEpochSecond());
		if ("1".equals(type)) {
			state.rows("commission_withdrawals").add(new JSONObject().put("ui_id", p.get("uiid")).put("money", yuan(money))
					.put("addtime", now));
		} else {
			purse.put("up_nowmoney", yuan(have.subtract(money)));
			purse.put("up_withdrawal", yuan(new BigDecimal(purse.optString("up_withdrawal", "0")).add(money)));
			String num = card.getString("b_card_num");
			state.add("money_details", "ti_id", new JSONObject().put("ti_uiid", p.get("uiid")).put("ti_type", "2")
					.put("ti_money", yuan(money))
					.put("ti_description", "提现到" + card.getString("b_name") + "(尾号" + num.substring(Math.max(0, num.length() - 4)) + ")")
					.put("ti_addtime", now));
		}
		return StandInServer.ok("提现申请已提交", null);
	}

	/** The user's purse row, made empty on first use; null when there is no such user. */
	static JSONObject purse(State state, String uid) throws JSONException {
		List<JSONObject> found = state.find("purses", "up_uiid", uid == null ? "" : uid);
		if (!found.isEmpty())
			return found.get(0);
		if (state.find("users", "ui_id", uid == null ? "" : uid).isEmpty())
			return null;
		JSONObject purse = new JSONObject().put("up_uiid", uid).put("up_nowmoney", "0.00").put("up_withdrawal", "0.00")
				.put("up_nowgoldcoins", "0");
		state.rows("purses").add(purse);
		return purse;
	}

	/** The user's card whose field equals value, or null. */
	private static JSONObject card(State state, String uid, String field, String value) {
		for (JSONObject c : state.find("bank_cards", field, value == null ? "" : value))
			if (c.optString("b_uid").equals(uid))
				return c;
		return null;
	}

	private static String yuan(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 1;
		}
	}
}
