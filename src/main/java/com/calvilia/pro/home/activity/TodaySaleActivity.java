/*
 * Shows the "today sale" goods list: one request for page 1, 15 items, with ay_id "10". The
 * response's g_list is bound to a TodaySaleAdapter inside a NoScrollListView. Tapping an item
 * opens HRFC_GoodsDetailActivity with its g_id. The top bar's left image closes the screen.
 */
package com.calvilia.pro.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.cat.activity.HRFC_GoodsDetailActivity;
import com.calvilia.pro.custom.view.NoScrollListView;
import com.calvilia.pro.home.adapter.TodaySaleAdapter;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodaySaleActivity extends Activity{
	
	private TopBarManager mTopBarManager;
	Activity mActivity;
	/**
	 * Sent unchanged as the ay_id parameter.
	 */
	protected String ay_id = "10";
	private ImageView img_newlist;
	private NoScrollListView newlist_lv;
	private TodaySaleAdapter nineAdapter;
	private List<Map> newlist_list;
	/**
	 * Nothing changes pagenum or listnum, so only the first 15 items are ever requested.
	 */
	private int pagenum = 1;
	private int listnum = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_home_todaysale);
		mActivity = this;	
		// initUI runs before the request, so newlist_lv already exists when the response is bound.
		initUI();
		initTopBar();		
		Home_dayhui_clist();
	}
	
	private void initTopBar() {
		View topLayout = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(topLayout, mActivity);
		// 修改返回图片
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		// 设置导航栏标题
		mTopBarManager.setChannelText(R.string.todaysale);
		// 设置返回点击
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
		// The right-hand top bar image is hidden on this screen.
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);//设置右侧图片隐藏
	}

	private void initUI() {
		img_newlist = (ImageView)findViewById(R.id.img_newlist);
		newlist_lv = (NoScrollListView)findViewById(R.id.newlist_lv);
		newlist_lv.setFocusable(false);
	}
	
	
	private void Home_dayhui_clist() {
		final Map params = new HashMap();
		try{
			params.put("listnum", listnum);
			params.put("pagenum", pagenum);
			params.put("ay_id", ay_id);
			String paramString = CkxTrans.sort_param(params);
			// The signature covers the sorted parameter string without its last character. sign is
			// added after signing, so it is not itself signed.
			String sign = RSAUtils.sign(paramString.substring(0, paramString.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));		
			params.put("sign", sign);
		}catch(Exception e){
			e.printStackTrace();
		}		
		
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				String response = HRFCService.getInstance().Home_dayhui_clist(params);
				return response;
			}
		}, new HttpUtil.UiTask<String>() {
			
			@Override
			public void execute(String res, Exception e) {
				try{
					// The "访问服务器失败" toast appears only when the response is null or empty. A
					// non-200 code leaves the list empty without a message.
					if(CkxTrans.isNull(res) == false){//数据有效
						Map m_data = CkxTrans.getMap(res);
						if("200".equals(""+m_data.get("code")) ) {//code 200 有数据，准备解析
							Map m_news = CkxTrans.getMap(""+m_data.get("data"));
							
							// Each response replaces the list and gets its own adapter, so nothing
							// accumulates across calls.
							newlist_list = CkxTrans.getList(""+m_news.get("g_list"));//限时特价数据
							
							nineAdapter = new TodaySaleAdapter(mActivity,newlist_list);
							newlist_lv.setAdapter(nineAdapter);
							nineAdapter.setlayListener(new TodaySaleAdapter.ItemElementlayListener() {							
								@Override
								public void layOnClick(int ps) {
									Intent intent = new Intent(mActivity,HRFC_GoodsDetailActivity.class);
									// ps indexes newlist_list, the same list the adapter was built
									// from. Its g_id is passed as a string extra "gid".
									intent.putExtra("gid", ""+newlist_list.get(ps).get("g_id"));//传递商品ID，去商品详情请求数据
									startActivity(intent);
								}
							});
						}
					}else{
						// The literal 0 matches Toast.LENGTH_SHORT.
						Toast.makeText(mActivity, "访问服务器失败", 0).show();
					}
				}catch(Exception e1){
					e1.printStackTrace();
				}
			}
		}, true);	
	}
	
}
