/*
 * Shows the seller cooperation agreement in a web view and lets the applicant choose a personal or
 * a company shop before continuing. The radio group switches both the title text and the
 * is_company flag. That flag starts as "0", so a personal shop is assumed until the company button
 * is checked. The next button proceeds only when the agreement box is ticked. It then forwards the
 * extras from the previous screen, plus is_company, to the category selection screen.
 */
package com.calvilia.pro.person.activity.seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;

import java.io.InputStream;

public class RZ_SellerHTActivity extends Activity implements View.OnClickListener {

	private RadioGroup radiogro_ht;//个人店铺和企业店铺单选按钮组
	private RadioButton radiobtn_per;//个人商家RadioButton
	private RadioButton radiobtn_comp;//企业商家RadioButton
	private TextView tv_title;//入驻合作协议标题
	private WebView tv_web;//入驻合作协议
	private CheckBox checkBox_dadang;//是否同意入驻协议
	private TextView tv_dadang_next;//下一步
	private TopBarManager mTopBarManager;
	Activity mActivity;
	private InputStream is;
	
	private String srcPath;
	private String ds_business_name;
	/**
	 * Sent on as "0" for personal and "1" for company; the category screen branches on exactly
	 * these two values.
	 */
	private String is_company = "0" ;
	private boolean isenble=false ;
	private String sellerName;
	private String sellerDetail;
	private String ds_backadd;
	private String ds_mobile;
	private String ds_tellphone;
	private String ds_company_mobile;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hrfc_activity_person_seller_center_ht);
		mActivity=this;
		Intent intent = getIntent();
		srcPath=intent.getStringExtra("srcPath");
		sellerName=intent.getStringExtra("sellerName");
		ds_business_name=intent.getStringExtra("ds_business_name");
		sellerDetail=intent.getStringExtra("sellerDetail");
		ds_backadd=intent.getStringExtra("ds_backadd");
		ds_mobile=intent.getStringExtra("ds_mobile");
		ds_tellphone=intent.getStringExtra("ds_tellphone");
		ds_company_mobile=intent.getStringExtra("ds_company_mobile");
		initUI();
		initTopbar();
	}

	private void initTopbar() 
	{
		View topview = findViewById(R.id.topbar_seller_center_freeopenshop);
		mTopBarManager = new TopBarManager(topview, mActivity);
		mTopBarManager.setChannelText(R.string.seller_ht);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
		
	}
	
	private void initUI() {
		radiogro_ht =  (RadioGroup)this.findViewById(R.id.radiogro_ht);
		radiobtn_per = (RadioButton)this.findViewById(R.id.radiobtn_per);
		radiobtn_comp = (RadioButton)this.findViewById(R.id.radiobtn_comp);
		
		tv_title = (TextView)this.findViewById(R.id.tv_title);
		tv_web =  (WebView)this.findViewById(R.id.tv_web);
		tv_dadang_next = (TextView)this.findViewById(R.id.tv_dadang_next);
		tv_dadang_next.setOnClickListener(this);
		checkBox_dadang = (CheckBox)this.findViewById(R.id.checkBox_dadang);
		//监听入驻协议
		radiogro_ht.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The title and the flag change together, so the agreement shown matches the shop
				// type that is sent on.
				if(checkedId == radiobtn_per.getId() ){
					tv_title.setText("示例平台个人店铺商家\n入驻合作协议");
					is_company = "0" ;
				}else if(checkedId == radiobtn_comp.getId( )){
					tv_title.setText("示例平台企业店铺商家\n入驻合作协议");
					is_company = "1" ;
				}
			}
		});
		
		WebSettings mWebSettings = tv_web.getSettings();
		mWebSettings.setSupportZoom(false); 
		mWebSettings.setBuiltInZoomControls(false);
		// A wide viewport combined with overview mode lets the page lay out at its own width and
		// then scale down to fit the view.
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setAllowFileAccess(true);
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebSettings.setLoadWithOverviewMode(true);
		
		// Below 320 dpi a default zoom is chosen from the density: low maps to CLOSE, medium to
		// MEDIUM and high to FAR. Any other value under 320, such as 213, keeps the MEDIUM start
		// value. At 320 dpi or above, no default zoom is set.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
        int mDensity = metrics.densityDpi;
        
       if(mDensity<320){
    	   WebSettings.ZoomDensity density =  WebSettings.ZoomDensity.MEDIUM;
           switch (mDensity) {
               case DisplayMetrics.DENSITY_LOW:
            	   density = WebSettings.ZoomDensity.CLOSE;
                   break;
               case DisplayMetrics.DENSITY_MEDIUM:
            	   density =  WebSettings.ZoomDensity.MEDIUM;
                   break;
               case DisplayMetrics.DENSITY_HIGH:
            	   density = WebSettings.ZoomDensity.FAR;
                   break;
               case DisplayMetrics.DENSITY_XHIGH:
               default:
            	   
                   break;
           }
           mWebSettings.setDefaultZoom(density);;
       }
       //初始化webview
       tv_web.loadUrl(HRFCService.getTH());
		
	}

	@Override
	public void onClick(View v) 
	{
		if(v.getId()==R.id.tv_dadang_next)//下一步
		{
			// If the agreement box is not ticked, the tap only shows a toast asking the user to
			// accept the agreement, and nothing is forwarded.
			if(!checkBox_dadang.isChecked()){
				Toast.makeText(mActivity, "请同意并接受入驻协议", Toast.LENGTH_SHORT).show();
				return ;
			}
			// ds_mid is not passed here; the category screen builds it from the rows chosen there.
			Intent intent =new Intent(mActivity,RZ_SelectBusinessAboutActivity.class);
			intent.putExtra("srcPath", srcPath);
			intent.putExtra("is_company", is_company);
			intent.putExtra("sellerName", sellerName);
			intent.putExtra("ds_business_name", ds_business_name);
			intent.putExtra("sellerDetail", sellerDetail);
			intent.putExtra("ds_backadd", ds_backadd);
			intent.putExtra("ds_mobile", ds_mobile);
			intent.putExtra("ds_tellphone", ds_tellphone);
			intent.putExtra("ds_company_mobile", ds_company_mobile);
			startActivity(intent);
		}
		
		
	}

	
}
