/*
 * Hosts a bottom tab bar whose tabs each launch a child activity inside this ActivityGroup,
 * showing that child's window view in a content container and hiding the rest. Tapping tab 2 or 3
 * with no stored user ID opens the login screen and falls back to tab 0. A static handler, built
 * in initUI and messaged on every resume, sends a signed request for the cart goods count and
 * shows or hides a badge on the cart menu item. Pressing back twice within one second ends the
 * process.
 */
package com.calvilia.pro;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calvilia.pro.custom.view.BadgeView;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.tabbar.TabbarData;
import com.calvilia.pro.tabbar.TabbarEntity;
import com.calvilia.pro.tabbar.TabbarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.Contant;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends ActivityGroup {
	private Activity mActivity;
	/** 主页下标，方便在点击中心情况下，再切换时无变化 */
	private int mLastedIndex = 0;
	private int status = 0;
	public static Handler handler;

	private BadgeView badge_shopcar_count;

	public TabbarManager mBottomBarManager;
	private ViewGroup main_bottombar;
	private LinearLayout main_content_container_ly;

	/** 已加载到内容容器中的页面视图 */
	private List<View> views = new ArrayList<View>();
	private long firstTime = 0;

	boolean mIsChildBack;

	@Override
	protected void onNewIntent(Intent intent) {
		// A missing "status" extra yields 0, so the first tab is shown and highlighted in the bar.
		status = intent.getIntExtra("status", 0);
		turnTargetView(status);
		mBottomBarManager.selectMenu(status);	
		super.onNewIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_main);
		mActivity = this;
		Contant.createContext();
		initUI();
	}
	@Override
	protected void onResume() {
		super.onResume();			
		// initUI runs from onCreate, so the handler exists by the first resume; message 0
		// refreshes the cart badge each time this screen returns to the front.
		handler.sendEmptyMessage(0);
	}
	public void isChildGebBack(boolean isChildBack) {
		this.mIsChildBack = isChildBack;
	}

	private void initUI() {
		LinearLayout cart_layout=(LinearLayout)findViewById(R.id.gmf_menu_linear_iv3);		
		badge_shopcar_count =new BadgeView(mActivity,cart_layout);
		main_content_container_ly=(LinearLayout)findViewById(R.id.main_content_container_ly);
		initBottomBar();
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);			
				if(msg.what==0){
					Home_cart_get_cartgoodsnum();
				}							
			}						
		};		
	}
	
	/**
	 * 购物车数量
	 */
	private void Home_cart_get_cartgoodsnum(){
		final Map<String, Object> params = new HashMap<String, Object>();
		try{
		params.put("uid", UserInfoContext.getUser_ID(mActivity));
		String	prestr = CkxTrans.sort_param(params);
		// The signature covers the sorted parameter string minus its final character, and "sign"
		// is added only after sorting, so it is not part of the signed text. If any step throws,
		// the error is printed and the request is still sent with whatever entries were added.
		params.put("sign", RSAUtils.sign(prestr.substring(0, prestr.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity)));
		}catch(Exception e){
			e.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {			
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().Home_cart_get_cartgoodsnum(params);				
			}
		}, new HttpUtil.UiTask<String>() {
			int max_number=0;
			@Override
			public void execute(String result, Exception e) {	
				try {					
					if(!CkxTrans.isNull(result)){						
						Map<String, Object> returnMap=CkxTrans.getMap(result);
						// The badge shows only when the code is "200" and the count is above zero:
						// a num of 3 shows "3" in white on red, while 0, another code or an empty
						// result hides it.
						if("200".equals(returnMap.get("code").toString())){	
							// A missing "num" becomes the text "null" and fails to parse; the
							// catch block below then hides the badge.
							max_number=Integer.valueOf((returnMap.get("num")+""));							
							if(max_number>0){
								badge_shopcar_count.setText(max_number+"");
								badge_shopcar_count.setTextSize(10);
								badge_shopcar_count.setTextColor(Color.WHITE);
								badge_shopcar_count.setBadgeBackgroundColor(CkxTrans.parseToColor("#ef3030"));
								badge_shopcar_count.show();
							}else{
								badge_shopcar_count.hide();
							}				
						}else{
							badge_shopcar_count.hide();
						}
					}else{
						badge_shopcar_count.hide();
					}
				} catch (Exception en) {
					en.printStackTrace();
					badge_shopcar_count.hide();
				}
			}
		},false);		
	}	

	/**
	 * 初始化底部导航
	 */
	private void initBottomBar() {
		main_bottombar = (ViewGroup) findViewById(R.id.main_bottombar);

		initBottomManager();
		turnTargetView(mLastedIndex);
	}

	/**
	 * 初始化底部管理器
	 */
	private void initBottomManager() {
		mBottomBarManager = TabbarManager.newInstance(main_bottombar);
		mBottomBarManager.registerListener();
		mBottomBarManager.selectMenu(0);
		mBottomBarManager.setListener(new TabbarManager.BottomBarListener() {
			@Override
			public void onClick(int pos) {
				if (mLastedIndex != pos) {	
					// Only tabs 2 and 3 need a user ID; without one the bar is reset to tab 0
					// before login starts.
					if(CkxTrans.isNull(UserInfoContext.getUser_ID(mActivity))&&(pos==2||pos==3)){
						turnTargetView(0);
						mBottomBarManager.selectMenu(0);
						Intent intent=new Intent();
						intent.setClass(mActivity, LoginActivity.class);
						startActivity(intent);
					}else{
						turnTargetView(pos);
					}	
				}
			}
		});

	}

	public void turnTargetView(int pos) {
		// The index is stored before launching, so it changes even when the launch below fails and
		// only prints the error.
		mLastedIndex = pos;
		try {
			Intent intent = new Intent();
			TabbarData bottomMenuData = TabbarData.getInstance();
			if (bottomMenuData.getBottomMenuData() != null) {
				// The tab position indexes the menu data list; a position outside it throws and is
				// caught by the generic handler below.
				intent.setClass(
						this.getApplicationContext(),
						((TabbarEntity) bottomMenuData.getBottomMenuData().get(pos))
								.getActivityClass());
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			String strPos = pos + "";
			// The tab position is the child's id, so returning to a tab reuses the same child
			// activity and its window.
			Window window = getLocalActivityManager().startActivity(strPos, intent);
			showView(window.getDecorView());
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showView(View v) {
		boolean bFlag = false;
		// Every stored view other than v is hidden and v is made visible if already stored; only a
		// view not yet stored is added, filling the container, so each child view enters the
		// container once.
		for (int i = 0; i < views.size(); i++) {
			if (views.get(i) != null && !views.get(i).equals(v)) {
				views.get(i).setVisibility(View.GONE);
			} else if (views.get(i) != null && views.get(i).equals(v)) {
				views.get(i).setVisibility(View.VISIBLE);
				bFlag = true;
			}
		}

		if (!bFlag) {
			main_content_container_ly.addView(v, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			views.add(v);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键：一秒内连按两次退出
			long secondTime = System.currentTimeMillis();
			// firstTime starts at 0, so the first press always shows the toast; a second press
			// within 1000 ms, such as 600 ms later, exits.
			if (secondTime - firstTime > 1000) { 
				Toast.makeText(MainActivity.this, "再按一次退出示例商城", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;// 更新firstTime
				return true;
			} else { 
				System.exit(0);
			}
		}
		return super.onKeyUp(keyCode, event);
	}
}
