/*
 * Shows a seller's shop orders filtered by status, pages them in from the server, and lets the
 * seller cancel or ship an order from its row. All loads share the list state: mPage is the next
 * page to ask for, temp_list holds the rows loaded so far and is the same list object the adapter
 * shows, and show_type selects the status. Each reload from scratch first sets mPage to 1 and
 * nulls temp_list and mAdapter together, then calls personal_center_shop_order. onResume, a status
 * change, a successful cancel and a successful shipment all reload this way. Cancel and ship each
 * sign their parameters, post them, and reload the list when the response code is 200.
 */
package com.calvilia.pro.person.activity.seller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.custom.view.ListViewUtility;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.utils.AigoPayUtilActivity;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卖家中心的订单出售
 */
public class ShopOrderListActivity extends Activity implements View.OnClickListener {

    private ListView shop_orders_lv;
    /**
     * Built on the first 200 response after a reset. It keeps a reference to temp_list, so later
     * pages only need notifyDataSetChanged.
     */
    ShopOrderListAdapter mAdapter;

    private LinearLayout linear_goods_list_back;

    private TextView search_input_et; //搜索框

    Activity mActivity;

    private LinearLayout linear_goods_list_pb; // 右上角筛选项


    private RadioButton rb_seller_order_dfh;
    private RadioButton rb_seller_order_yfh;
    private RadioButton rb_seller_order_ytd;

    /**
     * Rows loaded so far for the current status, in page order. Null means nothing has loaded
     * since the last reset; the next list response creates it.
     */
    private List<Map> temp_list;

    /**
     * Passed unchanged to the row adapter, which hands it to each ShopOrderListItemAdapter it
     * builds. Nothing here changes it.
     */
    private int sel = 1;


    /**
     * Status filter sent as show_type. The radio buttons set 2, 3 or 4. onCreate takes it from the
     * intent and falls back to 1 when the extra is absent.
     */
    private int show_type = 2;

    /**
     * Shop id from the intent, sent as ds_id with every list request.
     */
    private String g_shopid;


    /**
     * Next page to request. It starts at 1 and goes up by one after each 200 list response, so a
     * scroll to the bottom asks for the following page.
     */
    private int mPage = 1;

    //加载更多工具类
    public ListViewUtility hxUtility;

    /**
     * Shipping dialog, rebuilt on each tap. Its commit and dismiss handlers close it through this
     * field.
     */
    Dialog dialog_fh;

    /**
     * Confirm dialog for a row action, rebuilt on each tap and closed by its buttons through this
     * field.
     */
    Dialog dialog_tips;

    String str = "";

