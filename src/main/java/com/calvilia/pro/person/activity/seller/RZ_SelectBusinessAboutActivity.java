/*
 * Lets a seller applicant pick up to three business categories, then hands the whole application
 * to the next form. The extras from the agreement screen are kept in fields. Tapping one of the
 * three category rows builds a fresh popup, requests the category list and fills the popup's list
 * when the reply arrives. Picking an item stores its id in that row's slot unless the id is
 * already in any slot. The next button joins the three ids into ds_mid and opens the person or
 * company form according to is_company, forwarding every extra.
 */
package com.calvilia.pro.person.activity.seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;

import java.util.List;
import java.util.Map;

public class RZ_SelectBusinessAboutActivity extends Activity implements View.OnClickListener{

	private RelativeLayout rel_lm_one; //商品分类一
	private TextView tv_lm_one;//商品分类一文本
	
	private RelativeLayout rel_lm_two;//商品分类二
	private TextView tv_lm_two;//商品分类二文本
	
	private RelativeLayout rel_lm_three;//商品分类三
	private TextView tv_lm_three;//商品分类三文本
	
	private TextView tv_ab_next;//下一步
	private PopupWindow popupwindow;
	private ListView baidumap_lv;

	private Activity mActivity;
	private TopBarManager mTopBarManager;
	private BusinessPopoupAdapter popupwindowAdapter;
	
	private String srcPath;
	private String is_company;
	/**
	 * Only assigned when the next button is tapped; until then it stays empty.
	 */
	private String ds_mid = "";// 一级id,二级id,三级id
	/**
	 * Selected category id for each row, where an empty string means nothing is chosen yet; all
	 * three are compared on every pick to reject duplicates.
	 */
	private String id1="",id2="",id3="";
	
