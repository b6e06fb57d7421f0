/*
 * Shows a user's commission account summary and two paged record lists, Gwyj and Tgfl, as the two
 * pages of a ViewPager, with a cursor image that slides under the two tab labels. onCreate
 * inflates the pages, binds the widgets inside them, then the top bar and cursor, and last, if a
 * user ID is stored, requests the summary and page one of the Gwyj list. Each request signs its
 * sorted parameters with RSA, runs the service call through HttpUtil.postTask and appends the
 * returned rows to a list field that the adapter reads. The Tgfl list is first requested when page
 * 1 is first selected; pull-to-refresh resets a page counter and clears the list, and load-more
 * increments it.
 */
package com.calvilia.pro.person.activity.commission;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.LoginActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.cat.activity.HRFC_GoodsDetailActivity;
import com.calvilia.pro.cat.activity.HRFC_ShopDetailActivity;
import com.calvilia.pro.custom.view.NoScrollListView;
import com.calvilia.pro.customs.pullable.PullToRefreshLayout;
import com.calvilia.pro.customs.pullable.PullToRefreshLayout.OnRefreshListener;
import com.calvilia.pro.person.activity.zhye.BalanceEmbodyActivity;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 佣金流水
 */

public class Person_CommissionActivity extends FragmentActivity implements OnClickListener{
	private Activity mActivity;
	private TopBarManager mTopBarManager;
	private TextView tv_person_commission_gwyj,tv_person_commission_tgfl;			//顶部Tab
	private TextView person_yj_tv_money,tv_person_commission_yesterday2,
	                 tv_person_commission_all2,tv_withdraw;//购物佣金，昨日收入, 累计收入,提现按钮
	private NoScrollListView listViewGwyj,listViewTgfl;									//购物佣金流水列表,推广分成列表
	private LayoutInflater inflater;
	//滑动效果
	private ViewPager personCommissionViewPager;											   //ViewPager
	private List<View> views;		//VIew界面
	private View view_gwyj,view_tgfl;
	private ImageView cursor;							  //图片
	private int bmWidth; 								  //位图宽度
	/**
	 * Distance in pixels the cursor slides between page 0 and page 1, set to half the screen
	 * width; for example a 1080 px wide screen gives 540.
	 */
	private int offSet;									  
	/**
	 * Page the cursor currently sits under; onPageSelected reads it to pick the animation's start
	 * x, then overwrites it with the new page.
	 */
	private int currentItem;							  //ViewPager当前页的序号
	private Matrix matrix = new Matrix();
	private TextView tv_referral_NoPay,tv_referral_haspay;
	private LinearLayout lieanr_width;	
	/**
	 * i counts how often page 1 has been selected, so the Tgfl request runs only on the first
	 * selection; later Tgfl data comes only from refresh or load-more.
	 */
	private int i,j;		//解决多次请求数据问题	
	//PullToRefreshLayout 下拉列表 
	private PullToRefreshLayout refresh_view_Gwyj,refresh_view_Tgfl;			//下拉列表
	/**
	 * One footer per list; a 200 reply hides it and a non-200 reply shows it.
	 */
	private View listFooterView1,listFooterView2;
	private TextView tv_lvNull_HasPay,tv_lvNull_NoPay;		//没有订单
	private LinearLayout view_lvNull_Gwyj,view_lvNull_Tgfl;
	
