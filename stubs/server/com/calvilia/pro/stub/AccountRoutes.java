package com.calvilia.pro.stub;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Base64;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The stand-in server's account routes (the backend's /personal_center/ user controller and
 * /center/app_captcha): log in, the picture and SMS codes, register, find and change the password,
 * the referral-code lookup. Tables: "users" (ui_id, mobile, password, ui_nickname, ui_pic,
 * referral_code, referee_id, corp_id, addtime), "pic_captchas" (rand, code, time: the picture codes shown),
 * "captchas" (mobile, type, code, time, checked: the SMS codes "sent", as the phone shows them),
 * "shops" (a company is a shop: ds_id, ds_name, ds_logo, ds_member_fee).
 */
final class AccountRoutes {

	/** How long a picture or SMS code stays good, in seconds. */
	static final long CODE_LIFETIME = 600;

	/** A new user's level and four labels: a new, mobile-verified member not yet verified by name. */
	static final String NEW_LEVEL = "1", NEW_LABELS = "普通会员,手机已认证,实名未认证,新人";

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(StandInServer server) {
		server.route("/personal_center/login", AccountRoutes::login);
		server.route("/center/app_captcha", AccountRoutes::appCaptcha);
		server.route("/personal_center/get_captcha", AccountRoutes::getCaptcha);
		server.route("/personal_center/captcha_ontrast", AccountRoutes::captchaContrast);
		server.route("/personal_center/register", AccountRoutes::register);
		server.route("/personal_center/find_password", AccountRoutes::findPassword);
		server.route("/personal_center/reset_password", AccountRoutes::resetPassword);
		server.route("/personal_center/referral_code_contrast", AccountRoutes::referralCodeContrast);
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

	/**
	 * A new picture code: four digits drawn into a PNG, sent Base64 in data.img_data (the screens
	 * decode it with CkxTrans.base64toBitmap) with its key in data.rand; kept in "pic_captchas".
	 */
	static JSONObject appCaptcha(Params p, State state) throws Exception {
		String code = digits(4);
		String rand = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
		state.rows("pic_captchas").add(new JSONObject().put("rand", rand).put("code", code).put("time", now()));
		return StandInServer.ok("获取成功", new JSONObject().put("rand", rand)
				.put("img_data", Base64.getEncoder().encodeToString(png(code))));
	}

	/**
	 * Sends an SMS code (type 1 register, 2 change password, 3 find password) to mobile, once the
	 * picture code (key, char_captcha) is right: 101 asks for a (new) picture code. The code goes into
	 * "captchas", replacing the mobile's earlier one of that type.
	 */
	static JSONObject getCaptcha(Params p, State state) throws Exception {
		String mobile = p.get("mobile");
		String type = p.get("type");
		if (mobile == null || !mobile.matches("1[3-9]\\d{9}"))
			return StandInServer.answer(102, "手机号格式错误");
		if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type))
			return StandInServer.answer(105, "验证码类型错误");
		boolean registered = !state.find("users", "mobile", mobile).isEmpty();
		if ("1".equals(type) && registered)
			return StandInServer.answer(103, "该手机号已注册");
		if (!"1".equals(type) && !registered)
			return StandInServer.answer(104, "该手机号未注册");
		String key = p.get("key");
		List<JSONObject> pics = key == null ? List.of() : state.find("pic_captchas", "rand", key);
		if (pics.isEmpty())
			return StandInServer.answer(101, "请输入图形验证码");
		JSONObject pic = pics.get(0);
		state.rows("pic_captchas").remove(pic); // a picture code is good for one try
		if (now() - pic.getLong("time") > CODE_LIFETIME)
			return StandInServer.answer(101, "图形验证码已过期");
		if (!pic.getString("code").equalsIgnoreCase(String.valueOf(p.get("char_captcha")).trim()))
			return StandInServer.answer(101, "图形验证码错误");
		state.rows("captchas").removeIf(c -> c.optString("mobile").equals(mobile) && c.optString("type").equals(type));
		state.rows("captchas").add(new JSONObject().put("mobile", mobile).put("type", type)
				.put("code", digits(6)).put("time", now()).put("checked", "0"));
		return StandInServer.ok("发送成功", null);
	}

	/** Checks the SMS code last sent to mobile; a right one is marked checked for the next step. */
	static JSONObject captchaContrast(Params p, State state) throws Exception {
		JSONObject sent = null;
		for (JSONObject c : state.find("captchas", "mobile", p.get("mobile")))
			if (sent == null || c.getLong("time") >= sent.getLong("time"))
				sent = c;
		if (sent == null)
			return StandInServer.answer(101, "请先获取短信验证码");
		if (now() - sent.getLong("time") > CODE_LIFETIME)
			return StandInServer.answer(102, "验证码已过期，请重新获取");
		if (!sent.getString("code").equals(p.get("captcha")))
			return StandInServer.answer(103, "验证码错误");
		sent.put("checked", "1");
		return StandInServer.ok("验证成功", null);
	}

	/** RegistActivity and Regist_QyActivity: a new user, once the mobile's type-1 code is checked. */
	static JSONObject register(Params p, State state) throws Exception {
		String mobile = p.get("mobile");
		if (!state.find("users", "mobile", mobile).isEmpty())
			return StandInServer.answer(103, "该手机号已注册");
		if (!checked(state, mobile, "1"))
			return StandInServer.answer(104, "请先验证手机号");
		String password = p.get("password");
		if (password == null || password.isEmpty())
			return StandInServer.answer(105, "密码不能为空");
		String refereeId = "";
		String refereeMobile = p.get("referee_mobile");
		if (refereeMobile != null && !refereeMobile.isEmpty()) {
			List<JSONObject> referees = state.find("users", "mobile", refereeMobile);
			if (referees.isEmpty())
				return StandInServer.answer(106, "推荐人不存在");
			refereeId = referees.get(0).getString("ui_id");
		}
		String referralCode;
		do {
			referralCode = digits(8);
		} while (!state.find("users", "referral_code", referralCode).isEmpty());
		JSONObject user = state.add("users", "ui_id", new JSONObject().put("mobile", mobile).put("password", password)
				.put("ui_nickname", mobile).put("ui_pic", "").put("ui_levelid", NEW_LEVEL).put("ui_label", NEW_LABELS)
				.put("referral_code", referralCode)
				.put("referee_id", refereeId).put("corp_id", "").put("addtime", String.valueOf(now())));
		useCode(state, mobile, "1");
		return StandInServer.ok("注册成功", HomeRoutes.pick(user, "ui_id", "mobile"));
	}

	/** FindPswActivity: a new password for mobile, once its type-3 code is checked. */
	static JSONObject findPassword(Params p, State state) throws Exception {
		String mobile = p.get("mobile");
		List<JSONObject> users = state.find("users", "mobile", mobile);
		if (users.isEmpty())
			return StandInServer.answer(101, "该手机号未注册");
		if (!checked(state, mobile, "3"))
			return StandInServer.answer(104, "请先验证手机号");
		String password = p.get("password");
		if (password == null || password.isEmpty())
			return StandInServer.answer(105, "密码不能为空");
		users.get(0).put("password", password);
		useCode(state, mobile, "3");
		return StandInServer.ok("密码已重置", null);
	}

	/** ChangePasswordActivity: the old password and the new one twice, once the type-2 code is checked. */
	static JSONObject resetPassword(Params p, State state) throws Exception {
		List<JSONObject> users = state.find("users", "ui_id", p.get("ui_id"));
		if (users.isEmpty())
			return StandInServer.answer(101, "用户不存在");
		JSONObject user = users.get(0);
		if (!user.getString("password").equals(p.get("ui_password_old")))
			return StandInServer.answer(102, "原密码错误");
		String password = p.get("ui_password_new");
		if (password == null || password.isEmpty() || !password.equals(p.get("ui_password_new_repeat")))
			return StandInServer.answer(103, "两次密码输入不一致");
		if (!checked(state, user.getString("mobile"), "2"))
			return StandInServer.answer(104, "请先验证手机号");
		user.put("password", password);
		useCode(state, user.getString("mobile"), "2");
		return StandInServer.ok("修改成功", null);
	}

	/**
	 * RegistCompanyMemberReferralActivity: the 8-character referralCode names a user (the referrer:
	 * userid, username, userimg) and the company (a shop) they are a member of (shopid, shopname,
	 * shopimg, shopprice: the membership fee); shopid is "" when the referrer belongs to none.
	 */
	static JSONObject referralCodeContrast(Params p, State state) throws Exception {
		List<JSONObject> referrers = state.find("users", "referral_code", p.get("referralCode"));
		if (referrers.isEmpty())
			return StandInServer.answer(101, "推荐码不存在");
		JSONObject referrer = referrers.get(0);
		JSONObject data = new JSONObject().put("userid", referrer.getString("ui_id"))
				.put("username", referrer.optString("ui_nickname")).put("userimg", referrer.optString("ui_pic"))
				.put("shopid", "").put("shopname", "").put("shopimg", "").put("shopprice", "");
		List<JSONObject> companies = state.find("shops", "ds_id", referrer.optString("corp_id"));
		if (!companies.isEmpty()) {
			JSONObject company = companies.get(0);
			data.put("shopid", company.getString("ds_id")).put("shopname", company.optString("ds_name"))
					.put("shopimg", company.optString("ds_logo")).put("shopprice", company.optString("ds_member_fee"));
		}
		return StandInServer.ok("获取成功", data);
	}

	/** Whether the SMS code of that type last sent to mobile was checked and is still good. */
	private static boolean checked(State state, String mobile, String type) {
		for (JSONObject c : state.find("captchas", "mobile", mobile))
			if (c.optString("type").equals(type) && "1".equals(c.optString("checked"))
					&& now() - c.optLong("time") <= CODE_LIFETIME)
				return true;
		return false;
	}

	/** A checked code is used up by the step it allowed. */
	private static void useCode(State state, String mobile, String type) {
		state.rows("captchas").removeIf(c -> c.optString("mobile").equals(mobile) && c.optString("type").equals(type));
	}

	static long now() {
		return Instant.now().getEpochSecond();
	}

	private static String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append((char) ('0' + RANDOM.nextInt(10)));
		return sb.toString();
	}

	/** The digits 0-9 as 3x5 dot patterns, one row of three bits per entry. */
	private static final int[][] GLYPHS = {
			{7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
			{7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

	/** The code drawn dark on light grey with a few noise dots, as an 8-bit greyscale PNG. */
	static byte[] png(String code) throws Exception {
		int scale = 4, width = 16 * code.length() + 8, height = 5 * scale + 10;
		byte[][] pixels = new byte[height][width];
		for (byte[] row : pixels)
			java.util.Arrays.fill(row, (byte) 0xE0);
		for (int i = 0; i < code.length(); i++) {
			int[] glyph = GLYPHS[code.charAt(i) - '0'];
			int left = 6 + 16 * i, top = 5 + RANDOM.nextInt(3) - 1;
			for (int y = 0; y < 5 * scale; y++)
				for (int x = 0; x < 3 * scale; x++)
					if ((glyph[y / scale] >> (2 - x / scale) & 1) != 0)
						pixels[top + y][left + x] = (byte) 0x30;
		}
		for (int i = 0; i < width; i++)
			pixels[RANDOM.nextInt(height)][RANDOM.nextInt(width)] = (byte) 0x80;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			for (byte[] row : pixels) {
				z.write(0); // filter: none
				z.write(row);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
		byte[] header = java.nio.ByteBuffer.allocate(13).putInt(width).putInt(height)
				.put((byte) 8).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 0).array();
		chunk(out, "IHDR", header);
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		byte[] name = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(name);
		out.write(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
