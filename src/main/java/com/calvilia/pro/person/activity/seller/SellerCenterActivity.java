/*
 * Shows the seller's store dashboard. onCreate binds the views and title bar, and every onResume
 * posts a signed request for the current user's store. The reply then fills the avatar, banner,
 * name, follower count, income, visitor and order figures. The store id from that reply is kept in
 * ds_id and handed to the goods and order screens when their rows are tapped. Because the fetch
 * repeats on each resume, the figures are reloaded whenever the user comes back here.
 */
package com.calvilia.pro.person.activity.seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.custom.rounded.RoundedImageView;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.HashMap;
import java.util.Map;

public class SellerCenterActivity extends Activity implements View.OnClickListener{

	Activity mActivity;
	
	private TopBarManager mTopBarManager;
	
	private LinearLayout rl_information_img;
	private RoundedImageView seller_center_img;//头像
	private ImageView seller_center_bg; //背景
	private TextView seller_center_name; //名称
	private TextView seller_center_gz; //关注人数
	private TextView seller_center_zmoney; //总收入
	private TextView seller_center_todayfk; //今日访客
	private TextView seller_center_todayorder; //今日订单
	private RelativeLayout rl_seller_center_goodgl; //商品管理
	private RelativeLayout rl_seller_center_ordergl; //订单管理
	private RelativeLayout rl_seller_center_hrdgl; //HR店管理
	
	private RelativeLayout rl_seller_center_dpset; //店铺设置
	
	protected String shop_avatar; //头像
	protected String shop_name; //名称
	protected String shop_describe; //介绍
	
	/**
	 * Store id from the last successful dashboard reply. It stays null until that reply arrives,
	 * so rows tapped before then send a null g_shopid.
	 */
	protected String ds_id;
	
