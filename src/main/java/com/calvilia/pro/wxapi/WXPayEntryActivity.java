/*
 * Shows the result of a WeChat payment and lets the user go on from it. onCreate binds the views
 * and top bar, then creates an API handle with APP_ID and passes the launching intent to
 * handleIntent, which calls back onResp; onNewIntent does the same for later intents. onResp keeps
 * only pay responses, turns errCode into a message and icon, and stores the code in pay_status.
 * onClick reads pay_status to choose how the order list opens. personal_center_pay_order builds a
 * signed request carrying the static order ID and posts it through HttpUtil.
 */
package com.calvilia.pro.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.person.activity.order.OrderListActivity;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;
import com.calvilia.pro.wx_pay.simcpux.Constants;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 微信官网支付结果返回接口
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler, View.OnClickListener {

    private IWXAPI api;
    private Button btn_order;
    /**
     * Static, so every instance shares it; personal_center_pay_order reads it as order_id.
     */
    public static String wx_order_id;
    Activity mActivity;
    private TextView tv_paystatus;
    private TextView tv_pay_success;
    private static final String TAG = "Mengxh";
    /**
     * Holds the last pay errCode. It starts at 0, so if no pay response arrives the order button
     * acts as on success.
     */
    private int pay_status = 0;
    private Button btn_exc;
    private TopBarManager mTopBarManager;
    private String status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.aaigo_activity_homepage_excpoint_comordertips);

        mActivity = this;
        initView();
        initTopbar();

        // The views are bound before this, because handleIntent can lead to onResp, which writes
        // to the text views.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    /**
     * 标题适配
     */
    private void initTopbar() {
        View topBarLayout = findViewById(R.id.topbar_home_comorder);
        mTopBarManager = new TopBarManager(topBarLayout, this);
        mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
        mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WXPayEntryActivity.this.finish();
            }
        });
        //隐藏右侧按钮
        mTopBarManager.setRightImgVisibile(View.INVISIBLE);
        mTopBarManager.setChannelText("支付结果");


    }

    private void initView() {
        tv_paystatus = (TextView) findViewById(R.id.tv_paystatus);
        tv_pay_success = (TextView) findViewById(R.id.tv_pay_success);
        btn_order = (Button) findViewById(R.id.btn_order);
        btn_order.setOnClickListener(this);
        btn_exc = (Button) findViewById(R.id.btn_exc);
        btn_exc.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns this one rather than the one from
        // onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        Log.d(TAG, "onPayFinish, errStr = " + resp.errStr);
        // Responses of any other type are ignored and pay_status keeps its value.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            pay_status = resp.errCode;
            if (resp.errCode == 0) {
                tv_pay_success.setText("支付成功");
                tv_paystatus.setBackgroundResource(R.drawable.xqygm_22);
                // Sets the refresh_my flag in the user info to true, and only on success.
                UserInfoContext.setUserInfoForm(mActivity, "refresh_my", true);
            } else if (resp.errCode == -1) {
                tv_pay_success.setText("支付失败");
                tv_paystatus.setBackgroundResource(R.drawable.zfsb_01);

            } else if (resp.errCode == -2) {
                tv_pay_success.setText("取消支付");
                tv_paystatus.setBackgroundResource(R.drawable.zfsb_01);
            } else if (resp.errCode == 800) {
                tv_pay_success.setText("订单已支付");
                tv_paystatus.setBackgroundResource(R.drawable.zfsb_01);
            }
        }

    }

    private void personal_center_pay_order() {

        final Map<String, Object> params = new HashMap<String, Object>();
        try {
            params.put("uiid", UserInfoContext.getUser_ID(mActivity));
            params.put("order_id", wx_order_id);
            params.put("pay_id", "4");
            // The parameters are signed as one sorted string with its last character dropped. The
            // sign entry is added after signing, so it is not part of the signed text. If any step
            // throws, the trace is printed and the request is still posted, without a sign.
            String param = CkxTrans.sort_param(params);
            String sign = RSAUtils.sign(param.substring(0, param.length() - 1).getBytes(),
                    CkxTrans.get_privateKey(mActivity));
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

            @Override
            public String execute() throws Exception {
                return HRFCService.getInstance().personal_center_pay_order(params);
            }
        }, new HttpUtil.UiTask<String>() {

            @Override
            public void execute(String result, Exception e) {
                try {
                    // A null result calls this method again, which rebuilds the parameters and
                    // posts once more; an exception does the same.
                    if (CkxTrans.isNull(result)) {
                        personal_center_pay_order();
                    }

                } catch (Exception ex) {
                    personal_center_pay_order();
                }
            }
        }, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order:
                Intent intent = new Intent(mActivity, OrderListActivity.class);
                // Code 0 opens the list with show_type 2 and -1 with show_type 1; any other code
                // adds no show_type extra.
                if (pay_status == 0) {
                    intent.putExtra("show_type", 2);
                } else if (pay_status == -1) {
                    intent.putExtra("show_type", 1);
                }
                startActivity(intent);
                // This screen closes after opening the order list, but stays open under
                // MainActivity when btn_exc is pressed.
                finish();
                break;
            case R.id.btn_exc:
                startActivity(new Intent(mActivity, MainActivity.class));
                break;
        }
    }
}
