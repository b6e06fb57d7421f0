package com.calvilia.pro.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.HRFC_BaseActivity;
import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.cat.activity.HRFC_GoodsDetailActivity;
import com.calvilia.pro.cat.activity.HRFC_GoodsListActivity;
import com.calvilia.pro.cat.activity.HRFC_ShopDetailActivity;
import com.calvilia.pro.custom.view.BadgeView;
import com.calvilia.pro.custom.view.NoScrollGridView;
import com.calvilia.pro.customs.cycleviewpager.CycleViewPager;
import com.calvilia.pro.customs.cycleviewpager.ViewFactory;
import com.calvilia.pro.ew.view.CaptureActivity;
import com.calvilia.pro.home.adapter.HRFC_8GridAdapter;
import com.calvilia.pro.home.adapter.HRFC_8ThemesGridAdapter;
import com.calvilia.pro.home.adapter.HRFC_GoodGoodsAdapter;
import com.calvilia.pro.home.adapter.HRFC_GoodShopAdapter;
import com.calvilia.pro.home.adapter.HRFC_RVAdapter;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.person.activity.HRFC_WebActivity;
import com.calvilia.pro.person.activity.MsgCenterActivity;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.syz.commonpulltorefresh.lib.PtrClassicFrameLayout;
import com.syz.commonpulltorefresh.lib.PtrDefaultHandler;
import com.syz.commonpulltorefresh.lib.PtrFrameLayout;
import com.syz.commonpulltorefresh.lib.loadmore.GridViewWithHeaderAndFooter;
import com.syz.commonpulltorefresh.lib.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HRFC_HomeActivity_Fianl extends HRFC_BaseActivity implements
		View.OnClickListener {
	private Activity mActivity;
	private CycleViewPager cycleViewPager;

	private GridViewWithHeaderAndFooter rv_list_good_goods;

	private NoScrollGridView no_gv_list_8;
	private TextView tv_9to9prices;
	private TextView search_input_et;
	private TextView home_zhuti_big1_detail;
	private TextView home_zhuti_big2_detail;
	private TextView home_zhuti_big3_detail;
	private TextView home_zhuti_big4_detail;

	private TextView home_zhuti_big1_name;
	private TextView home_zhuti_big2_name;
	private TextView home_zhuti_big3_name;
	private TextView home_zhuti_big4_name;

	private LinearLayout linear_home_zhuti1;
	private LinearLayout linear_home_zhuti2;
	private LinearLayout linear_home_zhuti3;
	private LinearLayout linear_home_zhuti4;

	private NoScrollGridView no_gv_list_8_themes;

	private BadgeView badge_msg_count;

	private RecyclerView rv_list_eveday;
	private RecyclerView rv_list_good_shop;
	protected List<Map> totalImageList;
	protected List<Map> totalImageList1;
	private CycleViewPager cycleViewPager1;
	private List<ImageView> views = new ArrayList<ImageView>();
	private boolean isFirst = true;
	private List<ImageView> views1 = new ArrayList<ImageView>();
	private boolean isFirst1 = true;

	private HRFC_8GridAdapter mAdapter;
	private HRFC_GoodGoodsAdapter ggAdapter;
	private List<Map> module_list;
	private List<Map> shop_recom_list;
	private HRFC_RVAdapter rvAdapter;
	private ImageView home_tv_zszx_img;
	private ImageView home_tv_qqg_img;
	private ImageView home_tv_hrjx_img;
	private ImageView home_tv_jjb_img;

	private TextView home_tv_zszx_detail;
	private TextView home_tv_qqg_price;
	private TextView home_tv_zszx_name;
	private TextView home_tv_zszx_price;
	private TextView home_tv_qqg_name;
	private TextView home_tv_qqg_detail;
	private TextView home_tv_hrjx_name;
	private TextView home_tv_jjb_name;
	private TextView home_tv_hrjx_detail;
	private TextView home_tv_jjb_detail;

	private ImageView home_zhuti_big1_img;
	private ImageView home_zhuti_big2_img;
	private ImageView home_zhuti_big3_img;
	private ImageView home_zhuti_big4_img;

	private ImageLoaderManager manager;
	private LinearLayout home_zszx_layout;
	private LinearLayout home_qqg_layout;
	private LinearLayout home_jjb_layout;
	private LinearLayout home_hrjx_layout;

	private LinearLayout linear_goods_list_back;
	private LinearLayout linear_goods_list_pb;

	private List<Map> zhuti_list;
	private String zszx_cat_id;
	private String qqg_cat_id;
	private String hrjx_cat_id;
	private String jjb_cat_id;

	private PtrClassicFrameLayout ptrClassicFrameLayout;
	Handler handler = new Handler();

	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(Map info, int position, View imageView) {
			int pos = position - 1;
			if ("2".equals("" + totalImageList.get(pos).get("ad_type"))) {
				Intent wjlh_intent = new Intent(mActivity,
						HRFC_WebActivity.class);
				wjlh_intent.putExtra("kindUrl", "" + totalImageList.get(pos).get("ad_link"));
				wjlh_intent.putExtra("topbar_name", "示例商城");
				startActivity(wjlh_intent);
			} else if ("1".equals("" + totalImageList.get(pos).get("ad_type"))) {
				Intent intent = new Intent(mActivity,
						HRFC_GoodsDetailActivity.class);
				intent.putExtra("gid", "" + totalImageList.get(pos).get("ad_gid"));
				startActivity(intent);
			}
		}

	};
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener1 = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(Map info, int position, View imageView) {
			int pos = position - 1;
			if ("2".equals("" + totalImageList1.get(pos).get("ad_type"))) {
				Intent wjlh_intent = new Intent(mActivity,
						HRFC_WebActivity.class);
				wjlh_intent.putExtra("kindUrl", "" + totalImageList1.get(pos).get("ad_link"));
				wjlh_intent.putExtra("topbar_name", "示例商城");
				startActivity(wjlh_intent);
			} else if ("1".equals("" + totalImageList1.get(pos).get("ad_type"))) {
				Intent intent = new Intent(mActivity,
						HRFC_GoodsDetailActivity.class);
				intent.putExtra("gid", "" + totalImageList1.get(pos).get("ad_gid"));
				startActivity(intent);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.hrfc_activity_home_final);
		mActivity = this;
		
		getWindow().setSoftInputMode(  
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
		
		manager = new ImageLoaderManager(mActivity);
		initUI();

		configImageLoader();

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!CkxTrans.isNull(UserInfoContext.getUser_ID(mActivity))) {
			// 获取未读信息
			this.personal_center_get_new_msg_num();
		}

	}

	private void initUI() {

		View headView = LayoutInflater.from(mActivity).inflate(
				R.layout.hrfc_activity_home_final_header, null);

		ptrClassicFrameLayout = (PtrClassicFrameLayout) this
				.findViewById(R.id.test_grid_view_frame);

		rv_list_good_goods = (GridViewWithHeaderAndFooter) this
				.findViewById(R.id.rv_list_good_goods);

		rv_list_good_goods.addHeaderView(headView);

		linear_goods_list_back = (LinearLayout) headView
				.findViewById(R.id.linear_goods_list_back);
		linear_goods_list_back.setOnClickListener(this);

		linear_goods_list_pb = (LinearLayout) headView
				.findViewById(R.id.linear_goods_list_pb);
		linear_goods_list_pb.setOnClickListener(this);

		badge_msg_count = new BadgeView(mActivity, linear_goods_list_pb);

		home_zszx_layout = (LinearLayout) headView
				.findViewById(R.id.home_zszx_layout);
		home_zszx_layout.setOnClickListener(this);

		home_qqg_layout = (LinearLayout) headView
				.findViewById(R.id.home_qqg_layout);
		home_qqg_layout.setOnClickListener(this);

		home_jjb_layout = (LinearLayout) headView
				.findViewById(R.id.home_jjb_layout);
		home_jjb_layout.setOnClickListener(this);

		home_hrjx_layout = (LinearLayout) headView
				.findViewById(R.id.home_hrjx_layout);
		home_hrjx_layout.setOnClickListener(this);

		tv_9to9prices = (TextView) headView.findViewById(R.id.tv_9to9prices);
		tv_9to9prices.setOnClickListener(this);

		search_input_et = (TextView) headView.findViewById(R.id.search_input_et);
		search_input_et.setOnClickListener(this);

		no_gv_list_8 = (NoScrollGridView) headView.findViewById(R.id.no_gv_list_8);
		no_gv_list_8.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String numid = "" + module_list.get(position).get("bar_num");
				String cat_id = "" + module_list.get(position).get("id");
				String name = "" + module_list.get(position).get("name");
				String count = "" + module_list.get(position).get("count");

				if ("1".equals(numid)) {
					Intent intent = new Intent(mActivity,
							HRFC_GoodsListActivity.class);
					if ("1".equals(count)) {
						intent.putExtra("cid1", cat_id);
						intent.putExtra("cid2", "0");
					} else if ("2".equals(count)) {
						intent.putExtra("cid1", "0");
						intent.putExtra("cid2", cat_id);
					}

					startActivity(intent);
				} else if ("2".equals(numid)) {
					Intent intent_qqg = new Intent(mActivity,
							QQGActivity.class);
					intent_qqg.putExtra("cat_id", cat_id);
					startActivity(intent_qqg);

				} else if ("3".equals(numid)) {
					Intent intent_ztj1 = new Intent(mActivity,
							ZTJActivity.class);
					intent_ztj1.putExtra("cat_id", cat_id);
					intent_ztj1.putExtra("cat_name", name);
					startActivity(intent_ztj1);

				} else if ("4".equals(numid)) {

					// 切换到底部导航的第二个页面
					MainActivity activity = (MainActivity) getParent();
					activity.mBottomBarManager.selectMenu(1);
					activity.turnTargetView(1);

				}

			}
		});

		no_gv_list_8_themes = (NoScrollGridView) headView
				.findViewById(R.id.no_gv_list_8_themes);

		ptrClassicFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {

				ptrClassicFrameLayout.autoRefresh(true);
			}
		}, 150);
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Home_Index();
						Home_bar_clist();
						ptrClassicFrameLayout.refreshComplete();
						ptrClassicFrameLayout.setLoadMoreEnable(true);
					}
				}, 1000);
			}
		});
		ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ptrClassicFrameLayout.loadMoreComplete(true);
					}
				}, 1000);
			}
		});
		rv_list_eveday = (RecyclerView) headView
				.findViewById(R.id.rv_list_eveday);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				mActivity);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv_list_eveday.setLayoutManager(linearLayoutManager);

		rv_list_good_shop = (RecyclerView) headView
				.findViewById(R.id.rv_list_good_shop);

		LinearLayoutManager gs_linearLayoutManager = new LinearLayoutManager(
				mActivity);
		gs_linearLayoutManager
				.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv_list_good_shop.setLayoutManager(gs_linearLayoutManager);

		home_tv_zszx_name = (TextView) headView.findViewById(R.id.home_tv_zszx_name);
		home_tv_zszx_detail = (TextView) headView
				.findViewById(R.id.home_tv_zszx_detail);
		home_tv_zszx_price = (TextView) headView
				.findViewById(R.id.home_tv_zszx_price);
		home_tv_zszx_img = (ImageView) headView.findViewById(R.id.home_tv_zszx_img);

		home_tv_qqg_name = (TextView) headView.findViewById(R.id.home_tv_qqg_name);
		home_tv_qqg_detail = (TextView) headView.findViewById(R.id.home_tv_qqg_detail);
		home_tv_qqg_price = (TextView) headView.findViewById(R.id.home_tv_qqg_price);
		home_tv_qqg_img = (ImageView) headView.findViewById(R.id.home_tv_qqg_img);

		home_tv_hrjx_name = (TextView) headView.findViewById(R.id.home_tv_hrjx_name);
		home_tv_hrjx_detail = (TextView) headView
				.findViewById(R.id.home_tv_hrjx_detail);
		home_tv_hrjx_img = (ImageView) headView.findViewById(R.id.home_tv_hrjx_img);

		home_tv_jjb_name = (TextView) headView.findViewById(R.id.home_tv_jjb_name);
		home_tv_jjb_detail = (TextView) headView.findViewById(R.id.home_tv_jjb_detail);
		home_tv_jjb_img = (ImageView) headView.findViewById(R.id.home_tv_jjb_img);
		
		
		linear_home_zhuti1 = (LinearLayout) headView
				.findViewById(R.id.linear_home_zhuti1);
		linear_home_zhuti1.setOnClickListener(this);
		linear_home_zhuti2 = (LinearLayout) headView
				.findViewById(R.id.linear_home_zhuti2);
		linear_home_zhuti2.setOnClickListener(this);
		linear_home_zhuti3 = (LinearLayout) headView
				.findViewById(R.id.linear_home_zhuti3);
		linear_home_zhuti3.setOnClickListener(this);
		linear_home_zhuti4 = (LinearLayout) headView
				.findViewById(R.id.linear_home_zhuti4);
		linear_home_zhuti4.setOnClickListener(this);

		home_zhuti_big1_name = (TextView) headView
				.findViewById(R.id.home_zhuti_big1_name);
		home_zhuti_big2_name = (TextView) headView
				.findViewById(R.id.home_zhuti_big2_name);
		home_zhuti_big3_name = (TextView) headView
				.findViewById(R.id.home_zhuti_big3_name);
		home_zhuti_big4_name = (TextView) headView
				.findViewById(R.id.home_zhuti_big4_name);

		home_zhuti_big1_detail = (TextView) headView
				.findViewById(R.id.home_zhuti_big1_detail);
		home_zhuti_big2_detail = (TextView) headView
				.findViewById(R.id.home_zhuti_big2_detail);
		home_zhuti_big3_detail = (TextView) headView
				.findViewById(R.id.home_zhuti_big3_detail);
		home_zhuti_big4_detail = (TextView) headView
				.findViewById(R.id.home_zhuti_big4_detail);

		home_zhuti_big1_img = (ImageView) headView
				.findViewById(R.id.home_zhuti_big1_img);
		home_zhuti_big2_img = (ImageView) headView
				.findViewById(R.id.home_zhuti_big2_img);
		home_zhuti_big3_img = (ImageView) headView
				.findViewById(R.id.home_zhuti_big3_img);
		home_zhuti_big4_img = (ImageView) headView
				.findViewById(R.id.home_zhuti_big4_img);

	}

	/**
	 * 初始化滚动图片
	 */
	private void initialize() {

		cycleViewPager = (CycleViewPager) this.getFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);

		// 将最后一个ImageView添加进来
		views.add(ViewFactory.getImageView(this,""+totalImageList.get(totalImageList.size() - 1).get("img")));
		for (int i = 0; i < totalImageList.size(); i++) {
			views.add(ViewFactory.getImageView(this,""+totalImageList.get(i).get("img")));
		}
		// 将第一个ImageView添加进来
		views.add(ViewFactory.getImageView(this,""+totalImageList.get(0).get("img")));

		// 设置循环，在调用setData方法前调用
		cycleViewPager.setCycle(true);

		// 设置轮播
		cycleViewPager.setData(views, totalImageList, mAdCycleViewListener);

		// 设置自动轮播
		cycleViewPager.setWheel(true);

		// 设置轮播时间
		cycleViewPager.setTime(2000);
		// 设置圆点指示图标组居中显示
		cycleViewPager.setIndicatorCenter();

	}

	private void initialize1() {
		cycleViewPager1 = (CycleViewPager) this.getFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content1);

		// 将最后一个ImageView添加进来
		views1.add(ViewFactory.getImageView(this,""+totalImageList1.get(totalImageList1.size() - 1).get("img")));
		for (int i = 0; i < totalImageList1.size(); i++) {
			views1.add(ViewFactory.getImageView(this,""+totalImageList1.get(i).get("img")));
		}
		// 将第一个ImageView添加进来
		views1.add(ViewFactory.getImageView(this,""+totalImageList1.get(0).get("img")));

		// 设置循环，在调用setData方法前调用
		cycleViewPager1.setCycle(true);

		// 设置轮播
		cycleViewPager1.setData(views1, totalImageList1,
				mAdCycleViewListener1);

		// 设置自动轮播
		cycleViewPager1.setWheel(true);

		// 设置轮播时间
		cycleViewPager1.setTime(2000);
		// 设置圆点指示图标组居中显示
		cycleViewPager1.setIndicatorCenter();

	}

	/**
	 * 获取module信息
	 */
	private void Home_bar_clist() {

		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {

				return HRFCService.getInstance().Home_bar_clist();
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {

				try {
					if (!CkxTrans.isNull(result)) {
						Map result_map = CkxTrans.getMap(result);
						String code = "" + result_map.get("code");
						if ("200".equals(code)) {

							module_list = CkxTrans.getList(""
									+ result_map.get("data"));
							mAdapter = new HRFC_8GridAdapter(mActivity,module_list);
							no_gv_list_8.setAdapter(mAdapter);
						}
					}

				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败",
							Toast.LENGTH_SHORT).show();

				}
			}
		}, true);

	}

	private void Home_Index() {

		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("ui_id",
				UserInfoContext.getUser_ID(mActivity));

		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {

				return HRFCService.getInstance().Home_Index(params);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {

				try {
					if (!CkxTrans.isNull(result)) {
						Map result_map = CkxTrans.getMap(result);
						String code = "" + result_map.get("code");
						if ("200".equals(code)) {

							Map data_map = CkxTrans.getMap(""
									+ result_map.get("data"));

							totalImageList = CkxTrans.getList(""+data_map.get("top_ad"));
							if (!totalImageList.isEmpty() && isFirst) {
								isFirst = false;
								initialize();
							}

							totalImageList1 = CkxTrans.getList(""+data_map.get("m_ad"));
							if (!totalImageList1.isEmpty() && isFirst1) {
								isFirst1 = false;
								initialize1();
							}
							module_list = CkxTrans.getList(""+data_map.get("module"));
							mAdapter = new HRFC_8GridAdapter(mActivity,module_list);
							no_gv_list_8.setAdapter(mAdapter);
							
							final List<Map> good_recom_list = CkxTrans.getList(""+data_map.get("good_recom"));
							ggAdapter = new HRFC_GoodGoodsAdapter(mActivity, good_recom_list);
							rv_list_good_goods.setAdapter(ggAdapter);
							ggAdapter.setItemOnclick(new HRFC_GoodGoodsAdapter.ItemOnClickAigoRecomListener() {
								@Override
								public void ItemOnClick(int position) {
									Intent intent = new Intent(mActivity,
											HRFC_GoodsDetailActivity.class);
									intent.putExtra("gid", ""+ good_recom_list.get(position).get("g_id"));
									startActivity(intent);
								}
							});

							// 每日特惠
							List<Map> hui_list = CkxTrans.getList(""+data_map.get("hui"));

							Map hui_map = hui_list.get(0);
							final List<Map> hui_goods_list = CkxTrans.getList(""+hui_map.get("goods"));

							rvAdapter = new HRFC_RVAdapter(mActivity, hui_goods_list);
							rv_list_eveday.setAdapter(rvAdapter);

							rvAdapter
									.setOnItemClickLitener(new HRFC_RVAdapter.OnItemClickLitener() {
										@Override
										public void onItemClick(View view,
												int position) {
											Intent intent = new Intent(
													mActivity,
													HRFC_GoodsDetailActivity.class);
											intent.putExtra(
													"gid",
													""+ hui_goods_list
															.get(position).get("g_id"));
											startActivity(intent);
										}
									});

							// 公共区域
							List<Map> nav_list = CkxTrans.getList(""+data_map.get("nav"));
							if (nav_list.size() > 3) {

								Map nav_map_zszx = nav_list.get(0);
								zszx_cat_id = "" + nav_map_zszx.get("cat_id");
								home_tv_zszx_name.setText(""+ nav_map_zszx.get("cat_name"));
								home_tv_zszx_name.setTextColor(CkxTrans
										.parseToColor(""+ nav_map_zszx.get("cat_color")));

								Map nav_map_zszx_goods = CkxTrans.getMap(""
										+ nav_map_zszx.get("goods"));
								home_tv_zszx_detail.setText(""+ nav_map_zszx_goods.get("g_name"));
								home_tv_zszx_price.setText("￥"+ nav_map_zszx_goods.get("g_shopprice"));
								String zszx_img = "" + nav_map_zszx_goods.get("g_img");
								if (!"".equals(zszx_img)) {
									manager.setViewImage(
											home_tv_zszx_img,zszx_img,
											R.drawable.img_default_ing);
								} else {
									home_tv_zszx_img
											.setImageResource(R.drawable.img_default_error);
								}

								Map nav_map_qqg = nav_list.get(1);
								qqg_cat_id = "" + nav_map_qqg.get("cat_id");
								home_tv_qqg_name.setText(""+ nav_map_qqg.get("cat_name"));
								home_tv_qqg_name.setTextColor(CkxTrans
										.parseToColor(""+ nav_map_qqg.get("cat_color")));

								Map nav_map_qqg_goods = CkxTrans.getMap(""
										+ nav_map_qqg.get("goods"));
								home_tv_qqg_detail.setText(""+ nav_map_qqg_goods.get("g_name"));
								
								home_tv_qqg_price.setText("￥"+ nav_map_qqg_goods.get("g_shopprice"));
								String qqg_img = "" + nav_map_qqg_goods.get("g_img");
								if (!"".equals(qqg_img)) {
									manager.setViewImage(
											home_tv_qqg_img, qqg_img,
											R.drawable.img_default_ing);
								} else {
									home_tv_qqg_img
											.setImageResource(R.drawable.img_default_error);
								}

								Map nav_map_hrjx = nav_list.get(2);
								hrjx_cat_id = "" + nav_map_hrjx.get("cat_id");
								home_tv_hrjx_name.setText(""+ nav_map_hrjx.get("cat_name"));
								home_tv_hrjx_name.setTextColor(CkxTrans
										.parseToColor(""+ nav_map_hrjx.get("cat_color")));

								Map nav_map_hrjx_goods = CkxTrans.getMap(""+ nav_map_hrjx.get("goods"));
								home_tv_hrjx_detail.setText(""+ nav_map_hrjx_goods.get("g_name"));
								String hrjx_img =""+nav_map_hrjx_goods.get("g_img");
								if (!"".equals(hrjx_img)) {
									manager.setViewImage(
											home_tv_hrjx_img, hrjx_img,
											R.drawable.img_default_ing);
								} else {
									home_tv_hrjx_img
											.setImageResource(R.drawable.img_default_error);
								}

								Map nav_map_jjb = nav_list.get(3);
								jjb_cat_id = "" + nav_map_jjb.get("cat_id");
								home_tv_jjb_name.setText(""+ nav_map_jjb.get("cat_name"));
								home_tv_jjb_name.setTextColor(CkxTrans
										.parseToColor(""
												+ nav_map_jjb.get("cat_color")));

								Map nav_map_jjb_goods = CkxTrans.getMap(""
										+ nav_map_jjb.get("goods"));
								home_tv_jjb_detail.setText(""
										+ nav_map_jjb_goods.get("g_name"));
								String jjb_img = ""
										+ nav_map_jjb_goods.get("g_img");
								if (!"".equals(jjb_img)) {
									manager.setViewImage(
											home_tv_jjb_img,
											jjb_img,
											R.drawable.img_default_ing);
								} else {
									home_tv_jjb_img
											.setImageResource(R.drawable.img_default_error);
								}

							}

							zhuti_list = CkxTrans
									.getList(""+data_map.get("zhuti"));
							if (zhuti_list.size() > 3) {

								Map zhuti_map0 = zhuti_list.get(0);
								Map zhuti_map1 = zhuti_list.get(1);
								Map zhuti_map2 = zhuti_list.get(2);
								Map zhuti_map3 = zhuti_list.get(3);

								home_zhuti_big1_name.setText(""+zhuti_map0.get("cat_name"));
								home_zhuti_big2_name.setText(""+zhuti_map1.get("cat_name"));
								home_zhuti_big3_name.setText(""+zhuti_map2.get("cat_name"));
								home_zhuti_big4_name.setText(""+zhuti_map3.get("cat_name"));

								home_zhuti_big1_detail.setText(""+ zhuti_map0.get("cat_description"));
								home_zhuti_big2_detail.setText(""+ zhuti_map1.get("cat_description"));
								home_zhuti_big3_detail.setText(""+ zhuti_map2.get("cat_description"));
								home_zhuti_big4_detail.setText(""+ zhuti_map3.get("cat_description"));

								String cat_img1 = "" + zhuti_map0.get("cat_img");
								if (!"".equals(cat_img1)) {
									manager.setViewImage(
											home_zhuti_big1_img, cat_img1,
											R.drawable.img_default_ing);
								} else {
									home_zhuti_big1_img
											.setImageResource(R.drawable.img_default_error);
								}

								String cat_img2 = "" + zhuti_map1.get("cat_img");
								if (!"".equals(cat_img2)) {
									manager.setViewImage(
											home_zhuti_big2_img,
											cat_img2,
											R.drawable.img_default_ing);
								} else {
									home_zhuti_big2_img
											.setImageResource(R.drawable.img_default_error);
								}

								String cat_img3 = "" + zhuti_map2.get("cat_img");
								if (!"".equals(cat_img3)) {
									manager.setViewImage(
											home_zhuti_big3_img, cat_img3,
											R.drawable.img_default_ing);
								} else {
									home_zhuti_big3_img
											.setImageResource(R.drawable.img_default_error);
								}

								String cat_img4 = "" + zhuti_map3.get("cat_img");
								if (!"".equals(cat_img4)) {
									manager.setViewImage(
											home_zhuti_big4_img, cat_img4,
											R.drawable.img_default_ing);
								} else {
									home_zhuti_big4_img
											.setImageResource(R.drawable.img_default_error);
								}

								// 超过4个的专题放入下方网格
								if (zhuti_list.size() > 4) {
									final List<Map> new_zhuti_list = new ArrayList<Map>();
									for (int i = 0; i < zhuti_list.size() - 4; i++) {
										new_zhuti_list
												.add(zhuti_list.get(i + 4));
									}
									HRFC_8ThemesGridAdapter tAdapter = new HRFC_8ThemesGridAdapter(
											mActivity, new_zhuti_list);
									no_gv_list_8_themes.setAdapter(tAdapter);

									no_gv_list_8_themes
											.setOnItemClickListener(new AdapterView.OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> arg0,
														View arg1, int arg2,
														long arg3) {

													String cat_id = ""
															+ new_zhuti_list
																	.get(arg2)
																	.get("cat_id");
													String cat_name = ""
															+ new_zhuti_list
																	.get(arg2)
																	.get("cat_name");

													Intent intent_ztj3 = new Intent(
															mActivity,
															ZTJActivity.class);
													intent_ztj3.putExtra(
															"cat_id", cat_id);
													intent_ztj3.putExtra(
															"cat_name",
															cat_name);
													startActivity(intent_ztj3);
												}

											});
								}
							}

							shop_recom_list = CkxTrans.getList(""+data_map.get("shop_recom"));

							HRFC_GoodShopAdapter gsAdapter = new HRFC_GoodShopAdapter(
									mActivity, shop_recom_list);
							rv_list_good_shop.setAdapter(gsAdapter);

							gsAdapter
									.setOnItem_stClickLitener(new HRFC_GoodShopAdapter.OnItem_stClickLitener() {
										@Override
										public void onItem_stClick(View view,
												int position) {

											Map map = shop_recom_list
													.get(position);
											String st_id = "" + map.get("st_id");
											Intent intent = new Intent(
													mActivity,
													HRFC_ShopDetailActivity.class);
											intent.putExtra("g_shopid", st_id);
											startActivity(intent);
										}
									});

						}
					}

				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败",
							Toast.LENGTH_SHORT).show();

				}
			}
		}, true);
	}

	/**
	 * 获取未读信息
	 */
	protected int in_all_num = 0;

	private void personal_center_get_new_msg_num() {

		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {

				return HRFCService.getInstance().personal_center_get_new_msg_num(UserInfoContext.getUser_ID(mActivity));
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {

				try {
					if (!CkxTrans.isNull(result)) {
						Map result_map = CkxTrans.getMap(result);
						String code = "" + result_map.get("code");
						if ("200".equals(code)) {

							Map data_map = CkxTrans.getMap(""
									+ result_map.get("data"));
							String all_num = "" + data_map.get("all_num");

							in_all_num = Integer.valueOf(all_num);

							if (in_all_num > 0) {

								badge_msg_count.setText(all_num);
								badge_msg_count.setTextSize(10);
								badge_msg_count
										.setTextColor(0xffef3030);
								badge_msg_count
										.setBadgeBackgroundColor(CkxTrans
												.parseToColor("#ffffff"));
								badge_msg_count.show();
							} else {
								badge_msg_count.toggle();
							}

						}
					}

				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败",
							Toast.LENGTH_SHORT).show();

				}

			}
		}, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_goods_list_back:
			Intent intent_ss = new Intent(mActivity, CaptureActivity.class);
			startActivity(intent_ss);

			break;

		case R.id.search_input_et:
			Intent intent_search = new Intent(mActivity,
					SearchActivity.class);
			startActivity(intent_search);

			break;

		case R.id.linear_goods_list_pb:
			Intent intent_msg = new Intent(mActivity, MsgCenterActivity.class);
			startActivity(intent_msg);

			break;

		// 9.9特惠
		case R.id.tv_9to9prices:
			Intent intent_today = new Intent(mActivity, TodaySaleActivity.class);
			startActivity(intent_today);

			break;
		// 在售中心
		case R.id.home_zszx_layout:
			Intent intent_zszx = new Intent(mActivity, ZSZXActivity.class);
			intent_zszx.putExtra("cat_id", zszx_cat_id);
			startActivity(intent_zszx);

			break;
		// 全球购
		case R.id.home_qqg_layout:
			Intent intent_qqg = new Intent(mActivity, QQGActivity.class);
			intent_qqg.putExtra("cat_id", qqg_cat_id);
			startActivity(intent_qqg);

			break;
		// 华人精选
		case R.id.home_hrjx_layout:
			Intent intent_hrjx = new Intent(mActivity, HRJXActivity.class);
			intent_hrjx.putExtra("cat_id", hrjx_cat_id);
			startActivity(intent_hrjx);

			break;

		case R.id.home_jjb_layout:
			Intent intent_jjb = new Intent(mActivity, JJBActivity.class);
			intent_jjb.putExtra("cat_id", jjb_cat_id);
			startActivity(intent_jjb);

			break;

		// 专题集
		case R.id.linear_home_zhuti1:
			String cat_id = "" + zhuti_list.get(0).get("cat_id");
			String cat_name = "" + zhuti_list.get(0).get("cat_name");

			Intent intent_ztj1 = new Intent(mActivity, ZTJActivity.class);
			intent_ztj1.putExtra("cat_id", cat_id);
			intent_ztj1.putExtra("cat_name", cat_name);
			startActivity(intent_ztj1);

			break;
		case R.id.linear_home_zhuti2:
			String cat_id1 = "" + zhuti_list.get(1).get("cat_id");
			String cat_name1 = "" + zhuti_list.get(1).get("cat_name");

			Intent intent_ztj2 = new Intent(mActivity, ZTJActivity.class);
			intent_ztj2.putExtra("cat_id", cat_id1);
			intent_ztj2.putExtra("cat_name", cat_name1);
			startActivity(intent_ztj2);

			break;
		case R.id.linear_home_zhuti3:
			String cat_id2 = "" + zhuti_list.get(2).get("cat_id");
			String cat_name2 = "" + zhuti_list.get(2).get("cat_name");

			Intent intent_ztj3 = new Intent(mActivity, ZTJActivity.class);
			intent_ztj3.putExtra("cat_id", cat_id2);
			intent_ztj3.putExtra("cat_name", cat_name2);
			startActivity(intent_ztj3);

			break;
		case R.id.linear_home_zhuti4:
			String cat_id3 = "" + zhuti_list.get(3).get("cat_id");
			String cat_name3 = "" + zhuti_list.get(3).get("cat_name");

			Intent intent_ztj4 = new Intent(mActivity, ZTJActivity.class);
			intent_ztj4.putExtra("cat_id", cat_id3);
			intent_ztj4.putExtra("cat_name", cat_name3);
			startActivity(intent_ztj4);

			break;
		default:
			break;

		}

	}

	private void configImageLoader() {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_default_banner_ing)
				.showImageForEmptyUri(R.drawable.img_default_banner_error)
				.showImageOnFail(R.drawable.img_default_banner_error)
				.cacheInMemory(true).
				cacheOnDisc(false)
				.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(options)
				.threadPriority(
						Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();

		ImageLoader.getInstance().init(config);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 作为子页面嵌入时不处理按键
		if (getParent() != null)
			return false;
		return super.onKeyDown(keyCode, event);

	}

}
