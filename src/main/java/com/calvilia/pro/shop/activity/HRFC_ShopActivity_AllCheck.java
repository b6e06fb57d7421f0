/*
 * Shows the signed-in user's shopping cart grouped by shop, plus a grid of recommended goods, and
 * refreshes both from the server on every resume and on pull-to-refresh. Home_get_cart_list signs
 * a uid request, sends it through HttpUtil.postTask and, in the UI step, turns the returned JSON
 * maps into ShoppingCartBean groups for HRFC_ShopExpandableListAdapter. The adapter then owns
 * selection and totals: it reports changes back through OnShoppingCartChangeListener, which
 * updates the select-all icon, the total and the checkout count. The reset of ggAdapter and of the
 * bottom bar labels must come before each reload, so a fresh adapter is bound to the newly parsed
 * recommendation list.
 */
package com.calvilia.pro.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.cat.activity.HRFC_GoodsDetailActivity;
import com.calvilia.pro.custom.view.NoScrollExpandableListView;
import com.calvilia.pro.custom.view.NoScrollGridView;
import com.calvilia.pro.customs.pullable.PullToRefreshLayout;
import com.calvilia.pro.customs.pullable.PullableScrollView;
import com.calvilia.pro.person.activity.Person_CollectActivity;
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

public class HRFC_ShopActivity_AllCheck extends Activity implements View.OnClickListener {

