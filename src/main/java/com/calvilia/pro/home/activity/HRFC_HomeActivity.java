package com.calvilia.pro.home.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.LoginActivity;
import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.cat.activity.HRFC_GoodsDetailActivity;
import com.calvilia.pro.cat.activity.HRFC_GoodsListActivity;
import com.calvilia.pro.cat.activity.HRFC_ShopDetailActivity;
import com.calvilia.pro.custom.view.BadgeView;
import com.calvilia.pro.custom.view.NoScrollGridView;
import com.calvilia.pro.customs.cycleviewpager.CycleViewPager;
import com.calvilia.pro.customs.cycleviewpager.ViewFactory;
import com.calvilia.pro.customs.pullable.PullToRefreshLayout;
import com.calvilia.pro.customs.pullable.PullableScrollView;
import com.calvilia.pro.ew.view.CaptureActivity;
import com.calvilia.pro.home.adapter.HRFC_8GridAdapter;
import com.calvilia.pro.home.adapter.HRFC_8ThemesGridAdapter;
import com.calvilia.pro.home.adapter.HRFC_GoodShopAdapter;
import com.calvilia.pro.home.adapter.HRFC_HomeRecomGoodsAdapter;
import com.calvilia.pro.home.adapter.HRFC_RVAdapter;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.person.activity.HRFC_WebActivity;
import com.calvilia.pro.person.activity.MsgCenterActivity;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.update.UpdateManager;
import com.calvilia.pro.utils.AppContext;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HRFC_HomeActivity extends Activity implements View.OnClickListener{
	
	private CycleViewPager cycleViewPager1;
	private CycleViewPager cycleViewPager;
	private PullToRefreshLayout refresh_view;
	private LinearLayout linear_goods_list_back,home_jjb_layout,home_hrjx_layout,home_zszx_layout,home_qqg_layout;
	private LinearLayout home_goodstj_linear,home_zhuti_linear1,home_zhuti_linear2;
	private LinearLayout linear_goods_list_pb,linear_home_zhuti1,linear_home_zhuti2,linear_home_zhuti3,linear_home_zhuti4;
	private TextView search_input_et,tv_9to9prices;
	
	private TextView home_zhuti_big1_name,home_zhuti_big2_name,home_zhuti_big3_name,home_zhuti_big4_name;
	private TextView home_zhuti_big1_detail,home_zhuti_big2_detail,home_zhuti_big3_detail,home_zhuti_big4_detail;
	private ImageView home_zhuti_big1_img,home_zhuti_big2_img,home_zhuti_big3_img,home_zhuti_big4_img;
	private NoScrollGridView no_gv_list_8,rv_list_good_goods,no_gv_list_8_themes;
	private BadgeView badge_msg_count;
	private RelativeLayout home_eveday_rel;
	
	public PullableScrollView scrollView;
	private ImageLoaderManager manager;
	
	private List<Map> module_list;
	private List<Map> zhuti_list;
	private List<Map> shop_recom_list;
	private HRFC_8GridAdapter mAdapter;
	private HRFC_HomeRecomGoodsAdapter ggAdapter;
	
	private Activity mActivity;
	
	private RecyclerView rv_list_eveday,rv_list_good_shop;
	private HRFC_RVAdapter rvAdapter;
	
	private TextView home_tv_zszx_name,home_tv_zszx_detail,home_tv_zszx_price,home_tv_qqg_price;
	private TextView home_tv_qqg_name,home_tv_qqg_detail,home_tv_hrjx_name,home_tv_hrjx_detail;
	private TextView home_tv_jjb_name,home_tv_jjb_detail;
	private ImageView home_tv_zszx_img,home_tv_qqg_img,home_tv_hrjx_img,home_tv_jjb_img;
//	用来保存banner	
	protected List<Map> totalImageList;	
	private List<ImageView> views = new ArrayList<ImageView>();
//	判断是否是第一次加载
	private boolean isFirst = true;
	
//	用来保存mediaask_banner
	protected List<Map> totalImageList1;	
	private List<ImageView> views1 = new ArrayList<ImageView>();
	//	判断是否是第一次加载
	private boolean isFirst1 = true;
	
	
	private boolean first = false;
	boolean isForced = true; 
	
	private String zszx_cat_id,qqg_cat_id,hrjx_cat_id,jjb_cat_id,nav_map_qqg_cat_name,nav_map_zszx_cat_name;
	private String hrjx_cat_name,jjb_cat_name;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hrfc_activity_home);
         mActivity=this;
         getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
		manager = new ImageLoaderManager(mActivity);
		initUI();
		configImageLoader();
		Home_Index(); 
		checkUpdate();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!CkxTrans.isNull(UserInfoContext.getUser_ID(mActivity))){
			personal_center_get_new_msg_num();
		}
	}
	
	
	private void checkUpdate(){
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_version();
			}
		},new HttpUtil.UiTask<String>() {
			public void execute(String object, Exception e) {
				try {
					if (!CkxTrans.isNull(object)) {
						Map get_map = CkxTrans.getMap(object);
						if("200".equals(get_map.get("code")+"")){
							Map jo = CkxTrans.getMap(get_map.get("data")+"");
							if(jo!=null){
								int code=Integer.valueOf(""+jo.get("version_code"));
								String msg = jo.get("update_log")+"";
								String apkurl = jo.get("download_url")+"";
								String vname = jo.get("version_name")+"";
								
								if (code > UpdateManager.getInstance().getVersionCode(mActivity)) {
		                    		int type = UpdateManager.getInstance().isWifi(mActivity)?1:0;
		                    		if(isForced){
		                    			type=2;
		                    		}
		                    		String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+AppContext.getProjectName(mActivity)+"/downloads/";
		                    		File dirs = new File(apkPath);
		                    		if (!dirs.exists()) {
		                    			dirs.mkdir();
									}
		                    		String subVersionName = apkurl.substring(apkurl.lastIndexOf("/")+1,apkurl.length());
		                    		if(subVersionName == null||TextUtils.isEmpty(subVersionName)||!subVersionName.contains(".apk")){
		                    			subVersionName = getPackageName()+".apk";
		                    		}
		                    		File file = new File(apkPath+subVersionName);
		                    		UpdateManager.getInstance().setType(type).setUrl(apkurl).setUpdateMessage(msg).setFileName(subVersionName).setIsDownload(file.exists());
		                    		if (type == 1&&!file.exists()) {
		                    			UpdateManager.getInstance().downloadFile(mActivity);
		                    		}else{
		                    			UpdateManager.getInstance().showDialog(mActivity);
									}
								}
							}
						}else{
							CkxTrans.show_dialog_onekey(mActivity, get_map.get("msg")+"");
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		},false);
	}
	
	private void initUI(){
		scrollView = (PullableScrollView) findViewById(R.id.scrollView);
		refresh_view=((PullToRefreshLayout) findViewById(R.id.refresh_view));
		refresh_view.setOnRefreshListener(new MyListener());
		
		linear_goods_list_back=(LinearLayout)findViewById(R.id.linear_goods_list_back);
		linear_goods_list_back.setOnClickListener(this);
		linear_goods_list_pb=(LinearLayout)findViewById(R.id.linear_goods_list_pb);
		linear_goods_list_pb.setOnClickListener(this);
		badge_msg_count= new BadgeView(mActivity, linear_goods_list_pb);
		home_zszx_layout=(LinearLayout)findViewById(R.id.home_zszx_layout);
		home_zszx_layout.setOnClickListener(this);
		home_qqg_layout=(LinearLayout)findViewById(R.id.home_qqg_layout);
		home_qqg_layout.setOnClickListener(this);
		home_jjb_layout=(LinearLayout)findViewById(R.id.home_jjb_layout);
		home_jjb_layout.setOnClickListener(this);
		home_hrjx_layout=(LinearLayout)findViewById(R.id.home_hrjx_layout);
		home_hrjx_layout.setOnClickListener(this);
		tv_9to9prices=(TextView)findViewById(R.id.tv_9to9prices);
		tv_9to9prices.setOnClickListener(this);
		search_input_et=(TextView)findViewById(R.id.search_input_et);
		search_input_et.setOnClickListener(this);
		

		
		no_gv_list_8=(NoScrollGridView)findViewById(R.id.no_gv_list_8);
		no_gv_list_8.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				String bar_num = module_list.get(position).get("bar_num")+"";
				String bar_catid = module_list.get(position).get("bar_catid")+"";
				String bar_name = module_list.get(position).get("bar_name")+"";
				String bar_count = module_list.get(position).get("bar_count")+"";
				Intent it;
				if("1".equals(bar_num)){
					it = new Intent(mActivity, HRFC_GoodsListActivity.class);
					it.putExtra("bar_catid", bar_catid);
					if("1".equals(bar_count)){
						it.putExtra("cid1", bar_catid);
						it.putExtra("cid2", "0");
					}else if("2".equals(bar_count)){
						it.putExtra("cid1", "0");
						it.putExtra("cid2", bar_catid);
					}
					startActivity(it);
				}else if("2".equals(bar_num)){
					it = new Intent(mActivity, QQGActivity.class);
					it.putExtra("cat_id", bar_catid);
					it.putExtra("cat_name", bar_name);
					startActivity(it);
				}else if("3".equals(bar_num)){
					it = new Intent(mActivity, ZTJActivity.class);
					it.putExtra("cat_id", bar_catid);
					it.putExtra("cat_name", bar_name);
					startActivity(it);
				}else if("4".equals(bar_num)){
					//切换到底部菜单第二项
					MainActivity fActivity = (MainActivity) getParent();
					fActivity.mBottomBarManager.selectMenu(1);
					fActivity.turnTargetView(1);
				}
			}
		});
		no_gv_list_8_themes=(NoScrollGridView)findViewById(R.id.no_gv_list_8_themes);
		
		
		
		rv_list_good_goods=(NoScrollGridView)findViewById(R.id.rv_list_good_goods);
		home_goodstj_linear=(LinearLayout)findViewById(R.id.home_goodstj_linear);
		home_eveday_rel=(RelativeLayout)findViewById(R.id.home_eveday_rel);
		rv_list_eveday=(RecyclerView)findViewById(R.id.rv_list_eveday);
		MyLinearLayoutManager manager = new MyLinearLayoutManager(mActivity);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv_list_eveday.setLayoutManager(manager);
		
		rv_list_good_shop=(RecyclerView)findViewById(R.id.rv_list_good_shop);
		LinearLayoutManager shop_manager = new LinearLayoutManager(mActivity);
		shop_manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv_list_good_shop.setLayoutManager(shop_manager);
		
		home_tv_zszx_name=(TextView)findViewById(R.id.home_tv_zszx_name);
		home_tv_zszx_detail=(TextView)findViewById(R.id.home_tv_zszx_detail);
		home_tv_zszx_price=(TextView)findViewById(R.id.home_tv_zszx_price);
		home_tv_zszx_img=(ImageView)findViewById(R.id.home_tv_zszx_img);
		
		home_tv_qqg_name=(TextView)findViewById(R.id.home_tv_qqg_name);
		home_tv_qqg_detail=(TextView)findViewById(R.id.home_tv_qqg_detail);
		home_tv_qqg_price=(TextView)findViewById(R.id.home_tv_qqg_price);
		home_tv_qqg_img=(ImageView)findViewById(R.id.home_tv_qqg_img);
		
		home_tv_hrjx_name=(TextView)findViewById(R.id.home_tv_hrjx_name);
		home_tv_hrjx_detail=(TextView)findViewById(R.id.home_tv_hrjx_detail);
		home_tv_hrjx_img=(ImageView)findViewById(R.id.home_tv_hrjx_img);
		
		home_tv_jjb_name=(TextView)findViewById(R.id.home_tv_jjb_name);
		home_tv_jjb_detail=(TextView)findViewById(R.id.home_tv_jjb_detail);
		home_tv_jjb_img=(ImageView)findViewById(R.id.home_tv_jjb_img);
		
		//主题集
		home_zhuti_linear1=(LinearLayout)findViewById(R.id.home_zhuti_linear1);
		linear_home_zhuti1=(LinearLayout)findViewById(R.id.linear_home_zhuti1);
		linear_home_zhuti1.setOnClickListener(this);
		linear_home_zhuti2=(LinearLayout)findViewById(R.id.linear_home_zhuti2);
		linear_home_zhuti2.setOnClickListener(this);
		home_zhuti_linear2=(LinearLayout)findViewById(R.id.home_zhuti_linear2);
		linear_home_zhuti3=(LinearLayout)findViewById(R.id.linear_home_zhuti3);
		linear_home_zhuti3.setOnClickListener(this);
		linear_home_zhuti4=(LinearLayout)findViewById(R.id.linear_home_zhuti4);
		linear_home_zhuti4.setOnClickListener(this);
		
		home_zhuti_big1_name=(TextView)findViewById(R.id.home_zhuti_big1_name);
		home_zhuti_big2_name=(TextView)findViewById(R.id.home_zhuti_big2_name);
		home_zhuti_big3_name=(TextView)findViewById(R.id.home_zhuti_big3_name);
		home_zhuti_big4_name=(TextView)findViewById(R.id.home_zhuti_big4_name);
		
		home_zhuti_big1_detail=(TextView)findViewById(R.id.home_zhuti_big1_detail);
		home_zhuti_big2_detail=(TextView)findViewById(R.id.home_zhuti_big2_detail);
		home_zhuti_big3_detail=(TextView)findViewById(R.id.home_zhuti_big3_detail);
		home_zhuti_big4_detail=(TextView)findViewById(R.id.home_zhuti_big4_detail);
		
		home_zhuti_big1_img=(ImageView)findViewById(R.id.home_zhuti_big1_img);
		home_zhuti_big2_img=(ImageView)findViewById(R.id.home_zhuti_big2_img);
		home_zhuti_big3_img=(ImageView)findViewById(R.id.home_zhuti_big3_img);
		home_zhuti_big4_img=(ImageView)findViewById(R.id.home_zhuti_big4_img);
		
	}
	
	
	private void initialize() {
		cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
		views.add(ViewFactory.getImageView(this, totalImageList.get(totalImageList.size() - 1).get("img")+""));
		for (int i = 0; i < totalImageList.size(); i++)
			views.add(ViewFactory.getImageView(this, totalImageList.get(i).get("img")+""));
		views.add(ViewFactory.getImageView(this, totalImageList.get(0).get("img")+""));
		// 将最后一个ImageView添加进来
		// 将第一个ImageView添加进来
		cycleViewPager.setCycle(true);

		// 在加载数据前设置是否循环
		cycleViewPager.setData(views, totalImageList, mAdCycleViewListener);
		//设置轮播
		cycleViewPager.setWheel(true);

		// 设置轮播时间
		cycleViewPager.setTime(2000);
		//设置圆点指示图标组居中显示
		cycleViewPager.setIndicatorCenter();
	}
	private void initialize1() {
		cycleViewPager1 = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content1);
		views1.add(ViewFactory.getImageView(this, totalImageList1.get(totalImageList1.size() - 1).get("img")+""));
		for (int i = 0; i < totalImageList1.size(); i++)
			views1.add(ViewFactory.getImageView(this, totalImageList1.get(i).get("img")+""));
		views1.add(ViewFactory.getImageView(this, totalImageList1.get(0).get("img")+""));
		// 将最后一个ImageView添加进来
		// 将第一个ImageView添加进来
		cycleViewPager1.setCycle(true);
		
		// 在加载数据前设置是否循环
		cycleViewPager1.setData(views1, totalImageList1, mAdCycleViewListener1);
		//设置轮播
		cycleViewPager1.setWheel(true);

		// 设置轮播时间
		cycleViewPager1.setTime(2000);
		//设置圆点指示图标组居中显示
		cycleViewPager1.setIndicatorCenter();
	}
	
	
	protected int in_all_num = 0;
	private void Home_Index(){
		
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("uid",UserInfoContext.getUser_ID(mActivity));
			params.put("ay_terminal","5");
			params.put("ay_id","10");
			
			String sort_param = CkxTrans.sort_param(params);
			params.put("sign",RSAUtils.sign(sort_param.substring(0, sort_param.length()-1).getBytes(), CkxTrans.get_privateKey(mActivity)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			public String execute() throws Exception {
				return HRFCService.getInstance().Home_Index(params);
			}
		},new HttpUtil.UiTask<String>() {
			public void execute(String object, Exception e) {
				Log.i("HomeIndex", "result="+object);
				try {
					if (!CkxTrans.isNull(object)) {
						Map get_map = CkxTrans.getMap(object);
						if("200".equals(get_map.get("code")+"")){
							Map get_map1 =CkxTrans.getMap(get_map.get("data")+"");
							List<Map> top_ad_list = CkxTrans.getList(get_map1.get("top_ad")+"");
							if(!top_ad_list.isEmpty()){
								if(isFirst){
									isFirst = false;
									totalImageList = top_ad_list;
									initialize();
								}
							}
							
							List<Map> m_ad_list = CkxTrans.getList(get_map1.get("m_ad")+"");
							if(!m_ad_list.isEmpty()){
								if(isFirst1){
									isFirst1 = false;
									totalImageList1 = m_ad_list;
									initialize1();
								}
							}
							
							module_list = CkxTrans.getList(get_map1.get("module")+"");
							mAdapter = new HRFC_8GridAdapter(mActivity, module_list);
							no_gv_list_8.setAdapter(mAdapter);
							
							final List good_recom_list = CkxTrans.getList(get_map1.get("good_recom")+"");
							if(good_recom_list.size()>0){
								home_goodstj_linear.setVisibility(View.VISIBLE);
							}else{
								home_goodstj_linear.setVisibility(View.GONE);
							}
							ggAdapter = new HRFC_HomeRecomGoodsAdapter(mActivity, good_recom_list);
							rv_list_good_goods.setAdapter(ggAdapter);
							ggAdapter.setItemOnclick(new HRFC_HomeRecomGoodsAdapter.ItemOnClickAigoRecomListener() {
								@Override
								public void ItemOnClick(int position) {
									Intent it = new Intent(mActivity, HRFC_GoodsDetailActivity.class);
									it.putExtra("gid", ((Map) good_recom_list.get(position)).get("g_id")+"");
									startActivity(it);
								}
							});
							
							List<Map> hui_list =CkxTrans.getList(get_map1.get("hui")+"");
							if(hui_list.size() > 0){
								final List<Map> hui_goods_list =CkxTrans.getList(hui_list.get(0).get("goods")+"");
								if(hui_goods_list.size() > 0){
									home_eveday_rel.setVisibility(View.VISIBLE);
									rv_list_eveday.setVisibility(View.VISIBLE);
								}else{
									home_eveday_rel.setVisibility(View.GONE);
									rv_list_eveday.setVisibility(View.GONE);
								}
								rvAdapter=new HRFC_RVAdapter(mActivity,hui_goods_list);
								rv_list_eveday.setAdapter(rvAdapter);
								rvAdapter.setOnItemClickLitener(new HRFC_RVAdapter.OnItemClickLitener() {
									
									@Override
									public void onItemClick(View view, int position) {
										Intent it = new Intent(mActivity, HRFC_GoodsDetailActivity.class);
										it.putExtra("gid", hui_goods_list.get(position).get("g_id")+"");
										startActivity(it);
									}
								});
							}
							
							
							List<Map> nav_list = CkxTrans.getList(get_map1.get("nav")+"");
							if(nav_list.size() > 0){
								Map nav_map = nav_list.get(0);
								zszx_cat_id=nav_map.get("cat_id")+"";
								nav_map_zszx_cat_name=nav_map.get("cat_name")+"";
								if(!CkxTrans.isNull(nav_map_zszx_cat_name)){
									home_tv_zszx_name.setText(nav_map_zszx_cat_name);
								}
								
								home_tv_zszx_name.setTextColor(CkxTrans.parseToColor(nav_map.get("cat_color")+""));
								
								Map goods_map = CkxTrans.getMap(nav_map.get("goods")+"");
								home_tv_zszx_detail.setText(goods_map.get("g_name")+"");
								home_tv_zszx_price.setText("￥"+goods_map.get("g_shopprice"));
								String g_img = goods_map.get("g_img")+"";
								if(!"".equals(g_img)){
									manager.setViewImage(home_tv_zszx_img, g_img,R.drawable.img_default_ing);
								}else{
									home_tv_zszx_img.setImageResource(R.drawable.img_default_error);
								}
							}
							
							if(nav_list.size() > 1){
								Map nav_map = nav_list.get(1);
								qqg_cat_id=nav_map.get("cat_id")+"";
								nav_map_qqg_cat_name=nav_map.get("cat_name")+"";
								if(!CkxTrans.isNull(nav_map_qqg_cat_name)){
									home_tv_qqg_name.setText(nav_map_qqg_cat_name);
								}
								
								home_tv_qqg_name.setTextColor(CkxTrans.parseToColor(nav_map.get("cat_color")+""));
								
								Map goods_map = CkxTrans.getMap(nav_map.get("goods")+"");
								String g_name = goods_map.get("g_name")+"";
								String g_shopprice = goods_map.get("g_shopprice")+"";
								if(!CkxTrans.isNull(g_name)){
									home_tv_qqg_detail.setText(g_name);
								}
								if(!CkxTrans.isNull(g_shopprice)){
									home_tv_qqg_price.setText("￥"+g_shopprice);
								}
								String g_img = goods_map.get("g_img")+"";
								if(!"".equals(g_img)){
									manager.setViewImage(home_tv_qqg_img, g_img,R.drawable.img_default_ing);
								}else{
									home_tv_qqg_img.setImageResource(R.drawable.img_default_error);
								}
							}
							
							if(nav_list.size() > 2){
								Map nav_map = nav_list.get(2);
								hrjx_cat_id=nav_map.get("cat_id")+"";
								hrjx_cat_name=nav_map.get("cat_name")+"";
								if(!CkxTrans.isNull(hrjx_cat_name)){
									home_tv_hrjx_name.setText(hrjx_cat_name);
								}
								
								home_tv_hrjx_name.setTextColor(CkxTrans.parseToColor(nav_map.get("cat_color")+""));
								
								Map goods_map = CkxTrans.getMap(nav_map.get("goods")+"");
								String g_name = goods_map.get("g_name")+"";
								if(!CkxTrans.isNull(g_name)){
									home_tv_hrjx_detail.setText(g_name);
								}
								
								String g_img = goods_map.get("g_img")+"";
								if(!"".equals(g_img)){
									manager.setViewImage(home_tv_hrjx_img, g_img,R.drawable.img_default_ing);
								}else{
									home_tv_hrjx_img.setImageResource(R.drawable.img_default_error);
								}
							}
							
							if(nav_list.size() > 3){
								Map nav_map = nav_list.get(3);
								jjb_cat_id=nav_map.get("cat_id")+"";
								jjb_cat_name=nav_map.get("cat_name")+"";
								if(!CkxTrans.isNull(jjb_cat_name)){
									home_tv_jjb_name.setText(jjb_cat_name);
								}
								
								home_tv_jjb_name.setTextColor(CkxTrans.parseToColor(nav_map.get("cat_color")+""));
								
								Map goods_map = CkxTrans.getMap(nav_map.get("goods")+"");
								String g_name = goods_map.get("g_name")+"";
								if(!CkxTrans.isNull(g_name)){
									home_tv_jjb_detail.setText(g_name);
								}
								
								String g_img = goods_map.get("g_img")+"";
								if(!"".equals(g_img)){
									manager.setViewImage(home_tv_jjb_img, g_img,R.drawable.img_default_ing);
								}else{
									home_tv_jjb_img.setImageResource(R.drawable.img_default_error);
								}
							}
							
							
							//主题集
							zhuti_list =CkxTrans.getList(get_map1.get("zhuti")+"");
							if(zhuti_list.size() >0){
								home_zhuti_linear1.setVisibility(View.VISIBLE);
								linear_home_zhuti1.setVisibility(View.VISIBLE);
								Map map1 = zhuti_list.get(0);
								home_zhuti_big1_name.setText(map1.get("cat_name")+"");
								home_zhuti_big1_detail.setText(map1.get("cat_description")+"");
								String cat_img = map1.get("cat_img")+"";
								if(!"".equals(cat_img)){
									manager.setViewImage(home_zhuti_big1_img, cat_img,R.drawable.img_default_ing);
								}else{
									home_zhuti_big1_img.setImageResource(R.drawable.img_default_error);
								}
								if(zhuti_list.size() >1){
									linear_home_zhuti2.setVisibility(View.VISIBLE);
									Map map2 = zhuti_list.get(1);
									home_zhuti_big2_name.setText(map2.get("cat_name")+"");
									home_zhuti_big2_detail.setText(map2.get("cat_description")+"");
									String cat_img1 = map2.get("cat_img")+"";
									if(!"".equals(cat_img1)){
										manager.setViewImage(home_zhuti_big2_img, cat_img1,R.drawable.img_default_ing);
									}else{
										home_zhuti_big2_img.setImageResource(R.drawable.img_default_error);
									}
									if(zhuti_list.size() >2){
										home_zhuti_linear2.setVisibility(View.VISIBLE);
										linear_home_zhuti3.setVisibility(View.VISIBLE);
										Map map3 = zhuti_list.get(2);
										home_zhuti_big3_name.setText(map3.get("cat_name")+"");
										home_zhuti_big3_detail.setText(map3.get("cat_description")+"");
										String cat_img2 = map3.get("cat_img")+"";
										if(!"".equals(cat_img2)){
											manager.setViewImage(home_zhuti_big3_img, cat_img2,R.drawable.img_default_ing);
										}else{
											home_zhuti_big3_img.setImageResource(R.drawable.img_default_error);
										}
										if(zhuti_list.size() >3){
											linear_home_zhuti4.setVisibility(View.VISIBLE);
											Map map4 = zhuti_list.get(3);
											home_zhuti_big4_name.setText(map4.get("cat_name")+"");
											home_zhuti_big4_detail.setText(map4.get("cat_description")+"");
											String cat_img3 = map4.get("cat_img")+"";
											if(!"".equals(cat_img3)){
												manager.setViewImage(home_zhuti_big4_img, cat_img3,R.drawable.img_default_ing);
											}else{
												home_zhuti_big4_img.setImageResource(R.drawable.img_default_error);
											}
											
											if(zhuti_list.size() >4){
												final List<Map> new_zhuti_list = new ArrayList<Map>();
												for (int i = 0; i < zhuti_list.size()-4; i++) {
													new_zhuti_list.add(zhuti_list.get(i+4));
												}
												HRFC_8ThemesGridAdapter zhuti_8Adapter = new HRFC_8ThemesGridAdapter(mActivity, new_zhuti_list);
												no_gv_list_8_themes.setAdapter(zhuti_8Adapter);
												no_gv_list_8_themes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
													@Override
													public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
														String cat_id = new_zhuti_list.get(position).get("cat_id")+"";
														String cat_name = new_zhuti_list.get(position).get("cat_name")+"";
														Intent it = new Intent(mActivity, ZTJActivity.class);
														it.putExtra("cat_id", cat_id);
														it.putExtra("cat_name", cat_name);
														startActivity(it);
													}
												});
											}
										}
									}
								}
							}
							
							
							
							shop_recom_list =CkxTrans.getList(get_map1.get("shop_recom")+"");
							if(shop_recom_list.size() > 0){
								rv_list_good_shop.setVisibility(View.VISIBLE);
							}else{
								rv_list_good_shop.setVisibility(View.GONE);
							}
							HRFC_GoodShopAdapter good_shop_adapter=new HRFC_GoodShopAdapter(mActivity, shop_recom_list);
							rv_list_good_shop.setAdapter(good_shop_adapter);
							good_shop_adapter.setOnItem_stClickLitener(new HRFC_GoodShopAdapter.OnItem_stClickLitener() {
								@Override
								public void onItem_stClick(View view, int positon) {
									String gid = shop_recom_list.get(positon).get("ds_id")+"";
									Intent it = new Intent(mActivity, HRFC_ShopDetailActivity.class);
									it.putExtra("g_shopid", gid);
									startActivity(it);
								}
							});
						}
					}
					
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}

		},true);
	}
	
	
	
	//消息
	private void personal_center_get_new_msg_num(){
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("ul_uiid",UserInfoContext.getUser_ID(mActivity));
			
			String sort_param = CkxTrans.sort_param(params);
			params.put("sign",RSAUtils.sign(sort_param.substring(0, sort_param.length()-1).getBytes(), CkxTrans.get_privateKey(mActivity)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_get_new_msg_num(params);
			}
		},new HttpUtil.UiTask<String>() {
			public void execute(String object, Exception e) {
				//更新数据
				try {
					if (!CkxTrans.isNull(object)) {
						Map jo = CkxTrans.getMap(object);
						if("200".equals(jo.get("code")+"")){
							Map jdo = CkxTrans.getMap(jo.get("data")+"");
							String all_num=jdo.get("all_num")+"";
							in_all_num = Integer.valueOf(all_num);
							if(in_all_num > 0){
								badge_msg_count.setText(all_num);
								badge_msg_count.setTextSize(10);
								badge_msg_count.setTextColor(0xffef3030);
								badge_msg_count.setBadgeBackgroundColor(CkxTrans.parseToColor("#ffffff"));
								badge_msg_count.show();
							}else{
								badge_msg_count.hide();
							}
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}

		},false);
	}
	
	
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(Map info, int position, View imageView) {
			int  index = position-1;
			if("2".equals(totalImageList.get(index).get("ad_type")+"")){
				Intent it = new Intent(mActivity, HRFC_WebActivity.class);
	 			it.putExtra("kindUrl",totalImageList.get(index).get("ad_link")+"");
	 			it.putExtra("topbar_name","示例商城");
	 			startActivity(it);
			}else if("1".equals(totalImageList.get(index).get("ad_type")+"")){
				Intent it = new Intent(mActivity, HRFC_GoodsDetailActivity.class);
				it.putExtra("gid", totalImageList.get(index).get("ad_gid")+"");
				startActivity(it);
			}
		}
	};
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener1 = new CycleViewPager.ImageCycleViewListener() {
		
		@Override
		public void onImageClick(Map info, int position, View imageView) {
			int  index = position-1;
			if("2".equals(totalImageList1.get(index).get("ad_type")+"")){
				Intent it = new Intent(mActivity, HRFC_WebActivity.class);
	 			it.putExtra("kindUrl",totalImageList1.get(index).get("ad_link")+"");
	 			it.putExtra("topbar_name","示例商城");
	 			startActivity(it);
			}else if("1".equals(totalImageList1.get(index).get("ad_type")+"")){
				Intent it = new Intent(mActivity, HRFC_GoodsDetailActivity.class);
				it.putExtra("gid", totalImageList1.get(index).get("ad_gid")+"");
				startActivity(it);
			}
		}
	};
	
	
	
	
	private void configImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_default_banner_ing) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.img_default_banner_error) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.img_default_banner_error) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(false)//设置图片是否缓存在sd卡或ssd中
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(
				defaultOptions).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		ImageLoader.getInstance().init(config);
	}
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	     if (getParent() != null) {
	         return false;
	     }
	 	 return super.onKeyDown(keyCode, event);
	 }
	 
	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.home_hrjx_layout:
			if(!CkxTrans.isNull(hrjx_cat_id)){
				it = new Intent(mActivity, HRJXActivity.class);
				it.putExtra("cat_id", hrjx_cat_id);
				it.putExtra("cat_name", hrjx_cat_name);
				startActivity(it);
			}
			break;
		case R.id.home_jjb_layout:
			if(!CkxTrans.isNull(jjb_cat_id)){
				it = new Intent(mActivity, JJBActivity.class);
				it.putExtra("cat_id", jjb_cat_id);
				it.putExtra("cat_name", jjb_cat_name);
				startActivity(it);
			}
			break;
		case R.id.home_qqg_layout:
			if(!CkxTrans.isNull(qqg_cat_id)){
				it = new Intent(mActivity, QQGActivity.class);
				it.putExtra("cat_id", qqg_cat_id);
				it.putExtra("cat_name", nav_map_qqg_cat_name);
				startActivity(it);
			}
			break;
		case R.id.home_zszx_layout:
			if(!CkxTrans.isNull(zszx_cat_id)){
				it = new Intent(mActivity, ZSZXActivity.class);
				it.putExtra("cat_id", zszx_cat_id);
				it.putExtra("cat_name", nav_map_zszx_cat_name);
				startActivity(it);
			}
			break;
		case R.id.linear_goods_list_back:
			it = new Intent(mActivity, CaptureActivity.class);
			startActivity(it);
			break;
		case R.id.linear_goods_list_pb:
			if(CkxTrans.isNull(UserInfoContext.getUser_ID(mActivity))){
				it = new Intent();
				it.setClass(mActivity, LoginActivity.class);
				startActivity(it);
			}else{
				it = new Intent(mActivity, MsgCenterActivity.class);
				startActivity(it);
			}
			break;
		case R.id.linear_home_zhuti1:
			if(zhuti_list!=null&&zhuti_list.size()>0){
				try {
					String cat_id = zhuti_list.get(0).get("cat_id")+"";
					String cat_name = zhuti_list.get(0).get("cat_name")+"";
					it = new Intent(mActivity, ZTJActivity.class);
					it.putExtra("cat_id", cat_id);
					it.putExtra("cat_name", cat_name);
					startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.linear_home_zhuti2:
			if(zhuti_list!=null&&zhuti_list.size()>1){
				try {
					String cat_id = zhuti_list.get(1).get("cat_id")+"";
					String cat_name = zhuti_list.get(1).get("cat_name")+"";
					it = new Intent(mActivity, ZTJActivity.class);
					it.putExtra("cat_id", cat_id);
					it.putExtra("cat_name", cat_name);
					startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.linear_home_zhuti3:
			if(zhuti_list!=null&&zhuti_list.size()>2){
				try {
					String cat_id = zhuti_list.get(2).get("cat_id")+"";
					String cat_name = zhuti_list.get(2).get("cat_name")+"";
					it = new Intent(mActivity, ZTJActivity.class);
					it.putExtra("cat_id", cat_id);
					it.putExtra("cat_name", cat_name);
					startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.linear_home_zhuti4:
			if(zhuti_list!=null&&zhuti_list.size()>3){
				try {
					String cat_id = zhuti_list.get(3).get("cat_id")+"";
					String cat_name = zhuti_list.get(3).get("cat_name")+"";
					it = new Intent(mActivity, ZTJActivity.class);
					it.putExtra("cat_id", cat_id);
					it.putExtra("cat_name", cat_name);
					startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.search_input_et:
			it = new Intent(mActivity, SearchActivity.class);
			startActivity(it);
			break;
		case R.id.tv_9to9prices:
			it = new Intent(mActivity, TodaySaleActivity.class);
			startActivity(it);
		default:
			break;
		}
	}
	
	public class MyListener implements PullToRefreshLayout.OnRefreshListener  {
		/**
		 * 下拉刷新的具体代码
		 */
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Home_Index();
					 pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
			
		}
		/**
		 * 上拉加载的具体代码
		 */
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}
	}
	
	
	public class MyLinearLayoutManager extends LinearLayoutManager {
        private int[] mMeasuredDimension = new int[2];

        public MyLinearLayoutManager(Context context) {
            super(context);
        }

        public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            final int widthMode = View.MeasureSpec.getMode(widthSpec);
            final int heightMode = View.MeasureSpec.getMode(heightSpec);
            final int widthSize = View.MeasureSpec.getSize(widthSpec);
            final int heightSize = View.MeasureSpec.getSize(heightSpec);
            int width = 0;
            int height = 0;
            for (int i = 0; i < getItemCount(); i++) {
                measureScrapChild(recycler, i,
                        View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                        mMeasuredDimension);

                if (getOrientation() == HORIZONTAL) {
                    width = width + mMeasuredDimension[0];
                    if (i == 0) {
                        height = mMeasuredDimension[1];
                    }
                } else {
                    height = height + mMeasuredDimension[1];
                    if (i == 0) {
                        width = mMeasuredDimension[0];
                    }
                }
            }
            switch (widthMode) {
                case View.MeasureSpec.EXACTLY:
                    width = widthSize;
                case View.MeasureSpec.AT_MOST:
                case View.MeasureSpec.UNSPECIFIED:
            }

            switch (heightMode) {
                case View.MeasureSpec.EXACTLY:
                    height = heightSize;
                case View.MeasureSpec.AT_MOST:
                case View.MeasureSpec.UNSPECIFIED:
            }

            setMeasuredDimension(width, height);
        }

        private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                int heightSpec, int[] measuredDimension) {
            try {
                // 始终用第一个子项测量
                View view = recycler.getViewForPosition(0);
                if (view != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                            getPaddingLeft() + getPaddingRight(), p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                            getPaddingTop() + getPaddingBottom(), p.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    recycler.recycleView(view);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
