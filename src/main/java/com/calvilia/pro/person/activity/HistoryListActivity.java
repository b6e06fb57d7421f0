/*
 * Shows the signed-in user's browsing history of goods as a paged list with pull-to-refresh,
 * load-more and a clear button. Each request signs the user id and page number and posts them
 * through HttpUtil. The goods in each response are appended to temp_list, which backs a lazily
 * created HsitoryGoodsListAdapter. Tapping a row opens HRFC_GoodsDetailActivity with that row's
 * g_id. Refresh and clear reset page, temp_list and mAdapter before fetching, so the next response
 * builds a new list and adapter, while load-more only advances page so the rows pile up.
 */
package com.calvilia.pro.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.cat.activity.HRFC_GoodsDetailActivity;
import com.calvilia.pro.customs.pullable.PullToRefreshLayout;
import com.calvilia.pro.customs.pullable.PullableListView;
import com.calvilia.pro.person.adapter.HsitoryGoodsListAdapter;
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

public class HistoryListActivity extends Activity implements View.OnClickListener {
	private TopBarManager mTopBarManager;
	private Activity mActivity;

	private PullableListView goods_lv;
	private PullToRefreshLayout refresh_view;
	private com.calvilia.pro.person.adapter.HsitoryGoodsListAdapter mAdapter;
	/**
	 * Rows from every page fetched since the last reset; null before the first response and again
	 * after a refresh or clear.
	 */
	protected ArrayList<Map> temp_list;
	/**
	 * Page number sent with each request, starting at 1; load-more increments it, and refresh and
	 * clear set it back to 1.
	 */
	private int page = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_history_goods_list);

		mActivity = this;
		initUI();
		initTopbar();
		// The first page is requested only after initUI, because the response handler calls
		// setAdapter on goods_lv.
		get_goods_list();
	}

	private void initUI() {
		goods_lv = (PullableListView) findViewById(R.id.goods_lv);
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new MyListener());
	}

	private void initTopbar() {
		View topbar = findViewById(R.id.topbar_history);
		mTopBarManager = new TopBarManager(topbar, mActivity);
		mTopBarManager.setChannelText(R.string.history);

		// 左侧按钮
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 右侧按钮
		mTopBarManager.setRightTvText("清空");
		mTopBarManager.setRightTvTextColor("#333333");
		mTopBarManager.setRightTvOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dropping both the list and the adapter makes the fetch that follows a successful
				// clear start from an empty list with a fresh adapter, instead of appending to the
				// rows already shown.
				temp_list = null;
				mAdapter = null;
				page = 1;
				
				personal_center_footprint_clear();
			}
		});
	}

	// 获取浏览记录
	private void get_goods_list() {
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			// Signing: CkxTrans.sort_param turns the params into a sorted string, its last
			// character is dropped, and the bytes are signed with the key from
			// CkxTrans.get_privateKey. sign is added afterwards, so it is not part of the signed
			// text. If any step throws, the trace is printed and the request is still posted
			// without sign.
			params.put("ui_id", UserInfoContext.getUser_ID(mActivity));
			params.put("page", page);

			String sortedParams = CkxTrans.sort_param(params);
			sortedParams = sortedParams.substring(0,
					sortedParams.length() - 1);
			// getBytes uses the platform default charset, so the signed bytes depend on it for any
			// non-ASCII value.
			byte[] btyes = sortedParams.getBytes();

			String sign = RSAUtils.sign(btyes,CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				// params is final so this task can capture it; the string returned here reaches
				// the UiTask below as result.
				return HRFCService.getInstance().personal_center_get_footprint(
						params);
			}

		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception error) {
				try {
					// Created lazily so that the first response after a reset starts from an empty
					// list.
					if(temp_list==null){
						temp_list = new ArrayList<Map>();
					}
					
					if (!CkxTrans.isNull(result)) {
						Map resobj = CkxTrans.getMap(result);
						// Prefixing with "" makes the code a string whatever type getMap produced,
						// so a numeric 200 and the string "200" both match; a missing code becomes
						// "null" and the response is ignored.
						String code="" + resobj.get("code");
						if("200".equals(code)){
							Map data=CkxTrans.getMap(""+resobj.get("data"));
							List<Map> goods=CkxTrans.getList(""+data.get("goods"));
							
							// Rows are appended, not replaced: if page 1 returns 10 goods and
							// load-more then fetches 10 more from page 2, temp_list holds 20 and
							// the existing adapter is only notified.
							temp_list.addAll(goods);
							if(mAdapter==null){
								mAdapter = new HsitoryGoodsListAdapter(mActivity,temp_list);
								goods_lv.setAdapter(mAdapter);
							}else{
								mAdapter.notifyDataSetChanged();
							}
							
							// Re-attached on every response. The handler reads the list this
							// adapter was built over, so it follows that list's current contents.
							final ArrayList<Map> shown_list = temp_list;
							mAdapter.setCatItemOnclick(new HsitoryGoodsListAdapter.CatItemGvClick() {
								@Override
								public void OnCatGvItemClick(int position) {
									
									Intent intent2 = new Intent(mActivity,
											HRFC_GoodsDetailActivity.class);
									// position comes from the adapter and indexes shown_list; a
									// row without g_id sends the string "null".
									intent2.putExtra("gid", ""+shown_list.get(position).get("g_id"));
									startActivity(intent2);
									}
								});
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					// Any exception while parsing or binding shows this toast, while a result that
					// CkxTrans.isNull accepts is skipped without one.
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT)
							.show();
				}

			}

		}, true);
	}
	
	
	// 清空浏览记录
		private void personal_center_footprint_clear() {
			// Builds and signs the same ui_id and page parameters as get_goods_list, but posts
			// them to the clear endpoint.
			final Map<String, Object> params = new HashMap<String, Object>();
			try {
				params.put("ui_id", UserInfoContext.getUser_ID(mActivity));
				params.put("page", page);

				String sortedParams = CkxTrans.sort_param(params);
				sortedParams = sortedParams.substring(0,
						sortedParams.length() - 1);
				byte[] btyes = sortedParams.getBytes();

				String sign = RSAUtils.sign(btyes,CkxTrans.get_privateKey(mActivity));
				params.put("sign", sign);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

				@Override
				public String execute() throws Exception {
					return HRFCService.getInstance().personal_center_footprint_clear(
							params);
				}

			}, new HttpUtil.UiTask<String>() {

				@Override
				public void execute(String result, Exception error) {
					try {
						if (!CkxTrans.isNull(result)) {
							Map resobj = CkxTrans.getMap(result);
							String code="" + resobj.get("code");
							if("200".equals(code)){
								// The click handler has already reset page, list and adapter, so
								// this shows page 1 of whatever history remains.
								get_goods_list();
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT)
								.show();
					}

				}

			}, true);
		}

	@Override
	public void onClick(View arg0) {
		arg0.getId();
	}

	/**
	 * Attached to refresh_view; both callbacks wait 100 ms on a new Handler before acting.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Refresh starts over at page 1 with no list, so the response creates a new
					// list and adapter instead of appending.
					page = 1;
					if(temp_list!=null){
						temp_list=null;
					}
					// the adapter still holds the old list, so rebuild it
					mAdapter = null;
					get_goods_list();
					
					// refreshFinish is called as soon as the request is posted, not when its
					// response arrives.
					pullToRefreshLayout
							.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Load-more asks for the next page, for example page 1 becomes 2, and the
					// response handler appends those rows to temp_list.
					page++;
					
					get_goods_list();
					
					// Like refresh, this ends the load-more gesture as soon as the request is
					// posted.
					pullToRefreshLayout
							.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}

	}
}