    private List<Map> data_list;
    int num;
    int goodsNum;
    TextView goods_num;
    /**
     * Public static, but the total shown on screen is computed in onDataChange from a local of the
     * same name, so that handler leaves this field unchanged.
     */
    public static Double total_price = 0.0;
    /**
     * Recommended goods from the last successful response; it is reassigned on each load, and the
     * item click handler reads from it by position.
     */
    List<Map> history_g_list;
    /**
     * Nulled before each reload so a new adapter is built around the new history_g_list;
     * notifyDataSetChanged alone would keep showing the list object the old adapter was given.
     */
    protected HRFC_ShopTJGoodsAdapter ggAdapter;
    private RelativeLayout rela_null;
    private NoScrollGridView rv_list_good_goods;
    private PullToRefreshLayout refresh_view;
    private PullableScrollView scrollView;
    private Activity mActivity;
    private TextView myshoppingcartgo,myshoppingcartcollect;
    private LinearLayout linear_tj,bottom_layout;
    private NoScrollExpandableListView expandableListView;
    private HRFC_ShopExpandableListAdapter adapter;
    private TopBarManager mTopBarManager;
    private TextView money, commit_order;
    ImageView ivSelectAll;
    /**
     * The parsed "data" object of the last successful cart response, holding both cart_g_list and
     * history_g_list.
     */
    Map mapDate;
    private View v_tips;
    private int mposition = 0;
    int t_num = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hrfc_activity_shopcar);
        mActivity = this;
        initUI();
        initTopbar();
    }


    /**
     * The cart is fetched here rather than in onCreate, because onResume runs after onCreate and
     * again each time the user comes back, for example from a goods detail page.
     */
    @Override protected void onResume() {
        super.onResume();
        ggAdapter = null;
        // Clears the select-all icon and zeroes the total and checkout count before the reload;
        // the adapter rebuilt from the server data starts with nothing selected.
        ivSelectAll.setImageResource(R.drawable.ic_uncheck);
        money.setText("合计：￥0");
        commit_order.setText("去结算(0)");
        Home_get_cart_list();
    }

    private void initUI() {
        myshoppingcartgo = (TextView) findViewById(R.id.myshoppingcartgo);
        myshoppingcartgo.setOnClickListener(this);
        myshoppingcartcollect = (TextView) findViewById(R.id.myshoppingcartcollect);
        myshoppingcartcollect.setOnClickListener(this);
        linear_tj = (LinearLayout) findViewById(R.id.linear_tj);
        v_tips = (View) findViewById(R.id.v_tips);
        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
        commit_order = (TextView) findViewById(R.id.commit_order);
        // Clicks on commit_order start out in onClick, which has no case for it; once the cart
        // loads they are handed to the adapter's listener instead.
        commit_order.setOnClickListener(this);
        money = (TextView) findViewById(R.id.money);
        rela_null = (RelativeLayout) findViewById(R.id.rela_null);
        rv_list_good_goods = (NoScrollGridView) findViewById(R.id.rv_list_good_goods);
        // Keeps the non-scrolling grid from taking focus inside the pullable scroll view.
        rv_list_good_goods.setFocusable(false);
        scrollView = (PullableScrollView) findViewById(R.id.scrollView);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refresh_view.setOnRefreshListener(new MyListener());
        expandableListView = (NoScrollExpandableListView) findViewById(R.id.mlistview_reddetil);
        ivSelectAll = (ImageView) findViewById(R.id.ivSelectAll);

        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so a shop header can never be
                // collapsed; together with expandAllGroup every shop's goods stay visible.
                return true;
            }
        });
    }

    //展开所有购物车
    private void expandAllGroup(List<ShoppingCartBean> showGoodsList) {
        // Expands one group per shop, so it must run after the adapter holding the same list has
        // been set on expandableListView.
        for (int i = 0; i < showGoodsList.size(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    private void initTopbar() {
        View mTopbar = findViewById(R.id.topbar_gwc);
        mTopBarManager = new TopBarManager(mTopbar, mActivity);
        mTopBarManager.setChannelText(R.string.gwc);
        mTopBarManager.setLeftImgVisibile(View.INVISIBLE);
        mTopBarManager.setRightImgVisibile(View.INVISIBLE);
    }

    // 输入参数：uid 用户id，以及签名
    private void Home_get_cart_list() {

        // The map is final because the network step passed to postTask reads it later.
        final Map params = new HashMap<>();
        try {

            params.put("uid", UserInfoContext.getUser_ID(mActivity));
            String signMsg = CkxTrans.sort_param(params);
            // Sorts the params into one string with CkxTrans.sort_param, drops that string's last
            // character, and RSA-signs the bytes with the user's private key. If any step throws,
            // the error is only printed and the request is still sent with the params set so far.
            String sign = RSAUtils.sign(signMsg.substring(0, signMsg.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));
            params.put("sign", sign);
        }catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

            @Override
            public String execute() throws Exception {
                // The network step only calls the service; all parsing and view changes happen in
                // the UI step below.
                return HRFCService.getInstance().Home_get_cart_list(params);
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String target, Exception error) {
                try {
                    // An empty body shows a failure toast; a body whose code is not "200" changes
                    // nothing on screen.
                    if (!CkxTrans.isNull(target)) {
                        Map test = CkxTrans.getMap(target);
                        String code = test.get("code") + "";
                        //成功
                        if ("200".equals(code)) {
                            mapDate = CkxTrans.getMap(test.get("data")+"");

                            history_g_list = CkxTrans.getList(mapDate.get("history_g_list")+"");

                            //推荐商品list
                            if (ggAdapter == null) {
                                ggAdapter = new HRFC_ShopTJGoodsAdapter(mActivity, history_g_list);
                                rv_list_good_goods.setAdapter(ggAdapter);
                            } else {
                                ggAdapter.notifyDataSetChanged();
                            }
                            // The click listener is set again on every load; it resolves the
                            // tapped position against the current history_g_list, not against the
                            // list the adapter was built with.
                            ggAdapter.setItemOnclick(new HRFC_ShopTJGoodsAdapter.ItemOnClickAigoRecomListener() {
                                @Override public void ItemOnClick(int position) {
                                    Intent itemIntent = new Intent(mActivity, HRFC_GoodsDetailActivity.class);
                                    itemIntent.putExtra("gid", "" + history_g_list.get(position).get("g_id"));
                                    startActivity(itemIntent);
                                }
                            });

                            // A missing or empty cart_g_list skips all bean building and goes
                            // straight to the empty-cart layout.
                            if (!CkxTrans.isNull(mapDate.get("cart_g_list") + "")){

                                //购物车商家集合
                                List<Map> cart_g_list = CkxTrans.getList(mapDate.get("cart_g_list")+"");
                                //购物车页面集合
                                final List<ShoppingCartBean> ShowGoodsList = new ArrayList<>();

                                if (cart_g_list != null && cart_g_list.size() > 0) {
                                    for (Map sg : cart_g_list) {

                                        ShoppingCartBean shopCar = new ShoppingCartBean();
                                        // Every group and item starts unselected, which matches
                                        // the unchecked select-all icon set before the reload.
                                        shopCar.setIsGroupSelected(false);
                                        shopCar.setMerchantName(CkxTrans.getValue(sg, "shop_name"));
                                        shopCar.setMerID(CkxTrans.getValue(sg, "shop_id"));

                                        List<Map> g_goods = CkxTrans.getList(sg.get("shop_goods") + "");

                                        if (g_goods != null && g_goods.size() > 0) {
                                            ArrayList<ShoppingCartBean.Goods> goodsList = new ArrayList<>();
                                            for (Map g_sg : g_goods) {

                                                ShoppingCartBean.Goods goods = new ShoppingCartBean.Goods();
                                                goods.setC_goodsid(CkxTrans.getValue(g_sg, "c_goodsid"));
                                                goods.setNum(CkxTrans.getValue(g_sg, "num"));
                                                goods.setC_id(CkxTrans.getValue(g_sg, "c_id"));

                                                goods.setC_attr_id(CkxTrans.getValue(g_sg, "c_attr_id"));
                                                goods.setG_name(CkxTrans.getValue(g_sg, "g_name"));
                                                goods.setG_img(CkxTrans.getValue(g_sg, "g_img"));
                                                goods.setG_attr(CkxTrans.getValue(g_sg, "g_attr"));
                                                goods.setIsChildSelected(false);
                                                goods.setG_price(CkxTrans.getValue(g_sg, "g_price"));
                                                goods.setG_reduce_price(CkxTrans.getValue(g_sg, "g_reduce_price"));
                                                // The item's status comes from the server's
                                                // "is_valid" field; price and reduced price are kept
                                                // as the strings the server sent.
                                                goods.setStatus(CkxTrans.getValue(g_sg, "is_valid"));

                                                goodsList.add(goods);
                                            }
                                            shopCar.setGoods(goodsList);
                                        }

                                        ShowGoodsList.add(shopCar);
                                    }
                                }

                                // A new adapter is created on every load instead of being updated,
                                // so selections made before a refresh are dropped.
                                adapter = new HRFC_ShopExpandableListAdapter(mActivity, ShowGoodsList);
                                expandableListView.setAdapter(adapter);

                                //全选
                                if (adapter.getAdapterListener() != null){
                                    ivSelectAll.setOnClickListener(adapter.getAdapterListener());
                                    commit_order.setOnClickListener(adapter.getAdapterListener());
                                }

                                adapter.setOnShoppingCartChangeListener(new OnShoppingCartChangeListener() {
                                    //选中状态变化时更新全选图标
                                    @Override public void onSelectItem(boolean isSelectedAll) {
                                        // The adapter decides when every item is selected;
                                        // CkxTrans.checkItem only switches the icon to match.
                                        CkxTrans.checkItem(isSelectedAll,ivSelectAll);
                                    }

                                    // goodsCount and countPrice arrive as strings; for example "2"
                                    // and "12.5" become the Double 12.5, which CkxTrans.dtostr
                                    // formats into the count_money resource, while "2" fills
                                    // count_goods for the checkout button.
                                    @Override public void onDataChange(String goodsCount, String countPrice) {

                                        // Repeats the visibility choice made after loading,
                                        // because the change handler can run again later.
                                        if (ShowGoodsList.size() != 0) {
                                            bottom_layout.setVisibility(View.VISIBLE);
                                            v_tips.setVisibility(View.VISIBLE);
                                            expandableListView.setVisibility(View.VISIBLE);
                                            rela_null.setVisibility(View.GONE);
                                        }else{
                                            bottom_layout.setVisibility(View.GONE);
                                            expandableListView.setVisibility(View.GONE);
                                            v_tips.setVisibility(View.GONE);
                                            rela_null.setVisibility(View.VISIBLE);
                                        }

                                        final Double total_price = Double.valueOf(countPrice);
                                        final String sum = String.format(getResources().getString(R.string.count_money), CkxTrans.dtostr(total_price));
                                        final String num = String.format(getResources().getString(R.string.count_goods), goodsCount);
                                        money.setText(sum);
                                        commit_order.setText(num);
                                    }
                                });

                                // Must follow setAdapter above, since expanding groups needs the
                                // adapter that holds them.
                                expandAllGroup(ShowGoodsList);

                                // A non-empty cart shows the list, the bottom bar and the tip
                                // view; otherwise only the empty-cart layout is shown.
                                if (ShowGoodsList.size() != 0) {
                                    bottom_layout.setVisibility(View.VISIBLE);
                                    v_tips.setVisibility(View.VISIBLE);
                                    expandableListView.setVisibility(View.VISIBLE);
                                    rela_null.setVisibility(View.GONE);
                                }else{
                                    bottom_layout.setVisibility(View.GONE);
                                    expandableListView.setVisibility(View.GONE);
                                    v_tips.setVisibility(View.GONE);
                                    rela_null.setVisibility(View.VISIBLE);
                                }
                                boolean isRefresh = false;
                                // Stores false under the "refresh_shopcar" key in the user's saved
                                // info after a cart list has been processed; the empty-cart branch
                                // does not touch it.
                                UserInfoContext.setUserInfoForm(mActivity, "refresh_shopcar", isRefresh);
                            }else{
                                bottom_layout.setVisibility(View.GONE);
                                expandableListView.setVisibility(View.GONE);
                                v_tips.setVisibility(View.GONE);
                                rela_null.setVisibility(View.VISIBLE);
                            }

                            // The recommendation block is shown only when the server returned at
                            // least one recommended item, whatever the cart state.
                            if (history_g_list.size() != 0){
                                linear_tj.setVisibility(View.VISIBLE);
                            }else{
                                linear_tj.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        //服务器返回空值
                        Toast.makeText(mActivity,"请求服务器失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any parse or view error ends the UI step here, after whatever views were
                    // already updated.
                    e.printStackTrace();
                }
            }
        }, true);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key goes to the default handling; every other key returns false, which
        // reports it as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Handles the two pull gestures of refresh_view. Each waits 100 ms on a Handler before acting.
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            {
                new Handler() {
                    @Override public void handleMessage(Message msg) {
                        // Resets the same labels as onResume and drops ggAdapter so the reload
                        // builds fresh adapters.
                        ivSelectAll.setImageResource(R.drawable.ic_uncheck);
                        money.setText("合计：￥0");
                        commit_order.setText("去结算(0)");
                        ggAdapter = null;
                        Home_get_cart_list();
                        // Marks the refresh finished right after Home_get_cart_list returns, not
                        // when the server's answer is handled.
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 100);
            }
        }

        @Override public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            {
                new Handler() {
                    @Override public void handleMessage(Message msg) {
                        // Pull-up has nothing more to load; it only ends the load-more animation.
                        pullToRefreshLayout.loadmoreFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 100);
            }
        }

    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myshoppingcartgo://去首页
                // Requires this activity to run inside a MainActivity parent; the cast fails
                // otherwise. Tab 0 is selected on the bottom bar and the parent switches to view
                // 0.
                MainActivity mMainActivity = (MainActivity) getParent();
                mMainActivity.mBottomBarManager.selectMenu(0);
                mMainActivity.turnTargetView(0);
                break;
            case R.id.myshoppingcartcollect:
                Intent myshoppingcartcollect = new Intent(mActivity, Person_CollectActivity.class);
                // Opens the collection screen with "what" set to 0, the value
                // Person_CollectActivity receives from this button.
                myshoppingcartcollect.putExtra("what", 0);
                startActivity(myshoppingcartcollect);
                break;

        }
    }
}
