/*
 * Shows the signed-in user's personal center: each resume posts a signed index request, fills the
 * name, avatar, level, labels, balance and five order-count badges from the reply, and then
 * requests a page of recommended goods for a grid. Each request is built the same way: a map
 * holding the user id (plus page for goods) is sorted into a string by CkxTrans, RSA-signed with
 * the stored private key, and run through HttpUtil.postTask as a network task paired with a UI
 * callback. The page counter, the accumulated goods list and the grid adapter are shared by
 * onResume, pull-to-refresh and load-more, and resetting all three together restarts the grid at
 * page 1. Taps on the menu rows open other screens with values cached from the last index reply,
 * while the merchant row first asks the server for the shop status to choose its screen.
 */
package com.calvilia.pro.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.LoginActivity;
import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.RegistCompanyMemberReferralActivity;
import com.calvilia.pro.cat.activity.HRFC_GoodsDetailActivity;
import com.calvilia.pro.custom.view.BadgeView;
import com.calvilia.pro.custom.view.CircleImageView;
import com.calvilia.pro.custom.view.NoScrollGridView;
import com.calvilia.pro.customs.pullable.PullToRefreshLayout;
import com.calvilia.pro.customs.pullable.PullableScrollView;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.person.activity.commission.Person_CommissionActivity;
import com.calvilia.pro.person.activity.fans.Person_FansActivity;
import com.calvilia.pro.person.activity.order.OrderListActivity;
import com.calvilia.pro.person.activity.order.OrderList_THSHActivity;
import com.calvilia.pro.person.activity.referral.Person_ReferralActivity;
import com.calvilia.pro.person.activity.seller.RZ_FreeOpenShopActivity;
import com.calvilia.pro.person.activity.seller.RZ_SellerTipsActivity;
import com.calvilia.pro.person.activity.seller.SellerCenterActivity;
import com.calvilia.pro.person.activity.set.Person_SetActivity;
import com.calvilia.pro.person.adapter.HRFC_PersonTJGoodsAdapter;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click handler for every menu row, so onClick dispatches on view id.
 */
