/*
 * Shows the goods of one order. onCreate parses the "g_list" string extra into a list of maps with
 * CkxTrans.getList. initUI binds that list to a ListView through MyorderGoodsAdapter. initTopbar
 * sets the title, a back button that finishes the activity, and a count of all items.
 */
package com.calvilia.pro.shop.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calvilia.pro.R;
import com.calvilia.pro.person.adapter.OrderList_THSHAdapter;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;

import java.util.List;
import java.util.Map;

public class MyOrderGoodsActivity extends Activity {
    Activity mActivity;
    private TopBarManager mTopBarManager;
    private ListView lv_myorderinfo_list;
    private OrderList_THSHAdapter mAdapter;
    private MyorderGoodsAdapter goodsListAdapter;
    private String str_g_list;
    private List<Map> g_list ,data_list;
    private int total_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hrfc_activity_shop_order_goods);
        mActivity = this;
        str_g_list = getIntent().getStringExtra("g_list");
        g_list = CkxTrans.getList(str_g_list);
        initUI();
        initTopbar();
    }

    private void initTopbar() {
        View topView = findViewById(R.id.topbar_order);
        mTopBarManager = new TopBarManager(topView, mActivity);
        mTopBarManager.setChannelText("商品清单");
        mTopBarManager.setRightTvTextColor("#000000");
        // Sums g_num over every row into total_number, which starts at 0, and skips values that do
        // not parse. Counts "2", "abc" and "3" give 5, so the bar reads 共5件. A second call would
        // add onto the earlier total.
        for (int i = 0; i < g_list.size(); i++) {
            String shu = g_list.get(i).get("g_num") + "";
            try {
                total_number = total_number + Integer.valueOf(shu);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        mTopBarManager.setRightTvText("共" + total_number + "件");
        mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
        mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOrderGoodsActivity.this.finish();
            }
        });
    }

    private void initUI() {
        lv_myorderinfo_list = (ListView) findViewById(R.id.lv_myorderinfo_list);

        // Type 1 makes the adapter show each row's quantity.
        goodsListAdapter = new MyorderGoodsAdapter(mActivity, g_list,1);
        lv_myorderinfo_list.setAdapter(goodsListAdapter);
    }
}
