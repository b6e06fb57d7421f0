/*
 * Shows a category page with a top and a middle ad carousel, a row of sub-category tabs, a
 * horizontal hot-picks list and a paged recommendation grid. onCreate reads the category id and
 * name from the Intent, builds the views and top bar, then requests the ads and sub-categories.
 * That response fills the carousels once and adds one radio button per sub-category. Checking a
 * button triggers the goods request for that sub-category. Load-more raises pagenum and
 * re-requests, appending to temp_list, which both the grid adapter and its click handler read.
 */
package com.calvilia.pro.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.calvilia.pro.custom.view.NoScrollGridView;
import com.calvilia.pro.customs.cycleviewpager.CycleViewPager;
import com.calvilia.pro.customs.cycleviewpager.ViewFactory;
import com.calvilia.pro.customs.pullable.PullToRefreshLayout;
import com.calvilia.pro.home.adapter.HRFC_QQGJPAdapter;
import com.calvilia.pro.home.adapter.HRFC_QQGTJBottomAdapter;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 轻趣馆页面
 */

public class QQGActivity extends Activity implements View.OnClickListener{
    private TopBarManager mTopBarManager;
    private Activity mActivity;
    private CycleViewPager ad_topcycleViewPager;
    /**
     * Parsed ad_info maps for the top carousel, replaced by each ad response; every map is read
     * for its "ad_img" value.
     */
    private List<Map> ad_toptotalImageList = new ArrayList<Map>();
    /**
     * Views handed to the top carousel; because of the two wrap-around copies its size is the ad
     * count plus two, and it is only filled once.
     */
    private List<ImageView> ad_topimg_views = new ArrayList<ImageView>();
    /**
     * Cleared on the first non-empty top ad list so ad_topinitialize runs once and views are not
     * appended a second time.
     */
    private boolean ad_topisFirst = true;

    private CycleViewPager ad_midcycleViewPager;
    private List<Map> ad_midtotalImageList = new ArrayList<Map>();
    private List<ImageView> ad_midimg_views = new ArrayList<ImageView>();
    /**
     * Same one-time guard as ad_topisFirst, for the middle carousel.
     */
    private boolean ad_midisFirst = true;

    /**
     * Sub-category id sent with goods requests; first taken from the first twocate entry, then
     * from the checked radio button, whose id is that cat_id.
     */
    private String cate_id;
    private List<Map> twocate_list;
    private RadioGroup rg_qqg;

    /**
     * First-level category id from the "cat_id" Intent extra, sent only with the ad request; null
     * if the extra is absent.
     */
    private String c_id;
    private int cat = 0;
    private String cat_name = "";

    private int tp_id =14;  //市场ID
    private int mp_id =15;  //渠道ID

    /**
     * Raised by load-more and reset to 1 whenever another tab is checked.
     */
    private int pagenum = 1;   //显示第几页
    private int listnum = 15;   //每页多少条

