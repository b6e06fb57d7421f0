/*
 * Shows an order confirmation screen for goods passed in by intent extras, lets the user change
 * quantity, address and invoice choice, and submits the order before handing off to a payment
 * screen. onCreate reads the extras, builds the views and calls confirmorder_orderinfo, which
 * posts a signed quote request and fills the goods list, freight, total and address from the
 * reply. The quantity buttons and the text watcher change goods_num and call refresh_yf to requote
 * freight and total, undoing a button step when that quote fails. Address and invoice pickers
 * report back through onActivityResult, and the commit button posts every choice to the order
 * endpoint through new_order_goods_order_submit.
 */
package com.calvilia.pro.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.custom.view.NoScrollListView;
import com.calvilia.pro.person.activity.address.Person_AddressListActivity;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.AigoPayUtilActivity;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks on the address row, commit button, invoice row and quantity buttons; the quote
 * state lives in the fields below and is shared by every request method.
 */
public class MyOrderActivity extends Activity implements View.OnClickListener {
    private TopBarManager mTopBarManager;
    private Activity mActivity;
    /**
     * Set only by confirmorder_orderinfo from the reply's data object; the count link sends its
     * g_list entry on as a string.
     */
    protected Map data_map;
    private List<Map> g_list;
    private ImageView userIcon;
    private ImageView phoneIcon;
    private TextView userName;
    private TextView userPhone;
    private TextView addrssCon;
    private TextView orderCMoney;
    private TextView fukuan_money1;
    private EditText orderRemark;
    private TextView commitOrderTv;
    private TextView orderRemarkSum;
    private TextView fpinfo;
    private TextView addrss_con_def;
    private RelativeLayout rel_fpinfo;
    private RelativeLayout addressInfo;
    private ImageView img_myorder_jt;
    private NoScrollListView order_list;
    private LinearLayout order_list_max;
    private String province;
    private String city;
    private String district;
    private String address;
    private String postscript;
    private String goodsName;
    private String consignee;
    private String tel;
    private String goodsImg;
    private OrderInfoEntity orderinfo;
    private MyorderGoodsAdapter goodsListAdapter;
    private MyorderGoodsAdapter_OM om_Adapter;
    private RecyclerView rv_list_order;
    private TextView tv_list_order_count;
    private TextView tv_send_type;

    /**
     * Running sums: confirmorder_orderinfo adds each entry into goodsPrice and total_number, so
     * they must be zeroed before each reload, as onNewIntent and onActivityResult do; refresh_yf
     * zeroes goodsPrice and totalPrice itself but not total_number.
     */
    private double goodsPrice = 0;
    private double totalPrice = 0;
    private int total_number = 0;

    private String gid_str;
    private String attr_str;
    /**
     * Overwritten in onCreate by the putid extra; only the value "1" shows the quantity row and
     * adds the gnum and attr_str request parameters.
     */
    private String putid = "1";
    /**
     * Address id sent as riid; it starts empty, confirmorder_orderinfo replaces it from the
     * reply's receive_address, and "0" blocks the commit button.
     */
    protected String ri_id = "";
    /**
     * Stock ceiling as a string, read only when putid is "1" and parsed again on every button tap
     * and watched text change.
     */
    private String nowcount;
    private RelativeLayout linear_change_count;
    private EditText edit_goodsNum;
    private LinearLayout left_subtra, right_add;
    /**
     * Freight from the last refresh_yf reply; it stays 0 if the reply's freight does not parse.
     */
    double d_freight;
    /**
     * Invoice choice sent with the order; "0" matches the initial "no invoice" label set in
     * initUI, and onActivityResult replaces all three values with the picker's extras.
     */
    private String invoice = "0";
    private String inv_payee = "";
    private String inv_content = "";


