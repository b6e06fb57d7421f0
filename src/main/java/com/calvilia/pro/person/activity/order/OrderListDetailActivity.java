/*
 * Shows a single order whose data arrives as a serialized map in the intent extra "map". onCreate
 * parses it into addressList, initUI fills the text views, the goods list and the action buttons
 * from that map, and initTopBar wires the back button. An action button is made visible when its
 * id appears in order_option_id. Most buttons open show_dialog with that id, which on confirm
 * either starts another screen or calls one of the personal_center_* methods. Those methods sign
 * the user id and order id, post them through HttpUtil, and on a "200" code set the "refresh_my"
 * flag and close this screen. Fields such as order_id, order_sn and all_amount are filled in
 * initUI and read later by the click handlers.
 */
package com.calvilia.pro.person.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.cat.activity.HRFC_GoodsDetailActivity;
import com.calvilia.pro.custom.view.NoScrollListView;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.AigoPayUtilActivity;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListDetailActivity extends Activity {
	private Activity mActivity;

	private TopBarManager mTopBarManager;

	private TextView order_state;
	private TextView order_num;
	private TextView order_time;
	private TextView fukuan_money;
	private TextView order_money;
	private TextView order_fkfs;

	private TextView order_ddje;
	private TextView order_ljje;
	private TextView order_yf;

	private TextView user_name;
	private TextView user_phone;
	private TextView addrss_con;
	private TextView order_info;
	private NoScrollListView order_list;

	private TextView tv_myorders_ljzf;
	private TextView tv_myorders_qxdd;
	private TextView tv_myorders_ckwl;
	private TextView tv_myorders_qrsh;
	private TextView tv_myorders_jjpj;
	private TextView tv_myorders_th;
	private TextView tv_myorders_td;
	private TextView tv_myorders_againsn;

	private RelativeLayout logists;// 物流
	private TextView log_name;// 物流名称
	private TextView log_num;// 物流号码
	private TextView order_beizhu_edit;
	/**
	 * Goods rows parsed from the order's "goods" entry; the item click handler indexes this same
	 * list by the clicked position, so it must stay the list the adapter was built from.
	 */
	List<Map> goods_list;
	private String order_id;
	/**
	 * Raw string taken from the intent; addressList is its parsed form and is the source of every
	 * value shown or sent from this screen.
	 */
	private String map;
	private Map<String, Object> addressList;
	private String order_sn;
	private String express_company;
	/**
	 * Postage plus actual payment, formatted by CkxTrans.dtostr; shown as the order total and
	 * handed to the payment screen for option 1.
	 */
	private String all_amount;
	private NoScrollListView order_list_content;
	private String shop_id;
	private String oc_sn;
	private String allow_return_order;
	private int position;
	private String orderId;
	private View layout_loadnodata;
	private Button btn_left;
	private Button btn_right;
	/**
	 * Kept in fields so the listeners built inside each dialog can dismiss it; each call creates a
	 * new Dialog and replaces the previous reference.
	 */
	Dialog selec_dialog, dialog_tips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initUI and initTopBar look up their views by id.
		this.setContentView(R.layout.hrfc_activity_person_order_detail);
		mActivity = this;
		map = getIntent().getStringExtra("map");
		// initUI reads addressList with no null check, so the caller has to supply a parseable
		// "map" extra.
		addressList = CkxTrans.getMap(map);

		initUI();
		initTopBar();
	}

	private void initTopBar() {
		View view_action_bar = findViewById(R.id.topbar_order_detail);
		mTopBarManager = new TopBarManager(view_action_bar, this);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		mTopBarManager.setChannelText(R.string.order_detail);
	}

	private void initUI() {
		order_state = (TextView) findViewById(R.id.order_state);
		order_num = (TextView) findViewById(R.id.order_num);
		order_time = (TextView) findViewById(R.id.order_time);
		fukuan_money = (TextView) findViewById(R.id.fukuan_money);
		order_money = (TextView) findViewById(R.id.order_money);
		order_fkfs = (TextView) findViewById(R.id.order_fkfs);
		order_ddje = (TextView) findViewById(R.id.order_ddje);
		order_ljje = (TextView) findViewById(R.id.order_ljje);
		order_yf = (TextView) findViewById(R.id.order_yf);
		user_name = (TextView) findViewById(R.id.user_name);
		user_phone = (TextView) findViewById(R.id.user_phone);
		addrss_con = (TextView) findViewById(R.id.addrss_con);
		order_info = (TextView) findViewById(R.id.order_info);
		order_list = (NoScrollListView) findViewById(R.id.order_list);
		order_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The clicked position maps straight onto goods_list because the adapter
						// holds the same list; a missing og_goods_id is sent as the text "null",
						// since concatenation turns null into that string.
						Intent intent = new Intent(mActivity,
								HRFC_GoodsDetailActivity.class);
						intent.putExtra("gid",
								"" + goods_list.get(position).get("og_goods_id"));
						startActivity(intent);
					}
				});

		tv_myorders_ljzf = (TextView) findViewById(R.id.tv_myorders_ljzf);
		tv_myorders_qxdd = (TextView) findViewById(R.id.tv_myorders_qxdd);
		tv_myorders_ckwl = (TextView) findViewById(R.id.tv_myorders_ckwl);
		tv_myorders_qrsh = (TextView) findViewById(R.id.tv_myorders_qrsh);
		tv_myorders_jjpj = (TextView) findViewById(R.id.tv_myorders_jjpj);
		tv_myorders_th = (TextView) findViewById(R.id.tv_myorders_th);
		tv_myorders_td = (TextView) findViewById(R.id.tv_myorders_td);
		tv_myorders_againsn = (TextView) findViewById(R.id.tv_myorders_againsn);

		// order_option holds the button labels and order_option_id the ids at matching indexes;
		// the loop reads option_list.get(i) for each id, so the label list must be at least as
		// long as the id list.
		List<String> option_list = CkxTrans.getStringList("" + addressList.get("order_option"));
		List<String> option_id_list = CkxTrans.getStringList("" + addressList.get("order_option_id"));
		// Each id in 1, 2, 3, 4, 5, 7, 8, 9 shows one of the eight buttons with the server's
		// label; other ids, such as 6, show nothing, and a repeated id sets the same button again,
		// so the last label wins.
		for (int i = 0; i < option_id_list.size(); i++) {
			if ("1".equals(option_id_list.get(i))) {
				tv_myorders_ljzf.setText(option_list.get(i));
				tv_myorders_ljzf.setVisibility(View.VISIBLE);
			}
			if ("2".equals(option_id_list.get(i))) {
				tv_myorders_qxdd.setText(option_list.get(i));
				tv_myorders_qxdd.setVisibility(View.VISIBLE);
			}
			if ("3".equals(option_id_list.get(i))) {
				tv_myorders_ckwl.setText(option_list.get(i));
				tv_myorders_ckwl.setVisibility(View.VISIBLE);
			}
			if ("4".equals(option_id_list.get(i))) {
				tv_myorders_qrsh.setText(option_list.get(i));
				tv_myorders_qrsh.setVisibility(View.VISIBLE);
			}
			if ("5".equals(option_id_list.get(i))) {
				tv_myorders_jjpj.setText(option_list.get(i));
				tv_myorders_jjpj.setVisibility(View.VISIBLE);
			}
			if ("7".equals(option_id_list.get(i))) {
				tv_myorders_againsn.setText(option_list.get(i));
				tv_myorders_againsn.setVisibility(View.VISIBLE);
			}
			if ("8".equals(option_id_list.get(i))) {
				tv_myorders_td.setText(option_list.get(i));
				tv_myorders_td.setVisibility(View.VISIBLE);
			}
			if ("9".equals(option_id_list.get(i))) {
				tv_myorders_th.setText(option_list.get(i));
				tv_myorders_th.setVisibility(View.VISIBLE);
			}
		}
		// The same raw "goods" string is also passed unparsed to the review and after-sales
		// screens.
		goods_list = CkxTrans.getList("" + addressList.get("goods"));
		OrderDetailAdapter adapter = new OrderDetailAdapter(mActivity, goods_list);
		order_list.setAdapter(adapter);

		// Invoice "0", "1" and "2" each pick one of three labels; any other value, including a
		// missing key that concatenates to "null", leaves this view's text as the layout set it.
		if ("0".equals("" + addressList.get("invoice"))) {
			fukuan_money.setText("不开发票");
		} else if ("1".equals("" + addressList.get("invoice"))) {
			fukuan_money.setText("纸质发票");
		} else if ("2".equals("" + addressList.get("invoice"))) {
			fukuan_money.setText("电子发票");
		}
		// Amounts stay strings until Double.valueOf below; a missing key becomes "null", and
		// Double.valueOf then throws NumberFormatException, which nothing in initUI catches.
		String actual_payment = "" + addressList.get("actual_payment");
		String reduce_price = "" + addressList.get("reduce_price");
		String postage = "" + addressList.get("postage");
		shop_id = "" + addressList.get("shop_id");
		oc_sn = "" + addressList.get("oc_sn");
		express_company = "" + addressList.get("express_company");
		order_sn = "" + addressList.get("order_sn");
		order_id = "" + addressList.get("order_id");

		order_fkfs.setText("" + addressList.get("pay_name"));
		order_info.setText("" + addressList.get("shop_name"));

		order_num.setText("订单号：" + order_sn);
		order_state.setText("" + addressList.get("order_status"));
		order_time
				.setText(CkxTrans.getStrTime("" + addressList.get("addtime")));

		// Example: postage "10" and actual_payment "89.5" give 99.5, formatted by dtostr and kept
		// in all_amount for the payment screen.
		all_amount = CkxTrans
				.dtostr(Double.valueOf(postage) + Double.valueOf(actual_payment));
		order_money.setText(all_amount);

		// The pre-discount amount is rebuilt as actual payment plus reduction, for example 89.5 +
		// 10.5 = 100; the reduction and postage lines below show their raw strings without
		// formatting.
		order_ddje.setText("￥"
				+ CkxTrans.dtostr(Double.valueOf(actual_payment)
						+ Double.valueOf(reduce_price)));
		order_ljje.setText("￥" + reduce_price);
		order_yf.setText("￥" + postage);
		user_name.setText("" + addressList.get("consignee"));
		user_phone.setText("" + addressList.get("mobile"));

		String province_name = "" + addressList.get("province_name");
		String city_name = "" + addressList.get("city_name");
		String district_name = "" + addressList.get("district_name");
		String address = "" + addressList.get("address");
		// The four address parts are joined with single spaces; a missing part appears as "null".
		addrss_con.setText(province_name + " " + city_name + " " + district_name + " " + address);

		// Every button gets a listener whether or not the loop above made it visible.
		tv_myorders_againsn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				show_dialog(7);
			}
		});

		tv_myorders_jjpj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The review screen opens directly with no confirmation dialog, receiving the shop
				// and order ids, the raw goods string, and the shop and consignee names.
				Intent intent = new Intent(mActivity,
						OrderListPLActivity.class);
				intent.putExtra("e_belong_shop_id", shop_id);
				intent.putExtra("e_belong_order_id", order_id);
				intent.putExtra("goods", ""
						+ addressList.get("goods"));
				intent.putExtra("e_belong_shop_name", "" + addressList.get("shop_name"));
				intent.putExtra("e_belong_user_name", "" + addressList.get("consignee"));
				startActivity(intent);
			}
		});

		tv_myorders_qrsh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				show_dialog(4);
			}
		});
		tv_myorders_ckwl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tracking shows only values already read from the map; no network call is made.
				selelctDialog();
			}
		});

		tv_myorders_qxdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				show_dialog(2);
			}
		});
		tv_myorders_ljzf.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				show_dialog(1);
			}
		});
		tv_myorders_td.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				show_dialog(8);
			}
		});

		tv_myorders_th.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				show_dialog(9);
			}
		});

	}

	/**
	 * Builds a one-button dialog from the stored oc_sn and express_company; a new dialog is
	 * created on every tap, and its button only dismisses it.
	 */
	private void selelctDialog() {
		selec_dialog = new Dialog(mActivity, R.style.myYYDialogTheme);
		View view = this.getLayoutInflater().inflate(
				R.layout.activity_tabar_my_sel_wl_dialog, null);
		TextView edit_msg_no = (TextView) view.findViewById(R.id.edit_msg_no);
		edit_msg_no.setText("运单编号：" + oc_sn);
		TextView edit_msg_name = (TextView) view
				.findViewById(R.id.edit_msg_name);
		edit_msg_name.setText("信息来源：" + express_company);
		TextView commit = (TextView) view.findViewById(R.id.commit);
		commit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selec_dialog.dismiss();
			}
		});
		selec_dialog.setContentView(view);
		selec_dialog.show();
	}

	/**
	 * order_type uses the same numbering as order_option_id. 1 opens the payment screen with the
	 * total, serial and id; 2, 4, 7, 8 and 6 call the server; 9 opens the after-sales screen. Any
	 * other value shows an empty prompt and does nothing on confirm.
	 */
	private void show_dialog(final int order_type) {
		// dialog_tips is reassigned before the listeners are attached, so the commit and dismiss
		// handlers below close this dialog.
		dialog_tips = new Dialog(mActivity, R.style.myYYDialogTheme);
		View view = this.getLayoutInflater().inflate(
				R.layout.hrfc_com_dialog_doublekey, null);
		TextView edit_msg = (TextView) view.findViewById(R.id.edit_msg);
		if (order_type == 1) {
			edit_msg.setText("确实要支付该订单吗？");
		} else if (order_type == 2) {
			edit_msg.setText("确实要取消该订单吗？");
		} else if (order_type == 4) {
			edit_msg.setText("确实要确认收货吗？");
		} else if (order_type == 7) {
			edit_msg.setText("确实要再来一单吗？");
		} else if (order_type == 8) {
			edit_msg.setText("确实要申请退单吗？");
		} else if (order_type == 9) {
			edit_msg.setText("确实要申请售后吗？");
		} else if (order_type == 6) {
			edit_msg.setText("确实要删除该订单吗？");
		}

		TextView commit = (TextView) view.findViewById(R.id.commit);
		TextView dismiss = (TextView) view.findViewById(R.id.dismiss);
		commit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before acting, so it is gone when a new screen starts or a
				// request begins.
				dialog_tips.dismiss();
				if (order_type == 1) {
					Intent intent = new Intent(mActivity,
							AigoPayUtilActivity.class);// 去选择支付类型
					intent.putExtra("order_amount", all_amount);
					intent.putExtra("order_sn", order_sn);
					intent.putExtra("order_id", order_id);
					startActivity(intent);
				} else if (order_type == 2) {
					personal_center_cancel_order(order_id);
				} else if (order_type == 4) {
					personal_center_confirm_receiving(order_id);
				} else if (order_type == 7) {
					personal_center_buy_again(order_id);
				} else if (order_type == 8) {
					personal_center_chargeback_order(order_id);
				} else if (order_type == 9) {

					Intent intent = new Intent(mActivity,
							OrderListTHActivity.class);
					intent.putExtra("e_belong_order_id", order_id);
					intent.putExtra("goods", ""
							+ addressList.get("goods"));
					startActivity(intent);
				} else if (order_type == 6) {
					personal_center_delete_order(order_id);
				}

			}
		});
		dismiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_tips.dismiss();
			}
		});
		dialog_tips.setContentView(view);
		dialog_tips.show();
	}

	/**
	 * Posts a signed cancel request; on code "200" it sets "refresh_my", shows a toast and
	 * finishes, while any other code, an empty result or a parse exception leaves the screen open
	 * without a message.
	 */
	private void personal_center_cancel_order(String order_id) {
		final Map params = new HashMap();
		try {
			params.put("uiid", UserInfoContext.getUser_ID(mActivity));
			params.put("order_id", order_id);

			// sort_param builds the text to sign from params; its last character is cut before
			// signing, and "sign" is added only afterwards, so it is not part of the signed text.
			String ssign = CkxTrans.sort_param(params);
			String sign = RSAUtils.sign(ssign.substring(0, ssign.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// NetTask performs the service call and UiTask receives its result; params is final so the
		// anonymous task can read it.
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_cancel_order(params);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					// The exception argument is not read; only a result that CkxTrans.isNull does
					// not reject is parsed.
					if (!CkxTrans.isNull(result)) {
						String code = CkxTrans.getMap(result).get("code").toString();

						if ("200".equals(code)) {
							UserInfoContext.setUserInfoForm(mActivity, "refresh_my", true);
							Toast.makeText(mActivity, "您的订单取消成功",
									Toast.LENGTH_LONG).show();
							finish();
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		}, true);
	}

	/* 确认收货 */
	private void personal_center_confirm_receiving(String order_id) {
		// Same signing, posting and result handling as the cancel request, but it calls the
		// confirm-receiving service and shows its own success toast.
		final Map params = new HashMap();
		try {
			params.put("uiid", UserInfoContext.getUser_ID(mActivity));
			params.put("order_id", order_id);

			String ssign = CkxTrans.sort_param(params);
			String sign = RSAUtils.sign(ssign.substring(0, ssign.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_confirm_receiving(params);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					if (!CkxTrans.isNull(result)) {
						String code = CkxTrans.getMap(result).get("code").toString();

						if ("200".equals(code)) {
							UserInfoContext.setUserInfoForm(mActivity, "refresh_my", true);
							Toast.makeText(mActivity, "您的订单确认收货成功",
									Toast.LENGTH_LONG).show();
							finish();
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		}, true);
	}

	/* 申请退单 */
	private void personal_center_chargeback_order(String order_id) {
		// Same signing, posting and result handling as the cancel request, sent to the chargeback
		// service.
		final Map params = new HashMap();
		try {
			params.put("uiid", UserInfoContext.getUser_ID(mActivity));
			params.put("order_id", order_id);

			String ssign = CkxTrans.sort_param(params);
			String sign = RSAUtils.sign(ssign.substring(0, ssign.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_chargeback_order(params);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					if (!CkxTrans.isNull(result)) {
						String code = CkxTrans.getMap(result).get("code").toString();

						if ("200".equals(code)) {
							UserInfoContext.setUserInfoForm(mActivity, "refresh_my", true);
							Toast.makeText(mActivity, "您的订单申请退单成功",
									Toast.LENGTH_LONG).show();
							finish();
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		}, true);
	}

	/* 删除订单 */
	private void personal_center_delete_order(String order_id) {
		// Same signing, posting and result handling as the cancel request, sent to the delete
		// service; it is reached through show_dialog(6).
		final Map params = new HashMap();
		try {
			params.put("uiid", UserInfoContext.getUser_ID(mActivity));
			params.put("order_id", order_id);

			String ssign = CkxTrans.sort_param(params);
			String sign = RSAUtils.sign(ssign.substring(0, ssign.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_delete_order(params);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					if (!CkxTrans.isNull(result)) {
						String code = CkxTrans.getMap(result).get("code").toString();

						if ("200".equals(code)) {
							UserInfoContext.setUserInfoForm(mActivity, "refresh_my", true);
							Toast.makeText(mActivity, "您的订单删除成功",
									Toast.LENGTH_LONG).show();
							finish();
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		}, true);
	}

	/* 再来一单 */
	private void personal_center_buy_again(String order_id) {
		final Map params = new HashMap();
		try {
			// Unlike the other requests, the user id is stored under the key "uid" rather than
			// "uiid", so it is signed under that key too.
			params.put("uid", UserInfoContext.getUser_ID(mActivity));
			params.put("order_id", order_id);

			String ssign = CkxTrans.sort_param(params);
			String sign = RSAUtils.sign(ssign.substring(0, ssign.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_buy_again(params);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map map = CkxTrans.getMap(result);
						// On "200" both the "refresh_my" and "refresh_shopcar" flags are set
						// before MainActivity is started with status 2.
						if ("200".equals(map.get("code").toString())) {
							UserInfoContext.setUserInfoForm(mActivity, "refresh_my", true);
							UserInfoContext.setUserInfoForm(mActivity, "refresh_shopcar", true);
							// As the list does: the cart tab shows the goods put back.
							Intent intent = new Intent(mActivity, MainActivity.class);
							intent.putExtra("status", 2);
							startActivity(intent);
							finish();
						} else {
							// Any other code shows the server's msg text; if msg is absent,
							// toString throws and the catch below swallows it.
							Toast.makeText(mActivity, map.get("msg").toString(), Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		}, true);
	}
}
