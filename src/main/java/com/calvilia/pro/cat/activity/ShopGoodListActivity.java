/*
 * Shows one shop's goods as either a grid or a list, and loads one of three server lists (all
 * goods, new goods or promoted goods) based on the "s_type" extra. Each loader builds a parameter
 * map, signs it with RSA and posts it through HttpUtil. The UI callback appends the returned
 * "goods" rows to temp_list, which both adapters share. The header button swaps which view is
 * visible. Pull-to-refresh resets to page 1 and rebuilds the adapters, while load-more requests
 * the next page and appends it.
 */
package com.calvilia.pro.cat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.cat.adapter.HRFC_ShopGoodsAdapter;
import com.calvilia.pro.cat.adapter.ShopGoodListAdapter_W;
import com.calvilia.pro.custom.view.NoScrollGridView;
import com.calvilia.pro.custom.view.NoScrollListView;
import com.calvilia.pro.customs.pullable.PullToRefreshLayout;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopGoodListActivity extends Activity implements View.OnClickListener{

	private Activity         mActivity;
	/** 回退 */
	private LinearLayout     linear_goods_list_back;
	/** 瀑布 */
	private LinearLayout     linear_goods_list_pb;
	/** 图片切换 */
	private ImageView        img_goods_list_pb;
	/** ListView */
	private NoScrollListView goods_lv;
	/** GridView */
	private NoScrollGridView goods_gv;
	/** 刷新组件对象 */
	private PullToRefreshLayout refresh_view;

	/** 判断类型 */
	private int s_type = 1;
	/**
	 * Replaced by getStringExtra in onCreate, which yields null when the caller sets no "sid"
	 * extra.
	 */
	private String sid = "";
	/** 瀑布切换 */
	private boolean show_type = true;
	/**
	 * Page index sent to the server: 1 on first load and after a refresh, incremented by each
	 * load-more.
	 */
	private int pagenum = 1;
	/**
	 * Page size, sent as text.
	 */
	private String listnum = "15";

	HRFC_ShopGoodsAdapter gtAdapter;
	ShopGoodListAdapter_W ghAdapter;
	/**
	 * The one row list backing both adapters and both click handlers; it stays null until the
	 * first response arrives and is set back to null on refresh.
	 */
	protected ArrayList<Map> temp_list;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.hrfc_activity_cat_shop_detai_goods_list);
		mActivity = this;
		Intent intent=getIntent();
		s_type=intent.getIntExtra("s_type", 0);//判断类型
		sid= intent.getStringExtra("sid");//获取店铺id

		initUI();
		if(s_type==1){
			Home_Shop_shop_goods_list();//获取全部商品列表
		}else if(s_type==2){
			Home_Shop_new_list();//新品
		}else if(s_type==3){
			Home_Shop_prom_list();//促销
		}
	}

	private void initUI() {
		linear_goods_list_back = (LinearLayout)findViewById(R.id.linear_goods_list_back);
		linear_goods_list_back.setOnClickListener(this);

		linear_goods_list_pb = (LinearLayout)findViewById(R.id.linear_goods_list_pb);
		linear_goods_list_pb.setOnClickListener(this);
		img_goods_list_pb = (ImageView)findViewById(R.id.img_goods_list_pb);
		img_goods_list_pb.setBackgroundResource(R.drawable.hrrlb1);

		goods_lv = (NoScrollListView) findViewById(R.id.goods_lv);
		goods_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent2 = new Intent(mActivity,HRFC_GoodsDetailActivity.class);
				// Both adapters wrap the same temp_list, so the clicked position indexes the same
				// row in either view; the string concatenation turns a missing g_id into "null".
				intent2.putExtra("gid", ""+temp_list.get(position).get("g_id"));
				startActivity(intent2);
			}
		});
		goods_gv = (NoScrollGridView) findViewById(R.id.goods_gv);
		goods_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent2 = new Intent(mActivity,HRFC_GoodsDetailActivity.class);
				intent2.putExtra("gid", ""+temp_list.get(position).get("g_id"));
				startActivity(intent2);
			}
		});

		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new MyListener());
	}	

	/** 获取全部商品列表 */
	private void Home_Shop_shop_goods_list() {
		// Unlike the new and promoted loaders, this request also carries the user id from
		// UserInfoContext.
		final Map<String,Object> params = new HashMap<String,Object>();
		try {
			params.put("pagenum", pagenum);
			params.put("sid", sid);
			params.put("uid", UserInfoContext.getUser_ID(mActivity));
			params.put("listnum", listnum);//每页数量
			// Signs the sorted parameter string with its last character dropped. "sign" is added
			// only after signing, so it is not part of the signed text. If signing throws, the
			// stack trace is printed and the request still goes out without "sign".
			String signParams = CkxTrans.sort_param(params);
			String rsaFrom = signParams.substring(0, signParams.length() - 1);
			byte[] bs2 = rsaFrom.getBytes();
			String signature = RSAUtils.sign(bs2, CkxTrans.get_privateKey(mActivity));				
			params.put("sign", signature);//签名数字
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The NetTask makes the service call, and the UiTask receives its result string together
		// with any error.
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().Home_Shop_shop_goods_list(params);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception error) {
				// Created lazily because a refresh nulls the list; the first response after a
				// refresh therefore starts a fresh list.
				if (temp_list == null) {
					temp_list = new ArrayList<Map>();				
				}
				try {
					if(!CkxTrans.isNull(result)){
						Map<String, Object> m = CkxTrans.getMap(result);
						// The code is compared as text, so any code that prints as "200" is
						// accepted; any other code, or an empty result, leaves the views unchanged
						// and shows no message.
						if("200".equals(m.get("code")+"")){
							Map<String, Object> m1 = CkxTrans.getMap(m.get("data")+"");	
							List<Map> list = CkxTrans.getList(m1.get("goods")+"");
							// Appends rather than replaces: with listnum 15, loading page 2 after
							// page 1 gives up to 30 rows.
							temp_list.addAll(list);		
							// The first successful response creates each adapter over temp_list.
							// Later responses only notify, because the adapters already hold that
							// same list object.
							if(gtAdapter == null){
								gtAdapter = new HRFC_ShopGoodsAdapter(mActivity, temp_list);
								goods_gv.setAdapter(gtAdapter);
							}else{
								gtAdapter.notifyDataSetChanged();
							}					
							if(ghAdapter == null){
								ghAdapter = new ShopGoodListAdapter_W(mActivity, temp_list,2);
								goods_lv.setAdapter(ghAdapter);
							}else{
								ghAdapter.notifyDataSetChanged();
							}
						}		
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Reached when parsing the response or building the views throws, for example
					// when the body is not the expected JSON shape.
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}	

	/** 新品列表 */
	private void Home_Shop_new_list() {
		// Same signing and response handling as the all-goods loader, but without a uid parameter.
		final Map<String,Object> params = new HashMap<String,Object>();
		try {
			params.put("pagenum", pagenum);
			params.put("sid", sid);
			params.put("listnum", listnum);//每页数量
			String signParams = CkxTrans.sort_param(params);
			String rsaFrom = signParams.substring(0, signParams.length() - 1);
			byte[] bs2 = rsaFrom.getBytes();
			String signature = RSAUtils.sign(bs2, CkxTrans.get_privateKey(mActivity));				
			params.put("sign", signature);//签名数字
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().Home_Shop_new_list(params);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception error) {
				if (temp_list == null) {
					temp_list = new ArrayList<Map>();				
				}
				try {
					if(!CkxTrans.isNull(result)){
						Map<String, Object> m = CkxTrans.getMap(result);
						if("200".equals(m.get("code")+"")){
							Map<String, Object> m1 = CkxTrans.getMap(m.get("data")+"");	
							List<Map> list = CkxTrans.getList(m1.get("goods")+"");
							temp_list.addAll(list);		
							if(gtAdapter == null){
								gtAdapter = new HRFC_ShopGoodsAdapter(mActivity, temp_list);
								goods_gv.setAdapter(gtAdapter);
							}else{
								gtAdapter.notifyDataSetChanged();
							}					
							if(ghAdapter == null){
								ghAdapter = new ShopGoodListAdapter_W(mActivity, temp_list,2);
								goods_lv.setAdapter(ghAdapter);
							}else{
								ghAdapter.notifyDataSetChanged();
							}
						}		
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	/** 促销列表 */
	private void Home_Shop_prom_list() {
		// Same flow as the new-goods loader, with the promoted-goods service call.
		final Map<String,Object> params = new HashMap<String,Object>();
		try {
			params.put("pagenum", pagenum);
			params.put("sid", sid);
			params.put("listnum", listnum);//每页数量
			String signParams = CkxTrans.sort_param(params);
			String rsaFrom = signParams.substring(0, signParams.length() - 1);
			byte[] bs2 = rsaFrom.getBytes();
			String signature = RSAUtils.sign(bs2, CkxTrans.get_privateKey(mActivity));				
			params.put("sign", signature);//签名数字
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().Home_Shop_prom_list(params);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception error) {
				if (temp_list == null) {
					temp_list = new ArrayList<Map>();				
				}
				try {
					if(!CkxTrans.isNull(result)){
						Map<String, Object> m = CkxTrans.getMap(result);
						if("200".equals(m.get("code")+"")){
							Map<String, Object> m1 = CkxTrans.getMap(m.get("data")+"");	
							List<Map> list = CkxTrans.getList(m1.get("goods")+"");
							temp_list.addAll(list);		
							if(gtAdapter == null){
								gtAdapter = new HRFC_ShopGoodsAdapter(mActivity, temp_list);
								goods_gv.setAdapter(gtAdapter);
							}else{
								gtAdapter.notifyDataSetChanged();
							}					
							if(ghAdapter == null){
								ghAdapter = new ShopGoodListAdapter_W(mActivity, temp_list,2);
								goods_lv.setAdapter(ghAdapter);
							}else{
								ghAdapter.notifyDataSetChanged();
							}
						}		
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.linear_goods_list_back://回退
			finish();
			break;
		case R.id.linear_goods_list_pb://瀑布
			// Each tap alternates between the two states. In the true state, the list is shown and
			// the grid is hidden with GONE; the other state does the reverse, and each state sets
			// its matching image.
			if(show_type){
				img_goods_list_pb.setBackgroundResource(R.drawable.hrrlb31);
				goods_lv.setVisibility(View.VISIBLE);
				goods_gv.setVisibility(View.GONE);
				show_type = false;
			}else{
				img_goods_list_pb.setBackgroundResource(R.drawable.hrrlb1);
				goods_lv.setVisibility(View.GONE);
				goods_gv.setVisibility(View.VISIBLE);
				show_type = true;
			}
			break;
		}
	}

	/** 刷新方法 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		/**
		 * The reset runs 100 ms later through a Handler, on the thread that created it.
		 * refreshFinish is called as soon as the loader returns, without waiting for the UiTask
		 * callback.
		 */
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Resetting to page 1 and nulling temp_list makes the next callback build a
					// new list that holds only the first page.
					pagenum = 1;
					if(temp_list!=null){
						temp_list=null;
					}
					// 列表重建后需要新的适配器
					gtAdapter = null;
					ghAdapter = null;
					// Detaching the adapters clears the old rows from both views until the new
					// response arrives.
					goods_gv.setAdapter(null);
					goods_lv.setAdapter(null);
					if(s_type==1){
						Home_Shop_shop_goods_list();//获取全部商品列表
					}else if(s_type==2){
						Home_Shop_new_list();//新品
					}else if(s_type==3){
						Home_Shop_prom_list();//促销
					}				
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}
		/**
		 * Uses the same 100 ms Handler delay as onRefresh, and calls loadmoreFinish right after
		 * the loader call.
		 */
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载更多操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// For example, after the first page (pagenum 1), this sends pagenum 2, and the
					// callback appends those rows to the existing temp_list.
					pagenum+=1;
					if(s_type==1){
						Home_Shop_shop_goods_list();//获取全部商品列表
					}else if(s_type==2){
						Home_Shop_new_list();//新品
					}else if(s_type==3){
						Home_Shop_prom_list();//促销
					}
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}
	}

}
