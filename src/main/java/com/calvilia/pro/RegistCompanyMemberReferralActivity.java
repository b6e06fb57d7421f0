/*
 * Lets a user enter an 8-character referral code, asks the server which referrer and company it
 * belongs to, shows them, and then submits a company membership order that opens the payment
 * screen. onCreate reads userId and type from the launching intent, sets the title by type, then
 * wires a text watcher and the next button. The lookup response fills tjrId and shopId, which the
 * order submission later sends back. The next button starts disabled and is enabled only when a
 * lookup returns a non-empty shopId. Both requests sign their sorted parameters with a private key
 * before posting.
 */
package com.calvilia.pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.custom.view.CircleImageView;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.AigoPayUtilActivity;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册推荐人
 */
public class RegistCompanyMemberReferralActivity extends Activity {
	/**
	 * Kept as the Context for the anonymous network and click callbacks below.
	 */
	Activity mActivity;
	private String phone;
	private String userId;
	private ImageLoaderManager imageLoaderManager;

	private EditText et_identity_registview_tjr;
	private CircleImageView iv_identity_registview_tjr_head;
	private TextView tv_identity_registview_tjr_name;
	private ImageView iv_identity_registview_company_logo;
	private TextView tv_identity_registview_company_name;
	private TextView tv_identity_registview_company_fee;
	private TextView tv_identity_registview_next;

	/**
	 * 一级标题管理器
	 */
	TopBarManager mTopBarManager;

	/**
	 * 类型 1：注册; 2: 升级
	 */
	private int type;
	/**
	 * The type only chooses the title text in initTopBar; a missing extra falls back to
	 * TYPE_RREGIST.
	 */
	public static int TYPE_RREGIST = 1;
	public static int TYPE_UPDATE = 2;

	int status = 1;
	/**
	 * The trimmed code from the last lookup the text watcher triggered.
	 */
	private String referraCode;
	/**
	 * Both are set from the last 200 lookup response and read by new_order_Corp_order_submit; a
	 * later failed lookup leaves them unchanged but disables the button.
	 */
	private String tjrId;
	private String shopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initTopBar and initUI, since both look views up in this layout.
		setContentView(R.layout.hrfc_activity_identity_regist_company_member_referral);
		mActivity = this;
		imageLoaderManager = new ImageLoaderManager(mActivity);

		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		userId = intent.getStringExtra("userId");
		type = intent.getIntExtra("type", TYPE_RREGIST);

