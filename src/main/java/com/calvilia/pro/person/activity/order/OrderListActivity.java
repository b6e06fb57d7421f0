/*
 * Shows the signed-in user's orders in a pull-to-refresh list and runs the per-order actions that
 * its adapter offers. Every server call follows one pattern: build a parameter map, sign its
 * sorted form with the user's private key, post it through HttpUtil, then parse the reply, whose
 * "code" must be "200". The list is paged: temp_list gathers rows across pages and mAdapter wraps
 * it. Setting both to null with mPage back at 1 is how every path forces a fresh reload. Each row
 * button opens a confirm dialog, and its choice code picks the request to send or the screen to
 * open.
 */
package com.calvilia.pro.person.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.customs.pullable.PullToRefreshLayout;
import com.calvilia.pro.customs.pullable.PullableListView;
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
 * Acts as its own click listener for the header views. The fields below carry list and paging
 * state between the network callbacks, the pull listener and the dialogs.
 */
public class OrderListActivity extends Activity implements View.OnClickListener {
    Activity mActivity;
    private PullToRefreshLayout refresh_view;
    private PullableListView orders_lv;
    /**
     * Created on the first successful reply after a reset, which is also the only time the row
     * listeners are attached. While it is non-null, later replies only notify it.
     */
    OrderListAdapter mAdapter;
    Dialog dialog_tips;
    /**
     * Orders gathered from every page loaded so far. Null means the next reply starts a new list
     * instead of appending to the old one.
     */
    private ArrayList<Map> temp_list;
    Dialog selec_dialog;
    private LinearLayout layout_null;
    /**
     * Passed to the adapter constructor as its first argument. Nothing in this class changes it
     * from 1.
     */
    private int sel = 1;
    /**
     * Order filter read from the launching intent. It is sent with every list request and also
     * picks the header title.
     */
    private int show_type = 0;
    /**
     * Page number for the next list request, starting at 1. Load-more increments it and every
     * reset puts it back to 1.
     */
    private int mPage = 1;
    String str = "";
    private LinearLayout linear_goods_list_pb;
    private TextView search_input_et;
    private LinearLayout linear_goods_list_back;
    private View layout_loadnodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hrfc_activity_person_order);
        mActivity = OrderListActivity.this;

        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing, and the title switch treats 0 as all orders.
        show_type = intent.getIntExtra("show_type", 0);
        // No request is made here. The first page is fetched by onResume, which runs right after
        // creation.
        initUI();
    }

    /**
     * Runs on first show and on every return from a screen this one started, such as details,
     * payment or review, so the list always reloads page 1. Clearing both temp_list and mAdapter
     * keeps the reply from being appended to stale rows.
     */
    protected void onResume() {
        super.onResume();
        mPage = 1;
        temp_list = null;
        mAdapter = null;
        new_order_list(true);
    }

    /**
     * Requests one page of orders for the current user, filter and page, then merges it into the
     * list. On a 200 reply the rows under data.order are appended to temp_list. The first reply
     * after a reset builds the adapter and wires its row callbacks; later replies only refresh it.
     * For example, page 1 with 10 rows shows 10 items, and a load-more returning 5 leaves 15. Any
     * other reply, an empty result or an exception hides the list view. isdialog is passed to
     * postTask unchanged.
     */
    private void new_order_list(boolean isdialog) {
        str = CkxTrans.replaceBlank(str);
        Map params = new HashMap();
        try {
            // uiid, page and show_type are the fields the signature covers. sign is added only
            // after signing, so it is not part of the signed text.
            params.put("uiid", UserInfoContext.getUser_ID(mActivity));
            params.put("page", mPage);
            params.put("show_type", show_type);
            String str_temp = CkxTrans.sort_param(params);
            // Drops the last character of sort_param's output before signing. Every request method
            // in this class trims it the same way, so a change to this step must be made in all of
            // them.
            str_temp = str_temp.substring(0, str_temp.length() - 1);
            params.put("sign", RSAUtils.sign(str_temp.getBytes(),
                    CkxTrans.get_privateKey(mActivity)));
        } catch (Exception e) {
            // A failure while reading the user id or key, or while signing, is only printed. The
            // request below is still posted with whatever fields were put before the failure.
            e.printStackTrace();
        }
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

            @Override
            public String execute() throws Exception {
                return HRFCService.getInstance()
                        .personal_center_order_index(params);
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String result, Exception exception) {
                try {
                    // Creating the list before the reply is checked means that after any reply,
                    // failed or not, temp_list is a real list that later pages can append to.
                    if (temp_list == null) {
                        temp_list = new ArrayList<>();
                    }
                    if (!CkxTrans.isNull(result)) {
                        Map map = CkxTrans.getMap(result);
                        // code is converted with toString before it is compared to "200". A reply
                        // without code throws here and falls into the catch below, which hides the
                        // list.
                        if ("200".equals(map.get("code").toString())) {
                            // Reads data as its own map and takes its order entry. The
                            // concatenation turns a missing entry into the text "null" before
                            // getList parses it.
                            String data_str = "" + CkxTrans.getMap("" + map.get("data")).get("order");
                            List<Map> temp_list2 = CkxTrans.getList(data_str);

                            // Appends rather than replaces, so earlier pages stay at the front and
                            // load-more only adds rows after the ones already shown.
                            temp_list.addAll(temp_list2);
                            orders_lv.setVisibility(View.VISIBLE);
                            // The whole pull layout is hidden only when no page loaded since the
                            // last reset has had any rows, because appends never shrink the list.
                            if (temp_list.size() < 1) {
                                refresh_view.setVisibility(View.GONE);
                            } else {
                                refresh_view.setVisibility(View.VISIBLE);
                            }
                            // Listeners are attached only here, once per adapter. Each one reads
                            // the temp_list field at click time rather than a captured list. After
                            // a reset they index into whatever list the latest reply built, so
                            // position must match that list.
                            if (mAdapter == null) {
                                mAdapter = new OrderListAdapter(sel, mActivity, temp_list);
                                orders_lv.setAdapter(mAdapter);
                                mAdapter.setListener_info(new OrderListAdapter.ItemInfoListener() {
                                    @Override
                                    public void info_OnClick(int position) {
                                        try {
                                            if (temp_list != null) {
                                                Intent intent = new Intent(mActivity, OrderListDetailActivity.class);
                                                // Serialises the clicked order map with
                                                // MapToJsonStr_order and hands it to the detail
                                                // screen as the "map" extra.
                                                String jsonStr = CkxTrans.MapToJsonStr_order(temp_list.get(position));
                                                intent.putExtra("map", jsonStr);
                                                startActivity(intent);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                mAdapter.setListener_wl(new OrderListAdapter.ItemWLListener() {
                                    @Override
                                    public void wl_OnClick(int position) {
                                        if (temp_list == null) return;
                                        // The concatenation turns a missing oc_sn or
                                        // express_company into the text "null", and the tracking
                                        // dialog shows that text as is.
                                        String oc_sn = "" + temp_list.get(position).get("oc_sn");
                                        String express_company = "" + temp_list.get(position).get("express_company");
                                        selelctDialog(oc_sn, express_company);
                                    }
                                });
                                mAdapter.setListener_pay(new OrderListAdapter.ItemPayListener() {
                                    @Override
                                    public void pay_OnClick(int position) {
                                        if (temp_list == null) return;
                                        String order_id = temp_list.get(position).get("order_id").toString();
                                        // Each action button only opens the confirm dialog with
                                        // its own code, 1 here for pay. The request runs only
                                        // after the user confirms.
                                        show_dialog(1, position, order_id);
                                    }
                                });

                                mAdapter.setTDListener_again(new OrderListAdapter.ItemAgainListener() {
                                    @Override
                                    public void again_OnClick(int position) {
                                        if (temp_list == null) return;

                                        // Code 7 asks before reordering. Confirming calls
                                        // personal_center_buy_again, which leaves this screen on
                                        // success.
                                        String order_id = temp_list.get(position).get("order_id").toString();
                                        show_dialog(7, position, order_id);
                                    }
                                });

                                mAdapter.setListener_dis(new OrderListAdapter.ItemDisListener() {
                                    @Override
                                    public void dis_OnClick(int position) {
                                        if (temp_list == null) return;
                                        String order_id = temp_list.get(position).get("order_id").toString();
                                        show_dialog(2, position, order_id);
                                    }
                                });
                                mAdapter.setListener_ssh(new OrderListAdapter.ItemSureSHListener() {
                                    @Override
                                    public void ssh_OnClick(int position) {
                                        if (temp_list == null) return;
                                        String order_id = temp_list.get(position).get("order_id").toString();
                                        show_dialog(4, position, order_id);
                                    }
                                });

                                mAdapter.setTDListener_pl(new OrderListAdapter.ItemPLListener() {
                                    @Override
                                    public void pl_OnClick(int position) {
                                        if (temp_list == null) return;
                                        // Passes the order's shop_id, order_id, goods, shop_name
                                        // and consignee to the review screen. Each key must be
                                        // present in the row, since toString is called on every
                                        // value.
                                        Intent intent = new Intent(mActivity, OrderListPLActivity.class);
                                        intent.putExtra("e_belong_shop_id", temp_list.get(position).get("shop_id").toString());
                                        intent.putExtra("e_belong_order_id", temp_list.get(position).get("order_id").toString());
                                        intent.putExtra("goods", temp_list.get(position).get("goods").toString());
                                        intent.putExtra("e_belong_shop_name", temp_list.get(position).get("shop_name").toString());
                                        intent.putExtra("e_belong_user_name", temp_list.get(position).get("consignee").toString());
                                        startActivity(intent);
                                    }
                                });
                                mAdapter.setListener_td(new OrderListAdapter.ItemTdListener() {
                                    @Override
                                    public void td_OnClick(int position) {
                                        if (temp_list == null) return;
                                        // Code 8 leads to the chargeback request. Code 9, below,
                                        // leads to the after-sales screen, and code 6 to deletion.
                                        String order_id = temp_list.get(position).get("order_id").toString();
                                        show_dialog(8, position, order_id);
                                    }
                                });

                                mAdapter.setListener_th(new OrderListAdapter.ItemThListener() {
                                    @Override
                                    public void th_OnClick(int position) {
                                        if (temp_list == null) return;
                                        String order_id = temp_list.get(position).get("order_id").toString();
                                        show_dialog(9, position, order_id);
                                    }
                                });

                                mAdapter.setListener_del(new OrderListAdapter.ItemDelListener() {
                                    @Override
                                    public void del_OnClick(int position) {
                                        if (temp_list == null) return;
                                        String order_id = temp_list.get(position).get("order_id").toString();
                                        show_dialog(6, position, order_id);
                                    }
                                });

                            } else {
                                // The adapter and the list object are unchanged, so notifying it
                                // is enough to show the appended rows.
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A non-200 reply hides the list but leaves temp_list and mAdapter as
                            // they were.
                            orders_lv.setVisibility(View.GONE);
                        }
                    } else {
                        orders_lv.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    orders_lv.setVisibility(View.GONE);
                }
            }
        }, isdialog);
    }

    /**
     * Binds the header and list views and sets the title from show_type: 0 all orders, 1 awaiting
     * payment, 2 awaiting shipment, 3 awaiting receipt, 4 awaiting review. Any other value keeps
     * the layout's own text.
     */
    private void initUI() {
        search_input_et = (TextView) findViewById(R.id.search_input_et);
        linear_goods_list_back = (LinearLayout) findViewById(R.id.linear_goods_list_back);
        linear_goods_list_back.setOnClickListener(this);
        linear_goods_list_pb = (LinearLayout) findViewById(R.id.linear_goods_list_pb);
        linear_goods_list_pb.setOnClickListener(this);

        if (show_type == 0) {
            search_input_et.setText("全部订单");
        } else if (show_type == 1) {
            search_input_et.setText("待支付");
        } else if (show_type == 2) {
            search_input_et.setText("待发货");
        } else if (show_type == 3) {
            search_input_et.setText("待收货");
        } else if (show_type == 4) {
            search_input_et.setText("待评价");
        }

        orders_lv = (PullableListView) findViewById(R.id.orders_lv);

        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-down and pull-up gestures on this layout drive MyListener, which reloads the list
        // or loads the next page.
        refresh_view.setOnRefreshListener(new MyListener());
        layout_null = (LinearLayout) findViewById(R.id.layout_null);
    }

    /**
     * Turns pull gestures into list requests after a 100 ms delay, posted through a Handler bound
     * to the calling thread's looper. Each gesture's finish call is made right after the request
     * is issued, so the pull indicator closes without waiting for the reply.
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Resetting to page 1 with a null list and a null adapter makes the next
                    // response build a new adapter on the new list instead of appending.
                    mPage = 1;
                    if (temp_list != null) {
                        temp_list = null;
                    }
                    mAdapter = null;
                    new_order_list(true);
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 100);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Keeps temp_list and mAdapter, so the next reply is appended. After page 1
                    // the first load-more asks for page 2, and the next one for page 3.
                    mPage++;
                    new_order_list(true);
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 100);
        }
    }

    /**
     * Shows a one-button dialog with the order's oc_sn and express_company under fixed labels, and
     * the button only dismisses it. The dialog is kept in selec_dialog so the button's listener
     * can reach it.
     */
    private void selelctDialog(String oc_sn, String express_company) {
        selec_dialog = new Dialog(mActivity, R.style.myYYDialogTheme);
        LayoutInflater factory = getLayoutInflater();
        View myLoginView = factory.inflate(
                R.layout.activity_tabar_my_sel_wl_dialog, null);
        TextView edit_msg_no = (TextView) myLoginView
                .findViewById(R.id.edit_msg_no);
        edit_msg_no.setText("运单编号：" + oc_sn);

        TextView edit_msg_name = (TextView) myLoginView
                .findViewById(R.id.edit_msg_name);
        edit_msg_name.setText("信息来源：" + express_company);
        TextView commit = (TextView) myLoginView.findViewById(R.id.commit);
        //确认
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selec_dialog.dismiss();
            }
        });
        selec_dialog.setContentView(myLoginView);
        selec_dialog.show();
    }

    /**
     * Opens a two-button confirm dialog for the row at position. check_i picks both the prompt and
     * the action run on confirm: 1 opens payment, 2 cancels, 4 confirms receipt, 7 orders again, 8
     * applies for a chargeback, 9 opens the after-sales screen and 6 deletes. Any other code shows
     * the layout's own text and does nothing on confirm.
     */
    private void show_dialog(int check_i, final int position, final String order_id) {
        dialog_tips = new Dialog(mActivity, R.style.myYYDialogTheme);
        LayoutInflater factory = getLayoutInflater();
        View myLoginView = factory.inflate(
                R.layout.hrfc_com_dialog_doublekey, null);
        TextView edit_msg = (TextView) myLoginView.findViewById(R.id.edit_msg);
        if (check_i == 1) {//支付
            edit_msg.setText("确实要支付该订单吗？");
        } else if (check_i == 2) {//取消
            edit_msg.setText("确实要取消该订单吗？");
        } else if (check_i == 4) {//确认收货
            edit_msg.setText("确实要确认收货吗？");
        } else if (check_i == 7) {
            edit_msg.setText("确实要再来一单吗？");
        } else if (check_i == 8) {
            edit_msg.setText("确实要申请退单吗？");
        } else if (check_i == 9) {
            edit_msg.setText("确实要申请售后吗？");
        } else if (check_i == 6) {
            edit_msg.setText("确实要删除该订单吗？");
        }
        TextView commit = (TextView) myLoginView.findViewById(R.id.commit);
        TextView dismiss = (TextView) myLoginView.findViewById(R.id.dismiss);
        //确认
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_tips.dismiss();
                if (check_i == 1) {//支付

                    // The pay amount is postage plus actual_payment, both read as text and parsed.
                    // For example, postage 5 and actual_payment 23.5 give 28.5, which dtostr
                    // formats for the payment screen. Both values must parse as numbers, or
                    // Double.valueOf throws.
                    double ff = Double.valueOf("" + temp_list.get(position).get("postage")) + Double.valueOf("" + temp_list.get(position).get("actual_payment"));

                    // The payment screen gets the amount, order_sn, order_id and the pay_title and
                    // pay_body texts. When the user comes back, onResume reloads the list.
                    Intent intent = new Intent(mActivity, AigoPayUtilActivity.class);
                    intent.putExtra("order_amount", CkxTrans.dtostr(ff));//postage + actual_payment
                    intent.putExtra("order_sn", temp_list.get(position).get("order_sn").toString());
                    intent.putExtra("order_id", order_id);

                    intent.putExtra("pay_title", temp_list.get(position).get("pay_title").toString());
                    intent.putExtra("pay_body", temp_list.get(position).get("pay_body").toString());
                    startActivity(intent);
                } else if (check_i == 2) {//取消
                    personal_center_cancel_order(position, order_id);
                } else if (check_i == 4) {//确认收货
                    personal_center_confirm_receiving(position, order_id);
                } else if (check_i == 7) {
                    personal_center_buy_again(position, order_id);
                } else if (check_i == 8) {
                    personal_center_chargeback_order(position, order_id);
                } else if (check_i == 9) {
                    // After-sales opens a separate screen and sends no request. That screen gets
                    // the order id and the order's goods text.
                    Intent intent = new Intent(mActivity, OrderListTHActivity.class);
                    intent.putExtra("e_belong_order_id", temp_list.get(position).get("order_id").toString());
                    intent.putExtra("goods", temp_list.get(position).get("goods").toString());
                    startActivity(intent);
                } else if (check_i == 6) {
                    personal_center_delete_order(position, order_id);
                }
            }
        });
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog_tips.dismiss();
            }
        });
        // Each call builds a new Dialog and stores it in dialog_tips, and both buttons dismiss
        // through that field.
        dialog_tips.setContentView(myLoginView);
        dialog_tips.show();
    }

    /**
     * 个人中心-用户订单取消
     *
     * @param position
     * @param order_id
     */
    private void personal_center_cancel_order(int position, String order_id) {
        // Cancels the order with a signed uiid and order_id. On a 200 reply it sets the refresh_my
        // flag, reloads page 1 and shows a success toast. Other codes show the server's msg.
        Map params = new HashMap();
        try {
            params.put("uiid", UserInfoContext.getUser_ID(mActivity));
            params.put("order_id", order_id);
            String str_temp = CkxTrans.sort_param(params);
            str_temp = str_temp.substring(0, str_temp.length() - 1);
            params.put("sign", RSAUtils.sign(str_temp.getBytes(),
                    CkxTrans.get_privateKey(mActivity)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

            @Override
            public String execute() throws Exception {
                return HRFCService.getInstance().personal_center_cancel_order(params);
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String result, Exception exception) {
                try {
                    // When CkxTrans.isNull reports the result, nothing is shown and the list stays
                    // as it is.
                    if (!CkxTrans.isNull(result)) {
                        Map map = CkxTrans.getMap(result);
                        if ("200".equals(map.get("code").toString())) {

                            // refresh_my is set on every successful order change in this class:
                            // cancel, receipt, chargeback, delete and buy-again alike.
                            UserInfoContext.setUserInfoForm(mActivity, "refresh_my", true);

                            // The row at position is not edited. Instead the list is rebuilt from
                            // page 1, which drops any later pages that were loaded.
                            mPage = 1;
                            temp_list = null;
                            mAdapter = null;
                            new_order_list(true);

                            Toast.makeText(mActivity, "您的订单取消成功", Toast.LENGTH_LONG).show();
                        } else {
                            // A non-200 reply must carry msg. Without it, toString throws, the
                            // catch only prints, and no toast appears.
                            Toast.makeText(mActivity, map.get("msg").toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    /**
     * 个人中心-用户确认收货
     *
     * @param position
     * @param order_id
     */
    private void personal_center_confirm_receiving(int position, String order_id) {
        // Sends the same signed uiid and order_id request as cancel, but to the confirm-receiving
        // call. Success and failure are handled the same way, with this action's own toast text.
        Map params = new HashMap();
        try {
            params.put("uiid", UserInfoContext.getUser_ID(mActivity));
            params.put("order_id", order_id);
            String str_temp = CkxTrans.sort_param(params);
            str_temp = str_temp.substring(0, str_temp.length() - 1);
            params.put("sign", RSAUtils.sign(str_temp.getBytes(),
                    CkxTrans.get_privateKey(mActivity)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

            @Override
            public String execute() throws Exception {
                return HRFCService.getInstance()
                        .personal_center_confirm_receiving(params);
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String result, Exception exception) {
                try {
                    if (!CkxTrans.isNull(result)) {
                        Map map = CkxTrans.getMap(result);
                        if ("200".equals(map.get("code").toString())) {

                            UserInfoContext.setUserInfoForm(mActivity, "refresh_my", true);

                            mPage = 1;
                            temp_list = null;
                            mAdapter = null;
                            new_order_list(true);

                            Toast.makeText(mActivity, "您的订单确认收货成功", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mActivity, map.get("msg").toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    /**
     * 再来一单
     *
     * @param position
     * @param order_id
     */
    private void personal_center_buy_again(int position, String order_id) {
        // Signs and sends the order id with the user id under the key uid, unlike the uiid used by
        // the other requests here. Both fields go into the signature.
        Map params = new HashMap();
        try {
            params.put("uid", UserInfoContext.getUser_ID(mActivity));
            params.put("order_id", order_id);
            String str_temp = CkxTrans.sort_param(params);
            str_temp = str_temp.substring(0, str_temp.length() - 1);
            params.put("sign", RSAUtils.sign(str_temp.getBytes(),
                    CkxTrans.get_privateKey(mActivity)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

            @Override
            public String execute() throws Exception {
                return HRFCService.getInstance()
                        .personal_center_buy_again(params);
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String result, Exception exception) {
                try {
                    if (!CkxTrans.isNull(result)) {
                        Map map = CkxTrans.getMap(result);
                        if ("200".equals(map.get("code").toString())) {

                            // Besides refresh_my it also sets refresh_shopcar. It then opens
                            // MainActivity with status 2 and closes this screen, so the list is
                            // not reloaded here.
                            UserInfoContext.setUserInfoForm(mActivity, "refresh_my", true);
                            UserInfoContext.setUserInfoForm(mActivity, "refresh_shopcar", true);


                            Intent startIntent_merchant_goods = new Intent();
                            startIntent_merchant_goods.setClass(OrderListActivity.this, MainActivity.class);
                            startIntent_merchant_goods.putExtra("status", 2);
                            startActivity(startIntent_merchant_goods);
                            finish();
                        } else {
                            Toast.makeText(mActivity, map.get("msg").toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    /**
     * 申请退单
     *
     * @param position
     * @param order_id
     */
    private void personal_center_chargeback_order(int position, String order_id) {
        // The chargeback request uses the same signed uiid and order_id. A 200 reply sets
        // refresh_my, rebuilds the list from page 1 and shows a success toast.
        Map params = new HashMap();
        try {
            params.put("uiid", UserInfoContext.getUser_ID(mActivity));
            params.put("order_id", order_id);
            String str_temp = CkxTrans.sort_param(params);
            str_temp = str_temp.substring(0, str_temp.length() - 1);
            params.put("sign", RSAUtils.sign(str_temp.getBytes(),
                    CkxTrans.get_privateKey(mActivity)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

            @Override
            public String execute() throws Exception {
                return HRFCService.getInstance()
                        .personal_center_chargeback_order(params);
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String result, Exception exception) {
                try {
                    if (!CkxTrans.isNull(result)) {
                        Map map = CkxTrans.getMap(result);
                        if ("200".equals(map.get("code").toString())) {

                            UserInfoContext.setUserInfoForm(mActivity, "refresh_my", true);

                            mPage = 1;
                            temp_list = null;
                            mAdapter = null;
                            new_order_list(true);

                            Toast.makeText(mActivity, "您的订单申请退单成功", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mActivity, map.get("msg").toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    /**
     * 个人中心-用户删除订单
     *
     * @param position
     * @param order_id
     */
    private void personal_center_delete_order(int position, String order_id) {
        // Deletion uses the same signed request shape and, on success, the same flag and full
        // reload. The deleted row disappears only because page 1 is fetched again.
        Map params = new HashMap();
        try {
            params.put("uiid", UserInfoContext.getUser_ID(mActivity));
            params.put("order_id", order_id);
            String str_temp = CkxTrans.sort_param(params);
            str_temp = str_temp.substring(0, str_temp.length() - 1);
            params.put("sign", RSAUtils.sign(str_temp.getBytes(),
                    CkxTrans.get_privateKey(mActivity)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

            @Override
            public String execute() throws Exception {
                return HRFCService.getInstance()
                        .personal_center_delete_order(params);
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String result, Exception exception) {
                try {
                    if (!CkxTrans.isNull(result)) {
                        Map map = CkxTrans.getMap(result);
                        if ("200".equals(map.get("code").toString())) {

                            UserInfoContext.setUserInfoForm(mActivity, "refresh_my", true);

                            mPage = 1;
                            temp_list = null;
                            mAdapter = null;
                            new_order_list(true);

                            Toast.makeText(mActivity, "您的订单删除成功", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mActivity, map.get("msg").toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    @Override
    public void onClick(View v) {
        // Only the back header is handled here, and it closes this screen.
        switch (v.getId()) {
            case R.id.linear_goods_list_back:
                finish();
                break;
        }
    }
}
