/*
 * Builds a themed category page from two signed POST requests. onCreate reads the category id and
 * name from the launching intent, sets up the views and top bar, then requests the page index:
 * banner ads and second-level categories, each category becoming a radio button. Checking a button
 * requests that category's product list, which refreshes the brand grid and the recommended row
 * and appends to the bottom grid. The paging fields pagenum, temp_list and cate_id are shared by
 * the radio listener, the pull-to-refresh listener and the list callback, so each of them sets
 * these fields before it starts a request.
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
import com.calvilia.pro.home.adapter.FinalHP_pic6_Adapter;
import com.calvilia.pro.home.adapter.HRFC_ZTJBKAdapter;
import com.calvilia.pro.home.adapter.HRFC_ZTJTJBottomAdapter;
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
 * 专题活动
 */

public class ZTJActivity extends Activity implements View.OnClickListener {
    /**
     * The activity itself, kept so anonymous listeners and callbacks can pass it as the Context.
     */
    private Activity mActivity;
    // PTR变量
    private PullToRefreshLayout refresh_view;//下拉刷新
    private TopBarManager mTopBarManager;

    private String cat_name;
    //顶部循环图片
    private CycleViewPager ad_topcycleViewPager;
    /**
     * Banner entries from the index response; each map's "ad_img" value is turned into a banner
     * image.
     */
    private List<Map> ad_toptotalImageList = new ArrayList<>();
    private List<ImageView> ad_topimg_views = new ArrayList<>();
    /**
     * Stays false after the first non-empty banner list, so the banner pager is built at most once
     * per activity.
     */
    private boolean ad_topisFirst = true;

    private RadioGroup rg_ztj;
    private NoScrollGridView gv_news; //头部通过gridview横向显示
    private NoScrollGridView lv_news1;//底部九宫显示
    protected FinalHP_pic6_Adapter mChinaShopAdapter;

    private RecyclerView zsjx_rv_list_good_shop;
    private String c_id;

    HRFC_ZTJBKAdapter bkAdapter;
    HRFC_ZTJTJBottomAdapter gtAdapter;

    private int cat = 0;
    //  上面传递的参数
    private int mp_id = 1;// 平台
    private int tp_id = 17;// 频道ID
    private int dp_id = 19;  //底盘ID
    /**
     * Second-level category id sent with the list request; it holds the checked radio button's id,
     * which is set from the category's cat_id.
     */
    private String cate_id;
    /**
     * Products gathered across pages of the current category; null tells the next list response to
     * start a new list instead of appending.
     */
    protected ArrayList<Map> temp_list;//全部商品
    /**
     * Page numbers start at 1; load-more increments this before requesting.
     */
    private int pagenum = 1;//页码
    private int listnum = 15;  //页容量 默认15

    protected List<Map> brand_list;//头部grildView 集合
    private List<Map> g_recom_list;//底部商品推荐商品集合
    private List<Map> twocate_list;//二级分类集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hrfc_activity_home_ztj);
        mActivity = this;

        Intent getintent = getIntent();
        c_id = getintent.getStringExtra("cat_id");
        cat_name = getintent.getStringExtra("cat_name");

