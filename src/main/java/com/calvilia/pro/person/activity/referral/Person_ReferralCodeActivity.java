/*
 * Shows the current user's enterprise-member referral code for the shop named by the shopid and
 * shopname extras, and lets the user share it. onCreate looks up the views, then sets up the top
 * bar, then calls initData, which either sends a user who is not logged in to LoginActivity or
 * posts a signed request. The reply fills the code image and text and stores the code in a field
 * that the share button reads later.
 */
package com.calvilia.pro.person.activity.referral;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.LoginActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.ShareToSNSUtil;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 邀请码
 *
 */
public class Person_ReferralCodeActivity extends Activity {

	private Activity mActivity;
	private ImageLoaderManager manager;
	private TopBarManager mTopBarManager;
	private RelativeLayout layout_person_referral_code;
	private ImageView img_referral_code;
	private TextView tv_referral_code;
	private TextView tv_share_referral_code;
	private String shopId;
	private String shopName;
	//邀请码图片url
	private String urlRefferalCode;
	//邀请码
	private String refferalCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_referral_code);
		mActivity = this;
		manager = new ImageLoaderManager(mActivity);
		Intent intent = getIntent();
		// A missing extra leaves shopId null, and that null value is put into the request
		// parameters unchanged.
		shopId = intent.getStringExtra("shopid");
    	shopName = intent.getStringExtra("shopname");
		// initUI has to run before initData, because the request callback writes into the views
		// that initUI looks up.
		initUI();
		initTopBar();
		initData();
	}

	private void initUI() {
		layout_person_referral_code = (RelativeLayout) findViewById(R.id.layout_person_referral_code);
		img_referral_code = (ImageView) findViewById(R.id.img_referral_code);
		tv_referral_code = (TextView) findViewById(R.id.tv_referral_code);
		tv_share_referral_code = (TextView) findViewById(R.id.tv_share_referral_code);

		tv_share_referral_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String title = "向您推荐成为"+shopName+"企业会员";
					// refferalCode is set only by a successful reply, so before that the
					// concatenation puts the text null into the message.
					String content = "【示例店铺】" + "推荐码:" + refferalCode;
					ShareToSNSUtil.getInstance().shareTextAndPhoto(Person_ReferralCodeActivity.this, content, "http://a.app.qq.com/o/md-down/com.calvilia.pro" , title, "http://a.app.qq.com/o/md-down/com.calvilia.pro","http://www.shop.example/imgs/web/logo.png", "all");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initData() {
		String user_uiid = UserInfoContext.getUser_ID(mActivity);
		// When there is no user id, the login screen is opened and no request is sent, while this
		// screen stays open underneath it.
		if (CkxTrans.isNull(user_uiid)) {
			Toast.makeText(mActivity, "请先登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(mActivity, LoginActivity.class);
			startActivity(intent);
		} else {
			person_getCompanyMemberReferralCode();
		}
	}

	//获取企业会员推荐码
	private void person_getCompanyMemberReferralCode() {

		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("uiid", UserInfoContext.getUser_ID(mActivity));
			params.put("shopid", shopId);
			// The signature covers the sorted parameter string minus its final character and uses
			// the RSA private key; sign is added only afterwards, so it is not part of the signed
			// text. If signing throws, the request still goes out without a sign entry.
			String origin_content = CkxTrans.sort_param(params);
			byte[] b = origin_content.substring(0,
					origin_content.length() - 1).getBytes();
			String sign = RSAUtils.sign(b,
					CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				// The network call is made in the NetTask, and the string it returns is passed to
				// the UiTask below as arg0.
				return HRFCService.getInstance()
						.person_getCompanyMemberReferralCode(params);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String arg0, Exception e) {
				try {
					// An empty reply is treated as a failed call, and the exception argument e is
					// not read. The code is compared as text, so a numeric 200 in the map still
					// matches "200".
					if (!CkxTrans.isNull(arg0)) {
						Map map = CkxTrans.getMap(arg0);
						String status = map.get("code") + "";
						if ("200".equals(status)) {
							// The data field is parsed a second time into its own map: its share
							// key gives the image URL and its code key gives the referral code.
							String data = map.get("data") + "";
							Map map2 = CkxTrans.getMap(data);
							//邀请码图片url
							urlRefferalCode = map2.get("share") + "";
							//邀请码
							refferalCode = map2.get("code") + "";
							manager.setViewImage(img_referral_code,
									urlRefferalCode,
									R.drawable.img_default_ing);
							tv_referral_code.setText(refferalCode);
						} else {
							Toast.makeText(mActivity, "获取企业会员推荐码失败，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mActivity, "服务器访问失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}, true);
	}

	private void initTopBar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, mActivity);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setChannelText(R.string.tjm);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only the left image is active, and tapping it closes this screen.
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
	}
}