public class HRFC_PersonActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds this activity as the Context for requests, intents, toasts and the stored user info.
	 */
	private Activity mActivity;
	private TextView person_name;
	private TextView tv_person_zhye;
	private TextView person_identity_id;
	private ImageView tv_person_jb;
	private LinearLayout linear_set;
	private LinearLayout linear_msg;
	private LinearLayout ll_person_jb;// 推荐人
	private LinearLayout ll_person_fans;
	private LinearLayout ll_person_lyfk;
	private LinearLayout ll_person_shzx;// 商户中心

	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;

	/**
	 * One-based page number sent with the recommend request; onResume and refresh set it back to
	 * 1, and load-more increments it before each further request.
	 */
	private int page = 1;

	/**
	 * Holds only the rows of the most recent recommend reply; they are appended to temp_list.
	 */
	private List<Map> data_list;
	/**
	 * Rows from every page loaded since the last reset; the adapter is built around this list, and
	 * goods clicks index into it.
	 */
	protected ArrayList<Map> temp_list;

	/**
	 * Created on the first successful recommend reply after a reset and only notified on later
	 * pages, so nulling it is what forces a fresh adapter.
	 */
	private HRFC_PersonTJGoodsAdapter ggAdapter;
	private NoScrollGridView rv_list_good_goods;

	private PullToRefreshLayout refresh_view;
	private PullableScrollView scrollView;

	CircleImageView person_img_touxiang;

	private RelativeLayout rl_person_dfk;
	private RelativeLayout rl_person_dty;
	private RelativeLayout rl_person_dsh;
	private RelativeLayout rl_person_dpj;
	private RelativeLayout rl_person_tksh;
	private RelativeLayout rl_person_dhqorder;

	/**
	 * One badge per order entry; each shows that entry's count from the index reply, or stays
	 * hidden when the count is "0".
	 */
	private BadgeView radar_badge_ppgdfk;
	private BadgeView radar_badge_ppgdfh;
	private BadgeView radar_badge_ppgdsh;
	private BadgeView radar_badge_ppgdpj;
	private BadgeView radar_badge_ppgtksh;
	private LinearLayout ll_person_dzf;
	private LinearLayout ll_person_dfh;
	private LinearLayout ll_person_dsh;
	private LinearLayout ll_person_dpj;
	private LinearLayout ll_person_thsh;
	private LinearLayout ll_person_qb;
	private LinearLayout ll_person_spsc;
	private LinearLayout ll_person_dpsc;
	private LinearLayout ll_person_wdzj;
	LinearLayout ll_person_digo_integral;

	private LinearLayout ll_person_sjyy;// 升级预约
	private LinearLayout ll_person_yj;// 全部佣金
	private LinearLayout ll_person_tjm;// 推荐码

	private ImageLoaderManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initUI, which looks up all of its views.
		setContentView(R.layout.hrfc_activity_person);
		mActivity = this;
		manager = new ImageLoaderManager(mActivity);
		// initUI creates the BadgeViews, so it has to run here before onResume, which hides them
		// first thing.
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each badge is hidden before the index request so counts from the previous visit do not
		// stay on screen; the response then shows or hides each one again.
		radar_badge_ppgdfk.hide();
		radar_badge_ppgdfh.hide();
		radar_badge_ppgdsh.hide();
		radar_badge_ppgdpj.hide();
		radar_badge_ppgtksh.hide();
		// The recommended goods are reloaded from the first page, as on refresh, rather than
		// appended again to the rows already shown.
		page = 1;
		temp_list = null;
		ggAdapter = null;
		personal_center_index();
	}

	/**
	 * Looks up each view once, registers this activity as the click listener on the menu rows and
	 * avatar, attaches the badges and hooks up pull-to-refresh and load-more.
	 */
	private void initUI() {
		rv_list_good_goods = (NoScrollGridView) findViewById(R.id.rv_list_good_goods);
		rv_list_good_goods.setFocusable(false);// 不获取焦点
		person_name = (TextView) findViewById(R.id.person_name);
		tv_person_zhye = (TextView) findViewById(R.id.tv_person_zhye);
		person_identity_id = (TextView) findViewById(R.id.person_identity_id);
		tv_person_jb = (ImageView) findViewById(R.id.tv_person_jb);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		button4 = (Button) findViewById(R.id.button4);

		rl_person_dfk = (RelativeLayout) findViewById(R.id.rl_person_dfk);
		rl_person_dty = (RelativeLayout) findViewById(R.id.rl_person_dty);
		rl_person_dsh = (RelativeLayout) findViewById(R.id.rl_person_dsh);
		rl_person_dpj = (RelativeLayout) findViewById(R.id.rl_person_dpj);
		rl_person_tksh = (RelativeLayout) findViewById(R.id.rl_person_tksh);
		rl_person_dhqorder = (RelativeLayout) findViewById(R.id.rl_person_dhqorder);
		rl_person_dhqorder.setOnClickListener(this);

		ll_person_dzf = (LinearLayout) findViewById(R.id.ll_person_dzf);
		ll_person_dzf.setOnClickListener(this);

		ll_person_dfh = (LinearLayout) findViewById(R.id.ll_person_dfh);
		ll_person_dfh.setOnClickListener(this);

		ll_person_dsh = (LinearLayout) findViewById(R.id.ll_person_dsh);
		ll_person_dsh.setOnClickListener(this);

		ll_person_dpj = (LinearLayout) findViewById(R.id.ll_person_dpj);
		ll_person_dpj.setOnClickListener(this);

		ll_person_thsh = (LinearLayout) findViewById(R.id.ll_person_thsh);
		ll_person_thsh.setOnClickListener(this);

		ll_person_qb = (LinearLayout) findViewById(R.id.ll_person_qb);
		ll_person_qb.setOnClickListener(this);

		// The badges attach to the RelativeLayouts, while taps are registered on the separate
		// LinearLayouts found above.
		radar_badge_ppgdfk = new BadgeView(mActivity, rl_person_dfk);
		radar_badge_ppgdfh = new BadgeView(mActivity, rl_person_dty);
		radar_badge_ppgdsh = new BadgeView(mActivity, rl_person_dsh);
		radar_badge_ppgdpj = new BadgeView(mActivity, rl_person_dpj);
		radar_badge_ppgtksh = new BadgeView(mActivity, rl_person_tksh);

		person_img_touxiang = (CircleImageView) findViewById(R.id.person_img_touxiang);
		person_img_touxiang.setOnClickListener(this);

		ll_person_digo_integral = (LinearLayout) findViewById(R.id.ll_person_digo_integral);
		ll_person_digo_integral.setOnClickListener(this);

		linear_set = (LinearLayout) findViewById(R.id.linear_set);
		linear_set.setOnClickListener(this);

		linear_msg = (LinearLayout) findViewById(R.id.linear_msg);
		linear_msg.setOnClickListener(this);

		ll_person_jb = (LinearLayout) findViewById(R.id.ll_person_jb);
		ll_person_jb.setOnClickListener(this);

		ll_person_lyfk = (LinearLayout) findViewById(R.id.ll_person_lyfk);
		ll_person_lyfk.setOnClickListener(this);

		ll_person_shzx = (LinearLayout) findViewById(R.id.ll_person_shzx);
		ll_person_shzx.setOnClickListener(this);

		ll_person_spsc = (LinearLayout) findViewById(R.id.ll_person_spsc);
		ll_person_spsc.setOnClickListener(this);
		ll_person_dpsc = (LinearLayout) findViewById(R.id.ll_person_dpsc);
		ll_person_dpsc.setOnClickListener(this);

		ll_person_wdzj = (LinearLayout) findViewById(R.id.ll_person_wdzj);
		ll_person_wdzj.setOnClickListener(this);

		ll_person_sjyy = (LinearLayout) findViewById(R.id.ll_person_sjyy);
		ll_person_sjyy.setOnClickListener(this);

		ll_person_fans = (LinearLayout) findViewById(R.id.ll_person_fans);
		ll_person_fans.setOnClickListener(this);

		ll_person_yj = (LinearLayout) findViewById(R.id.ll_person_yj);
		ll_person_yj.setOnClickListener(this);

		ll_person_tjm = (LinearLayout) findViewById(R.id.ll_person_tjm);
		ll_person_tjm.setOnClickListener(this);

		scrollView = (PullableScrollView) findViewById(R.id.scrollView);

		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Pull-down resets and reloads the whole page; pull-up fetches the next page of
		// recommended goods.
		refresh_view.setOnRefreshListener(new MyListener());
	}

	/**
	 * Both callbacks defer their work by 100 ms through a Handler message, then tell the control
	 * it is finished as soon as the request has been posted, without waiting for the reply.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Resetting page to 1 and dropping temp_list and the adapter together makes the
					// recommend call triggered by the index response rebuild the list from the first
					// page.
					page = 1;
					if (temp_list != null) {
						temp_list = null;
					}
					ggAdapter = null;
					// The index reply triggers the recommend call itself, so refreshing here
					// reloads both the profile and the first goods page.
					personal_center_index();
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The page is advanced before the request, so the new rows are appended after
					// those already in temp_list, for example page 2 after page 1.
					++page;
					personal_center_recommend();
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}
	}

	/**
	 * Asks the server whether the user is a company member: iscorp "1" or "2" only shows the
	 * server's hint, and "0" opens RZCompanyHYActivity.
	 */
	private void personal_center_check_corp_user() {
		final Map params = new HashMap();
		try {
			params.put("ui_id", UserInfoContext.getUser_ID(mActivity));
			// The sorted parameter string, minus its last character, is the signed input; if
			// signing throws, the trace is printed and the request still goes out with the params
			// already put.
			String linkstr = CkxTrans.sort_param(params);// 尊重字母顺序 排序
			String sign = RSAUtils.sign(linkstr.substring(0, linkstr.length() - 1).getBytes(),
					CkxTrans.get_privateKey(mActivity));// 获取签名
			params.put("sign", sign); // 签名

		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_check_corp_user(params);
			}

		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception error) {
				try {
					// An empty or null reply is ignored with no message; a reply that cannot be
					// parsed falls into the catch and shows a failure toast.
					if (!CkxTrans.isNull(result)) {
						Map result_map = CkxTrans.getMap(result);
						// Concatenating with "" turns a missing key into the text "null", so codes
						// and flags are compared as strings.
						String code = "" + result_map.get("code");
						String msg = "" + result_map.get("msg");
						if ("200".equals(code)) {
							Map data_map = CkxTrans.getMap("" + result_map.get("data"));
							String iscorp = "" + data_map.get("iscorp");
							String hint = "" + data_map.get("hint");
							if ("1".equals(iscorp)) {
								Toast.makeText(mActivity, hint, Toast.LENGTH_SHORT).show();
							}
							if ("2".equals(iscorp)) {
								Toast.makeText(mActivity, hint, Toast.LENGTH_SHORT).show();
							} else if ("0".equals(iscorp)) {
								Intent it = new Intent(mActivity, RZCompanyHYActivity.class);
								startActivity(it);
							}
						} else {
							Toast.makeText(mActivity, "" + msg, Toast.LENGTH_SHORT).show();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	/**
	 * These referee values are cached from the last successful index reply and passed on when the
	 * referee row is tapped; until then they are null.
	 */
	protected String has_referee;
	protected String referee_mobile;
	protected String referee_name;
	/**
	 * Passed to the settings screen unchanged.
	 */
	private String ui_accept_new_msg_hint;// 免打扰

	/**
	 * Loads the profile summary; on code "200" it fills the header and badges, then starts the
	 * recommend request, and any other code is treated as an expired login.
	 */
	private void personal_center_index() {
		final Map params = new HashMap();
		try {
			params.put("ui_id", UserInfoContext.getUser_ID(mActivity));
			String linkstr = CkxTrans.sort_param(params);// 尊重字母顺序 排序
			String sign = RSAUtils.sign(linkstr.substring(0, linkstr.length() - 1).getBytes(),
					CkxTrans.get_privateKey(mActivity));// 获取签名
			params.put("sign", sign); // 签名

		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_index(params);
			}

		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception error) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map result_map = CkxTrans.getMap(result);
						String code = "" + result_map.get("code");
						String msg = "" + result_map.get("msg");
						if ("200".equals(code)) {

							Map data_map = CkxTrans.getMap("" + result_map.get("data"));
							person_name.setText("" + data_map.get("ui_nickname"));

							String ui_pic = "" + data_map.get("ui_pic");

							has_referee = "" + data_map.get("has_referee");
							referee_mobile = "" + data_map.get("referee_mobile");
							referee_name = "" + data_map.get("referee_name");

							ui_accept_new_msg_hint = "" + data_map.get("ui_accept_new_msg_hint");

							// The avatar is stored in the user info first and then read back, so
							// the image always shows the value just received.
							UserInfoContext.setUserInfoForm(mActivity, "ui_pic", ui_pic);
							// 用户头像
							if (!"".equals(UserInfoContext.getUi_Pic(mActivity))) {
								manager.setViewImage_false(person_img_touxiang, UserInfoContext.getUi_Pic(mActivity), R.drawable.img_default_ing,
										R.drawable.img_default_error);
							} else {
								person_img_touxiang.setImageResource(R.drawable.img_default_error);
							}

							String ui_label = "" + data_map.get("ui_label");
							// The level is shown with a fixed prefix and suffix, for example
							// ui_levelid 3 gives "V3会员".
							person_identity_id.setText("V" + data_map.get("ui_levelid") + "会员");

							// Up to four comma-separated labels are shown; a button whose label is
							// missing is left with empty text.
							String[] split = ui_label.split(",");

							button1.setText(split.length > 0 ? split[0] : "");
							button2.setText(split.length > 1 ? split[1] : "");
							button3.setText(split.length > 2 ? split[2] : "");
							button4.setText(split.length > 3 ? split[3] : "");

							// The balance is shown as the raw text from the reply.
							tv_person_zhye.setText("" + data_map.get("up_nowmoney"));// 账户余额

							String wait_for_pay_num = "" + data_map.get("wait_for_pay_num");// 待付款
							// Only the exact string "0" hides the badge; any other text, such as
							// "3", is shown as is in white 10-size text on the red background.
							if (!"0".equals(wait_for_pay_num)) {
								radar_badge_ppgdfk.setText(wait_for_pay_num);
								radar_badge_ppgdfk.setTextSize(10);
								radar_badge_ppgdfk.setTextColor(Color.WHITE);
								radar_badge_ppgdfk.setBadgeBackgroundColor(CkxTrans.parseToColor("#ef3030"));
								radar_badge_ppgdfk.show();
							} else {
								radar_badge_ppgdfk.hide();
							}

							String wait_for_ship_num = "" + data_map.get("wait_for_ship_num");// 待发货
							if (!"0".equals(wait_for_ship_num)) {
								radar_badge_ppgdfh.setText(wait_for_ship_num);
								radar_badge_ppgdfh.setTextSize(10);
								radar_badge_ppgdfh.setTextColor(Color.WHITE);
								radar_badge_ppgdfh.setBadgeBackgroundColor(CkxTrans.parseToColor("#ef3030"));
								radar_badge_ppgdfh.show();
							} else {
								radar_badge_ppgdfh.hide();
							}

							String wait_for_receive_num = "" + data_map.get("wait_for_receive_num");// 待收货
							if (!"0".equals(wait_for_receive_num)) {
								radar_badge_ppgdsh.setText(wait_for_receive_num);
								radar_badge_ppgdsh.setTextSize(10);
								radar_badge_ppgdsh.setTextColor(Color.WHITE);
								radar_badge_ppgdsh.setBadgeBackgroundColor(CkxTrans.parseToColor("#ef3030"));
								radar_badge_ppgdsh.show();
							} else {
								radar_badge_ppgdsh.hide();
							}

							String wait_for_comment_num = "" + data_map.get("wait_for_comment_num");// 待评价
							if (!"0".equals(wait_for_comment_num)) {
								radar_badge_ppgdpj.setText(wait_for_comment_num);
								radar_badge_ppgdpj.setTextSize(10);
								radar_badge_ppgdpj.setTextColor(Color.WHITE);
								radar_badge_ppgdpj.setBadgeBackgroundColor(CkxTrans.parseToColor("#ef3030"));
								radar_badge_ppgdpj.show();
							} else {
								radar_badge_ppgdpj.hide();
							}

							String wait_for_after_sale_num = "" + data_map.get("wait_for_after_sale_num");// 售后
							if (!"0".equals(wait_for_after_sale_num)) {
								radar_badge_ppgtksh.setText(wait_for_after_sale_num);
								radar_badge_ppgtksh.setTextSize(10);
								radar_badge_ppgtksh.setTextColor(Color.WHITE);
								radar_badge_ppgtksh.setBadgeBackgroundColor(CkxTrans.parseToColor("#ef3030"));
								radar_badge_ppgtksh.show();
							} else {
								radar_badge_ppgtksh.hide();
							}

							// Recommended goods load only after the index call succeeds, using the
							// current page.
							personal_center_recommend();

							// Stored as false after a successful load, while the failure branch
							// below stores it as true.
							UserInfoContext.setUserInfoForm(mActivity, "refresh_my", false);

						} else {
							// Any code other than "200" clears the remembered login, user id,
							// avatar and mobile, then opens MainActivity with isGo set to 1; this
							// activity itself is not finished here.
							Toast.makeText(mActivity, msg + "，请重新登录！", Toast.LENGTH_SHORT).show();
							UserInfoContext.setUserInfoForm(mActivity, "IsRememberPsw", false);
							UserInfoContext.setUserInfoForm(mActivity, "user_id", "");
							UserInfoContext.setUserInfoForm(mActivity, "ui_pic", "");
							UserInfoContext.setUserInfoForm(mActivity, "mobile", "");
							UserInfoContext.setUserInfoForm(mActivity, "refresh_my", true);
							Intent it = new Intent(mActivity, MainActivity.class);
							it.putExtra("isGo", 1);
							startActivity(it);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}

			}

		}, true);
	}

	// 获取推荐商品
	private void personal_center_recommend() {
		// Fetches one page of recommended goods and appends it to the grid; called from the index
		// reply and from load-more.
		final Map params = new HashMap();
		try {
			params.put("ui_id", UserInfoContext.getUser_ID(mActivity));
			// The page number is part of the sorted string, so it is covered by the signature.
			params.put("page", page);
			String linkstr = CkxTrans.sort_param(params);// 尊重字母顺序 排序
			String sign = RSAUtils.sign(linkstr.substring(0, linkstr.length() - 1).getBytes(),
					CkxTrans.get_privateKey(mActivity));// 获取签名
			params.put("sign", sign); // 签名

		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_recommend(params);
			}

		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception error) {
				// The list is created lazily on the first reply after a reset, even if that reply
				// then fails.
				if (temp_list == null) {
					temp_list = new ArrayList<Map>();
				}
				try {
					Map result_map = CkxTrans.getMap(result);
					String code = "" + result_map.get("code");
					// Replies with any other code, and parse errors, leave the grid as it was,
					// with no message.
					if ("200".equals(code)) {
						data_list = CkxTrans.getList("" + result_map.get("data"));
						temp_list.addAll(data_list);
						// The adapter is created around temp_list; later pages only notify it.
						// Refresh drops both, so a new adapter is made around the new list.
						if (ggAdapter == null) {
							ggAdapter = new HRFC_PersonTJGoodsAdapter(mActivity, temp_list);
							rv_list_good_goods.setAdapter(ggAdapter);
						} else {
							ggAdapter.notifyDataSetChanged();
						}

						// The listener is set again after every page; it reads temp_list only when
						// tapped, so a position always indexes the merged list of all loaded
						// pages.
						ggAdapter.setItemOnclick(new HRFC_PersonTJGoodsAdapter.ItemOnClickAigoRecomListener() {
							// 推荐商品点击
							@Override
							public void ItemOnClick(int position) {
								// Guards against a tap after temp_list was set to null by a reset.
								if (temp_list == null) return;
								Intent it = new Intent(mActivity, HRFC_GoodsDetailActivity.class);
								it.putExtra("gid", "" + temp_list.get(position).get("g_id")); // 商品id
								startActivity(it);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}

	/**
	 * 商家中心首页
	 */
	private void personal_center_merchant_index() {
		final Map params = new HashMap();
		try {
			// This request keys the user id as ds_uid, unlike the ui_id used by the other
			// requests.
			params.put("ds_uid", UserInfoContext.getUser_ID(mActivity));
			String linkstr = CkxTrans.sort_param(params);// 尊重字母顺序 排序
			String sign = RSAUtils.sign(linkstr.substring(0, linkstr.length() - 1).getBytes(),
					CkxTrans.get_privateKey(mActivity));// 获取签名
			params.put("sign", sign); // 签名
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_merchant_index(params);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception error) {
				try {
					Map result_map = CkxTrans.getMap(result);
					String code = "" + result_map.get("code");
					if ("200".equals(code)) {
						Map data_map = CkxTrans.getMap("" + result_map.get("data"));
						Intent intent = new Intent();
						String shop_status = "" + data_map.get("shop_status");
						String ds_nopass_why = "" + data_map.get("ds_nopass_why");
						if ("0".equals(shop_status)) {
							intent.setClass(mActivity, RZ_SellerTipsActivity.class);
							intent.putExtra("shop_status", shop_status);
							intent.putExtra("ds_nopass_why", ds_nopass_why);
						} else if ("1".equals(shop_status)) {// 有店铺
							intent.setClass(mActivity, SellerCenterActivity.class);
						} else if ("2".equals(shop_status)) {
							intent.setClass(mActivity, RZ_SellerTipsActivity.class);
							intent.putExtra("shop_status", shop_status);
							intent.putExtra("ds_nopass_why", ds_nopass_why);
						} else if ("3".equals(shop_status)) {
							intent.setClass(mActivity, RZ_FreeOpenShopActivity.class);
						}
						// The target screen opens only when the reply code is "200".
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}, true);
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.rl_person_dhqorder:
			it = new Intent(mActivity, OrderListActivity.class);
			// The order list is opened with show_type 0 to 4, one value per order row, and that
			// screen chooses its list from the value.
			it.putExtra("show_type", 0);
			startActivity(it);
			break;
		case R.id.ll_person_dzf:
			it = new Intent(mActivity, OrderListActivity.class);
			it.putExtra("show_type", 1);
			startActivity(it);
			break;
		case R.id.ll_person_dfh:
			it = new Intent(mActivity, OrderListActivity.class);
			it.putExtra("show_type", 2);
			startActivity(it);
			break;
		case R.id.ll_person_dsh:
			it = new Intent(mActivity, OrderListActivity.class);
			it.putExtra("show_type", 3);
			startActivity(it);
			break;
		case R.id.ll_person_dpj:
			it = new Intent(mActivity, OrderListActivity.class);
			it.putExtra("show_type", 4);
			startActivity(it);
			break;
		case R.id.ll_person_thsh:// 退换售后
			it = new Intent(mActivity, OrderList_THSHActivity.class);
			startActivity(it);
			break;
		case R.id.ll_person_qb:
			it = new Intent(mActivity, Person_WalletActivity.class);
			startActivity(it);
			break;
		case R.id.ll_person_digo_integral:
			// 账户余额
			it = new Intent(mActivity, Person_AccountBalanceActivity.class);
			startActivity(it);
			break;
		case R.id.linear_set:
			// 设置
			it = new Intent(mActivity, Person_SetActivity.class);
			it.putExtra("ui_accept_new_msg_hint", ui_accept_new_msg_hint);
			startActivity(it);
			break;
		case R.id.linear_msg:
			// 消息
			it = new Intent(mActivity, MsgCenterActivity.class);
			startActivity(it);
			break;

		case R.id.person_img_touxiang:
			// 点击用户头像
			it = CkxTrans.isNull(UserInfoContext.getUser_ID(mActivity)) ? new Intent(mActivity, LoginActivity.class)
					: new Intent(mActivity, Person_InformationActivity.class);
			startActivity(it);
			break;
		case R.id.ll_person_jb:
			it = new Intent(mActivity, Person_TJRActivity.class);
			// Passes the referee fields cached by the last index reply, which are null if no reply
			// has succeeded yet.
			it.putExtra("has_referee", has_referee);
			it.putExtra("referee_mobile", referee_mobile);
			it.putExtra("referee_name", referee_name);
			startActivity(it);
			break;
		case R.id.ll_person_fans:// 我的粉丝
			startActivity(new Intent(mActivity, Person_FansActivity.class));
			break;
		case R.id.ll_person_lyfk:
			startActivity(new Intent(mActivity, Person_FaqAskActivity.class));
			break;
		case R.id.ll_person_shzx:
			// 商户中心
			personal_center_merchant_index();
			break;
		case R.id.ll_person_spsc:
			// 商品收藏
			it = new Intent(mActivity, Person_CollectActivity.class);
			it.putExtra("what", 0);
			startActivity(it);
			break;
		case R.id.ll_person_dpsc:
			// 店铺收藏
			it = new Intent(mActivity, Person_CollectActivity.class);
			it.putExtra("what", 1);
			startActivity(it);
			break;
		case R.id.ll_person_wdzj:
			it = new Intent(mActivity, HistoryListActivity.class);
			startActivity(it);
			break;
		case R.id.ll_person_sjyy:// 升级预约
			it = new Intent(mActivity, RegistCompanyMemberReferralActivity.class);
			// The mobile and user id are read from the stored user info at tap time and passed
			// with the update type.
			it.putExtra("phone", UserInfoContext.getMobile(mActivity));
			it.putExtra("userId", UserInfoContext.getUser_ID(mActivity));
			it.putExtra("type", RegistCompanyMemberReferralActivity.TYPE_UPDATE);
			startActivity(it);
			break;
		case R.id.ll_person_yj:// 全部佣金
			it = new Intent(mActivity, Person_CommissionActivity.class);
			startActivity(it);
			break;
		case R.id.ll_person_tjm:// 推荐码
			it = new Intent(mActivity, Person_ReferralActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}
}