	private String ds_business_name;
	private String sellerName;
	private String sellerDetail;
	private String ds_backadd;
	private String ds_mobile;
	private String ds_tellphone;
	private String ds_company_mobile;
	
	
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hrfc_activity_person_seller_center_jyfw);
		mActivity =this;
		Intent intent =getIntent();
		srcPath=intent.getStringExtra("srcPath");
		is_company=intent.getStringExtra("is_company");
		ds_business_name=intent.getStringExtra("ds_business_name");
		sellerName=intent.getStringExtra("sellerName");
		sellerDetail=intent.getStringExtra("sellerDetail");
		ds_backadd=intent.getStringExtra("ds_backadd");
		ds_mobile=intent.getStringExtra("ds_mobile");
		ds_tellphone=intent.getStringExtra("ds_tellphone");
		ds_company_mobile=intent.getStringExtra("ds_company_mobile");
		initUI();
		initTopbar();
	}

	private void initUI() {
		
		 tv_lm_one = (TextView)this.findViewById(R.id.tv_lm_one);
		 tv_lm_two = (TextView)this.findViewById(R.id.tv_lm_two);
		 tv_lm_three = (TextView)this.findViewById(R.id.tv_lm_three);
		 
		 rel_lm_one = (RelativeLayout)this.findViewById(R.id.rel_lm_one);
		 rel_lm_one.setOnClickListener(this);
		 
		 rel_lm_two= (RelativeLayout)this.findViewById(R.id.rel_lm_two);
		 rel_lm_two.setOnClickListener(this);
		 
		 rel_lm_three = (RelativeLayout)this.findViewById(R.id.rel_lm_three);
		 rel_lm_three.setOnClickListener(this);
		 
		 tv_ab_next = (TextView)this.findViewById(R.id.tv_ab_next);
		 tv_ab_next.setOnClickListener(this);
		 
		
	}

	private void initTopbar() 
	{
		View topview = findViewById(R.id.topbar_seller_center_jyfw);
		mTopBarManager = new TopBarManager(topview, mActivity);
		mTopBarManager.setChannelText(R.string.seller_jyfw);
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
	
	/**
	 * status is the index (0, 1 or 2) of the row that opened the popup; the item listener captures
	 * it so a pick goes to the matching id field and text view.
	 */
	private void personal_center_get_busines_scope(final int status){
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_get_busines_scope() ;
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					
					// The exception argument is not checked; any exception thrown while parsing
					// the result is caught below, and the popup list stays empty.
					Map map=CkxTrans.getMap(result);
					// Concatenating with an empty string makes the check match whether code
					// arrives as the integer 200 or the string "200"; any other code leaves the
					// list empty.
					if("200".equals(""+map.get("code"))){
						final List data_lsit = CkxTrans.getList(""+map.get("data"));
						popupwindowAdapter = new BusinessPopoupAdapter(mActivity, data_lsit);
						baidumap_lv.setAdapter(popupwindowAdapter);
						popupwindowAdapter.setListener(new BusinessPopoupAdapter.ItemElement3Listener() {
							
							@Override
							public void delOnClick(int position) {
								// String concatenation turns a missing id or name into the text
								// "null" instead of throwing.
								String id=""+((Map)data_lsit.get(position)).get("id");
								String name=""+((Map)data_lsit.get(position)).get("name");
								// An id is rejected if it sits in any slot, including the slot
								// being edited, so tapping the current choice again only shows the
								// toast and keeps the popup open.
								if(id.equals(id1)){
									Toast.makeText(mActivity, "不能选择重复类目", Toast.LENGTH_SHORT).show();
								}else if(id.equals(id2)){
									Toast.makeText(mActivity, "不能选择重复类目", Toast.LENGTH_SHORT).show();
								}else if(id.equals(id3)){
									Toast.makeText(mActivity, "不能选择重复类目", Toast.LENGTH_SHORT).show();
								}else{
									 if(status==0){
										 id1 =id;
										 tv_lm_one.setText(name);
									 }else if(status==1){
										 id2 =id;
										 tv_lm_two.setText(name);
									 }else if(status==2){
										 id3 =id;
										 tv_lm_three.setText(name);
									 }
									 // The popup closes only after an accepted pick.
									 popupwindow.dismiss();
								}
							}
						});
										    
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}

						}, true);
	}
	
	// 商品分类
	public void initmPopupWindowView(int status) {
		

		// 获取自定义布局文件的视图
		View customView = LayoutInflater.from(mActivity).inflate(
				R.layout.activity_my_com_popuwindow, null, false);

		// 创建PopupWindow实例
		popupwindow = new PopupWindow(customView, getWindowManager()
				.getDefaultDisplay().getWidth() / 5 * 4, 500);

		// 自定义view添加触摸事件
		customView.setOnTouchListener(new View.OnTouchListener() {

			// Any touch that reaches the popup's root view closes the popup and clears the field;
			// returning false lets the touch carry on to the list.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});

		baidumap_lv = (ListView) customView.findViewById(R.id.lv_pop_left);
		// The list is looked up before the request starts so that the reply callback has a target.
		// Its adapter is only set when the reply arrives, so the popup first shows empty.
		personal_center_get_busines_scope(status); //加载数据
		
		
	}
	

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		// Each row toggles. If any popup is showing, the tap only closes it, so opening another
		// row's list takes a second tap. Otherwise a new popup for this row's slot is built and
		// shown 5 px below the row.
		case R.id.rel_lm_one: //商品分类一
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
				return;
			} else {
				initmPopupWindowView(0);
				popupwindow.showAsDropDown(v, 0, 5);
			}
			break;
		case R.id.rel_lm_two: //商品分类二
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
				return;
			} else {
				initmPopupWindowView(1);
				popupwindow.showAsDropDown(v, 0, 5);
			}
			break;
		case R.id.rel_lm_three: //商品分类三
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
				return;
			} else {
				initmPopupWindowView(2);
				popupwindow.showAsDropDown(v, 0, 5);
			}
			break;
		// ds_mid is the three ids joined with commas, with empty places for rows not chosen. For
		// example, only the first row set to 12 gives "12,,". No selection is checked before
		// continuing.
		case R.id.tv_ab_next: //下一步
			// An is_company value other than "0" or "1", including null, makes the button do
			// nothing.
			if("0".equals(is_company)){
				Intent intent0 =new Intent(mActivity,RZPersonActivity.class);
				intent0.putExtra("srcPath", srcPath);
				ds_mid = id1 + "," + id2 + "," + id3;
				intent0.putExtra("ds_mid", ds_mid);
				intent0.putExtra("is_company", is_company);
				intent0.putExtra("sellerName", sellerName);
				intent0.putExtra("sellerDetail", sellerDetail);
				intent0.putExtra("ds_backadd", ds_backadd);
				intent0.putExtra("ds_mobile", ds_mobile);
				intent0.putExtra("ds_tellphone", ds_tellphone);
				intent0.putExtra("ds_company_mobile", ds_company_mobile);
				intent0.putExtra("ds_business_name", ds_business_name);
				startActivity(intent0);
			}else if("1".equals(is_company)){
				Intent intent1 =new Intent(mActivity,RZZLCompanyActivity.class);
				intent1.putExtra("srcPath", srcPath);
				ds_mid = id1 + "," + id2 + "," + id3;
				intent1.putExtra("ds_mid", ds_mid);
				intent1.putExtra("is_company", is_company);
				intent1.putExtra("sellerName", sellerName);
				intent1.putExtra("sellerDetail", sellerDetail);
				intent1.putExtra("ds_backadd", ds_backadd);
				intent1.putExtra("ds_mobile", ds_mobile);
				intent1.putExtra("ds_tellphone", ds_tellphone);
				intent1.putExtra("ds_company_mobile", ds_company_mobile);
				intent1.putExtra("ds_business_name", ds_business_name);
				startActivity(intent1);
			}
			break;
		}
		
	}
}