    /**
     * Lower bound for the quantity field; it stays 0 in this class, so the watchers' -1 checks
     * never return early on its account.
     */
    private int MIN_MARK = 0;
    /**
     * Quantity shown in the field and sent as gnum; it starts from the goods_number extra, or 0
     * when that is missing.
     */
    private int goods_num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.hrfc_activity_shop_order);

        mActivity = this;
        // Keeps the soft keyboard closed when the screen opens, even though the remark and
        // quantity fields are editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        putid = getIntent().getStringExtra("putid");
        String g_num = getIntent().getStringExtra("goods_number");
        // When CkxTrans.isNull reports the extra empty, goods_num stays at 0.
        if (!CkxTrans.isNull(g_num)) {
            goods_num = Integer.valueOf(g_num);
        }
        attr_str = getIntent().getStringExtra("goods_attr");
        gid_str = getIntent().getStringExtra("goods_id");
        // nowcount is read only for putid "1", the only case in which the quantity controls that
        // use it are shown.
        if ("1".equals(putid)) {
            nowcount = getIntent().getStringExtra("nowcount");

        }
        // Views must exist before the quote request, because its reply writes straight into them.
        initUI();
        initTopBar();

        confirmorder_orderinfo();
    }

    private void initUI() {
        order_list_max = (LinearLayout) this.findViewById(R.id.order_list_max);
        linear_change_count = (RelativeLayout) this.findViewById(R.id.linear_change_count);
        order_list = (NoScrollListView) this.findViewById(R.id.order_list);
        order_list.setFocusable(false);
        rv_list_order = (RecyclerView) this.findViewById(R.id.rv_list_order);
        LinearLayoutManager llm = new LinearLayoutManager(mActivity);
        //设置布局管理器
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_list_order.setLayoutManager(llm);
        tv_list_order_count = (TextView) this.findViewById(R.id.tv_list_order_count);
        // Opens the full goods list, passing the stored g_list in its string form; data_map is
        // null until the first quote reply arrives.
        tv_list_order_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MyOrderGoodsActivity.class);
                intent.putExtra("g_list", "" + data_map.get("g_list"));
                startActivity(intent);
            }
        });

        if ("1".equals(putid)) {
            linear_change_count.setVisibility(View.VISIBLE);
        } else {
            linear_change_count.setVisibility(View.GONE);
        }
        addrss_con_def = (TextView) this.findViewById(R.id.addrss_con_def);
        userName = (TextView) this.findViewById(R.id.user_name);
        userPhone = (TextView) this.findViewById(R.id.user_phone);
        addrssCon = (TextView) this.findViewById(R.id.addrss_con);
        orderCMoney = (TextView) this.findViewById(R.id.money);
        fpinfo = (TextView) this.findViewById(R.id.fpinfo);
        fpinfo.setText("不需要发票");
        orderRemark = (EditText) this.findViewById(R.id.order_beizhu_edit);
        fukuan_money1 = (TextView) this.findViewById(R.id.fukuan_money1);
        tv_send_type = (TextView) this.findViewById(R.id.tv_send_type);
        commitOrderTv = (TextView) this.findViewById(R.id.commit_order);
        commitOrderTv.setOnClickListener(this);

        addressInfo = (RelativeLayout) this.findViewById(R.id.address_info);
        addressInfo.setOnClickListener(this);
        rel_fpinfo = (RelativeLayout) this.findViewById(R.id.rel_fpinfo);
        rel_fpinfo.setOnClickListener(this);
        userIcon = (ImageView) this.findViewById(R.id.user_icon);
        phoneIcon = (ImageView) this.findViewById(R.id.phone_icon);
        img_myorder_jt = (ImageView) this.findViewById(R.id.img_myorder_jt);


        edit_goodsNum = (EditText) this.findViewById(R.id.goods_num);
        // Seeds the field before the watcher is attached, so this first setText does not trigger a
        // quote.
        edit_goodsNum.setText(goods_num + "");
        edit_goodsNum.addTextChangedListener(new OnTextChangeListener());
        left_subtra = (LinearLayout) this.findViewById(R.id.left_subtra);
        left_subtra.setOnClickListener(this);
        right_add = (LinearLayout) this.findViewById(R.id.right_add);
        right_add.setOnClickListener(this);
    }

    /**
     * Requotes after a quantity change; i tells who made it: 0 the minus button, 1 the plus
     * button, 2 the text watcher. Prices and freight are zeroed first and rebuilt from the reply.
     * When the request fails, the reply is empty or code is not 200, a button step is reversed (0
     * adds one back, 1 takes one off) and written to the field, while 2 leaves the field as typed.
     */
    private void refresh_yf(final int i) {
        totalPrice = 0;
        goodsPrice = 0;
        d_freight = 0;
        final Map params = new HashMap();
        try {
            params.put("putid", putid);
            params.put("riid", ri_id);
            params.put("uid", UserInfoContext.getUser_ID(mActivity));
            // Drops one trailing comma from gid_str; an empty or null string throws here, and the
            // catch leaves params without a sign.
            if (",".equals(gid_str.substring(gid_str.length() - 1, gid_str.length()))) {

                params.put("gid_str", gid_str.substring(0, gid_str.length() - 1));

            } else {
                params.put("gid_str", gid_str);

            }
            // Only putid "1" sends a quantity and attribute string; attr_str gets the same
            // trailing-comma trim.
            if (putid.equals("1")) {
                params.put("gnum", goods_num);
                if (",".equals(attr_str.substring(attr_str.length() - 1, attr_str.length()))) {
                    params.put("attr_str", attr_str.substring(0, attr_str.length() - 1));
                } else {
                    params.put("attr_str", attr_str);

                }
            }
            // Signs the sorted parameter string minus its final character; sign is added
            // afterwards, so it is not part of what it signs.
            String sort_str = CkxTrans.sort_param(params);
            String jmstr = RSAUtils.sign(sort_str.substring(0, sort_str.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));
            params.put("sign", jmstr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                String str = HRFCService.getInstance().confirmorder_orderinfo(params);
                return str;
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String result, Exception ex) {
                try {
                    if (!CkxTrans.isNull(result)) {
                        Map map = CkxTrans.getMap(result);

                        if ("200".equals(map.get("code") + "")) {

                            Map map_data = CkxTrans.getMap(map.get("data") + "");
                            List<Map> g_list = CkxTrans.getList(map_data.get("g_list") + "");
                            //获取运费
                            Map map_send = CkxTrans.getMap(map_data.get("send") + "");
                            // Freight is shown as received even when it fails to parse, in which
                            // case d_freight stays 0 from the reset above.
                            String freight = map_send.get("freight") + "";
                            fukuan_money1.setText("￥" + freight);
                            try {
                                d_freight = Double.valueOf(freight);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Each entry overwrites goodsPrice, totalPrice and the label instead
                            // of adding to them, so the shown figure comes from the last entry.
                            // Example: price 12.5, reduce 2.5, num 3 gives (12.5 - 2.5) * 3 = 30,
                            // and freight 6 makes 36.
                            for (int i = 0; i < g_list.size(); i++) {
                                String g_price = g_list.get(i).get("g_price") + "";
                                String g_num = g_list.get(i).get("g_num") + "";
                                String g_reduce_price = g_list.get(i).get("g_reduce_price") + "";
                                try {
                                    goodsPrice = (Double.valueOf(g_price) - Double.valueOf(g_reduce_price)) * Integer.valueOf(g_num);
                                    totalPrice = goodsPrice + d_freight;
                                    orderCMoney.setText(Html.fromHtml("共<font color='#ef3030'>" + g_num + "</font>件，总金额<font color='#ef3030'>￥" + CkxTrans.dtostr(totalPrice) + "</font>"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } else {
                            // A non-200 reply undoes the button step so the field shows the last
                            // accepted quantity; writing it back fires the text watcher again.
                            if (i == 0) {
                                goods_num = goods_num + 1;
                                edit_goodsNum.setText(goods_num + "");
                            } else if (i == 1) {
                                goods_num = goods_num - 1;
                                edit_goodsNum.setText(goods_num + "");
                            } else {//输入框

                            }
                        }
                    } else {//网络错误
                        // An empty result gets the same reversal as a rejected quote.
                        if (i == 0) {
                            goods_num = goods_num + 1;
                            edit_goodsNum.setText(goods_num + "");
                        } else if (i == 1) {
                            goods_num = goods_num - 1;
                            edit_goodsNum.setText(goods_num + "");
                        } else {//输入框

                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();

                    // A parse or view error while reading the reply also reverses the button step.
                    if (i == 0) {
                        goods_num = goods_num + 1;
                        edit_goodsNum.setText(goods_num + "");
                    } else if (i == 1) {
                        goods_num = goods_num - 1;
                        edit_goodsNum.setText(goods_num + "");
                    } else {//输入框

                    }
                }
            }
        }, true);
    }


    /**
     * 订单确认填写页面
     */
    private void confirmorder_orderinfo() {
        // Loads the whole confirmation page: goods list, freight, delivery type, totals and
        // address all come from one signed request built exactly as in refresh_yf.
        final Map params = new HashMap();
        try {
            params.put("putid", putid);
            params.put("riid", ri_id);
            params.put("uid", UserInfoContext.getUser_ID(mActivity));
            if (",".equals(gid_str.substring(gid_str.length() - 1, gid_str.length()))) {

                params.put("gid_str", gid_str.substring(0, gid_str.length() - 1));

            } else {
                params.put("gid_str", gid_str);

            }
            if (putid.equals("1")) {
                params.put("gnum", goods_num);
                if (",".equals(attr_str.substring(attr_str.length() - 1, attr_str.length()))) {
                    params.put("attr_str", attr_str.substring(0, attr_str.length() - 1));
                } else {
                    params.put("attr_str", attr_str);

                }
            }
            String sort_str = CkxTrans.sort_param(params);
            String jmstr = RSAUtils.sign(sort_str.substring(0, sort_str.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));
            params.put("sign", jmstr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtil.postTask(this, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                String str = HRFCService.getInstance().confirmorder_orderinfo(params);
                return str;
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String result, Exception ex) {
                try {

                    if (!CkxTrans.isNull(result)) {
                        Map map = CkxTrans.getMap(result);

                        // Unlike refresh_yf, the code field is not checked; the data object is
                        // read directly and kept in data_map and g_list for later use.
                        data_map = CkxTrans.getMap(map.get("data") + "");
                        g_list = CkxTrans.getList(data_map.get("g_list") + "");
                        Map map_send = CkxTrans.getMap(data_map.get("send") + "");
                        String freight = map_send.get("freight") + "";
                        fukuan_money1.setText("￥" + freight);
                        tv_send_type.setText(map_send.get("send_type") + "");
                        // One entry uses the vertical list; two or more switch to the horizontal
                        // RecyclerView with a tappable count, and an empty list leaves both total
                        // labels untouched.
                        if (g_list.size() > 0) {
                            if (g_list.size() == 1) {
                                order_list_max.setVisibility(View.GONE);
                                order_list.setVisibility(View.VISIBLE);
                                goodsListAdapter = new MyorderGoodsAdapter(mActivity, g_list, 0);
                                order_list.setAdapter(goodsListAdapter);
                            } else {
                                order_list_max.setVisibility(View.VISIBLE);
                                order_list.setVisibility(View.GONE);
                                om_Adapter = new MyorderGoodsAdapter_OM(mActivity, g_list);
                                rv_list_order.setAdapter(om_Adapter);
                            }

                            // Adds into goodsPrice and total_number, so callers must zero them
                            // first; an entry that fails to parse is skipped. Example: entries
                            // (10, reduce 2, num 3) and (5, reduce 0, num 1) give 8 * 3 + 5 * 1 =
                            // 29 over 4 items, and freight 6 makes 35.
                            for (int i = 0; i < g_list.size(); i++) {
                                String g_price = g_list.get(i).get("g_price") + "";
                                String g_num = g_list.get(i).get("g_num") + "";
                                String g_reduce_price = g_list.get(i).get("g_reduce_price") + "";
                                try {
                                    double g_reduce_price_ = Double.valueOf(g_reduce_price);
                                    double g_price_ = Double.valueOf(g_price);
                                    int g_num_ = Integer.valueOf(g_num);
                                    goodsPrice = goodsPrice + (g_price_ - g_reduce_price_) * g_num_;
                                    total_number = total_number + Integer.valueOf(g_num);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                tv_list_order_count.setText("共" + total_number + "件");
                                // Freight that does not parse throws here, so the count label is
                                // updated but the total label keeps its old text.
                                totalPrice = goodsPrice + Double.valueOf(freight);
                                orderCMoney.setText(Html.fromHtml("共<font color='#ef3030'>" + total_number + "</font>件，总金额<font color='#ef3030'>￥" + CkxTrans.dtostr(totalPrice) + "</font>"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // ri_id comes from the reply, so the address the server returns becomes
                        // the one sent with later quotes and the order.
                        Map map_address = CkxTrans.getMap(data_map.get("receive_address") + "");
                        if (!CkxTrans.isNull(data_map.get("receive_address") + "")) {
                            ri_id = map_address.get("ri_id") + "";

                            // ri_id "0" means there is no usable address: the contact fields are
                            // hidden, the user is prompted to tap to add one, and commit is
                            // refused in this state.
                            if ("0".equals(ri_id)) {
                                userIcon.setVisibility(View.GONE);
                                phoneIcon.setVisibility(View.GONE);
                                userName.setVisibility(View.GONE);
                                userPhone.setVisibility(View.GONE);
                                addrss_con_def.setVisibility(View.GONE);
                                img_myorder_jt.setVisibility(View.GONE);
                                addrssCon.setText("点击此处进行添编辑收货地址");
                            } else {
                                userIcon.setVisibility(View.VISIBLE);
                                phoneIcon.setVisibility(View.VISIBLE);
                                userName.setVisibility(View.VISIBLE);
                                userPhone.setVisibility(View.VISIBLE);
                                img_myorder_jt.setVisibility(View.VISIBLE);
                                // The default badge shows only when ri_default is "1".
                                if ("1".equals(map_address.get("ri_default") + "")) {
                                    addrss_con_def.setVisibility(View.VISIBLE);
                                } else {
                                    addrss_con_def.setVisibility(View.GONE);
                                }
                                userName.setText(map_address.get("ri_consignee") + "");
                                userPhone.setText(map_address.get("ri_mobile") + "");
                                // These locals shadow the province and city fields; when both hold
                                // the same text it is printed once.
                                String province = map_address.get("ri_prov") + "";
                                String city = map_address.get("ri_city") + "";
                                if (province.equals(city)) {
                                    addrssCon.setText(city + " " + map_address.get("ri_dist") + " " + map_address.get("ri_address"));
                                } else {
                                    addrssCon.setText(province + " " + city + " " + map_address.get("ri_dist") + " " + map_address.get("ri_address"));
                                }
                            }
                        } else {
                            // With no receive_address at all the same empty layout is shown, but
                            // ri_id is left as it was.
                            userIcon.setVisibility(View.GONE);
                            phoneIcon.setVisibility(View.GONE);
                            userName.setVisibility(View.GONE);
                            userPhone.setVisibility(View.GONE);
                            addrss_con_def.setVisibility(View.GONE);
                            img_myorder_jt.setVisibility(View.GONE);
                            addrssCon.setText("点击此处进行添编辑收货地址");
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    /***** 标题 *******/
    private void initTopBar() {
        // 包含titlebar的视图
        View rootView = findViewById(R.id.topbar_home);
        // The left image closes the screen and the right one is hidden.
        mTopBarManager = new TopBarManager(rootView, this);
        mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
        mTopBarManager.setRightImgVisibile(View.INVISIBLE);
        mTopBarManager.setChannelText("我的订单");
        mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOrderActivity.this.finish();
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_info: {//编辑收货地址
                // Request code 10 is never checked; onActivityResult branches on resultCode 1
                // instead.
                Intent intent = new Intent(mActivity, Person_AddressListActivity.class);
                intent.putExtra("address_type", 1);
                startActivityForResult(intent, 10);
                break;
            }
            case R.id.commit_order: {
                // Only the "0" value is refused; an empty ri_id still goes to the server.
                if ("0".equals(ri_id)) {
                    Toast.makeText(mActivity, "请选择收货地址！", Toast.LENGTH_SHORT).show();
                    return;
                }
                new_order_goods_order_submit();
                break;
            }
            case R.id.left_subtra: {

                try {
                    // Below 1 the decrement is undone with no requote and no change to the text,
                    // so the field keeps its last value.
                    goods_num--;
                    if (goods_num >= 1) {
                        edit_goodsNum.setText(goods_num + "");
                        // refresh_yf(0) marks a decrement so that a failed quote adds the unit
                        // back; the setText above also fires the text watcher.
                        refresh_yf(0);
                    } else {
                        goods_num++;
                    }

                    // Moves the cursor to the end of the field after either outcome.
                    edit_goodsNum.setSelection(edit_goodsNum.getText().toString().length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.right_add: {
                try {
                    // nowcount is null unless putid is "1"; parsing it then throws and the catch
                    // skips the step, and the row is hidden in that case.
                    int i_nowcount = Integer.valueOf(nowcount);
                    // Adds only up to nowcount, the stock limit passed in, unless it is -1 (no limit).
                    if (i_nowcount == -1 || goods_num < i_nowcount) {
                        goods_num++;
                        edit_goodsNum.setText(goods_num + "");
                        refresh_yf(1);
                    }
                    edit_goodsNum.setSelection(edit_goodsNum.getText().toString().length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.rel_fpinfo: {

                // Passes the current invoice choice so the picker opens on it; the answer comes
                // back as resultCode 3.
                Intent intent = new Intent(mActivity, OrderFPActivity.class);
                intent.putExtra("invoice", invoice);
                intent.putExtra("inv_payee", inv_payee);
                intent.putExtra("inv_content", inv_content);
                startActivityForResult(intent, 11);
                break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reloads from scratch: clearing ri_id lets the reply choose the address, and the sums are
        // zeroed because confirmorder_orderinfo adds to them. The new intent's extras are not
        // read, so the goods stay as set in onCreate.
        ri_id = "";
        totalPrice = 0;
        goodsPrice = 0;
        total_number = 0;
        confirmorder_orderinfo();
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Branches on resultCode, not requestCode; a missing extra becomes the text "null" through
        // the string concatenation.
        if (resultCode == 1) {//地址选择
            ri_id = data.getStringExtra("ri_id") + "";
            totalPrice = 0;
            goodsPrice = 0;
            total_number = 0;
            // Sums are zeroed because the reload adds to them; the chosen ri_id is sent with it.
            confirmorder_orderinfo();
        } else if (resultCode == 3) {//发票信息选择
            invoice = data.getStringExtra("invoice") + "";
            inv_payee = data.getStringExtra("inv_payee") + "";
            inv_content = data.getStringExtra("inv_content") + "";
            // Codes 0, 1 and 2 map to no invoice, paper and electronic; any other code keeps the
            // previous label.
            if ("0".equals(invoice)) {
                fpinfo.setText("不需要发票");
            } else if ("1".equals(invoice)) {
                fpinfo.setText("纸质发票");
            } else if ("2".equals(invoice)) {
                fpinfo.setText("电子发票");
            }
        }

    }

    private void new_order_goods_order_submit() {
        // Posts the order with address, remark, quantity, attributes, goods ids and invoice data,
        // signed the same way as the quote requests.
        final Map params = new HashMap();
        try {
            params.put("riid", ri_id);
            params.put("ordermessage", orderRemark.getText().toString());
            params.put("putid", putid);
            params.put("uid", UserInfoContext.getUser_ID(mActivity));
            if (putid.equals("1")) {
                params.put("gnum", goods_num);
                if (",".equals(attr_str.substring(attr_str.length() - 1, attr_str.length()))) {
                    params.put("attr_str", attr_str.substring(0, attr_str.length() - 1));
                } else {
                    params.put("attr_str", attr_str);

                }
            }
            // gid_str is sent as passed in, without the trailing-comma trim the quote requests
            // apply.
            params.put("gid_str", gid_str);
            params.put("invoice", invoice);
            params.put("inv_payee", inv_payee);
            params.put("inv_content", inv_content);
            String sort_str = CkxTrans.sort_param(params);
            String jmstr = RSAUtils.sign(sort_str.substring(0, sort_str.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));
            params.put("sign", jmstr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtil.postTask(this, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                String str = HRFCService.getInstance().Addorderinfo_addorder(params);
                return str;
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String result, Exception ex) {
                try {

                    if (!CkxTrans.isNull(result)) {
                        Map map = CkxTrans.getMap(result);
                        Log.e("Mengxh", "提交订单返回：" + result);
                        Map data_map = CkxTrans.getMap(map.get("data") + "");

                        // On code 200 the order fields go to the payment screen and this screen
                        // finishes, so going back does not return to it.
                        if ("200".equals(map.get("code") + "")) {
                            Intent intent = new Intent(mActivity, AigoPayUtilActivity.class);
                            intent.putExtra("order_amount", data_map.get("order_money") + "");
                            intent.putExtra("order_sn", data_map.get("order_sn") + "");
                            intent.putExtra("order_id", data_map.get("order_id") + "");
                            intent.putExtra("pay_type", data_map.get("pay_type") + "");
                            intent.putExtra("pay_title", data_map.get("pay_title") + "");
                            intent.putExtra("pay_body", data_map.get("pay_body") + "");
                            startActivity(intent);
                            finish();

                        } else {
                            // The failure text is read from data.msg, not from the top-level
                            // reply.
                            Toast.makeText(mActivity, data_map.get("msg") + "", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mActivity, "访问服务器失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }


    /**
     * Watches the quantity field: a typed number above nowcount is clamped, and each parsed change
     * sets goods_num and requotes through refresh_yf(2).
     */
    class OnTextChangeListener implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Acts only when the change starts past the second character, that is on the third
            // digit or later; shorter edits are handled only in afterTextChanged.
            if (start > 1) {
                if (MIN_MARK == -1 || Integer.valueOf(nowcount) == -1) { //-1  表示不限购
                    return;
                }
                int num;
                try {
                    num = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    return;
                }
                // Clamps to nowcount at once; this setText re-enters the watcher with the clamped
                // text.
                if (num > Integer.valueOf(nowcount)) {
                    String str = String.valueOf(Integer.valueOf(nowcount));
                    edit_goodsNum.setText(str);
                } else if (num < MIN_MARK) {
                    String str = String.valueOf(MIN_MARK);
                }
            } else {
                return;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null || s.equals("")) {
                return;
            }
            // With no limit, typing changes nothing and sends no quote; the buttons still requote
            // through their own refresh_yf calls.
            if (MIN_MARK == -1 || Integer.valueOf(nowcount) == -1) {//-1  表示不限购
                return;
            }
            int num = 0;
            try {
                // A valid number becomes goods_num and is quoted; if the server rejects it,
                // refresh_yf(2) leaves the field as typed.
                num = Integer.parseInt(s.toString());
                goods_num = Integer.valueOf(s.toString());
                refresh_yf(2);
            } catch (NumberFormatException e) {
                // Unparseable text, such as an emptied field, resets to 0, and writing "0"
                // re-enters the watcher, which then quotes gnum 0.
                num = 0;
                goods_num = 0;
                edit_goodsNum.setText(String.valueOf(goods_num));
                edit_goodsNum.setSelection(edit_goodsNum.getText().toString().length());
            }


            // Example: nowcount 5 and the user types 8: goods_num becomes 8 and is quoted, then
            // the toast shows, the field is set to 5 (re-entering the watcher, which quotes 5),
            // and goods_num ends at 5.
            if (num > Integer.valueOf(nowcount)) {
                Toast toast = Toast.makeText(getBaseContext(),
                        "库存不足", Toast.LENGTH_SHORT);
                toast.show();
                String str = String.valueOf(Integer.valueOf(nowcount));
                edit_goodsNum.setText(str);
                goods_num = Integer.valueOf(nowcount);
                edit_goodsNum.setSelection(edit_goodsNum.getText().toString().length());
            }
        }

        /**
         * Left empty; the other two callbacks do all the work.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
    }
}