        initUI();
        initTopBar();
        Home_zhuti_index();
    }

    private void initUI() {
        ad_topcycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_qqg_top);
        rg_ztj = (RadioGroup) findViewById(R.id.rg_ztj);
        // Switching category resets paging, so the new category's products replace the old ones
        // instead of being appended.
        rg_ztj.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkedId = group.getCheckedRadioButtonId();
                cate_id = checkedId + "";
                pagenum = 1;
                temp_list = null;
                Home_zhuti_clist();
            }
        });
        gv_news = (NoScrollGridView) findViewById(R.id.gv_news);
        lv_news1 = (NoScrollGridView) findViewById(R.id.lv_news);
        lv_news1.setFocusable(false);
        lv_news1.setOnItemClickListener(new MyOnItemClickListener());

        // Horizontal layout so the recommended goods scroll sideways in one row.
        zsjx_rv_list_good_shop = (RecyclerView) findViewById(R.id.zsjx_rv_list_good_shop);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        zsjx_rv_list_good_shop.setLayoutManager(linearLayoutManager);

        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refresh_view.setOnRefreshListener(new MyListener());
    }

    //顶部轮播
    private void ad_topinitialize() {
        // Wraps the real images with a copy of the last one in front and the first one behind: for
        // ads A, B, C the views are C, A, B, C, A, five views in all. The cycle pager is given the
        // padded views and the unpadded list. It needs at least one ad, which the caller checks.
        ad_topimg_views.add(ViewFactory.getImageView(this, "" + ad_toptotalImageList.get(ad_toptotalImageList.size() - 1).get("ad_img")));
        for (int i = 0; i < ad_toptotalImageList.size(); i++) {
            ad_topimg_views.add(ViewFactory.getImageView(this, "" + ad_toptotalImageList.get(i).get("ad_img")));
        }
        ad_topimg_views.add(ViewFactory.getImageView(this, ad_toptotalImageList.get(0).get("ad_img") + ""));
        ad_topcycleViewPager.setCycle(true);
        ad_topcycleViewPager.setData(ad_topimg_views, ad_toptotalImageList, null);
        ad_topcycleViewPager.setWheel(true);
        ad_topcycleViewPager.setTime(2000);
        ad_topcycleViewPager.setIndicatorCenter();
    }

    /**
     * Left image closes the page, right image opens search, and the title shows the category name
     * from the intent.
     */
    private void initTopBar() {
        View topbar_zszx = findViewById(R.id.topbar_zszx);
        mTopBarManager = new TopBarManager(topbar_zszx, mActivity);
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
                //跳转到搜索页
                Intent intent = new Intent(mActivity,SearchActivity.class);
                startActivity(intent);
            }
        });
        mTopBarManager.setChannelText(cat_name);
    }

    /**
     * 首页接口
     */
    private void Home_zhuti_index() {
        // The parameters are sorted and joined, the last character is dropped, and the result is
        // signed with the app's RSA private key. The signature is added as "sign" afterwards, so
        // it is not part of the signed text. If signing throws, the request is still sent without
        // a sign.
        final Map params = new HashMap<>();
        try {
            params.put("mp_id", mp_id);
            params.put("tp_id", tp_id);
            params.put("dp_id", dp_id);
            params.put("c_id", c_id);

            //参数排序拼接
            String sign = CkxTrans.sort_param(params);
            //去掉末尾的一个字符
            String content = sign.substring(0, sign.length() - 1);
            //RSA签名后加入到map中
            String str_sign = RSAUtils.sign(content.getBytes(), CkxTrans.get_privateKey(mActivity));
            params.put("sign", str_sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                // Runs through HttpUtil's network task; the UiTask below gets the raw response
                // string.
                return HRFCService.getInstance().Home_zhuti_index(params);
            }
        }, new HttpUtil.UiTask<String>() {

            @Override
            public void execute(String resultEntity, Exception e) {

                try {
                    if (!CkxTrans.isNull(resultEntity)) {
                        Map mapresult = CkxTrans.getMap(resultEntity);
                        // The code is compared as text, so a numeric 200 and a string "200" both
                        // count as success; any other code leaves the page unchanged without a
                        // message.
                        if ("200".equals(mapresult.get("code") + "")) {
                            Map data_map = CkxTrans.getMap(mapresult.get("data") + "");
                            Map ad_top_map = CkxTrans.getMap(data_map.get("ad_top") + "");

                            //广告
                            ad_toptotalImageList = CkxTrans.getList(ad_top_map.get("ad_info") + "");
                            //二级分类
                            twocate_list = CkxTrans.getList(data_map.get("twocate") + "");
                            if (twocate_list.size() > 0) {
                                // The first category becomes the default cate_id before any button
                                // exists.
                                cate_id = twocate_list.get(0).get("cat_id") + "";
                            }
                            if (!ad_toptotalImageList.isEmpty() && ad_topisFirst) {
                                ad_topisFirst = false;
                                ad_topinitialize();
                            }
                            for (int i = 0; i < twocate_list.size(); i++) {
                                RadioButton rb = (RadioButton) LayoutInflater.from(mActivity).inflate(R.layout.hrfc_activity_home_zszx_radiobtn, null);
                                // The button id is the category's cat_id, so a checked id maps
                                // straight back to a category. A non-numeric cat_id throws here,
                                // the buttons added so far stay, and the catch shows the failure
                                // toast.
                                rb.setId(Integer.valueOf(twocate_list.get(i).get("cat_id") + ""));
                                rb.setText(twocate_list.get(i).get("cat_name")+"");
                                // RadioGroup notifies its listener when a button that is already
                                // checked is added, so adding the first button starts the first
                                // product-list request.
                                if (i == 0) {
                                    rb.setChecked(true);
                                }
                                rg_ztj.addView(rb);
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

    // 专题活动-分类商品列表
    private void Home_zhuti_clist() {
        // Signed the same way as the index request, with page size, page number and category.
        final Map params = new HashMap<>();
        try {
            params.put("listnum", listnum);
            params.put("pagenum", pagenum);
            params.put("cate_id", cate_id);

            //参数排序拼接
            String sign = CkxTrans.sort_param(params);
            //去掉末尾的一个字符
            String content = sign.substring(0, sign.length() - 1);
            //RSA签名后加入到map中
            String str_sign = RSAUtils.sign(content.getBytes(), CkxTrans.get_privateKey(mActivity));
            params.put("sign", str_sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                return HRFCService.getInstance().Home_zhuti_clist(params);
            }
        }, new HttpUtil.UiTask<String>() {

            @Override
            public void execute(String resultEntity, Exception e) {

                // After a category switch or a refresh, temp_list is null, so this response starts
                // a fresh list; otherwise page results are appended.
                if (temp_list == null) {
                    temp_list = new ArrayList<>();
                }
                try {
                    if (!CkxTrans.isNull(resultEntity)) {
                        Map mapresult = CkxTrans.getMap(resultEntity);
                        if ("200".equals(mapresult.get("code") + "")) {
                            Map data_map = CkxTrans.getMap(mapresult.get("data") + "");
                            // Brand and recommended lists are replaced by each response, while
                            // g_list items accumulate: page 1 with 15 items, then page 2 with 15
                            // more, leaves 30 in temp_list.
                            brand_list = CkxTrans.getList(data_map.get("brand") + "");
                            g_recom_list = CkxTrans.getList(data_map.get("g_recom") + "");
                            List<Map> temp_list_g = CkxTrans.getList(data_map.get("g_list") + "");
                            temp_list.addAll(temp_list_g);

                            // New adapters are created on every response instead of notifying the
                            // old ones, so each grid and row is rebuilt from the current lists.
                            mChinaShopAdapter = new FinalHP_pic6_Adapter(mActivity, brand_list);
                            gv_news.setAdapter(mChinaShopAdapter);

                            bkAdapter = new HRFC_ZTJBKAdapter(mActivity, g_recom_list);
                            zsjx_rv_list_good_shop.setAdapter(bkAdapter);
                            bkAdapter.setOnItemClickLitener(new HRFC_ZTJBKAdapter.OnItemClickLitener(){
                                @Override
                                public void onItemClick(View view, int pos) {
                                    //点击推荐商品跳转到详情
                                    Intent intent = new Intent(mActivity,HRFC_GoodsDetailActivity.class);
                                    // pos indexes the field g_recom_list as it is at click time,
                                    // which a later response may have replaced.
                                    intent.putExtra("gid",g_recom_list.get(pos).get("g_id") + "");
                                    startActivity(intent);
                                }
                            });

                            // The bottom grid gets the whole accumulated list, not only the latest
                            // page.
                            gtAdapter = new HRFC_ZTJTJBottomAdapter(mActivity, temp_list);
                            lv_news1.setAdapter(gtAdapter);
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

    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // temp_list is null before the first list response and after a reset, so taps then do
            // nothing.
            if (temp_list == null || position >= temp_list.size()) {
                return;
            }
            Intent intent = new Intent(mActivity, HRFC_GoodsDetailActivity.class);
            intent.putExtra("gid", temp_list.get(position).get("g_id") + "");
            startActivity(intent);
        }
    }

    /**
     * 下拉刷新 上拉加载更多
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pagenum = 1;
                    if (temp_list != null) {
                        temp_list = null;
                    }
                    if (rg_ztj != null) {
                        // The index response adds the category buttons again, so the old ones are
                        // removed first to avoid duplicates.
                        rg_ztj.removeAllViews();
                    }
                    twocate_list = null;
                    gtAdapter = null;
                    ad_toptotalImageList.clear();

                    // Reloading the index checks the first category again, which reloads page 1 of
                    // its products.
                    Home_zhuti_index();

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
                    // Uses the current cate_id; the response is appended to temp_list, or starts a
                    // new list if a reset left it null.
                    pagenum++;
                    Home_zhuti_clist();
                    // 千万别忘了告诉控件加载完毕了哦！
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 100);
        }

    }


}