	private ImageLoaderManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_seller_center);
		
		this.mActivity = SellerCenterActivity.this;

		// Loader for the avatar and banner images; it must exist before onResume starts the fetch
		// whose callback uses it.
		manager=new ImageLoaderManager(mActivity);//图片
		
		// Views are bound here, before onResume starts the first fetch whose callback writes into
		// them.
		initUI();
		initTopbar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, not only the first, so the dashboard data is
		// requested again each time.
		personal_center_merchant_index(); //商户详情接口：
	}
	
	/**
	 * 初始化ActionBar 
	 */
	private void initTopbar()
	{
		View view = findViewById(R.id.topbar_seller_center);
		mTopBarManager = new TopBarManager(view,mActivity);
		mTopBarManager.setChannelText(R.string.seller_center);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				SellerCenterActivity.this.finish();
				
			}
		});
		// INVISIBLE hides the right image but keeps its space in the bar, unlike GONE.
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
	}
	
	/**
	 * 商户详情接口：
	 */
	private void personal_center_merchant_index() {
		// The map is turned into a string by CkxTrans.sort_param, its last character is cut off,
		// and the rest is signed with the stored private key; "sign" is added only afterwards, so
		// it is not part of the text it signs.
		final Map params = new HashMap();
		try {
			params.put("ds_uid",UserInfoContext.getUser_ID(mActivity)); //商家的用户id
			String sort_param=CkxTrans.sort_param(params);
			// If sort_param returns an empty string, substring(0,-1) throws and the catch below
			// skips adding the sign.
			String sign=RSAUtils.sign(sort_param.substring(0,sort_param.length()-1).getBytes(),CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e1) {
			// A signing error is only logged; the request below is still posted with whatever
			// parameters were set.
			e1.printStackTrace();
		}
		
		//开始请求
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				// Network half of the task; its string result is handed to the UiTask below
				// together with any exception.
				return HRFCService.getInstance().personal_center_merchant_index(params);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception ex) {
				try {
					// ex is not read here; any exception while parsing or filling views is caught
					// below and only logged, so the previous values stay on screen.
					Map responseMap = CkxTrans.getMap(result);
					String code = responseMap.get("code") + "";
					// Any code other than "200" leaves every view untouched.
					if ("200".equals(code)) {
						// The data value is turned back into text and parsed again as its own map.
						Map resultmap = CkxTrans.getMap(responseMap.get("data")+"");
						ds_id = resultmap.get("ds_id")+"";
						shop_avatar = resultmap.get("shop_avatar")+"";
						
						String shop_sign_board = resultmap.get("shop_sign_board")+"";
						shop_name = resultmap.get("shop_name")+"";
						shop_describe = resultmap.get("shop_describe")+"";
						
						String shop_collect = resultmap.get("shop_collect")+"";
						String shop_balance_in = resultmap.get("shop_balance_in")+"";
						String shop_view = resultmap.get("shop_view")+"";
						String shop_order = resultmap.get("shop_order")+"";
						
						//头像
						if(!"".equals(shop_avatar))
						{
							manager.setViewImage_false(seller_center_img, shop_avatar, R.drawable.img_default_ing, R.drawable.img_default_error);

						}
						else
						{
							seller_center_img.setImageResource(R.drawable.img_default_error);
						}
						//背景
						if(!"".equals(shop_sign_board))
						{
							seller_center_bg.setVisibility(View.VISIBLE);
							manager.setViewImage_false(seller_center_bg, shop_sign_board, R.drawable.img_default_banner_ing, 
									R.drawable.img_default_banner_error);
							
						}
						else
						{
							seller_center_bg.setVisibility(View.GONE);
						}
						
						//名称
						seller_center_name.setText(shop_name);
						
						//关注
						seller_center_gz.setText("关注："+shop_collect+"人");
						//总收入
						seller_center_zmoney.setText(shop_balance_in);
						//今日访客
						seller_center_todayfk.setText(shop_view);
						//订单
						seller_center_todayorder.setText(shop_order);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}

	/**
	 * 初始化组件
	 */
	private void initUI() {
		
		rl_information_img = (LinearLayout) findViewById(R.id.rl_information_img);
		// Alpha 100 on the 0–255 scale leaves the header background about 39% opaque.
		rl_information_img.getBackground().setAlpha(100);//0~255透明度值 
		seller_center_img = (RoundedImageView) findViewById(R.id.seller_center_img);
		seller_center_bg = (ImageView) findViewById(R.id.seller_center_bg);
		seller_center_name = (TextView) findViewById(R.id.seller_center_name);
		seller_center_gz = (TextView) findViewById(R.id.seller_center_gz);
		seller_center_zmoney = (TextView) findViewById(R.id.seller_center_zmoney);
		seller_center_todayfk = (TextView) findViewById(R.id.seller_center_todayfk);
		seller_center_todayorder = (TextView) findViewById(R.id.seller_center_todayorder);
		rl_seller_center_goodgl = (RelativeLayout) findViewById(R.id.rl_seller_center_goodgl);
		// All four rows share this activity as their click listener; onClick tells them apart by
		// view id.
		rl_seller_center_goodgl.setOnClickListener(this);
		rl_seller_center_ordergl = (RelativeLayout) findViewById(R.id.rl_seller_center_ordergl);
		rl_seller_center_ordergl.setOnClickListener(this);
		rl_seller_center_hrdgl = (RelativeLayout) findViewById(R.id.rl_seller_center_hrdgl);
		rl_seller_center_hrdgl.setOnClickListener(this);
		rl_seller_center_dpset = (RelativeLayout) findViewById(R.id.rl_seller_center_dpset);
		rl_seller_center_dpset.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		Intent intent; //意图对象：
		
		switch (v.getId()) {
		case R.id.rl_seller_center_goodgl: //商品管理
			intent = new Intent(mActivity, ShopGoodsListActivity.class); 
			intent.putExtra("g_shopid", ds_id);
			startActivity(intent); 
			break;
		case R.id.rl_seller_center_ordergl: //订单管理
			intent = new Intent(mActivity, ShopOrderListActivity.class); 
			// The order list gets show_type 2 plus the store id; what 2 selects is decided by
			// ShopOrderListActivity.
			intent.putExtra("show_type", 2);
			intent.putExtra("g_shopid", ds_id);
			startActivity(intent);  
			break;
		case R.id.rl_seller_center_hrdgl: //HR店管理
			
			// This row opens nothing; it only shows a one-button notice that the module is not
			// open yet.
			CkxTrans.show_dialog_onekey(mActivity, "此模块暂未开放！");
			
			
			break;
			
			
		case R.id.rl_seller_center_dpset: //店铺设置
			
			// No extras are passed here, unlike the goods and order rows.
			startActivity(new Intent(mActivity, Seller_SellerSetActivity.class)); 
			break;

		default:
			break;
		}
		
	}
	
}