    List<Map> order_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.hrfc_activity_person_seller_order);
        mActivity = this;
        Intent intent = getIntent();
        g_shopid = intent.getStringExtra("g_shopid");
        // A missing show_type extra gives 1 here, which replaces the field's initial 2.
        show_type = intent.getIntExtra("show_type", 1);

        // initUI must run before paddingData, which attaches the footer helper to the
        // shop_orders_lv found in initUI.
        initUI();

        paddingData();

    }


    @Override
    protected void onResume() {
        super.onResume();

        // onCreate fetches nothing, so the first load happens here, and so does a reload on every
        // return to the screen. mAdapter is dropped together with temp_list because the old
        // adapter still points at the old list.
        mPage = 1;
        temp_list = null;
        mAdapter = null;
        personal_center_shop_order(mPage, true);
    }

    /**
     * 下拉加载
     */
    public void paddingData() {

        /**
         * 第一个参数:Acitvity
         * 第二个参数:ListView
         * 第三个参数:一页返回多少判断加载更多
         */
        hxUtility = ListViewUtility.createFootViewUtility(mActivity,
                shop_orders_lv, 15);

        hxUtility
                .setListener(new ListViewUtility.PaddingListener() {

                    @Override
                    public void scrollDown() {
                        // mPage already points past the last page loaded, so this asks for the
                        // next one.
                        personal_center_shop_order(mPage, true);
                    }
                });
    }


    /**
     * 获取商家长家发货的列表
     */
    private void personal_center_shop_order(final int page, boolean bo) {
        // Sign, then post. On the UI thread, a 200 response adds its rows to temp_list and shows
        // the list view. Any other code, an empty result or an exception hides the list view.
        str = CkxTrans.replaceBlank(str);
        // A raw map holding both Integer and String values. The sign entry is added last.
        final Map params = new HashMap();
        try {
            params.put("show_type", show_type);
            params.put("page", page);
            params.put("ds_id", g_shopid);
            // The signed text is the sorted parameter string minus its final character. sign is
            // put into params only afterwards, so it is not part of the signed text. If any step
            // here throws, the request still goes out, without a sign entry.
            String sortString = CkxTrans.sort_param(params);
            sortString = sortString.substring(0, sortString.length() - 1);
            String sign = RSAUtils.sign(sortString.getBytes(), CkxTrans.get_privateKey(mActivity));
            params.put("sign", sign);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Records which status this request is for, to compare with show_type when the answer
        // arrives.
        final int req_type = show_type;
        HttpUtil.postTask(mActivity,
                //Task
                new HttpUtil.NetTask<String>() {
                    @Override
                    public String execute() throws Exception {
                        return HRFCService.getInstance().personal_center_shop_order(params);
                    }
                },
                //UiTask
                new HttpUtil.UiTask<String>() {
                    @Override
                    public void execute(String result, Exception e) {
                        try {
                            // A response for another tab or another page than the one now
                            // expected belongs to an earlier load and is dropped.
                            if (page != mPage || req_type != show_type) {
                                return;
                            }
                            // Created here rather than at reset, so the adapter built below shares
                            // this exact list object.
                            if (temp_list == null) {
                                temp_list = new ArrayList<Map>();
                            }
                            if (!CkxTrans.isNull(result)) {

                                Map map_result = CkxTrans.getMap(result);
                                // A response without a code key throws here and ends in the catch,
                                // which hides the list.
                                String code = map_result.get("code").toString();
                                if ("200".equals(code)) {
                                    String data = "" + map_result.get("data");

                                    List<Map> data_list = CkxTrans.getList(data);
                                    temp_list.addAll(data_list);
                                    // mPage advances even when data_list is empty.
                                    mPage++;
                                    shop_orders_lv.setVisibility(View.VISIBLE);
                                    // Passes this page's row count to the footer helper, which was
                                    // set up with a page size of 15 in paddingData.
                                    hxUtility.padingListViewData(data_list.size());
                                    // The first page after a reset builds and binds a new adapter
                                    // and registers both row-action listeners in the same step.
                                    // Later pages reuse that adapter.
                                    if (mAdapter == null) {
                                        mAdapter = new ShopOrderListAdapter(sel, mActivity, temp_list);
                                        shop_orders_lv.setAdapter(mAdapter);
                                        mAdapter.setTDListener(new ShopOrderListAdapter.ItemTDListener() {
                                            // 退单: asks, then cancels the order.
                                            @Override
                                            public void td_OnClick(int position) {
                                                if (temp_list == null) return;
                                                // The position indexes temp_list directly, because
                                                // the adapter shows that same list in the same
                                                // order.
                                                String order_id = temp_list.get(position).get("order_id").toString();
                                                // Type 2 makes show_dialog ask for confirmation and,
                                                // on commit, call personal_center_cancel_order for
                                                // this order.
                                                show_dialog(2, position, order_id);
                                            }
                                        });

                                        mAdapter.setFHListener(new ShopOrderListAdapter.ItemFHListener() {
                                            @Override
                                            public void fh_OnClick(int position) {
                                                if (temp_list == null) return;
                                                String order_id = temp_list.get(position).get("order_id").toString();

                                                // The express company and number entered in this
                                                // dialog are posted together with this order's id.
                                                show_fhdialog(order_id);
                                            }
                                        });
                                    } else {
                                        mAdapter.notifyDataSetChanged();
                                    }

                                } else {
                                    // A non-200 code hides the whole list, including rows from
                                    // earlier pages.
                                    shop_orders_lv.setVisibility(View.GONE);
                                }
                            } else {
                                shop_orders_lv.setVisibility(View.GONE);
                            }

                        } catch (Exception e1) {
                            e1.printStackTrace();
                            shop_orders_lv.setVisibility(View.GONE);
                        }
                    }

                },
                bo);
    }


    /**
     * Finds the views and wires the back button, the filter area and the status radio group. Each
     * radio change resets paging and loads page 1 of the new status.
     */
    private void initUI() {
        shop_orders_lv = (ListView) findViewById(R.id.shop_orders_lv);

        search_input_et = (TextView) findViewById(R.id.search_input_et);

        linear_goods_list_back = (LinearLayout) findViewById(R.id.linear_goods_list_back);
        linear_goods_list_back.setOnClickListener(this);

        linear_goods_list_pb = (LinearLayout) findViewById(R.id.linear_goods_list_pb);
        linear_goods_list_pb.setOnClickListener(this);

        RadioGroup rg_allbg = (RadioGroup) findViewById(R.id.rg_allbg);
        rb_seller_order_dfh = (RadioButton) findViewById(R.id.rb_seller_order_dfh);
        rb_seller_order_yfh = (RadioButton) findViewById(R.id.rb_seller_order_yfh);
        rb_seller_order_ytd = (RadioButton) findViewById(R.id.rb_seller_order_ytd);

        rg_allbg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // mPage and show_type are both set before the request is made. The stale-response
                // check in the list callback compares against these two values.
                mPage = 1;
                temp_list = null;
                mAdapter = null;
                if (checkedId == rb_seller_order_dfh.getId()) {
                    show_type = 2;
                    search_input_et.setText("待发货");
                } else if (checkedId == rb_seller_order_yfh.getId()) {
                    show_type = 3;
                    search_input_et.setText("已发货");
                } else if (checkedId == rb_seller_order_ytd.getId()) {
                    show_type = 4;
                    search_input_et.setText("已退单");
                }
                personal_center_shop_order(mPage, true);
            }
        });
    }

    /**
     * 提示dialog
     */
    private void show_dialog(final int order_type, final int position, final String order_id) {
        // The row's td button calls this with 2, which shows the cancel question and, on commit,
        // runs personal_center_cancel_order for that position's order.
        dialog_tips = new Dialog(mActivity, R.style.myYYDialogTheme);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.hrfc_com_dialog_doublekey, null);

        TextView tv_msg = (TextView) view.findViewById(R.id.edit_msg);
        if (order_type == 1) {
            tv_msg.setText("确实要支付该订单吗？");
        } else if (order_type == 2) {
            tv_msg.setText("确实要取消该订单吗？");
        } else if (order_type == 4) {
            tv_msg.setText("确实要确认收货吗？");
        }

        TextView commit = (TextView) view.findViewById(R.id.commit);
        TextView dismiss = (TextView) view.findViewById(R.id.dismiss);

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before acting, so it closes whatever happens to the
                // request that follows.
                dialog_tips.dismiss();

                if (order_type == 1) {

                    Intent intent1 = new Intent(mActivity, AigoPayUtilActivity.class);
                    intent1.putExtra("order_amount", temp_list.get(position).get("actual_payment").toString());

                    intent1.putExtra("order_sn", temp_list.get(position).get("order_sn").toString());
                    intent1.putExtra("order_id", order_id);

                    startActivity(intent1);

                } else if (order_type == 2) {
                    personal_center_cancel_order(position, order_id);
                }
            }
        });

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_tips.dismiss();
            }
        });

        dialog_tips.setContentView(view);
        dialog_tips.show();
    }


    /**
     * A new dialog is built each time, so both fields start empty. Their texts are read only when
     * commit is pressed and are posted as typed.
     */
    private void show_fhdialog(final String order_id) {
        dialog_fh = new Dialog(mActivity, R.style.myYYDialogTheme);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.hrfc_com_dialog_doublekey_fh, null);

        final EditText shop_et_com = (EditText) view.findViewById(R.id.shop_et_com);
        final EditText shop_et_sn = (EditText) view.findViewById(R.id.shop_et_sn);

        TextView commit = (TextView) view.findViewById(R.id.commit);
        TextView dismiss = (TextView) view.findViewById(R.id.dismiss);

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_fh.dismiss();
                String express_company = shop_et_com.getText().toString();
                String oc_sn = shop_et_sn.getText().toString();

                personal_center_send_out(express_company, oc_sn, order_id);
            }
        });

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_fh.dismiss();
            }
        });

        dialog_fh.setContentView(view);
        dialog_fh.show();
    }


    /**
     * 取消订单
     */
    private void personal_center_cancel_order(final int position, final String order_id) {
        // Signed the same way as the list request, but the parameters are the user id from
        // UserInfoContext and the order id.
        final Map params = new HashMap();
        try {
            params.put("uiid", UserInfoContext.getUser_ID(mActivity));
            params.put("order_id", order_id);
            String sortString = CkxTrans.sort_param(params);
            sortString = sortString.substring(0, sortString.length() - 1);
            String sign = RSAUtils.sign(sortString.getBytes(), CkxTrans.get_privateKey(mActivity));
            params.put("sign", sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtil.postTask(mActivity,
                //Task
                new HttpUtil.NetTask<String>() {
                    @Override
                    public String execute() throws Exception {
                        return HRFCService.getInstance().personal_center_cancel_order(params);
                    }
                },
                //UiTask
                new HttpUtil.UiTask<String>() {
                    @Override
                    public void execute(String result, Exception e) {
                        try {
                            if (!CkxTrans.isNull(result)) {

                                Map map_result = CkxTrans.getMap(result);
                                String code = map_result.get("code").toString();
                                // On success the list is rebuilt from page 1 so it reflects the
                                // server's new state. Any other code, an empty result or an
                                // exception shows nothing to the user.
                                if ("200".equals(code)) {

                                    mPage = 1;

                                    temp_list = null;
                                    mAdapter = null;
                                    personal_center_shop_order(mPage, true);
                                    Toast.makeText(mActivity, "您的订单取消成功", Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                },
                true);
    }

    /**
     * 商家已经发货，物流发货了
     */
    private void personal_center_send_out(String express_company, String oc_sn, String order_id) {
        // Posts the two typed texts with the order id, signed the same way as the other requests.
        final Map params = new HashMap();
        try {
            params.put("express_company", express_company);
            params.put("oc_sn", oc_sn);
            params.put("order_id", order_id);
            String sortString = CkxTrans.sort_param(params);
            sortString = sortString.substring(0, sortString.length() - 1);
            String sign = RSAUtils.sign(sortString.getBytes(), CkxTrans.get_privateKey(mActivity));
            params.put("sign", sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtil.postTask(mActivity,
                //Task
                new HttpUtil.NetTask<String>() {
                    @Override
                    public String execute() throws Exception {
                        return HRFCService.getInstance().personal_center_send_out(params);
                    }
                },
                //UiTask
                new HttpUtil.UiTask<String>() {
                    @Override
                    public void execute(String result, Exception e) {
                        try {
                            if (!CkxTrans.isNull(result)) {

                                Map map_result = CkxTrans.getMap(result);
                                String code = map_result.get("code").toString();
                                if ("200".equals(code)) {
                                    // Same reload-from-page-1 reset as after a cancel.
                                    mPage = 1;
                                    temp_list = null;
                                    mAdapter = null;
                                    personal_center_shop_order(mPage, true);
                                    Toast.makeText(mActivity, "发货成功", Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                },
                true);
    }


    @Override
    public void onClick(View view) {
        // Only the back area is handled. Clicks on the filter area registered in initUI reach the
        // default branch.
        switch (view.getId()) {
            case R.id.linear_goods_list_back:
                finish();
                break;
            default:
                break;

        }
    }
}
