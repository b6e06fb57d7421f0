/*
 * Shows one shop's page. onCreate reads the shop id from the "g_shopid" extra, binds the views and
 * requests the shop info. That request's UI callback fills the header, the favourite state and the
 * ad banner, and only then requests the goods grid, so the two loads always run in that order.
 * Every request builds a params map and signs it with RSAUtils. It then passes the map to
 * HttpUtil.postTask: a NetTask makes the HRFCService call and a UiTask applies the result. Taps go
 * through onClick to search, qualifications, the favourite toggle, or a goods list chosen by
 * s_type.
 */
package com.calvilia.pro.cat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.LoginActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.cat.adapter.HRFC_ShopGoodsAdapter;
import com.calvilia.pro.custom.view.NoScrollGridView;
import com.calvilia.pro.customs.cycleviewpager.CycleViewPager;
import com.calvilia.pro.customs.cycleviewpager.ViewFactory;
import com.calvilia.pro.home.activity.SearchActivity;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺详情页
 */
public class HRFC_ShopDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Banner fragment taken from the layout. initialize gives it its pages once the shop info has
     * ad images.
     */
    private CycleViewPager cycleViewPager;

    ImageLoaderManager manager;
    private ImageView seller_center_bg, shop_icon;
    private RadioButton shop_coll;
    private LinearLayout rl_information_img, linear_goods_list_back, linear_shop_banner, linear_ss;
    private TextView shop_tel, shop_name, shop_zz, shop_gz, all_num, new_num, sales_num;
    private RelativeLayout all_goods_layout, new_goods_layout, cu_goods_layout;
    private NoScrollGridView goods_lv;
    /**
     * Goods handed to the grid adapter on the last successful list load. The grid click handler
     * indexes into it by position, so it must stay the same list the adapter holds.
     */
    private List<Map> g_list_list;
    private List<Map> goodsNew;
    HRFC_ShopGoodsAdapter gtAdapter;
    /**
     * Shop id taken from the intent. It is sent as "sid" with every request here and passed on to
     * the qualification and goods-list screens.
     */
    protected String sid;
    /**
     * Sent only with the shop info request and never changed in this class.
     */
    protected String pid = "1";

    /**
     * Ad entries parsed from the shop info. initialize reads "da_img" from each entry for the
     * banner pictures, and the click listener reads "da_gid" to open a goods page.
     */
    private List<Map> totalImageList = new ArrayList<>();

    /**
     * Lets initialize run only once. img_views is only ever appended to, so a second run would
     * duplicate every banner page.
     */
    private boolean isFirst = true;
    /**
     * Banner page views, built with an extra wrap-around copy at each end (see initialize).
     */
    private List<ImageView> img_views = new ArrayList<>();

    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(Map info, int position, View imageView) {
            // Subtracting one offsets the copy of the last image that initialize puts in front of
            // the real pages. With ads a, b, c the views are c, a, b, c, a, and position 1 maps to
            // entry 0, which is a.
            Map map = totalImageList.get(position - 1);
            // Ads without a "da_gid" key do nothing when tapped.
            if (map.containsKey("da_gid")) {
                Intent intent = new Intent(mActivity, HRFC_GoodsDetailActivity.class);
                intent.putExtra("gid", map.get("da_gid") + "");

                startActivity(intent);
            }
        }
    };
    private Activity mActivity;
    /**
     * pagenum stays 1 and listnum stays "15" in this class, so only the first page of up to 15
     * goods is ever requested.
     */
    private int pagenum = 1;
    private String listnum = "15";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hrfc_activity_cat_shop_detail);
        mActivity = this;
        manager = new ImageLoaderManager(mActivity);
        sid = getIntent().getStringExtra("g_shopid");
        initUI();
        // Starts the load chain. The goods list is requested from inside this call's result
        // handler.
        Home_Shop_shop_info();
    }

    private void initUI() {
        cycleViewPager = (CycleViewPager) getFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_shop_mid);
        linear_goods_list_back = (LinearLayout) findViewById(R.id.linear_goods_list_back);
        linear_goods_list_back.setOnClickListener(this);
        linear_ss = (LinearLayout) findViewById(R.id.linear_ss);
        linear_ss.setOnClickListener(this);

        shop_icon = (ImageView) findViewById(R.id.shop_icon);
        seller_center_bg = (ImageView) findViewById(R.id.seller_center_bg);
        shop_zz = (TextView) findViewById(R.id.shop_zz);
        shop_zz.setOnClickListener(this);


        shop_gz = (TextView) findViewById(R.id.shop_gz);
        shop_name = (TextView) findViewById(R.id.shop_name);
        shop_tel = (TextView) findViewById(R.id.shop_tel);
        all_num = (TextView) findViewById(R.id.all_num);
        new_num = (TextView) findViewById(R.id.new_num);
        sales_num = (TextView) findViewById(R.id.sales_num);

        shop_coll = (RadioButton) findViewById(R.id.shop_coll);
        shop_coll.setOnClickListener(this);

        linear_shop_banner = (LinearLayout) findViewById(R.id.linear_shop_banner);

        all_goods_layout = (RelativeLayout) findViewById(R.id.all_goods_layout);
        all_goods_layout.setOnClickListener(this);
        new_goods_layout = (RelativeLayout) findViewById(R.id.new_goods_layout);
        new_goods_layout.setOnClickListener(this);
        cu_goods_layout = (RelativeLayout) findViewById(R.id.cu_goods_layout);
        cu_goods_layout.setOnClickListener(this);

        rl_information_img = (LinearLayout) findViewById(R.id.rl_information_img);
        // An alpha of 100 out of 255 leaves this row's background partly transparent.
        rl_information_img.getBackground().setAlpha(100);
        goods_lv = (NoScrollGridView) findViewById(R.id.goods_lv);
        goods_lv.setFocusable(false);
        goods_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, HRFC_GoodsDetailActivity.class);
                // position indexes g_list_list, the same list passed to the adapter, so the tapped
                // cell and the opened goods id match.
                intent.putExtra("gid", g_list_list.get(position).get("g_id") + "");
                startActivity(intent);
            }
        });
    }

    //店铺信息
    private void Home_Shop_shop_info() {
        // Final because the NetTask below reads this map when it runs.
        final Map<String, Object> params = new HashMap<>();

        try {
            params.put("sid", sid);
            params.put("pid", pid);
            // Sending the user id lets the response carry this user's "is_collect" flag.
            params.put("uid", UserInfoContext.getUser_ID(mActivity));

            // The sorted parameter string, minus its last character, is signed. "sign" is added
            // only after that string was built, so it is not part of what is signed. If signing
            // throws, the error is logged and the request still goes out without "sign".
            String url = CkxTrans.sort_param(params);
            byte[] b_url = url.substring(0, url.length() - 1).getBytes();
            params.put("sign", RSAUtils.sign(b_url, CkxTrans.get_privateKey(mActivity)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

            @Override
            public String execute() throws Exception {
                return HRFCService.getInstance().Home_Shop_shop_info(params);
            }

        }, new HttpUtil.UiTask<String>() {

            @Override
            public void execute(String result, Exception e) {
                try {
                    // "data" and "shop_info" arrive as nested JSON strings and are parsed one
                    // level at a time. The response code is not checked here, so any parsing
                    // failure ends in the catch below. That leaves the header unchanged and also
                    // skips the goods list request at the end.
                    Map response = CkxTrans.getMap(result);
                    Map map = CkxTrans.getMap(response.get("data") + "");
                    Map info = CkxTrans.getMap(map.get("shop_info") + "");
                    shop_name.setText(info.get("ds_name") + "");
                    shop_tel.setText("联系电话：" + info.get("ds_mobile"));
                    all_num.setText(info.get("goods_allnum") + "");
                    new_num.setText(info.get("goods_new") + "");
                    sales_num.setText(info.get("goods_prom") + "");
                    shop_gz.setText(info.get("sc_num") + "人关注");

                    // toString throws when either key is absent. That lands in the catch below and
                    // skips the rest of this handler.
                    String shop_logo = info.get("ds_shop_logo").toString();//商家LOGO
                    String shop_banner = info.get("ds_shop_sign_board").toString();//招牌

                    // An empty logo URL leaves whatever image shop_icon already shows.
                    if (!"".equals(shop_logo)) {
                        manager.setViewImage(shop_icon, shop_logo, R.drawable.img_default_ing);
                    }
                    // An empty sign-board URL hides the banner view entirely instead of showing a
                    // placeholder.
                    if (!"".equals(shop_banner)) {
                        seller_center_bg.setVisibility(View.VISIBLE);
                        manager.setViewImage_false(seller_center_bg, shop_banner, R.drawable.img_default_banner_ing, R.drawable.img_default_banner_error);
                    } else {
                        seller_center_bg.setVisibility(View.GONE);
                    }
                    // Only the value "1" marks the shop as collected. Anything else, including an
                    // absent key (which concatenates to "null"), unchecks the button.
                    if ("1".equals(info.get("is_collect") + "")) {
                        shop_coll.setChecked(true);
                    } else {
                        shop_coll.setChecked(false);
                    }
                    totalImageList = CkxTrans.getList(info.get("ad") + "");
                    // The banner is built only when there is at least one ad. initialize needs
                    // this, since it reads the first and last entries.
                    if (!totalImageList.isEmpty() && isFirst) {
                        isFirst = false;
                        initialize();
                        linear_shop_banner.setVisibility(View.VISIBLE);
                    }

                    Home_Shop_shop_goods_list();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        }, true);
    }

    /**
     * Builds the wrap-around pages: a copy of the last image, every image in order, then a copy of
     * the first. With three ads a, b, c this gives five views c, a, b, c, a. The pager is then set
     * to cycle, to turn automatically with a time of 2000, and to centre its indicator.
     */
    private void initialize() {
        img_views.add(ViewFactory.getImageView(this, totalImageList.get(totalImageList.size() - 1).get("da_img") + ""));//最后一张
        for (int i = 0; i < totalImageList.size(); i++) {
            img_views.add(ViewFactory.getImageView(this, totalImageList.get(i).get("da_img") + ""));
        }
        img_views.add(ViewFactory.getImageView(this, totalImageList.get(0).get("da_img") + ""));//第一张
        cycleViewPager.setCycle(true);
        cycleViewPager.setData(img_views, totalImageList, mAdCycleViewListener);
        cycleViewPager.setWheel(true);
        cycleViewPager.setTime(2000);
        cycleViewPager.setIndicatorCenter();
    }

    //店铺商品列表
    private void Home_Shop_shop_goods_list() {
        final Map<String, Object> params = new HashMap<>();

        try {
            params.put("pagenum", pagenum);
            params.put("sid", sid);
            params.put("uid", UserInfoContext.getUser_ID(mActivity));
            params.put("listnum", listnum);
            String url = CkxTrans.sort_param(params);
            byte[] b_url = url.substring(0, url.length() - 1).getBytes();
            params.put("sign", RSAUtils.sign(b_url, CkxTrans.get_privateKey(mActivity)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

            @Override
            public String execute() throws Exception {
                return HRFCService.getInstance().Home_Shop_shop_goods_list(params);
            }

        }, new HttpUtil.UiTask<String>() {

            @Override
            public void execute(String result, Exception e) {
                try {
                    // A null or empty result, or any code other than "200", leaves the grid as it
                    // was without telling the user.
                    if (!CkxTrans.isNull(result)) {
                        Map map = CkxTrans.getMap(result);
                        String code = map.get("code") + "";

                        if ("200".equals(code)) {
                            Map response = CkxTrans.getMap(map.get("data") + "");

                            // Each successful load replaces both the list and the adapter, keeping
                            // the two in step for the click handler.
                            g_list_list = CkxTrans.getList(response.get("goods") + "");

                            gtAdapter = new HRFC_ShopGoodsAdapter(mActivity, g_list_list);
                            goods_lv.setAdapter(gtAdapter);

                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // Shown only when parsing or binding throws.
                    Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
                }
            }

        }, true);
    }

    /**
     * Toggles the shop's favourite state on the server. The user and shop ids are signed the same
     * way as the other requests.
     */
    private void Home_Shop_shop_collect() {
        final Map<String, Object> params = new HashMap<>();

        try {
            params.put("uid", UserInfoContext.getUser_ID(mActivity));
            params.put("sid", sid);
            String s = CkxTrans.sort_param(params);
            byte[] b = s.substring(0, s.length() - 1).getBytes();
            params.put("sign", RSAUtils.sign(b, CkxTrans.get_privateKey(mActivity)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

            @Override
            public String execute() throws Exception {
                return HRFCService.getInstance().Home_Shop_shop_collect(params);
            }

        }, new HttpUtil.UiTask<String>() {

            @Override
            public void execute(String result, Exception e) {
                try {
                    if (!CkxTrans.isNull(result)) {
                        Map map = CkxTrans.getMap(result);
                        String code = map.get("code") + "";

                        if ("200".equals(code)) {
                            Map response = CkxTrans.getMap(map.get("data") + "");
                            String status = response.get("status") + "";

                            // The button is set from the server's "status" rather than from the
                            // tap: "1" checks it, and any other status unchecks it.
                            if ("1".equals(status)) {
                                Toast.makeText(mActivity, "收藏成功", Toast.LENGTH_SHORT).show();
                                shop_coll.setChecked(true);
                            } else {
                                Toast.makeText(mActivity, "取消收藏", Toast.LENGTH_SHORT).show();
                                shop_coll.setChecked(false);
                            }
                        }
                    } else {
                        // Only a null or empty result shows this message. A code other than "200"
                        // shows nothing.
                        Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        }, true);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.linear_ss:
                intent = new Intent(mActivity, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_goods_list_back:
                finish();
                break;
            case R.id.shop_zz:
                intent = new Intent(mActivity, HRFC_ShopDetailZZActivity.class);
                intent.putExtra("sid", sid);
                startActivity(intent);
                break;
            case R.id.shop_coll:
                // With no user id, the check that the tap just set is undone and the login screen
                // opens. No favourite request is sent.
                if (CkxTrans.isNull(UserInfoContext.getUser_ID(mActivity))) {
                    intent = new Intent();
                    intent.setClass(mActivity, LoginActivity.class);
                    shop_coll.setChecked(false);
                    startActivity(intent);
                    return;
                }
                Home_Shop_shop_collect();
                break;
            // The three goods rows open the same list screen with s_type 1, 2 or 3 for the all,
            // new and cu rows, plus the shop id.
            case R.id.all_goods_layout:
                intent = new Intent(mActivity, ShopGoodListActivity.class);
                intent.putExtra("s_type", 1);
                intent.putExtra("sid", sid);
                startActivity(intent);
                break;
            case R.id.new_goods_layout:
                intent = new Intent(mActivity, ShopGoodListActivity.class);
                intent.putExtra("s_type", 2);
                intent.putExtra("sid", sid);
                startActivity(intent);
                break;
            case R.id.cu_goods_layout:
                intent = new Intent(mActivity, ShopGoodListActivity.class);
                intent.putExtra("s_type", 3);
                intent.putExtra("sid", sid);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
