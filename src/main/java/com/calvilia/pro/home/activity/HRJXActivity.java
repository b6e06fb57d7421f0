/*
 * Lists the goods of one category and opens a goods detail screen when a row is tapped. onCreate
 * reads the category id and name from the launching Intent, wires the back image and the list, and
 * then posts one signed request for page 1 with 15 items. The reply's g_list rows become both the
 * adapter data and g_list_list, which the click listener indexes to find the tapped goods id.
 */
package com.calvilia.pro.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.cat.activity.HRFC_GoodsDetailActivity;
import com.calvilia.pro.custom.view.NoScrollListView;
import com.calvilia.pro.home.adapter.HRFC_HRJXAdapter;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述:精选分类商品列表
 */
public class HRJXActivity extends Activity implements View.OnClickListener {
	private TopBarManager mTopBarManager;
	
	private String hrjx_cat_name="";
	// 网络请求参数
	private String c_id;
	private int pagenum = 1;
	private int listnum = 15;
	private List<Map> g_list_list;
	private Activity mActivity;
	
	private ImageView hrjc_temp_img1;
	private NoScrollListView lv_news1;
	HRFC_HRJXAdapter gsAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_home_hrjx);
		// Kept so the anonymous tasks and the item listener can use the activity as their Context.
		mActivity=this;
		
		Intent intent = getIntent();
		// Read before the request starts, because it is sent as c_id.
		c_id = intent.getStringExtra("cat_id");
		hrjx_cat_name=intent.getStringExtra("cat_name");
		
		// 初始化界面
		initUI();
		Home_Jingxuan_clist();
	}
	
	private void initUI() {
		hrjc_temp_img1=(ImageView) findViewById(R.id.hrjc_temp_img1);
		hrjc_temp_img1.setOnClickListener(this);
		lv_news1=(NoScrollListView) findViewById(R.id.lv_news);
		lv_news1.setFocusable(false);
		lv_news1.setOnItemClickListener(new MyOnItemClickListener());
	}
	/**
	 * 各分类首页（全部）
	 */
	private void Home_Jingxuan_clist() {
		// 设置参数
		final Map params = new HashMap();
		try {
			params.put("pagenum", pagenum);
			params.put("c_id", c_id);
			params.put("listnum", listnum);
			String rs = CkxTrans.sort_param(params);
			// The sorted text minus its last character is signed, and sign is added only
			// afterwards, so it stays out of the signed text.
			String sign = RSAUtils.sign(rs.substring(0,rs.length()-1).getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		}catch (Exception e){
			e.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().Home_Jingxuan_clist(params);
			}
		}, new HttpUtil.UiTask<String>() {

			@SuppressWarnings("unchecked")
			@Override
			public void execute(String result, Exception e) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map m = CkxTrans.getMap(result);
						String code = m.get("code") + "";
						// Only code "200" sets a new adapter; any other code leaves the previous
						// list on screen, and a parse exception shows a short toast.
						if ("200".equals(code)) {
							Map m1 = CkxTrans.getMap(m.get("data") + "");
							g_list_list = CkxTrans.getList(m1.get("g_list") + "");
							gsAdapter = new HRFC_HRJXAdapter(mActivity,
									g_list_list);
							lv_news1.setAdapter(gsAdapter);
						}
					}

				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败",
							Toast.LENGTH_SHORT).show();
				}

			}
		}, true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hrjc_temp_img1:
			finish();
			break;

		default:
			break;
		}
	}
	
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(mActivity,HRFC_GoodsDetailActivity.class);
			// position indexes g_list_list directly, matching the order the adapter received; g_id
			// is turned into a string, and a missing one becomes "null".
			intent.putExtra("gid", g_list_list.get(position).get("g_id") + "");
			startActivity(intent);
		}
		
	}
}
