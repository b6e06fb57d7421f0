/*
 * Edits an order's invoice settings and returns them to the caller. onCreate reads the invoice
 * type code, payee and content from the Intent. initUI checks the matching radio buttons and shows
 * or hides the title and content sections before the change listeners are attached. The listeners
 * keep invoice and inv_payee_type in step with the radio groups. The commit button validates the
 * fields, returns invoice, inv_content and inv_payee with result code 3, then finishes.
 */
package com.calvilia.pro.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;

public class OrderFPActivity extends Activity {
     private Activity mActivity;
    private TopBarManager mTopBarManager; //topbarmanager类
    private RadioGroup radioG_type,radioG_tt;
    private RadioButton radioB_type_pp,radioB_type_dp,radioB_type_mp,
            radioB_tt_per,radioB_tt_com;
    private EditText radioB_tt_com_content,etfp_content;
    private LinearLayout linear_content,linear_tt;
    private TextView commit;
    /**
     * Invoice type code: "0" selects the mp option with no title or content sections. "1" selects
     * the pp option and "2" the dp option, and both of these show the title and content sections.
     */
    private String invoice="0";
    private int inv_payee_type=0;//0代表个人   1代表单位
    private String inv_payee="个人";
    private String inv_content="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hrfc_activity_shop_order_fp);
        mActivity=this;
        Intent intent= getIntent();
        // These extras are read without defaults, so a missing extra leaves its field null.
        invoice=intent.getStringExtra("invoice");
        inv_payee=intent.getStringExtra("inv_payee");
        inv_content=intent.getStringExtra("inv_content");
        initUI();
        initTopBar();
    }

    private void initTopBar() {
        View topBar = this.findViewById(R.id.topbar_fp);
        mTopBarManager = new TopBarManager(topBar, this);
        mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
        mTopBarManager.setRightImgVisibile(View.INVISIBLE);
        mTopBarManager.setChannelText("设置发票信息");
        mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderFPActivity.this.finish();
            }
        });


    }

    private void initUI() {
        linear_tt= (LinearLayout) this.findViewById(R.id.linear_tt);
        linear_content= (LinearLayout) this.findViewById(R.id.linear_content);
        radioG_type= (RadioGroup) this.findViewById(R.id.radioG_type);
        radioB_type_pp=(RadioButton)this.findViewById(R.id.radioB_type_pp);
        radioB_type_dp=(RadioButton)this.findViewById(R.id.radioB_type_dp);
        radioB_type_mp=(RadioButton)this.findViewById(R.id.radioB_type_mp);
        // A code other than 0, 1 or 2, null included, checks no type button and leaves both
        // sections at their layout visibility.
        if("0".equals(invoice)){
            radioB_type_mp.setChecked(true);
            linear_tt.setVisibility(View.GONE);
            linear_content.setVisibility(View.GONE);
        }else if("1".equals(invoice)){
            radioB_type_pp.setChecked(true);
            linear_tt.setVisibility(View.VISIBLE);
            linear_content.setVisibility(View.VISIBLE);
        }else if("2".equals(invoice)){
            radioB_type_dp.setChecked(true);
            linear_tt.setVisibility(View.VISIBLE);
            linear_content.setVisibility(View.VISIBLE);
        }
        // Registered after the initial setChecked, so restoring the saved type does not run this
        // listener. For that case, visibility is set in the branches above.
        radioG_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioG_type, int checkId) {
                if(checkId==R.id.radioB_type_pp){
                    invoice = "1";
                    linear_tt.setVisibility(View.VISIBLE);
                    linear_content.setVisibility(View.VISIBLE);
                }else if(checkId==R.id.radioB_type_dp){
                    invoice = "2";
                    linear_tt.setVisibility(View.VISIBLE);
                    linear_content.setVisibility(View.VISIBLE);
                }else if(checkId==R.id.radioB_type_mp){
                    invoice = "0";
                    linear_tt.setVisibility(View.GONE);
                    linear_content.setVisibility(View.GONE);
                }

        }
        });

        radioB_tt_com_content=(EditText)this.findViewById(R.id.radioB_tt_com_content);
        etfp_content=(EditText)this.findViewById(R.id.etfp_content);
        etfp_content.setText(inv_content);
        radioG_tt=(RadioGroup)this.findViewById(R.id.radioG_tt);
        radioB_tt_per=(RadioButton)this.findViewById(R.id.radioB_tt_per);
        radioB_tt_com=(RadioButton)this.findViewById(R.id.radioB_tt_com);
        // Any payee other than empty or 个人, null included, is treated as a company title, shown in
        // the edit box and given type 1.
        if(!"".equals(inv_payee)&&!"个人".equals(inv_payee)){
            radioB_tt_com.setChecked(true);
            radioB_tt_com_content.setVisibility(View.VISIBLE);
            radioB_tt_com_content.setText(inv_payee);
            inv_payee_type=1;
        }else{
            radioB_tt_per.setChecked(true);
            radioB_tt_com_content.setVisibility(View.GONE);
            inv_payee_type=0;
        }

        commit=(TextView) this.findViewById(R.id.commit);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Content is required only when an invoice is wanted. With code 0 the content
                // passed in is returned unchanged.
                if(!"0".equals(invoice)){
                    inv_content = etfp_content.getText().toString();
                    if(CkxTrans.isNull(inv_content)){
                        Toast.makeText(mActivity,"请输入发票内容",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // The company title is read from the edit box at commit time rather than tracked
                // by the listener, so edits made after switching are picked up. The personal type
                // always sends 个人.
                if(inv_payee_type==1){
                    inv_payee = radioB_tt_com_content.getText().toString();
                }else{
                    inv_payee = "个人";
                }

                // A company type with an empty title stops here with a toast and sets no result.
                if(inv_payee_type==1 &&CkxTrans.isNull(inv_payee)){
                    Toast.makeText(mActivity,"请输入公司抬头和税号",Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("invoice",invoice);
                intent.putExtra("inv_content",inv_content);
                intent.putExtra("inv_payee",inv_payee);
                // Result code 3 carries the three fields back to the activity that started this
                // one.
                setResult(3,intent);
                OrderFPActivity.this.finish();
            }
        });


        // Also registered after the initial check, so the payee read from the Intent is not
        // overwritten with 个人 during setup. Choosing company leaves inv_payee as it is, because
        // commit reads the title from the edit box.
        radioG_tt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioG_tt, int checkId) {
                if(checkId==R.id.radioB_tt_per){
                    inv_payee = "个人";
                    inv_payee_type =0;
                    radioB_tt_com_content.setVisibility(View.GONE);
                }else if(checkId==R.id.radioB_tt_com){
                    inv_payee_type =1;
                    radioB_tt_com_content.setVisibility(View.VISIBLE);
                }

            }
        });
    }


}
