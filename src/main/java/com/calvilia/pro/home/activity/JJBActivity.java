/*
 * Shows a category page: it reads a category id and name from the launching intent, requests
 * banner ads and subcategories for that id, then loads goods for the chosen subcategory. Every
 * request puts its parameters in a map, signs the sorted parameter string with RSAUtils.sign,
 * posts through HttpUtil, and parses the JSON reply in the UI callback. Choosing a subcategory
 * from the horizontal strip or the drop-down grid popup sets cate_id, clears g_list_list and
 * gsAdapter, and reloads the goods list. Tapping a goods row opens the detail screen with that
 * row's g_id.
 */
package com.calvilia.pro.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.cat.activity.HRFC_GoodsDetailActivity;
import com.calvilia.pro.custom.view.NoScrollListView;
import com.calvilia.pro.customs.cycleviewpager.CycleViewPager;
import com.calvilia.pro.customs.cycleviewpager.ViewFactory;
import com.calvilia.pro.home.adapter.HPGalleryAdapter;
import com.calvilia.pro.home.adapter.HRFC_JJBAdapter;
import com.calvilia.pro.home.adapter.HRFC_JJBPopoupAdapter;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JJBActivity extends Activity implements View.OnClickListener{
	private CycleViewPager cycleViewPager;
	private Activity mActivity;
	private RecyclerView gv_china_goods;
	private HPGalleryAdapter address_adapter;
	private NoScrollListView lv_news1;
	private LinearLayout linear_img_jt;
	/**
	 * Banner ad entries from the first reply; each map's "img" value becomes one page of the
	 * cycling banner.
	 */
	private List<Map> totalImageList = new ArrayList<Map>();
	/**
	 * Lets the banner be built only once, even if the ad request runs again.
	 */
	private boolean isFirst = true;
	private List<ImageView> img_views = new ArrayList<ImageView>();
	private int cat=0;
	private TopBarManager mTopBarManager;
	private ImageView img_jt;
	private String c_id;
	/**
	 * Tracks which arrow image is shown; it flips on every arrow tap, whether the popup opens or
	 * closes.
	 */
	private boolean is_zk=true;
	private String jjb_cat_name="";
	/**
	 * Sent as p_id with the first request only.
	 */
	private int p_id=16;
	private GridView baidumap_lv;

	private HRFC_JJBPopoupAdapter popupwindowAdapter;
	private PopupWindow sp_popupwindow;//商品辅助弹窗
	private String cate_id;
	private int pagenum=1;
	/**
	 * Goods rows asked for per page; pagenum is reset to 1 on every subcategory change.
	 */
	private int listnum=15;
	private List<Map> g_list_list;
	private List<Map> twocate_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_home_jjb);
		mActivity=this;
		Intent intent=getIntent();
		c_id=intent.getStringExtra("cat_id");
		jjb_cat_name=intent.getStringExtra("cat_name");
		initUI();
		initTopBar();
		// Must run after initUI, because its callback fills gv_china_goods and then requests goods
		// using the cate_id it sets.
		Home_Zhangshangzun_ad_twocate();
	}
	private void initUI() {
		cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
		lv_news1=(NoScrollListView) findViewById(R.id.lv_news);
		lv_news1.setFocusable(false);
		lv_news1.setOnItemClickListener(new MyOnItemClickListener());
		gv_china_goods=(RecyclerView) findViewById(R.id.gv_china_goods);
		//初始化link 列表
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity); 
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		gv_china_goods.setLayoutManager(linearLayoutManager);
		linear_img_jt=(LinearLayout) findViewById(R.id.linear_img_jt);
		img_jt=(ImageView) findViewById(R.id.img_jt);
		img_jt.setBackgroundResource(R.drawable.jjb_05);
		linear_img_jt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(is_zk){
					img_jt.setBackgroundResource(R.drawable.jjb02_03);
					is_zk=false;
				}else{
					img_jt.setBackgroundResource(R.drawable.jjb_05);
					is_zk=true;
				}
				// A popup that is showing is closed; otherwise a new popup is built on each tap,
				// so the grid always reflects a fresh subcategory request.
				if(sp_popupwindow!=null&&sp_popupwindow.isShowing()){
					sp_popupwindow.dismiss();
				}else{
					initmPopupWindowView();
					sp_popupwindow.showAsDropDown(v, 0, 5);
				}
			}
		});
	}
	/**
	 * Builds a new PopupWindow as wide as the screen and starts the subcategory request that fills
	 * its grid; the old instance is simply replaced in sp_popupwindow.
	 */
	public void initmPopupWindowView() {
		View customView = LayoutInflater.from(mActivity).inflate(R.layout.hrfc_com_popuwindow_gv, null, false);
		// 创建PopupWindow实例,宽度为屏幕宽度,高度自适应
		sp_popupwindow = new PopupWindow(customView, getWindowManager().getDefaultDisplay().getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
		sp_popupwindow.showAsDropDown(linear_img_jt, getWindowManager().getDefaultDisplay().getWidth(), 29);
		// Any touch on the popup content closes it and nulls the field, so the next arrow tap
		// builds a new one; returning false lets the touch still reach the grid items.
		customView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(sp_popupwindow!=null&&sp_popupwindow.isShowing()){
					sp_popupwindow.dismiss();
					sp_popupwindow=null;
				}
				return false;
			}
		});
		baidumap_lv=(GridView) customView.findViewById(R.id.lv_pop_left);
		Home_pricedown_get_twocate();
	}
	/**
	 * Fetches subcategories for c_id and binds them to the popup grid; a grid item choice reloads
	 * goods and closes the popup.
	 */
	private void Home_pricedown_get_twocate() {
		final Map params = new HashMap();
		try {
			params.put("c_id", c_id);
			String paramsJSONString=CkxTrans.sort_param(params);
			// The signature covers the sorted parameter string minus its last character, and sign
			// is added only afterwards, so it is not part of the signed text; if signing throws,
			// the request is still posted without sign.
			String sign=RSAUtils.sign(paramsJSONString.substring(0, paramsJSONString.length()-1).getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().Home_pricedown_get_twocate(params);
			}
		}, new HttpUtil.UiTask<String>() {
			private List<Map> data_list;
			@Override
			public void execute(String data, Exception ex) {
				try {
					Map res_map = CkxTrans.getMap(data);
					data_list=CkxTrans.getList(""+res_map.get("data"));
					popupwindowAdapter = new HRFC_JJBPopoupAdapter(mActivity, data_list);
					baidumap_lv.setAdapter(popupwindowAdapter);
					popupwindowAdapter.setListener(new HRFC_JJBPopoupAdapter.ItemElement3Listener() {
						@Override
						public void delOnClick(int position) {
							// position indexes data_list captured from this reply, the same list
							// the grid adapter was built from.
							cate_id=""+data_list.get(position).get("cat_id");
							pagenum = 1;
							g_list_list=null;
							gsAdapter=null;
							Home_Pricedown_clist();
							sp_popupwindow.dismiss();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}
		/**
		 * Wraps the ad images for a looping pager: the last image is placed first and the first
		 * image last, e.g. ads A, B, C give pages C, A, B, C, A; the caller only runs this when
		 * totalImageList is not empty, which the get(0) and get(size-1) calls need.
		 */
		private void initialize() {
			// 将最后一个ImageView添加进来
			img_views.add(ViewFactory.getImageView(this, ""+totalImageList.get(totalImageList.size()-1).get("img")));
			for (int i = 0; i < totalImageList.size(); i++) {
				img_views.add(ViewFactory.getImageView(this, ""+totalImageList.get(i).get("img")));
			}
			// 将第一个ImageView添加进来
			img_views.add(ViewFactory.getImageView(this, ""+totalImageList.get(0).get("img")));
			// 设置循环，在调用setData方法前调用
			cycleViewPager.setCycle(true);
			cycleViewPager.setData(img_views, totalImageList, null);
			//设置轮播
			cycleViewPager.setWheel(true);
			// 设置轮播时间
			cycleViewPager.setTime(2000);
			//设置圆点指示图标组居中显示
			cycleViewPager.setIndicatorCenter();
		}
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Row taps are ignored until a goods reply has set g_list_list, and again after a
			// subcategory change clears it.
			if(g_list_list==null){
				return;
			}
			Intent intent = new Intent(mActivity, HRFC_GoodsDetailActivity.class);
			intent.putExtra("gid", ""+g_list_list.get(position).get("g_id"));
			startActivity(intent);
		}
		
	}
	
	private void initTopBar() {
		//实例化TopBar  
		View view = findViewById(R.id.topbar_zszx);
		mTopBarManager= new TopBarManager(view, mActivity);
		//left img
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//right img
		mTopBarManager.setRightImgBg(R.drawable.xqygm7);
		mTopBarManager.setRightImgOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(mActivity, SearchActivity.class);
				startActivity(in);
			}
		});
		//set 标题
		mTopBarManager.setChannelText(jjb_cat_name);
	}
	//主页数据请求
	private void Home_Zhangshangzun_ad_twocate() {
		// Sends the category id and p_id; the reply carries both the ad list and the subcategory
		// list.
		final Map params = new HashMap();
		try {
			params.put("c_id", c_id);
			params.put("p_id", p_id);
			String paramsJSONString=CkxTrans.sort_param(params);
			String sign=RSAUtils.sign(paramsJSONString.substring(0, paramsJSONString.length()-1).getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				String result = HRFCService.getInstance().Home_Pricedown_ad_twocate(params);
				return result;
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String data, Exception ex) {
				try {
					if(!CkxTrans.isNull(data)){
						Map map_res = CkxTrans.getMap(data);
						// Only a "200" code updates the screen; empty data or another code leaves
						// it unchanged with no message, while a parsing exception shows a toast.
						if("200".equals(""+map_res.get("code"))){
							Map map = CkxTrans.getMap(""+map_res.get("data"));
							
							totalImageList =CkxTrans.getList(""+map.get("ad"));
							//twocate
							twocate_list=CkxTrans.getList(""+map.get("twocate"));
							// Defaults the selection to the first subcategory so the goods request
							// below has a cate_id; with no subcategories, cate_id keeps its
							// earlier value.
							if(twocate_list.size()>0){
								cate_id=""+twocate_list.get(0).get("cat_id");
							}
							if (!totalImageList.isEmpty() && isFirst) {
								isFirst = false;
								initialize();
							}
							address_adapter = new HPGalleryAdapter(mActivity, twocate_list);
							gv_china_goods.setAdapter(address_adapter);
							address_adapter.setOnItemClickLitener(new HPGalleryAdapter.OnItemClickLitener() {
								@Override
								public void onItemClick(View view, int position) {
									// Strip taps use twocate_list, the same list the strip adapter
									// shows, so position maps to the tapped item.
									cate_id=""+twocate_list.get(position).get("cat_id");
									pagenum = 1;
									g_list_list=null;
									gsAdapter=null;
									Home_Pricedown_clist();
								}
							});
							// Loads goods for the default subcategory right after the strip is
							// bound.
							Home_Pricedown_clist();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
			
		},true);
	}
	/**
	 * Rebuilt on every goods reply and nulled on each subcategory change.
	 */
	HRFC_JJBAdapter gsAdapter;
	/**
	 * Requests one page of goods for cate_id, using pagenum and listnum, and shows it in lv_news1.
	 */
	private void Home_Pricedown_clist() {
		final Map params = new HashMap();
			try {
				params.put("pagenum", pagenum);
				params.put("cate_id", cate_id);
				params.put("listnum", listnum);
				String paramsJSONString=CkxTrans.sort_param(params);
				String sign=RSAUtils.sign(paramsJSONString.substring(0, paramsJSONString.length()-1).getBytes(), CkxTrans.get_privateKey(mActivity));
				params.put("sign", sign);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				String result = HRFCService.getInstance().Home_Pricedown_clist(params);
				return result;
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String data, Exception ex) {
				try {
					
					if(!CkxTrans.isNull(data)){
						Map map_res = CkxTrans.getMap(data);
						if("200".equals(""+map_res.get("code"))){
							Map map = CkxTrans.getMap(""+map_res.get("data"));
							// Each reply replaces g_list_list and the adapter instead of
							// appending, so the list always shows the latest page only, and row
							// clicks index this same list.
							g_list_list =CkxTrans.getList(""+map.get("g_list"));
								gsAdapter = new HRFC_JJBAdapter(mActivity,g_list_list);
								lv_news1.setAdapter(gsAdapter);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	@Override
	public void onClick(View v) {
		
	}

}
