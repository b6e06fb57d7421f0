/*
 * Lists the user's collected goods or collected shops in a pull-to-refresh list, starting on the
 * tab chosen by the "what" extra (0 for goods, anything else for shops). Both loaders sign ui_id,
 * page and sort, post them through HttpUtil, and in the UiTask append the returned rows to
 * temp_list, building the tab's adapter on first use and otherwise notifying it. Tab buttons, sort
 * buttons and pull-to-refresh set page to 1 and null both temp_list and the tab's adapter, so the
 * next reply starts a new list. Load-more only raises page, so its reply appends to the rows
 * already shown.
 */
package com.calvilia.pro.person.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.cat.activity.HRFC_GoodsDetailActivity;
import com.calvilia.pro.cat.activity.HRFC_ShopDetailActivity;
import com.calvilia.pro.cat.adapter.GoodsListAdapter;
import com.calvilia.pro.cat.adapter.GoodsListAdapter.CatItemGvClick;
import com.calvilia.pro.customs.pullable.PullToRefreshLayout;
import com.calvilia.pro.customs.pullable.PullToRefreshLayout.OnRefreshListener;
import com.calvilia.pro.customs.pullable.PullableListView;
import com.calvilia.pro.home.activity.SearchActivity;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.HttpUtil.NetTask;
import com.calvilia.pro.utils.HttpUtil.UiTask;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Person_CollectActivity extends Activity implements OnClickListener {

    /**
     * One-based page sent with every request; set back to 1 on each reset and raised by
     * onLoadMore.
     */
    private int page = 1;
    private List<Map> list_agree = new ArrayList<Map>();
    private RadioGroup radioGroup2;
    private PullableListView lv_my_collect;
    private PullToRefreshLayout refresh_view;

    private GoodsListAdapter collect_good_adapter;
    private SellerCollectListAdapter collect_seller_adapter;

    private RadioButton collect_sp, collect_dp, rl_mycircle_mr, rl_mycircle_cx, rl_mycircle_xp, rl_mycircle_gz;
    /**
     * Sort code sent with every request; the four sort buttons set it to 1, 3, 2 and 4, and it is
     * kept across tab switches.
     */
    private int sort = 1;
    private TextView sq_radio_layout, kinds_radio_layout, sort_radio_layout;
    Activity mActivity;
    private PopupWindow wz_popupwindow;
    private PopupWindow sp_popupwindow;
    private String url_type = "100";
    private RelativeLayout rela_sort, rela_sq;
    private Dialog dialog;
    private PopupWindow ly_popupwindow;
    protected List<Map> liuyan_list;
    private TextView msg;
    /**
     * Rows shown by whichever adapter is current and read by the item click handlers by position;
     * created lazily in the UiTasks, so setting it to null drops the old rows.
     */
    protected ArrayList<Map> temp_list;
    // 0: goods collection, otherwise: shop collection
    private int what = 0;
    private ListView baidumap_lv;
    RelativeLayout rl_mycircle_shop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaigo_activity_person_mycircle);
        mActivity = this;
        // A missing extra gives 0, which opens the goods tab.
        what = getIntent().getIntExtra("what", 0);
        initUI();
        // setChecked does not fire the buttons' OnClickListener, so the first load has to be
        // requested explicitly here.
        if (what == 0) {
            collect_dp.setChecked(false);
            collect_sp.setChecked(true);
            personal_center_goods_collection_list();
        } else {
            collect_dp.setChecked(true);
            collect_sp.setChecked(false);
            personal_center_shop_collection_list();
        }
    }

    private void initUI() {
        findViewById(R.id.header_title_left_img).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.header_title_right_img).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SearchActivity.class);
                startActivity(intent);
            }
        });

        radioGroup2 = (RadioGroup) findViewById(R.id.radioGroup2);
        lv_my_collect = (PullableListView) findViewById(R.id.lv_my_collect);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refresh_view.setOnRefreshListener(new MyListener());
        // Any change of scroll state closes whichever of the three popups is showing and clears
        // its reference; a null or hidden popup is left alone.
        lv_my_collect.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                try {
                    if (sp_popupwindow != null && sp_popupwindow.isShowing()) {
                        sp_popupwindow.dismiss();
                        sp_popupwindow = null;
                    }
                    if (wz_popupwindow != null && wz_popupwindow.isShowing()) {
                        wz_popupwindow.dismiss();
                        wz_popupwindow = null;
                    }
                    if (ly_popupwindow != null && ly_popupwindow.isShowing()) {
                        ly_popupwindow.dismiss();
                        ly_popupwindow = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

            }
        });
        collect_sp = (RadioButton) findViewById(R.id.my_col);
        collect_sp.setOnClickListener(this);
        collect_dp = (RadioButton) findViewById(R.id.my_ly);
        collect_dp.setOnClickListener(this);

        rl_mycircle_mr = (RadioButton) findViewById(R.id.rl_mycircle_mr);
        rl_mycircle_mr.setOnClickListener(this);
        rl_mycircle_cx = (RadioButton) findViewById(R.id.rl_mycircle_cx);
        rl_mycircle_cx.setOnClickListener(this);
        rl_mycircle_xp = (RadioButton) findViewById(R.id.rl_mycircle_xp);
        rl_mycircle_xp.setOnClickListener(this);
        rl_mycircle_gz = (RadioButton) findViewById(R.id.rl_mycircle_gz);
        rl_mycircle_gz.setOnClickListener(this);

    }


    /**
     * Requests one page of collected goods for the current user with the current sort; if signing
     * throws, the error is only printed and the request goes out without "sign".
     */
    private void personal_center_goods_collection_list() {
        final Map<String, Object> params = new HashMap<String, Object>();
        try {
            params.put("ui_id", UserInfoContext.getUser_ID(mActivity));
            params.put("page", page);
            params.put("sort", sort);
            String s = CkxTrans.sort_param(params);
            // sign the sorted parameter string without its trailing separator
            params.put("sign", RSAUtils.sign(s.substring(0, s.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity)));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        HttpUtil.postTask(mActivity, new NetTask<String>() {

            @Override
            public String execute() throws Exception {
                return HRFCService.getInstance().personal_center_goods_collection_list(params);
            }

        }, new UiTask<String>() {

            @Override
            public void execute(String result, Exception e) {
                // A null list here means a reset came first, so this reply starts a new list;
                // otherwise rows are appended, e.g. two pages of 10 rows leave 20 in temp_list.
                if (temp_list == null) {
                    temp_list = new ArrayList<Map>();
                }
                try {
                    if (!CkxTrans.isNull(result)) {
                        Map<String, Object> m = CkxTrans.getMap(result);
                        // toString() throws when "code" is absent, which lands in the catch and
                        // shows the "request failed" toast.
                        if ("200".equals(m.get("code").toString())) {
                            List<Map> list = CkxTrans.getList(m.get("data") + "");
                            temp_list.addAll(list);
                            // Every reset nulls the adapter together with temp_list, so a new
                            // adapter is always built around the new list; a kept adapter only
                            // needs notifying because rows were added to the list it already
                            // holds.
                            if (collect_good_adapter == null) {
                                collect_good_adapter = new GoodsListAdapter(mActivity, temp_list, 1);
                                lv_my_collect.setAdapter(collect_good_adapter);
                            } else {
                                collect_good_adapter.notifyDataSetChanged();
                            }
                            // Opens goods detail with the tapped row's g_id; position indexes
                            // temp_list, the same list the adapter shows.
                            collect_good_adapter.setCatItemOnclick(new CatItemGvClick() {

                                @Override
                                public void OnCatGvItemClick(int position) {
                                    if (temp_list == null) return;
                                    Intent intent = new Intent(mActivity, HRFC_GoodsDetailActivity.class);
                                    intent.putExtra("gid", temp_list.get(position).get("g_id") + "");
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Toast.makeText(mActivity, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        }, true);
    }

    /**
     * Same flow as the goods loader, but it calls the shop collection service and shows the rows
     * through SellerCollectListAdapter.
     */
    private void personal_center_shop_collection_list() {
        final Map<String, Object> params = new HashMap<String, Object>();
        try {
            params.put("ui_id", UserInfoContext.getUser_ID(mActivity));
            params.put("page", page);
            params.put("sort", sort);
            String s = CkxTrans.sort_param(params);
            // sign the sorted parameter string without its trailing separator
            params.put("sign", RSAUtils.sign(s.substring(0, s.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity)));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        HttpUtil.postTask(mActivity, new NetTask<String>() {

            @Override
            public String execute() throws Exception {
                return HRFCService.getInstance().personal_center_shop_collection_list(params);
            }

        }, new UiTask<String>() {

            @Override
            public void execute(String result, Exception e) {
                if (temp_list == null) {
                    temp_list = new ArrayList<Map>();
                }
                try {
                    if (!CkxTrans.isNull(result)) {
                        Map<String, Object> m = CkxTrans.getMap(result);
                        if ("200".equals(m.get("code").toString())) {
                            List<Map> list = CkxTrans.getList(m.get("data") + "");
                            temp_list.addAll(list);
                            if (collect_seller_adapter == null) {
                                collect_seller_adapter = new SellerCollectListAdapter(mActivity, temp_list);
                                lv_my_collect.setAdapter(collect_seller_adapter);
                            } else {
                                collect_seller_adapter.notifyDataSetChanged();
                            }
                            collect_seller_adapter.setCatItemSellerOnclick(new SellerCollectListAdapter.CatItemGvSellerClick() {

                                @Override
                                public void OnCatGvSellerItemClick(int position) {
                                    // Opens shop detail, passing the row's ds_id under the extra
                                    // name g_shopid.
                                    if (temp_list == null) return;
                                    Intent intent = new Intent(mActivity, HRFC_ShopDetailActivity.class);
                                    intent.putExtra("g_shopid", temp_list.get(position).get("ds_id") + "");
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Toast.makeText(mActivity, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        }, true);
    }

    private List<Map> getData() {
        if (list_agree != null) {
            list_agree.clear();
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("area_name", "移除");
        list_agree.add(map);
        return list_agree;
    }

    private List<Map> getLyData() {
        if (list_agree != null) {
            list_agree.clear();
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("area_name", "回复");
        list_agree.add(map);
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("area_name", "删除");
        list_agree.add(map2);
        return list_agree;
    }

    /**
     * Tab buttons set what and restart from page 1 with the current sort; sort buttons keep the
     * tab and only change sort, e.g. tapping rl_mycircle_cx on the shop tab sets sort 3 and
     * reloads shops from page 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_col:
                what = 0;
                page = 1;
                temp_list = null;
                collect_good_adapter = null;
                personal_center_goods_collection_list();
                break;
            case R.id.my_ly:
                what = 1;
                page = 1;
                temp_list = null;
                collect_seller_adapter = null;
                personal_center_shop_collection_list();
                break;
            case R.id.rl_mycircle_mr:
                sort = 1;
                page = 1;
                if (what == 0) {
                    temp_list = null;
                    collect_good_adapter = null;
                    personal_center_goods_collection_list();
                } else {
                    temp_list = null;
                    collect_seller_adapter = null;
                    personal_center_shop_collection_list();
                }
                break;
            case R.id.rl_mycircle_cx:
                sort = 3;
                page = 1;
                if (what == 0) {
                    temp_list = null;
                    collect_good_adapter = null;
                    personal_center_goods_collection_list();
                } else {
                    temp_list = null;
                    collect_seller_adapter = null;
                    personal_center_shop_collection_list();
                }
                break;
            case R.id.rl_mycircle_xp:
                sort = 2;
                page = 1;
                if (what == 0) {
                    temp_list = null;
                    collect_good_adapter = null;
                    personal_center_goods_collection_list();
                } else {
                    temp_list = null;
                    collect_seller_adapter = null;
                    personal_center_shop_collection_list();
                }
                break;
            case R.id.rl_mycircle_gz:
                sort = 4;
                page = 1;
                if (what == 0) {
                    temp_list = null;
                    collect_good_adapter = null;
                    personal_center_goods_collection_list();
                } else {
                    temp_list = null;
                    collect_seller_adapter = null;
                    personal_center_shop_collection_list();
                }
                break;
        }
    }

    /**
     * Both callbacks run their work 100 ms later through a Handler created on the thread that
     * calls them.
     */
    public class MyListener implements OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // On refresh, the page, the rows and the adapter are reset, so the response
                    // builds a new adapter around the new temp_list.
                    page = 1;
                    if (temp_list != null) {
                        temp_list = null;
                    }
                    if (what == 0) {
                        collect_good_adapter = null;
                        personal_center_goods_collection_list();
                    } else {
                        collect_seller_adapter = null;
                        personal_center_shop_collection_list();
                    }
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
                    // temp_list and the adapter are kept, so the next page's rows are appended,
                    // e.g. after the first load this requests page 2.
                    page += 1;
                    if (what == 0) {
                        personal_center_goods_collection_list();
                    } else {
                        personal_center_shop_collection_list();
                    }
                    // 千万别忘了告诉控件加载完毕了哦！
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 100);
        }
    }

}