		// 初始化标题
		initTopBar();
		initUI();
	}

	private void initUI() {
		et_identity_registview_tjr = (EditText) findViewById(R.id.et_identity_registview_tjr);
		iv_identity_registview_tjr_head = (CircleImageView) findViewById(R.id.iv_identity_registview_tjr_head);
		tv_identity_registview_tjr_name = (TextView) findViewById(R.id.tv_identity_registview_tjr_name);
		iv_identity_registview_company_logo = (ImageView) findViewById(R.id.iv_identity_registview_company_logo);
		tv_identity_registview_company_name = (TextView) findViewById(R.id.tv_identity_registview_company_name);
		tv_identity_registview_company_fee = (TextView) findViewById(R.id.tv_identity_registview_company_fee);
		// 下一步
		tv_identity_registview_next = (TextView) findViewById(R.id.tv_identity_registview_next);
		// 设置不可点击
		tv_identity_registview_next.setEnabled(false);
		// Because the button starts disabled, this click only fires after a lookup has enabled it.
		tv_identity_registview_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new_order_Corp_order_submit();
			}
		});

		// 推荐人改变监听
		et_identity_registview_tjr.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The length is of the raw text, while the trimmed text is sent. Typing the 7th
				// character disables the button, the 8th starts a lookup, and a 9th disables it
				// again. Reaching 8 does not itself change the button; the lookup response
				// decides.
				int length = s.length();
				// 推荐码满 8 位时查询推荐人
				if (8 == length) {
					referraCode = et_identity_registview_tjr.getText().toString().trim();
					personal_center_get_tjr(referraCode);
				} else {
					tv_identity_registview_next.setEnabled(false);
				}
			}

		});
	}

	// 根据推荐码获取推荐人信息
	private void personal_center_get_tjr(String referraCode) {
		// The signature covers the sorted parameter string minus its last character and is added
		// afterwards, so it is not part of what it signs. If signing throws, the trace is printed
		// and the request still goes out without "sign".
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("userid", userId);
			params.put("referralCode", referraCode);
			String paramString = CkxTrans.sort_param(params);
			String signString = RSAUtils.sign(
					paramString.substring(0, paramString.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign", signString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_get_tjr(params);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception transportError) {
				try {
					// An empty result means no usable reply, so only a failure toast is shown and
					// the view state is left as it was.
					if (!CkxTrans.isNull(result)) {
						Map<String, Object> map = CkxTrans.getMap(result);
						String code = map.get("code") + "";
						if ("200".equals(code)) {

							// Values are turned into strings with +"", so a missing key becomes
							// the text "null".
							Map<String, Object> data = CkxTrans.getMap(map.get("data") + "");
					           // 推荐人
					    	   tjrId = data.get("userid")+"" ;
					    	   String userimg = data.get("userimg")+"";
					    	   String username = data.get("username")+"";
					    	   // 公司
					    	   shopId = data.get("shopid")+"";
					    	   String shopimg = data.get("shopimg")+"";
					    	   String shopname = data.get("shopname")+"";
					    	   String shopprice = data.get("shopprice")+"";

					    	   // The referrer and company parts are checked separately; only a
					    	   // non-empty shopId enables the next button, otherwise the code is
					    	   // reported as invalid.
					    	   if(!CkxTrans.isNull(tjrId)){
					    		     // 推荐人信息
					    		   	iv_identity_registview_tjr_head.setVisibility(View.VISIBLE);
					    		   	tv_identity_registview_tjr_name.setVisibility(View.VISIBLE);
								    imageLoaderManager.setViewImage_false(iv_identity_registview_tjr_head, userimg, R.drawable.umeng_socialize_default_avatar,
						    				R.drawable.umeng_socialize_default_avatar);
						    		tv_identity_registview_tjr_name.setText(username);
								}
					    	   if(!CkxTrans.isNull(shopId)){
									// 公司信息
								    iv_identity_registview_company_logo.setVisibility(View.VISIBLE);
								    tv_identity_registview_company_name.setVisibility(View.VISIBLE);
								    tv_identity_registview_company_fee.setVisibility(View.VISIBLE);
									imageLoaderManager.setViewImage_false(iv_identity_registview_company_logo, shopimg,
											R.drawable.umeng_socialize_default_avatar,
											R.drawable.umeng_socialize_default_avatar);
									tv_identity_registview_company_name.setText(shopname);
									// For shopprice "199" this shows 会员费: followed by a small red
									// ￥ and a large red 199.
									tv_identity_registview_company_fee.setText(Html.fromHtml("会员费:<font color='#ef3030'><small>￥</small><big>" + shopprice + "</big></font>"));
									// 下一步
									tv_identity_registview_next.setEnabled(true);

								}else {
									Toast.makeText(mActivity, "请输入有效的推荐码", Toast.LENGTH_SHORT).show();
								}

						} else {
							// Any non-200 code hides all five result views, shows the server's
							// msg, and blocks submission.
							iv_identity_registview_tjr_head.setVisibility(View.INVISIBLE);
			   		    	tv_identity_registview_tjr_name.setVisibility(View.INVISIBLE);

			   		        iv_identity_registview_company_logo.setVisibility(View.INVISIBLE);
			   		    	tv_identity_registview_company_name.setVisibility(View.INVISIBLE);
			   		    	tv_identity_registview_company_fee.setVisibility(View.INVISIBLE);

			   		    	Toast.makeText(mActivity, map.get("msg")+"", Toast.LENGTH_SHORT).show();

							// 下一步
							tv_identity_registview_next.setEnabled(false);
						}
					} else {
						Toast.makeText(mActivity, "访问服务器失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Parse errors are only printed, so the screen keeps whatever state it had
					// before this response.
					e.printStackTrace();
				}
			}
		}, true);

	}

	/**
	 * 初始化标题
	 */
	private void initTopBar() {
		View topbar = findViewById(R.id.topbar_regist);
		mTopBarManager = new TopBarManager(topbar, mActivity);
		// The top bar here needs no right-hand image.
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);

		// 标题文字
		if (type == TYPE_UPDATE) {
			mTopBarManager.setChannelText(R.string.update);
		} else {
			mTopBarManager.setChannelText(R.string.regist);
		}
		// 左侧图片
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The left image acts as back and closes this screen.
				finish();
			}
		});
	}

	// 服务市场==公司==订单提交
	private void new_order_Corp_order_submit() {
		// Sends the shopId and tjrId from the last successful lookup along with a fixed putid of
		// "3", signed the same way as the lookup.
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("shopid", shopId);
			params.put("uid", userId);
			params.put("tjrid", tjrId);
			params.put("putid", "3");
			String paramString = CkxTrans.sort_param(params);
			String signString = RSAUtils.sign(
					paramString.substring(0, paramString.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign", signString);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().Addorderinfo_addorder(params);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception transportError) {
				try {
					if (!CkxTrans.isNull(result)) {

						Map<String, Object> map = CkxTrans.getMap(result);
						// data is parsed before the code is checked; if that parse throws, the
						// catch below only prints it and no toast appears.
						Map<String, Object> data = CkxTrans.getMap(map.get("data") + "");
						if ("200".equals(map.get("code") + "")) {
							// On success the order amount, number, id and pay texts go to the
							// payment screen with the company notify type, and finish() keeps this
							// screen out of the back stack.
							Intent intentPay = new Intent(mActivity, AigoPayUtilActivity.class);
							intentPay.putExtra("order_amount", data.get("order_money") + "");
							intentPay.putExtra("order_sn", data.get("order_sn") + "");
							intentPay.putExtra("order_id", data.get("order_id") + "");
							intentPay.putExtra("pay_type", data.get("pay_type") + "");
							intentPay.putExtra("pay_title", data.get("pay_title") + "");
							intentPay.putExtra("pay_body", data.get("pay_body") + "");
							intentPay.putExtra("userId", userId);
							intentPay.putExtra("NotifyUrlType", AigoPayUtilActivity.URL_CORP_NOTIFY);
							startActivity(intentPay);
							finish();
						} else {
							// The server's msg explains why the order was refused; the screen
							// stays open so the user can retry.
							Toast.makeText(mActivity, map.get("msg") + "", Toast.LENGTH_SHORT).show();

						}
					} else {
						Toast.makeText(mActivity, "访问服务器失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Defers fully to the default key handling, so the back key closes the screen as usual.
		return super.onKeyDown(keyCode, event);
	}

}
