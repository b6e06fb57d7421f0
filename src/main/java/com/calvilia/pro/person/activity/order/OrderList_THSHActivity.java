/*
 * Lists the current user's after-sale goods in a pull-to-refresh list. onCreate builds the list
 * and top bar, then calls personal_center_get_after_sale_goods. That method signs a ui_id request,
 * posts it and, on a "200" reply, appends the returned data to temp_list, creating the adapter on
 * the first reply and notifying it after that. A pull-down refresh clears temp_list and mAdapter
 * before fetching again, so the new reply replaces the old rows instead of adding to them. Tapping
 * a row opens HRFC_GoodsDetailActivity with that row's og_goods_id as "gid".
 */
package com.calvilia.pro.person.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.calvilia.pro.R;
import com.calvilia.pro.cat.activity.HRFC_GoodsDetailActivity;
import com.calvilia.pro.customs.pullable.PullToRefreshLayout;
import com.calvilia.pro.customs.pullable.PullableListView;
import com.calvilia.pro.person.adapter.OrderList_THSHAdapter;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 退货/换货
 * @category com.calvilia.pro.person.activity.order
 */
public class OrderList_THSHActivity extends Activity {
	Activity mActivity;
	private TopBarManager mTopBarManager;
	protected OrderList_THSHAdapter mAdapter;
	private PullableListView lv_myorderinfo_list;
	private PullToRefreshLayout refresh_view;
	/**
	 * Backs the adapter; null until the first reply and again after each refresh.
	 */
	protected ArrayList<Map> temp_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_order_thsh);
		mActivity = this;
		initUI();
		initTopbar();
		personal_center_get_after_sale_goods();
	}

	private void initTopbar() {
		View view = this.findViewById(R.id.topbar_order);
		mTopBarManager = new TopBarManager(view, mActivity);
		mTopBarManager.setChannelText(R.string.order_thsh);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
	}

	private void initUI() {
		lv_myorderinfo_list = (PullableListView) this.findViewById(R.id.lv_myorderinfo_list);
		lv_myorderinfo_list.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// Ignores taps that come before data arrives or whose position lies
						// outside temp_list.
						if (temp_list == null || arg2 < 0 || arg2 >= temp_list.size()) {
							return;
						}
						Intent mIntent = new Intent(mActivity, HRFC_GoodsDetailActivity.class);
						mIntent.putExtra("gid", temp_list.get(arg2).get("og_goods_id")+"");
						startActivity(mIntent);
					}
				});

		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new MyListener());
	}

	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// The work runs 100 ms later on a Handler bound to the calling thread's looper;
			// refreshFinish(0) is called right after the request starts, not when its reply comes
			// back.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (temp_list != null) {
						// Dropping the list and the adapter makes the next reply build a new list
						// and a new adapter on it.
						temp_list = null;
					}
					mAdapter = null;
					personal_center_get_after_sale_goods();
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// Requests no further data; it only calls loadmoreFinish(0) after 100 ms.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}
	}

	/**
	 * 个人中心-商城售后商品集合
	 */
	private void personal_center_get_after_sale_goods() {
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("ui_id", UserInfoContext.getUser_ID(mActivity));
			String params_sort = CkxTrans.sort_param(params);
			// Signs the sorted parameter string without its final character; a signing error is
			// printed and the call is sent without a sign.
			String sign = RSAUtils.sign(params_sort.substring(0, params_sort.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				String jsonStr = HRFCService.getInstance().personal_center_get_after_sale_goods(params);
				return jsonStr;
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				// Created here on the first reply or the first reply after a refresh, so the
				// adapter always receives a non-null list.
				if (temp_list == null) {
					temp_list = new ArrayList<Map>();
				}
				try {
					Map map = CkxTrans.getMap(result);
					// Other codes, and any exception from parsing, leave the list and adapter as
					// they were.
					if ("200".equals(map.get("code") + "")) {
						List<Map> list = CkxTrans.getList(map.get("data") + "");
						temp_list.addAll(list);
						// After a refresh mAdapter is null, so a new adapter is set on the list
						// view and points at the new temp_list.
						if (mAdapter == null) {
							mAdapter = new OrderList_THSHAdapter(mActivity, temp_list);
							lv_myorderinfo_list.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}, true);
	}
}
