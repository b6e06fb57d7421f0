/*
 * Shows an order's goods as a checkable list so the user can request after-sale service for the
 * ticked items and send it to the server. onCreate reads the goods JSON and the order ID from the
 * launching Intent and parses the goods into goods_list. initUI then builds the adapter, whose
 * constructor creates the isSelected map that the row checkboxes toggle by position. Tapping
 * tv_plfb calls personal_center_ask_for_after_sale. That method joins the og_id of each ticked
 * row, adds the description and the chosen type, signs the parameters and posts them. On a "200"
 * reply the screen closes.
 */
package com.calvilia.pro.person.activity.seller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.custom.rounded.RoundedImageView;
import com.calvilia.pro.custom.view.NoScrollListView;
import com.calvilia.pro.imageloder.ImageLoaderManager;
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
 * 申请售后
 */
public class ShopOrderListFHActivity extends Activity implements
        View.OnClickListener {
    Activity mActivity;
    private TopBarManager mTopBarManager;
    private OrderListPLItemAdapter mAdapter;

    private List<Map> goods_list;
    private NoScrollListView nolv_myorderinfo_list;
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static int SCALE = 4;
    private ImageView orderinfo_pl_img;
    private TextView tv_plfb;
    int photoi = 1;
    String photoname;
    /**
     * Maps each list position to whether its checkbox is ticked. It is created and filled with
     * false in OrderListPLItemAdapter's constructor, so it is null until initUI has built the
     * adapter.
     */
    private HashMap<Integer, Boolean> isSelected;
    private String goods;
    private ImageLoaderManager mImageLoader;
    private ArrayList<Map> photo_list;
    private EditText edit_pl;
    private String e_content;
    private String e_belong_order_id;// 订单ID
    String temp_pics = "";
    String pics = "";


    private RadioButton radioB_wx;
    private RadioButton radioB_hh;
    private RadioButton radioB_th;
    private RadioGroup radioG_sh;

    /**
     * Starts at 1, so a request sent without touching the radio group goes out as type 1.
     */
    private int after_sale_type = 1;// 售后原因：1=退货，2=换货，3=维修

    private String after_sale_id="";// 售后商品的ID（与array中的og_id对应）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hrfc_activity_person_order_list_th);
        mActivity = this;
        // goods is a JSON string that CkxTrans.getList turns into one Map per order item, and the
        // adapter reads og_goods_name, good_pic and og_id from it.
        goods = getIntent().getStringExtra("goods"); // 得到订单的商品信息
        e_belong_order_id = getIntent().getStringExtra("e_belong_order_id");
        goods_list = CkxTrans.getList(goods);// 订单下面的商品信息
        // initUI must run before any submission, because it creates the adapter and with it
        // isSelected.
        initUI();
        initTopBar();
    }

    /**
     * 初始化头部导航栏
     */
    private void initTopBar() {
        View topBarView = findViewById(R.id.topbar_myorder_pl);
        mTopBarManager = new TopBarManager(topBarView, this);
        mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
        mTopBarManager.setRightImgVisibile(View.INVISIBLE);
        mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBarManager.setChannelText(R.string.order_thsh);
    }

    /**
     * 申请退货换货维修
     */
    public void personal_center_ask_for_after_sale() {
        // The description goes into after_sale_describe exactly as typed, because the value
        // returned by replaceBlank is not assigned to anything.
        e_content = edit_pl.getText().toString();
        CkxTrans.replaceBlank(e_content);

        final Map params = new HashMap();
        try {
            // Cleared on each call so a second tap does not append to the IDs built by the first.
            after_sale_id = "";
            // Positions in isSelected match indexes in goods_list, because both come from the same
            // list. For example, if rows 0 and 2 are ticked with og_id 11 and 13, this builds
            // "11,13,".
            for (int i = 0; i < isSelected.size(); i++) {
                if (true == (isSelected.get(i))) {
                    after_sale_id += goods_list.get(i).get("og_id") + ",";

                }
            }

            // Drops the trailing comma, so "11,13," is sent as "11,13". If nothing is ticked the
            // string stays empty and is sent as an empty ID.
            if(after_sale_id.endsWith(",")){
                params.put("after_sale_id",
                        after_sale_id.substring(0,after_sale_id.length()-1));
            }else{
                params.put("after_sale_id",
                        after_sale_id);
            }
            params.put("after_sale_describe", e_content);
            params.put("after_sale_type", after_sale_type);

            // The signature covers the parameters as serialized by sort_param with its last
            // character removed. It must be computed after every other field is put, because sign
            // itself is excluded. Any failure while signing is only printed, and the request is
            // still posted without a sign entry.
            String secret_param = CkxTrans.sort_param(params);
            secret_param = secret_param.substring(0,
                    secret_param.length() - 1);
            params.put("sign", RSAUtils.sign(
                    secret_param.getBytes(), CkxTrans.get_privateKey(mActivity)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request runs inside NetTask.execute and its reply string is passed to
        // UiTask.execute.
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

            @Override
            public String execute() throws Exception {
                String result = HRFCService.getInstance()
                        .personal_center_ask_for_after_sale(params);
                return result;
            }
        }, new HttpUtil.UiTask<String>() {

            @Override
            public void execute(String result, Exception e) {
                try {
                    if (!CkxTrans.isNull(result)) {
                        Map jsonObject = CkxTrans.getMap(result);
                        // Only a code of exactly "200" counts as success and closes the screen.
                        // Any other code shows the failure toast, and a missing code throws into
                        // the catch below.
                        if ("200".equals(jsonObject.get("code").toString())) {
                            Toast.makeText(mActivity, "申请成功", Toast.LENGTH_LONG)
                                    .show();
                            finish();
                        } else {
                            Toast.makeText(mActivity, "申请失败", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Toast.makeText(mActivity, "请求服务器异常", Toast.LENGTH_LONG).show();

                }

            }
        }, true);

    }

    private void initUI() {
        radioG_sh = (RadioGroup) findViewById(R.id.radioG_sh);
        radioB_th = (RadioButton) findViewById(R.id.radioB_th);
        radioB_hh = (RadioButton) findViewById(R.id.radioB_hh);
        radioB_wx = (RadioButton) findViewById(R.id.radioB_wx);


        // Translates the checked button into the type code sent to the server: return is 1,
        // exchange is 2 and repair is 3.
        radioG_sh.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (radioB_th.getId() == checkedId) {
                    after_sale_type = 1;
                }else if (radioB_hh.getId() == checkedId) {
                    after_sale_type = 2;
                }else if (radioB_wx.getId() == checkedId) {
                    after_sale_type = 3;
                }

            }
        });



        edit_pl = (EditText) findViewById(R.id.edit_pl);
        nolv_myorderinfo_list = (NoScrollListView)findViewById(R.id.nolv_myorderinfo_list);
        nolv_myorderinfo_list.setVisibility(View.VISIBLE);

        mAdapter = new OrderListPLItemAdapter(mActivity, goods_list);
        nolv_myorderinfo_list.setAdapter(mAdapter);


        tv_plfb = (TextView) findViewById(R.id.tv_plfb);
        tv_plfb.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_plfb) {
            personal_center_ask_for_after_sale();
        }
    }

    /**
     * 订单商品的适配器
     */

    public class OrderListPLItemAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater flater;
        List<Map> list;

        public OrderListPLItemAdapter(Context context, List<Map> list) {
            this.context = context;
            flater = LayoutInflater.from(this.context);
            this.list = list;

            // Assigns the enclosing activity's field rather than a field of the adapter, which
            // resets every selection to false whenever an adapter is constructed.
            isSelected = new HashMap<Integer, Boolean>();
            for (int i = 0; i < this.list.size(); i++) {
                isSelected.put(i, false);
            }

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated once and reused. The ViewHolder stored in the tag saves repeated
            // findViewById lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = flater.inflate(R.layout.hrfc_activity_person_order_th_item, null);
                viewHolder.orderinfo_layout = (LinearLayout) convertView.findViewById(R.id.orderinfo_layout);
                viewHolder.orderinfo_touxiang = (RoundedImageView) convertView.findViewById(R.id.orderinfo_touxiang);
                viewHolder.orderinfo_name = (TextView) convertView.findViewById(R.id.orderinfo_name);
                viewHolder.linear_temp = (LinearLayout) convertView.findViewById(R.id.linear_temp);
                viewHolder.radioB_default = (CheckBox) convertView.findViewById(R.id.radioB_default);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Map data = list.get(position);
            String orderinfo_nameString = "" + data.get("og_goods_name");
            viewHolder.orderinfo_name.setText(orderinfo_nameString);

            // A missing good_pic key becomes the text "null", which is not empty, so only an
            // actual empty string shows the error image.
            String dataString = data.get("good_pic") + "";
            if (!"".equals(dataString)) {
                ImageLoaderManager imageLoader = new ImageLoaderManager(context);
                imageLoader.setViewImage(viewHolder.orderinfo_touxiang, dataString, R.drawable.img_default_ing);
            } else {
                viewHolder.orderinfo_touxiang.setImageResource(R.drawable.img_default_error);
            }

            // The listener is set again on every bind, so a recycled row toggles the entry for its
            // current position and not for the position it first showed.
            viewHolder.radioB_default.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    // Flips the stored flag for this row. For example, false becomes true, so the
                    // next submission includes this row's og_id.
                    if (isSelected.get(position)) {
                        isSelected.put(position, false);

                    } else {
                        isSelected.put(position, true);
                    }

                    notifyDataSetChanged();

                }

            });

            return convertView;
        }

        private class ViewHolder {
            LinearLayout orderinfo_layout;
            RoundedImageView orderinfo_touxiang;
            TextView orderinfo_name;
            public LinearLayout linear_temp;
            public CheckBox radioB_default;
        }

    }
}