	//初始化发送接口所需参数
	private String userId,shopId;
	/**
	 * Rows accumulate here across pages. The adapter is built on this same list object, so addAll
	 * followed by notifyDataSetChanged is how new rows reach the screen, and refresh clears it in
	 * place rather than replacing it.
	 */
	private List<Map> GwyjLists = new ArrayList<Map>();				//购物佣金流水
	private List<Map> TgflLists = new ArrayList<Map>();				//推广分成
	/**
	 * Stays "0" until the summary reply sets it to allgolds, so tapping withdraw before that reply
	 * passes "0".
	 */
	private String up_nowmoney = "0";			            	    //当前余额
	private Person_CommissionActivityGwyjAdapter mGwyjAdapter;		//购物佣金数据源
	private Person_CommissionActivityTgflAdapter mTgflAdapter;		//推广分成数据源
	/**
	 * Set to 0 by the summary and Gwyj requests and to 1 by the Tgfl request; the list requests
	 * send it as the signed "type" parameter.
	 */
	private int type = 0;									//用于获取列表参数
	private int pagenumGwyj = 1;
	/**
	 * One-based page indexes, one per list, sent as "pagenum"; refresh resets the matching one to
	 * 1 and load-more adds 1.
	 */
	private int pagenumTgfl = 1;												//页码 	
	/**
	 * Page size sent as "listnum" with both list requests.
	 */
	private int listnum = 15;												//获取条数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_commission);
		mActivity = Person_CommissionActivity.this;
		inflater = LayoutInflater.from(mActivity);
		// initViewPager must run before initUI, because initUI looks up the list views inside
		// view_gwyj and view_tgfl, which are inflated here; initData runs last because its reply
		// callbacks write to those widgets.
		this.initViewPager();			//ViewPager
		this.initUI();
		this.initTopBar();
		this.initImageView();			//初始化图片（动画滑动切换效果）
		this.initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Without a stored user ID a toast is shown and LoginActivity is started; this activity is
		// not finished and sends no request.
		if(CkxTrans.isNull(UserInfoContext.getUser_ID(mActivity))){
			Toast.makeText(mActivity, "请先登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(mActivity, LoginActivity.class);
			startActivity(intent);
		}else{
			// Both requests are sent one after the other, and each reply is handled by its own
			// callback.
			person_getCommissionInfo();	
			person_getCommissionGwyj();	
		}		
		
	}
	
