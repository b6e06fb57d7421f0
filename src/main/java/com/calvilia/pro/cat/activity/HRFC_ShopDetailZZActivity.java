/*
 * Shows a shop's qualification certificates and its return contact details. onCreate reads the
 * shop id from the "sid" extra, wires the three certificate rows and the top bar, and sends one
 * signed request keyed by "shop_id". The result handler loads up to three certificate images. It
 * appends each URL that is present to photo_list in a fixed order and records that URL's index. A
 * tap on a row then opens the image pager over the whole list, starting at that row's index.
 */
package com.calvilia.pro.cat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.photoview.demo.ImagePagerActivity;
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
 * 店铺详情-商家资质
 */
public class HRFC_ShopDetailZZActivity extends Activity {

    private LinearLayout linear_yyzz, linear_zzzs, linear_dlsqzs;
    private ImageView img_yyzz, img_zzzs, img_dlsqzs;
    private TextView tv_thtel;
    private TextView tv_thaddress;
    private ImageLoaderManager manager;
    Activity mActivity;
    private TopBarManager mTopBarManager;
    private String sid = "";

    /**
     * Holds only the certificate URLs that exist, in licence, tax, tissue order. Indices therefore
     * depend on which ones are present: with no licence but a tax image, the tax image sits at
     * index 0.
     */
    protected ArrayList<String> photo_list = new ArrayList<>();

    /**
     * Position of each certificate image in photo_list, or -1 when it has no image.
     */
    private int idx_yyzz = -1, idx_zzzs = -1, idx_dlsqzs = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hrfc_activity_home_shop_zz);
        mActivity = this;
        manager = new ImageLoaderManager(mActivity);
        sid = getIntent().getStringExtra("sid");
        initUI();
        initTopbar();
        personal_center_shop_qualification();
    }

    private void initUI() {
        tv_thtel = (TextView) findViewById(R.id.tv_thtel);
        tv_thaddress = (TextView) findViewById(R.id.tv_thaddress);

        linear_yyzz = (LinearLayout) findViewById(R.id.linear_yyzz);
        linear_yyzz.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each row opens the position its own image was added at; a row without an
                // image opens nothing.
                if (idx_yyzz >= 0) {
                    imageBrower(idx_yyzz, photo_list, "商家资质");
                }
            }
        });

        linear_zzzs = (LinearLayout) findViewById(R.id.linear_zzzs);
        linear_zzzs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (idx_zzzs >= 0) {
                    imageBrower(idx_zzzs, photo_list, "商家资质");
                }
            }
        });

        linear_dlsqzs = (LinearLayout) findViewById(R.id.linear_dlsqzs);
        linear_dlsqzs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (idx_dlsqzs >= 0) {
                    imageBrower(idx_dlsqzs, photo_list, "商家资质");
                }
            }
        });

        img_yyzz = (ImageView) findViewById(R.id.img_yyzz);
        img_zzzs = (ImageView) findViewById(R.id.img_zzzs);
        img_dlsqzs = (ImageView) findViewById(R.id.img_dlsqzs);
    }

    private void initTopbar() {
        View view = findViewById(R.id.topbar_zz);
        mTopBarManager = new TopBarManager(view, mActivity);
        mTopBarManager.setChannelText("商家资质");
        mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
        mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the left back button and the title are used in this top bar.
        mTopBarManager.setRightImgVisibile(View.INVISIBLE);
    }

    //商家资质证书
    private void personal_center_shop_qualification() {
        final Map<String, Object> params = new HashMap<>();
        try {
            params.put("shop_id", sid);
            String s = CkxTrans.sort_param(params);
            byte[] b = s.substring(0, s.length() - 1).getBytes();
            // The sorted string without its last character is signed, and the signature is added
            // under "sign". A signing failure is logged and the request is sent unsigned.
            params.put("sign", RSAUtils.sign(b, CkxTrans.get_privateKey(mActivity)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

            @Override
            public String execute() throws Exception {
                return HRFCService.getInstance().personal_center_shop_qualification(params);
            }
        }, new HttpUtil.UiTask<String>() {

            @Override
            public void execute(String result, Exception e) {
                try {
                    Map map = CkxTrans.getMap(result);
                    String code = map.get("code") + "";

                    if ("200".equals(code)) {
                        Map response = CkxTrans.getMap(map.get("data") + "");

                        // The licence is read as a single URL, while "ds_tax" and "ds_tissue"
                        // below are parsed as lists.
                        String yyzzzs_imgurl = response.get("ds_license") + "";//营业执照

                        if (!"".equals(yyzzzs_imgurl)) {
                            // The index is taken before the add, so it equals the position the URL
                            // lands at.
                            idx_yyzz = photo_list.size();
                            photo_list.add(yyzzzs_imgurl);
                            manager.setViewImage_false(img_yyzz, yyzzzs_imgurl, R.drawable.img_default_ing, R.drawable.img_default_error);
                        } else {
                            img_yyzz.setImageResource(R.drawable.img_default_error);
                        }

                        String zzshzs_imgurls = response.get("ds_tax") + "";//增值税
                        // Only the first entry of the tax list is used. If the field is null or
                        // empty, or the list is empty, the image view is left untouched rather
                        // than set to the error placeholder.
                        if (!CkxTrans.isNull(zzshzs_imgurls)) {
                            List list = CkxTrans.getStringList(zzshzs_imgurls);
                            if (list.size() > 0) {
                                if (!"".equals(list.get(0))) {
                                    idx_zzzs = photo_list.size();
                                    photo_list.add((String) list.get(0));
                                    manager.setViewImage_false(img_zzzs, (String) list.get(0), R.drawable.img_default_ing, R.drawable.img_default_error);
                                } else {
                                    img_zzzs.setImageResource(R.drawable.img_default_error);
                                }
                            }
                        }

                        String dlsqsh_imgurls = response.get("ds_tissue") + "";//代理授权
                        // Handled the same way as the tax list: only its first entry is used, and
                        // the index is recorded in the order the URL was added.
                        if (!CkxTrans.isNull(dlsqsh_imgurls)) {
                            List list = CkxTrans.getStringList(dlsqsh_imgurls);
                            if (list.size() > 0) {
                                if (!"".equals(list.get(0))) {
                                    idx_dlsqzs = photo_list.size();
                                    photo_list.add((String) list.get(0));
                                    manager.setViewImage_false(img_dlsqzs, (String) list.get(0), R.drawable.img_default_ing, R.drawable.img_default_error);
                                } else {
                                    img_dlsqzs.setImageResource(R.drawable.img_default_error);
                                }
                            }
                        }

                        // The return phone and address are written only on a "200" response. Any
                        // exception earlier in this handler leaves them unset.
                        String crtel = response.get("sales_return_phone") + "";
                        tv_thtel.setText("退货电话：" + crtel);

                        String craddress = response.get("sales_return_address") + "";
                        tv_thaddress.setText("退货地址：" + craddress);

                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        }, true);
    }

    /**
     * Passes the full URL list, the index to open first, and the caption text to
     * ImagePagerActivity under the "image_urls", "image_index" and "image_content" extras.
     */
    protected void imageBrower(int position, ArrayList<String> urls2, String tv_ok) {
        Intent intent = new Intent(mActivity, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        intent.putExtra("image_content", tv_ok);
        startActivity(intent);
    }
}
