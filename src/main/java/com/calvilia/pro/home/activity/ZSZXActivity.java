/*
 * Shows one main category screen: a looping image banner, a row of sub-category radio buttons, a
 * horizontal strip of recommended goods and a paged goods list. onCreate reads the category id and
 * name from the Intent, builds the views and top bar, then sends a signed request for banner
 * images and sub-categories. That response fills the banner once and adds one radio button per
 * sub-category. Checking a button resets paging and sends a second signed request for that
 * sub-category's goods. Pull-up loading raises pagenum and repeats the request, appending rows to
 * temp_list, and both goods lists open the detail screen by g_id.
 */
package com.calvilia.pro.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.cat.activity.HRFC_GoodsDetailActivity;
import com.calvilia.pro.custom.view.NoScrollListView;
import com.calvilia.pro.customs.cycleviewpager.CycleViewPager;
import com.calvilia.pro.customs.cycleviewpager.ViewFactory;
import com.calvilia.pro.customs.pullable.PullToRefreshLayout;
import com.calvilia.pro.home.adapter.HRFC_ZSZXTJAdapter;
import com.calvilia.pro.home.adapter.HRFC_ZSZXTJBottomAdapter;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZSZXActivity extends FragmentActivity implements View.OnClickListener{


	private Activity mActivity;
	private TopBarManager mTopBarManager; 															//顶部状态栏
	/**
	 * Holds every goods row loaded so far for the current sub-category; each page's g_list is
	 * appended here, and the bottom list adapter and item clicks both index into it. Set to null
	 * on a sub-category change so the next response starts a fresh list.
	 */
	protected ArrayList<Map> temp_list;																//用于上拉加载
	private PullToRefreshLayout refresh_view;														//刷新控件
	private String c_id,cate_id;																//主栏目编号，二级分类编号
	private String nav_map_zszx_cat_name;															//导航栏主栏目名称
	private CycleViewPager cycleViewPager;
	private List<Map> g_recom_list;																	//推荐商品集合
	private RecyclerView zsjx_rv_list_good_shop;													//推荐商品控件
	HRFC_ZSZXTJAdapter gsAdapter;																	//推荐商品适配器
	private List<Map> totalImageList = new ArrayList<Map>();										//轮播图集合
	/**
	 * Guards initialize so the banner is built only once; img_views is never cleared, so a second
	 * build would add the pages again.
	 */
	private boolean isFirst = true;																	//轮播图是否第一次执行
	private List<ImageView> img_views = new ArrayList<>();											//轮播图ImageView集合
	private NoScrollListView lv_news1;
	private int cat = 0;
	/**
	 * Sent unchanged as p_id with the banner and sub-category request.
	 */
	private int p_id = 13;																			//父元素ID
	private RadioGroup rg_zszx;																		//顶部状态单选框
	private List<Map> twocate_list;																	//二级分类集合
	HRFC_ZSZXTJBottomAdapter gtAdapter;																//条目
	/**
	 * Page sent with the goods request; reset to 1 on a sub-category change and raised by one on
	 * each pull-up load.
	 */
	private int pagenum = 1;																		//当前页数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_home_zszx);
		mActivity = this;
		Intent intent = getIntent();
		c_id = intent.getStringExtra("cat_id");												//获取主栏目编号
		nav_map_zszx_cat_name = intent.getStringExtra("cat_name");							//获取导航栏主栏目名称
		initUI();																			//初始化UI
		initTopBar();																		//初始化顶部状态栏
		Home_Zhangshangzun_ad_twocate();													//请求轮播图和二级分类数据
	}

	private void initUI() {
		cycleViewPager = (CycleViewPager)getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
		rg_zszx = (RadioGroup)findViewById(R.id.rg_zszx);									//顶部单状态按钮
		/**
		 * 单状态按钮事件
		 */
		rg_zszx.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each radio button's id is its sub-category cat_id, so the checked id is the
				// category: a button built from cat_id 27 gives cate_id "27".
				int checkRadioButtonId = group.getCheckedRadioButtonId();
				cate_id = checkRadioButtonId+"";
				// Paging and old rows are reset before fetching; otherwise page 1 of the new
				// sub-category would be appended to the previous one's list.
				pagenum = 1;
				g_recom_list = null;
				temp_list = null;
				gsAdapter = null;
				gtAdapter = null;
				Home_Zhangshangzun_index();
			}
		});
		lv_news1 = (NoScrollListView)findViewById(R.id.lv_news);							//商品列表条目
		lv_news1.setFocusable(false);
		lv_news1.setOnItemClickListener(new MyOnItemClickListener());						//点击对应条目的跳转
		zsjx_rv_list_good_shop = (RecyclerView)findViewById(R.id.zsjx_rv_list_good_shop);	//推荐商品控件
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);			//初始化布局管理器
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);						//设置水平方向
		zsjx_rv_list_good_shop.setLayoutManager(mLayoutManager);							//设置布局管理器
		//上拉加载,下拉刷新
		refresh_view = (PullToRefreshLayout)findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new MyListener());
	}
	private void initialize() {
		// Builds a padded page list for looping: the last image first, then all images, then the
		// first image, so A, B, C become C, A, B, C, A. Needs a non-empty totalImageList, which
		// the caller checks.
		img_views.add(ViewFactory.getImageView(this, totalImageList.get(totalImageList.size() - 1).get("ad_img") + ""));
		for(int i = 0; i < totalImageList.size(); i ++)
			img_views.add(ViewFactory.getImageView(this, totalImageList.get(i).get("ad_img") + ""));
		img_views.add(ViewFactory.getImageView(this, totalImageList.get(0).get("ad_img") + ""));
		cycleViewPager.setCycle(true);
		cycleViewPager.setData(img_views, totalImageList, null);
		cycleViewPager.setWheel(true);
		cycleViewPager.setTime(2000);
		cycleViewPager.setIndicatorCenter();
	}
	/**
	 * 顶部状态栏
	 */
	private void initTopBar() {
		View topbar_view = (View)findViewById((R.id.topbar_zszx));
		mTopBarManager = new TopBarManager(topbar_view, mActivity);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setRightImgBg(R.drawable.xqygm7);
		mTopBarManager.setRightImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, SearchActivity.class);
				startActivity(intent);
			}
		});
		mTopBarManager.setChannelText(nav_map_zszx_cat_name);
	}
	/**
	 * 网络请求轮播图集合和二级分类集合
	 */
	private void Home_Zhangshangzun_ad_twocate() {
		final Map params = new HashMap();
		try {
			params.put("c_id", c_id);																//主栏目ID
			params.put("p_id", p_id);																//父元素ID
			//防止数据篡改
			String s = CkxTrans.sort_param(params);
			// Signs the sorted parameter string minus its final character with the app's private
			// key; if signing throws, the error is only printed and the request still goes out
			// without a sign.
			String sign = RSAUtils.sign(s.substring(0, s.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().Home_Zhangshangzun_ad_twocate(params);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					if(!CkxTrans.isNull(result)) {
						Map map = CkxTrans.getMap(result);
						String code = map.get("code") + "";
						// Any other code, or an empty result, leaves the screen unchanged with no
						// message; only exceptions while parsing show the toast.
						if("200".equals(code)) {
							map = CkxTrans.getMap(map.get("data") + "");
							Map ad = CkxTrans.getMap(map.get("ad") + "");
							totalImageList = CkxTrans.getList(ad.get("ad_info") + "");     // 轮播图链接集合
							twocate_list = CkxTrans.getList(map.get("twocate") + "");       // 二级分类
							if(twocate_list.size() > 0) {
								// Preselects the first sub-category; the loop below also checks
								// its button.
								cate_id = twocate_list.get(0).get("cat_id") + "";
							}
							if(!totalImageList.isEmpty() && isFirst) {
								isFirst = false;
								initialize();          //初始化图片轮播图
							}
							for(int i = 0; i < twocate_list.size(); i ++) {
								RadioButton rbtn = (RadioButton)LayoutInflater.from(mActivity).inflate(R.layout.hrfc_activity_home_zszx_radiobtn, null);
								// The numeric cat_id becomes the view id that the radio group
								// listener turns back into cate_id; a non-numeric value throws and
								// ends in the failure toast, leaving later buttons unadded.
								rbtn.setId(Integer.valueOf(twocate_list.get(i).get("cat_id") + ""));
								rbtn.setText(twocate_list.get(i).get("cat_name") + "");
								if(i == 0) {
									// Adding an already checked button makes the RadioGroup record
									// it as checked and call its change listener, which starts the
									// first goods request.
									rbtn.setChecked(true);
								}
								rg_zszx.addView(rbtn);
							}
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}
	/**
	 * 网络请求推荐商品集合和商品条目集合
	 */
	private void Home_Zhangshangzun_index() {
		final Map params = new HashMap();
		try {
			params.put("pagenum", pagenum);											//当前页
			params.put("cate_id", cate_id);                                         //二级分类id
			//防止数据篡改
			String s = CkxTrans.sort_param(params);
			String sign = RSAUtils.sign(s.substring(0, s.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().Home_Zhangshangzun_index(params);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				//用于上拉加载
				if(temp_list == null) {
					// A new list is created on the first load or after a reset; on later pages the
					// existing list is kept so new rows append to it.
					temp_list = new ArrayList();
				}
				try {
					if(!CkxTrans.isNull(result)) {
						Map map = CkxTrans.getMap(result);
						String code = map.get("code") + "";
						if("200".equals(code)) {
							map = CkxTrans.getMap(map.get("data") + "");
							// Recommended goods are replaced by each response rather than
							// appended, so after a load-more the strip shows only that page's
							// recommendations.
							g_recom_list = CkxTrans.getList(map.get("g_recom") + "");              //推荐商品集合
							List<Map> g_list = CkxTrans.getList(map.get("g_list") + "");           //条目集合
							temp_list.addAll(g_list);
							// Both adapters are rebuilt and set again on every response, so the
							// bottom list is re-bound to the whole of temp_list, old and new rows
							// together.
							gsAdapter = new HRFC_ZSZXTJAdapter(mActivity,g_recom_list);		   //初始化推荐商品适配器
							zsjx_rv_list_good_shop.setAdapter(gsAdapter);					   //设置推荐商品适配器
							gsAdapter.setOnItemClickLitener(new HRFC_ZSZXTJAdapter.OnItemClickLitener() {          //点击条目事件跳转
								@Override
								public void onItemClick(View view, int position) {
									Intent intent = new Intent(mActivity, HRFC_GoodsDetailActivity.class);		//获取商品ID，跳转到商品详情界面
									// position indexes g_recom_list as it stands at click time,
									// which is the most recent response's recommendations.
									intent.putExtra("gid",g_recom_list.get(position).get("g_id")+"");
									startActivity(intent);
								}
							});
							gtAdapter = new HRFC_ZSZXTJBottomAdapter(mActivity, temp_list);					  //初始化条目适配器
							lv_news1.setAdapter(gtAdapter);                   //设置条目适配器
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}
	@Override
	public void onClick(View v) {

	}
	//点击对应条目的详情跳转
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// After a sub-category change temp_list is null until the next response while the old
			// adapter still shows rows; this guard stops a click in that gap from failing.
			if (temp_list == null) return;
			Intent intent = new Intent(mActivity, HRFC_GoodsDetailActivity.class);		//获取商品ID，跳转到商品详情界面
			intent.putExtra("gid",temp_list.get(position).get("g_id")+"");
			startActivity(intent);
		}
	}
	/**
	 * 上拉加载，下拉刷新
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				// Pull-down reloads nothing; after 100 ms it only tells the layout the refresh has
				// finished.
				@Override
				public void handleMessage(Message msg) {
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
					// 千万别忘了告诉控件加载完毕了哦！
					pagenum +=1;
					Home_Zhangshangzun_index();
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}
	}
}