	/**
	 * 初始化viewpager
	 */
	private void initViewPager() {
		personCommissionViewPager = (ViewPager) findViewById(R.id.viewpager_hrfc_activity_person_commission);	
		views = new ArrayList<View>();														//Viewpager所有的界面
		// The pages are inflated without a parent; the pager adapter attaches them when they are
		// shown.
		view_gwyj = inflater.inflate(R.layout.hrfc_activity_person_commission_list_gwyj, null);		//购物佣金列表
		view_tgfl = inflater.inflate(R.layout.hrfc_activity_person_commission_list_tgfl, null);		//推广分成列表
		views.add(view_gwyj);
		views.add(view_tgfl);
		personCommissionViewPager.setAdapter(new MyViewPagerAdapter(views));
		personCommissionViewPager.setCurrentItem(0);
		personCommissionViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 查询购物佣金账户信息
	 */
	private void person_getCommissionInfo(){
		// Final so the anonymous NetTask can read the same map, including the "sign" entry added
		// below.
		final Map<String,Object> params = new HashMap<>();
		try{
			type = 0;
			params.put("uid", UserInfoContext.getUser_ID(mActivity));
			// The signed text is built from the params, and its last character is cut off before
			// signing; "sign" is put in only after signing, so it is not part of the signed text.
			// If any step throws, the stack trace is printed and the request is still sent without
			// "sign".
			String data  = CkxTrans.sort_param(params);
			data = data.substring(0,data.length()-1);
			byte[] datas = data.getBytes();
			String sign = RSAUtils.sign(datas, CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		}catch (Exception e){
			e.printStackTrace();
		}
		
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>(){
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().person_getCommissionInfo(params);
			}
		}, new HttpUtil.UiTask<String>(){
			@Override
			public void execute(String result, Exception exception) {
				 try {
					// A null or empty result shows the server-failure toast. A non-200 code shows
					// the no-income toast and leaves the three labels unchanged.
					if(!CkxTrans.isNull(result)) {
					Map map = CkxTrans.getMap(result);
					if("200".equals(""+map.get("code"))){
						// The "data" value is turned back into a string and parsed again as a map.
						Map map_data = CkxTrans.getMap(""+map.get("data"));
						String allgolds = ""+map_data.get("allgolds");
						String yedaygolds = ""+map_data.get("yedaygolds");					//昨日收入
						String goldsprev = ""+map_data.get("goldsprev");					//累计收入
						up_nowmoney = allgolds;												//当前余额（购物佣金即是可提现金额）
						person_yj_tv_money.setText(allgolds);
						tv_person_commission_yesterday2.setText(yedaygolds);
						tv_person_commission_all2.setText(goldsprev);
					}else {
						Toast.makeText(mActivity, "你暂时还没有佣金收入", Toast.LENGTH_SHORT).show();
					}
					}else {
						Toast.makeText(mActivity, "服务器访问失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
			} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}
	
	/**
	 * 查询购物佣金流水
	 */
	private void person_getCommissionGwyj(){
		
		final Map<String,Object> params = new HashMap<>();
		try{
			type = 0;
			params.put("uid", UserInfoContext.getUser_ID(mActivity));
			params.put("type", type);
			params.put("pagenum", pagenumGwyj);
			params.put("listnum", listnum);
			String data  = CkxTrans.sort_param(params);
			data = data.substring(0,data.length()-1);
			byte[] datas = data.getBytes();
			String sign = RSAUtils.sign(datas, CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		}catch (Exception e){
			e.printStackTrace();
		}
		
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>(){
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().person_getCommissionGwyj(params);
			}
		}, new HttpUtil.UiTask<String>(){
			@Override
			public void execute(String result, Exception exception) {
				 try {
					 if(!CkxTrans.isNull(result)) {
						Map map = CkxTrans.getMap(result);
						if("200".equals(""+map.get("code"))){
							// Each page's rows are appended, so after page 2 the list holds the
							// rows of pages 1 and 2.
							List<Map> list = CkxTrans.getList(""+map.get("data"));
							GwyjLists.addAll(list);
							// The pull layout is hidden while no rows have arrived at all and
							// shown again once any exist.
							if(GwyjLists.size() < 1){
								refresh_view_Gwyj.setVisibility(View.GONE);
							}else{
								refresh_view_Gwyj.setVisibility(View.VISIBLE);
							}
							listFooterView1.setVisibility(View.INVISIBLE);		//无底部加载
							// The first 200 reply builds the adapter and click listener, replacing
							// the adapter set in initUI; later replies only notify it.
							if(mGwyjAdapter == null){																					
								mGwyjAdapter = new Person_CommissionActivityGwyjAdapter(mActivity, GwyjLists);
								listViewGwyj.setAdapter(mGwyjAdapter);
								listViewGwyj.setOnItemClickListener(new OnItemClickListener() {						//监听购物佣金
									@Override
									public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
										// The footer sits at position size(), so a click on it
										// returns here and does not read past the list.
										if(position >= GwyjLists.size()){
											return;
										}
										Intent intent = new Intent(mActivity, HRFC_GoodsDetailActivity.class);
									    // The goods id goes out as a string under "gid"; a missing
									    // key becomes the text "null" through string
									    // concatenation.
									    intent.putExtra("gid", ""+GwyjLists.get(position).get("goodsid"));
									    startActivity(intent);
									}
								});
							}else {
								mGwyjAdapter.notifyDataSetChanged();
							}
						}else {
							// The empty view is shown only if nothing was loaded before, so a
							// failed load-more after earlier pages only shows the footer.
							if(GwyjLists.size() < 1){
								view_lvNull_Gwyj.setVisibility(View.VISIBLE);
								}
							listFooterView1.setVisibility(View.VISIBLE);
						}
					 }else {
						Toast.makeText(mActivity, "服务器访问失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}
	
	private void initTopBar(){
		View view_include = findViewById(R.id.topbar_person_commission);
		mTopBarManager = new TopBarManager(view_include, mActivity);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setChannelText(R.string.yj);
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 4 is the value of View.INVISIBLE.
		mTopBarManager.setRightImgVisibile(4);
	}
	private void initUI(){
		tv_person_commission_gwyj = (TextView) findViewById(R.id.tv_person_commission_gwyj);
		tv_person_commission_tgfl = (TextView) findViewById(R.id.tv_person_commission_tgfl);
		// Marks the Gwyj label as selected to match page 0, the page shown first.
		tv_person_commission_gwyj.setSelected(true);													//默认选中
		tv_person_commission_gwyj.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				personCommissionViewPager.setCurrentItem(0);	
			}
		});
		tv_person_commission_tgfl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				personCommissionViewPager.setCurrentItem(1);
			}
		});
		// Lookups are scoped to each page's root view because both page layouts reuse the ids
		// refresh_view and layout_null.
		listViewGwyj = (NoScrollListView) view_gwyj.findViewById(R.id.lv_person_commission_gwyj);
		listViewTgfl = (NoScrollListView) view_tgfl.findViewById(R.id.lv_person_commission_tgfl);	
		view_lvNull_Gwyj = (LinearLayout) view_gwyj.findViewById(R.id.layout_null);						//无数据
		view_lvNull_Tgfl = (LinearLayout) view_tgfl.findViewById(R.id.layout_null);						//无数据
		listFooterView1 =  inflater.inflate(R.layout.hrfc_activity_list_footerview, null);
		listFooterView2 =  inflater.inflate(R.layout.hrfc_activity_list_footerview, null);
		// The footers are added before any adapter is set, which ListView required before API 19.
		listViewGwyj.addFooterView(listFooterView1);
		listViewTgfl.addFooterView(listFooterView2);
		
		// These first adapters wrap the same list objects, so the empty-view binding works before
		// any reply arrives.
		listViewGwyj.setAdapter(new Person_CommissionActivityGwyjAdapter(mActivity, GwyjLists));		
		listViewGwyj.setEmptyView(view_lvNull_Gwyj);
		listViewTgfl.setAdapter(new Person_CommissionActivityTgflAdapter(mActivity, TgflLists));		
		listViewTgfl.setEmptyView(view_lvNull_Tgfl);	
		
		// setEmptyView shows the empty view while the adapter is empty; hiding it here keeps "no
		// data" from appearing before the first reply.
		view_lvNull_Gwyj.setVisibility(View.INVISIBLE);
		view_lvNull_Tgfl.setVisibility(View.INVISIBLE);	
		
		refresh_view_Gwyj = (PullToRefreshLayout) view_gwyj.findViewById(R.id.refresh_view);
		refresh_view_Gwyj.setOnRefreshListener(new MyListenerGwyj());							//刷新
		refresh_view_Tgfl = (PullToRefreshLayout) view_tgfl.findViewById(R.id.refresh_view);
		refresh_view_Tgfl.setOnRefreshListener(new MyListenerTgfl());							//刷新
		
		person_yj_tv_money = (TextView) findViewById(R.id.person_yj_tv_money);
		tv_person_commission_yesterday2 = (TextView) findViewById(R.id.tv_person_commission_yesterday2);
		tv_person_commission_all2 = (TextView) findViewById(R.id.tv_person_commission_all2);
		tv_withdraw = (TextView) findViewById(R.id.tv_withdraw);
		tv_withdraw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Passes the balance last received from the summary reply and the account type to
				// withdraw from.
				Intent intent = new Intent(mActivity, BalanceEmbodyActivity.class);
				intent.putExtra("up_nowmoney", up_nowmoney);							//当前余额
				intent.putExtra("type", BalanceEmbodyActivity.TYPE_TX_YJ);				//提现哪个账号
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 初始化图片（动画滑动切换效果）
	 */
	private void initImageView() {
		lieanr_width = (LinearLayout) findViewById(R.id.lieanr_width);
		cursor = (ImageView) findViewById(R.id.excinfo_blue_line);
		ViewGroup.LayoutParams linearParams = cursor.getLayoutParams();
		// The drawable is decoded twice, once for its width and once for its height.
		bmWidth = BitmapFactory.decodeResource(getResources(), R.drawable.js_progress).getWidth();
		int bmHeight = BitmapFactory.decodeResource(getResources(),R.drawable.js_progress).getHeight();
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		int screenW = display.widthPixels;
		// The cursor is one tab wide; its height is a sixth of the bitmap's height, for example 5
		// px from a 30 px bitmap.
		linearParams.width = (screenW/2);
		linearParams.height = bmHeight / 6;
		cursor.setLayoutParams(linearParams);
		offSet = screenW/2;
		// Shifts the cursor's image content right by offSet inside the view.
		matrix.setTranslate(offSet, 0);  								// 设定平移量
		cursor.setImageMatrix(matrix);
		currentItem = 0;   								                    // ViewPager当前页的序号
	}
	
	/**
	 * 查询推广分成详情
	 */
	private void person_getCommissionTgfl(){	
		final Map<String,Object> params = new HashMap<>();
		try{
			// type is 1 here, so this request asks for the Tgfl list.
			type = 1;
			params.put("uid", UserInfoContext.getUser_ID(mActivity));
			params.put("type", type);
			params.put("pagenum", pagenumTgfl);
			params.put("listnum", listnum);
			String data  = CkxTrans.sort_param(params);
			data = data.substring(0,data.length()-1);
			byte[] datas = data.getBytes();
			String sign = RSAUtils.sign(datas, CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		}catch (Exception e){
			e.printStackTrace();
		}
		
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>(){
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().person_getCommissionTgfl(params);
			}
		}, new HttpUtil.UiTask<String>(){
			@Override
			public void execute(String result, Exception exception) {
				 try {
					 if(!CkxTrans.isNull(result)) {
						 Map map = CkxTrans.getMap(result);
						 if("200".equals(""+map.get("code"))){
							 List<Map> list = CkxTrans.getList(""+map.get("data"));
								// Rows are appended in the same way as for Gwyj.
								TgflLists.addAll(list);
								if(TgflLists.size() < 1){
									refresh_view_Tgfl.setVisibility(View.GONE);
								}else{
									refresh_view_Tgfl.setVisibility(View.VISIBLE);
								}
								// GONE here, so the hidden footer takes no space.
								listFooterView2.setVisibility(View.GONE);		//无底部加载
								if(mTgflAdapter == null){
									mTgflAdapter = new Person_CommissionActivityTgflAdapter(mActivity, TgflLists);
									listViewTgfl.setAdapter(mTgflAdapter);
									listViewTgfl.setOnItemClickListener(new OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> arg0, View arg1, int position, long clickid) {
											Intent intent = new Intent(mActivity, HRFC_ShopDetailActivity.class);
										    // The shop id goes out as a string under "g_shopid".
										    intent.putExtra("g_shopid", ""+TgflLists.get(position).get("shopid"));
									        startActivity(intent);
										}
									});
								}else {
									mTgflAdapter.notifyDataSetChanged();
								}
						 }else {
							 // As for Gwyj, the empty view appears only if no rows were loaded
							 // before.
							 if(TgflLists.size() < 1){
									view_lvNull_Tgfl.setVisibility(View.VISIBLE);
								}
								listFooterView2.setVisibility(View.VISIBLE);
						 }						
					 }else {
						 Toast.makeText(mActivity, "服务器访问失败，请稍后再试", Toast.LENGTH_SHORT).show();
					 }			
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}
	
	/**
	 * ViewPager适配器
	 */
	private class MyViewPagerAdapter extends PagerAdapter{
		/**
		 * The adapter keeps the page views it was given and adds them to or removes them from the
		 * container instead of inflating new ones.
		 */
		private List<View> mListViews;
		public MyViewPagerAdapter(List<View> mListViews){
			this.mListViews = mListViews;
		}
		@Override
		public void destroyItem(ViewGroup viewGroup, int position, Object object) {
			 // The view leaves the container but stays in the list, so it can be added again later
			 // with its state intact.
			 viewGroup.removeView(mListViews.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup viewGroup, int position) {
			   // The page view itself is returned as the key, which isViewFromObject compares by
			   // identity.
			   viewGroup.addView(mListViews.get(position), 0);
			   return mListViews.get(position);
		}
		@Override
		public int getCount() {
			return mListViews.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
	}

	/**
	 * 页面转换监听器
	 */
	private class MyOnPageChangeListener implements OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int position) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			// The start x is the cursor's current place and the end x the new page's place: going
			// from page 0 to page 1 with offSet 540 animates from 0 to 540, and going back
			// animates from 540 to 0.
			switch (arg0) {
			case 0:
				if (currentItem==1) {
					animation = new TranslateAnimation(offSet , 0, 0, 0);
				}else if (currentItem==2) {
					animation = new TranslateAnimation(offSet*2, 0, 0, 0);
				} 
				break;
			case 1:
				if (currentItem==0) {
					animation = new TranslateAnimation(0, offSet, 0, 0);
				}else if (currentItem==2) {
					animation = new TranslateAnimation(offSet*2, offSet, 0, 0);
				} 
				break;
				
			default:
				break;
			}
			// Updated before the animation starts, so the next selection starts from this page.
			currentItem = arg0;
			animation.setDuration(300);
			// TranslateAnimation does not move the view itself; fillAfter keeps the cursor drawn
			// at its end position after the 300 ms run.
			animation.setFillAfter(true); 
			cursor.startAnimation(animation);
			
			if(arg0==0) {
				tv_person_commission_gwyj.setSelected(true);
				tv_person_commission_tgfl.setSelected(false);
			}
			// Selecting page 1 swaps the label highlight and, only on the first selection,
			// requests the Tgfl list.
			if(arg0==1){
				tv_person_commission_tgfl.setSelected(true);	
				tv_person_commission_gwyj.setSelected(false);
				i++;																								//解决多次请求数据问题
				if(i==1){
					person_getCommissionTgfl();
				}
			}
		}
	}

	/**
	 * Empty; each widget gets its own listener in initUI and initTopBar.
	 */
	@Override
	public void onClick(View arg0) {
		
	}
	
	/**
	 * Handles pull-down and pull-up on the Tgfl page; each action runs in a Handler message
	 * delivered 100 ms later.
	 */
	public class MyListenerTgfl implements OnRefreshListener{
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshView) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Refresh clears the list and asks for page 1 again; the pull indicator is
					// closed as soon as the request is sent, not when its reply arrives.
					pagenumTgfl = 1;
					if(TgflLists != null){
						// The adapter is not notified here, so the old rows stay on screen until
						// the reply's notifyDataSetChanged runs.
						TgflLists.clear();
					}
					person_getCommissionTgfl();
					refresh_view_Tgfl.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshView) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Load-more asks for the next page; with listnum 15, page 2 requests the next
					// 15 rows, which the reply appends.
					pagenumTgfl ++;
					person_getCommissionTgfl();
					refresh_view_Tgfl.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}
	}
	/**
	 * Same refresh and load-more flow for the Gwyj page.
	 */
	public class MyListenerGwyj implements OnRefreshListener{
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshView) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pagenumGwyj = 1;
					// Unlike the Tgfl refresh, the adapter is notified right after clearing, so
					// the list empties before the new reply arrives.
					if(GwyjLists != null){
						GwyjLists.clear();
						if(mGwyjAdapter != null){
							mGwyjAdapter.notifyDataSetChanged();
						}
					}
					person_getCommissionGwyj();
					refresh_view_Gwyj.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshView) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The page index goes up before the request, so the reply appends that page's
					// rows.
					pagenumGwyj ++;
					person_getCommissionGwyj();
					refresh_view_Gwyj.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}
	}
}