    private PullToRefreshLayout refresh_view;
    private List<Map> g_recom_list;   //热卖精品的List
    private NoScrollGridView lv_news1;
    /**
     * Grows across pages and is the same list given to gtAdapter and read by
     * MyOnItemClickListener, so a grid position maps straight to an entry here.
     */
    protected ArrayList<Map> temp_list;   //底部为你推荐的Map的集合list
    //为你推荐的适配器
    HRFC_QQGTJBottomAdapter gtAdapter;
    /** Recyclerview精品列表 */
    private RecyclerView zsjx_rv_list_good_shop;
    //热销精品的适配器
    HRFC_QQGJPAdapter gsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hrfc_activity_home_qqg);

        mActivity = this;
        Intent intent = getIntent();
        c_id = intent.getStringExtra("cat_id");
        cat_name = intent.getStringExtra("cat_name");

        // initUI must run before the ad request, because its response adds buttons to rg_qqg and
        // the change listener must already be set for the first goods load to start.
        initUI();
        initTopBar();
        Home_Qingquguan_ad_twocate();
    }

    private void initUI() {
        ad_topcycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_qqg_top);
        ad_midcycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_qqg_mid);

        rg_qqg = (RadioGroup) findViewById(R.id.rg_qqg);
        rg_qqg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is the numeric cat_id set on the button, so turning it back into
                // a string gives the sub-category id.
                int radioButtonId = group.getCheckedRadioButtonId();
                cate_id = radioButtonId+"";
                pagenum = 1;
                g_recom_list=null;
                // Dropping temp_list and the adapters makes the next response start a fresh list
                // instead of appending goods from the previous sub-category.
                temp_list=null;
                gsAdapter = null;
                gtAdapter = null;
                Home_Qingquguan_index();
            }
        });
        lv_news1 = (NoScrollGridView) findViewById(R.id.lv_news);
        lv_news1.setFocusable(false);
        lv_news1.setOnItemClickListener(new MyOnItemClickListener());
        /** Recyclerview精品列表 */
        zsjx_rv_list_good_shop = (RecyclerView) findViewById(R.id.zsjx_rv_list_good_shop);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        // Hot picks scroll sideways in one row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        zsjx_rv_list_good_shop.setLayoutManager(linearLayoutManager);

        refresh_view = ((PullToRefreshLayout)findViewById(R.id.refresh_view));
        refresh_view.setOnRefreshListener(new MyListener());
    }

    private void ad_topinitialize() {
        // 将最后一个ImageView添加进来
        ad_topimg_views.add(ViewFactory.getImageView(this, ad_toptotalImageList.get(ad_toptotalImageList.size() - 1).get("ad_img") + ""));
        for (int i = 0; i < ad_toptotalImageList.size(); i++)
            ad_topimg_views.add(ViewFactory.getImageView(this, ad_toptotalImageList.get(i).get("ad_img") + ""));
        // 将第一个ImageView添加进来
        ad_topimg_views.add(ViewFactory.getImageView(this, ad_toptotalImageList.get(0).get("ad_img") + ""));
        // 设置循环，在调用setData方法前调用
        ad_topcycleViewPager.setCycle(true);
        // Gets both the wrapped views and the raw ad maps, so the maps list is two shorter than
        // the views list.
        ad_topcycleViewPager.setData(ad_topimg_views, ad_toptotalImageList, null);
        // 设置轮播
        ad_topcycleViewPager.setWheel(true);
        // 设置轮播时间
        ad_topcycleViewPager.setTime(2000);
        // 设置圆点指示图标组居中显示
        ad_topcycleViewPager.setIndicatorCenter();
    }
    private void ad_midinitialize() {
        // 将最后一个ImageView添加进来
        ad_midimg_views.add(ViewFactory.getImageView(this, ad_midtotalImageList.get(ad_midtotalImageList.size() - 1).get("ad_img") + ""));
        for (int i = 0; i < ad_midtotalImageList.size(); i++)
            ad_midimg_views.add(ViewFactory.getImageView(this, ad_midtotalImageList.get(i).get("ad_img") + ""));
        // 将第一个ImageView添加进来
        ad_midimg_views.add(ViewFactory.getImageView(this, ad_midtotalImageList.get(0).get("ad_img") + ""));
        // 设置循环，在调用setData方法前调用
        ad_midcycleViewPager.setCycle(true);
        ad_midcycleViewPager.setData(ad_midimg_views, ad_midtotalImageList, null);
        // 设置轮播
        ad_midcycleViewPager.setWheel(true);
        // 设置轮播时间
        ad_midcycleViewPager.setTime(2000);
        // 设置圆点指示图标组居中显示
        ad_midcycleViewPager.setIndicatorCenter();
    }

    private void initTopBar() {
        View topBarView = findViewById(R.id.topbar_zszx);
        mTopBarManager = new TopBarManager(topBarView, mActivity);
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
                Intent intent  = new Intent(mActivity,SearchActivity.class);
                startActivity(intent);
            }
        });
        // cat_name comes from the Intent and is null when that extra is missing.
        mTopBarManager.setChannelText(cat_name);
    }


    /**
     * 获取轻趣馆的广告及二级导航
     * mp_id:渠道ID,tp_id:市场ID,
     * c_id:一级分类ID(如推荐分类ID）
     */
    private void Home_Qingquguan_ad_twocate(){
        final Map<String, Object> params = new HashMap<String, Object>();
        try {
            params.put("mp_id",mp_id);
            params.put("tp_id",tp_id);
            params.put("c_id",c_id);
            String paramStr= CkxTrans.sort_param(params);
            // The sorted parameter string, with its last character dropped, is signed with the
            // private key; if signing throws, the trace is printed and the request still goes out
            // without a sign entry.
            params.put("sign", RSAUtils.sign(paramStr.substring(0, paramStr.length()-1).getBytes(), CkxTrans.get_privateKey(mActivity)));
        }catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                // Sends the parameter map and returns the raw response string that the UiTask
                // below receives.
                return HRFCService.getInstance().Home_Qingquguan_ad_twocate(params);
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String result, Exception e) {
                try {
                    // An empty result or a code other than "200" leaves the page unchanged and
                    // shows no message; only an exception while parsing shows the toast.
                    if (!CkxTrans.isNull(result)){
                        Map<String, Object> resMap = CkxTrans.getMap(result);
                        if ("200".equals(resMap.get("code") + "")) {
                            Map<String, Object> dataMap = CkxTrans.getMap(resMap.get("data") + "");
                            Map<String, Object> adtop_map = CkxTrans.getMap(dataMap.get("ad_top") + "");
                            ad_toptotalImageList = CkxTrans.getList(adtop_map.get("ad_info") + "");
                            Map<String, Object> admid_map = CkxTrans.getMap(dataMap.get("ad_mid") + "");
                            ad_midtotalImageList = CkxTrans.getList(admid_map.get("ad_info") + "");
                            twocate_list = CkxTrans.getList(dataMap.get("twocate") + "");
                            if (twocate_list.size()>0){
                                // Sets the default sub-category before any button exists, matching
                                // the button checked below.
                                cate_id = twocate_list.get(0).get("cat_id") +"";
                            }
                            // Later responses with ads do not rebuild the carousel, since the flag
                            // is already false.
                            if (!ad_toptotalImageList.isEmpty()&&ad_topisFirst){
                                ad_topisFirst =false;
                                ad_topinitialize();
                            }
                            if (!ad_midtotalImageList.isEmpty()&&ad_midisFirst){
                                ad_midisFirst =false;
                                ad_midinitialize();
                            }
                            // 添加选中的第一个按钮时会触发onCheckedChanged，从而加载列表
                            for (int i = 0; i < twocate_list.size(); i++) {
                                RadioButton tab = (RadioButton) LayoutInflater.from(mActivity)
                                        .inflate(R.layout.hrfc_activity_home_zszx_radiobtn, null);
                                // Integer.valueOf throws on a non-numeric cat_id; the catch below
                                // then shows the toast and the remaining buttons are not added.
                                tab.setId(Integer.valueOf("" + twocate_list.get(i).get("cat_id")));
                                tab.setText("" + twocate_list.get(i).get("cat_name"));
                                if (i==0){
                                    tab.setChecked(true);
                                }
                                rg_qqg.addView(tab);
                            }
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }

        }, true);
    }

    /**
     * 轻趣馆的推荐商品及分类精选
     * cate_id:二级分类ID,pagenum:显示第几页,listnum:每页多少条
     */
    private void Home_Qingquguan_index(){
        final Map<String, Object> params = new HashMap<String, Object>();
        try {
            // For example pagenum 2 with listnum 15 asks for the second block of 15 goods.
            params.put("pagenum",pagenum);
            params.put("cate_id",cate_id);
            params.put("listnum",listnum);
            String paramStr= CkxTrans.sort_param(params);
            params.put("sign", RSAUtils.sign(paramStr.substring(0, paramStr.length()-1).getBytes(), CkxTrans.get_privateKey(mActivity)));
        }catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                return HRFCService.getInstance().Home_Qingquguan_index(params);
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String result, Exception e) {
                // After a tab change temp_list is null, so a new list is made; otherwise the new
                // page is appended to the existing one.
                if (temp_list==null){
                    temp_list = new ArrayList<Map>();
                }
                try {
                    if (!CkxTrans.isNull(result)){
                        Map<String, Object> resMap = CkxTrans.getMap(result);
                        if ("200".equals(resMap.get("code") + "")) {
                            Map<String, Object> dataMap = CkxTrans.getMap(resMap.get("data") + "");
                            // Hot picks are replaced by each response rather than accumulated.
                            g_recom_list = CkxTrans.getList(dataMap.get("g_recom") + "");
                            List<Map> g_list = CkxTrans.getList(dataMap.get("g_list") + "");

                            // With 15 goods per page, page 1 gives 15 grid items and page 2 brings
                            // the total to up to 30.
                            temp_list.addAll(g_list);
                            // Both adapters are rebuilt on every successful response, so the grid
                            // is given the whole accumulated list again.
                            gsAdapter = new HRFC_QQGJPAdapter(mActivity,g_recom_list);
                            zsjx_rv_list_good_shop.setAdapter(gsAdapter);
                            gsAdapter.setOnItemClickLitener(new HRFC_QQGJPAdapter.OnItemClickLitener()
                            {
                                @Override
                                public void onItemClick(View view, int position)
                                {
                                    // g_recom_list is set to null on a tab change, so this stops a
                                    // click from reading a list that is not there.
                                    if (g_recom_list == null) return;
                                    Intent intent = new Intent(mActivity, HRFC_GoodsDetailActivity.class);
                                    intent.putExtra("gid",""+g_recom_list.get(position).get("g_id"));
                                    startActivity(intent);
                                }
                            });
                            gtAdapter = new HRFC_QQGTJBottomAdapter(mActivity,temp_list);
                            lv_news1.setAdapter(gtAdapter);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }, true);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 为你推荐的商品点击
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The null check covers the window after a tab change and before the new response
            // creates the list.
            if (temp_list == null) return;
            Intent intent = new Intent(mActivity, HRFC_GoodsDetailActivity.class);
            intent.putExtra("gid",""+temp_list.get(position).get("g_id"));
            startActivity(intent);
        }
    }

    public class MyListener implements PullToRefreshLayout.OnRefreshListener{

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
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
                    pagenum++;
                    Home_Qingquguan_index();
                    // The load-more indicator is closed as soon as the request is issued, before
                    // its response arrives.
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 100);
        }

    }
}
