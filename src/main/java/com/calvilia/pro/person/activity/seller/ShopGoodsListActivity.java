/*
 * Seller goods-management screen: pages through the goods of the shop whose id arrives as the
 * g_shopid extra, 15 per page, in a pull-to-refresh list. Each page fetched is appended to
 * temp_list; the adapter is built on the first successful page and only notified after that.
 * Pulling down reloads from page 1 and pulling up asks for the next page. Each row's take-down and
 * delete buttons open a confirm dialog, and a successful action reloads from page 1.
 */
package com.calvilia.pro.person.activity.seller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.customs.pullable.PullToRefreshLayout;
import com.calvilia.pro.customs.pullable.PullableListView;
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
 * 卖家中心的商品管理：店铺（g_shopid）的商品列表，可下架、删除商品。
 */
public class ShopGoodsListActivity extends Activity {

	private Activity mActivity;
	private TopBarManager mTopBarManager;
	/** 刷新组件对象 */
	private PullToRefreshLayout refresh_view;
	private PullableListView goods_lv;

	private ShopGoodListAdapter adapter;
	/**
	 * temp_list and adapter stay null until the first response and are set back to null by reload;
	 * the response callback rebuilds both.
	 */
	protected ArrayList<Map> temp_list;

	private Dialog dialog_tips;

	/** 店铺id */
	private String g_shopid;
	/**
	 * pagenum is the 1-based page sent with the next request; listnum goes out as a string.
	 */
	private int pagenum = 1;
	private String listnum = "15";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_seller_goods_list);
		mActivity = this;
		Intent intent = getIntent();
		g_shopid = intent.getStringExtra("g_shopid");

		initTopBar();
		initUI();
		personal_center_goods_list();
	}

	private void initTopBar() {
		View view = findViewById(R.id.topbar_seller_goods);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setChannelText("商品管理");
	}

	private void initUI() {
		goods_lv = (PullableListView) findViewById(R.id.goods_lv);
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new MyListener());
	}

	/** 重新加载第一页 */
	private void reload() {
		// Both are cleared because a new list needs a new adapter bound with setAdapter; the old
		// adapter would keep showing the list it was given.
		pagenum = 1;
		temp_list = null;
		adapter = null;
		personal_center_goods_list();
	}

	/** 商品列表 */
	private void personal_center_goods_list() {
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("ds_id", g_shopid);
			params.put("pagenum", pagenum);
			params.put("listnum", listnum);//每页数量
			String signParams = CkxTrans.sort_param(params);
			// The sorted parameter string, minus its last character, is what gets signed; sign is
			// added afterwards, so it is not part of it. If signing throws, the request still goes
			// out without sign.
			String rsaFrom = signParams.substring(0, signParams.length() - 1);
			String signature = RSAUtils.sign(rsaFrom.getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign", signature);//签名数字
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_goods_list(params);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception error) {
				// The list is created here, so the first response after onCreate or reload starts
				// a fresh one.
				if (temp_list == null) {
					temp_list = new ArrayList<Map>();
				}
				try {
					if (!CkxTrans.isNull(result)) {
						Map<String, Object> m = CkxTrans.getMap(result);
						if ("200".equals(m.get("code") + "")) {
							List<Map> list = CkxTrans.getList(m.get("data") + "");
							// Pages are appended, so page 2's rows follow page 1's in the same
							// list object the adapter shows.
							temp_list.addAll(list);
							if (adapter == null) {
								adapter = new ShopGoodListAdapter(mActivity, temp_list);
								adapter.setOnItem_downClickLitener(new ShopGoodListAdapter.OnItem_downClickLitener() {
									@Override
									public void onItem_downClick(View view, int position) {
										// The listeners pass the row position, which show_dialog
										// later uses as an index into temp_list.
										show_dialog(1, position);
									}
								});
								adapter.setOnItem_delClickLitener(new ShopGoodListAdapter.OnItem_delClickLitener() {
									@Override
									public void onItem_delClick(View view, int position) {
										show_dialog(2, position);
									}
								});
								goods_lv.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						} else {
							Toast.makeText(mActivity, m.get("msg") + "", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	/**
	 * 确认框
	 * @param action 1 下架，2 删除
	 */
	private void show_dialog(final int action, final int position) {
		dialog_tips = new Dialog(mActivity, R.style.myYYDialogTheme);
		View view = getLayoutInflater().inflate(R.layout.hrfc_com_dialog_doublekey, null);

		TextView edit_msg = (TextView) view.findViewById(R.id.edit_msg);
		// action 1 asks about taking the goods down; any other value asks about deleting them.
		edit_msg.setText(action == 1 ? "确实要下架该商品吗？" : "确实要删除该商品吗？");
		TextView commit = (TextView) view.findViewById(R.id.commit);
		TextView dismiss = (TextView) view.findViewById(R.id.dismiss);

		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_tips.dismiss();
				// The g_id is read only when the user confirms, from temp_list at the position the
				// dialog was opened with.
				goods_action(action, temp_list.get(position).get("g_id") + "");
			}
		});
		dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_tips.dismiss();
			}
		});

		dialog_tips.setContentView(view);
		dialog_tips.show();
	}

	/**
	 * 商品下架（action 1）或删除（action 2）
	 */
	private void goods_action(final int action, String g_id) {
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			// Sends the user id under uiid, the shop id and the goods id, signed the same way as
			// the list request.
			params.put("uiid", UserInfoContext.getUser_ID(mActivity));
			params.put("ds_id", g_shopid);
			params.put("g_id", g_id);
			String signParams = CkxTrans.sort_param(params);
			String rsaFrom = signParams.substring(0, signParams.length() - 1);
			String signature = RSAUtils.sign(rsaFrom.getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign", signature);//签名数字
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				// action 1 calls the take-down service; every other value calls delete.
				if (action == 1) {
					return HRFCService.getInstance().personal_center_item_down_shelf(params);
				}
				return HRFCService.getInstance().personal_center_item_delete(params);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception error) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map<String, Object> m = CkxTrans.getMap(result);
						if ("200".equals(m.get("code") + "")) {
							Toast.makeText(mActivity, action == 1 ? "下架成功" : "删除成功", Toast.LENGTH_SHORT).show();
							// After a success, the whole list is fetched again from page 1 instead
							// of the row being edited locally.
							reload();
						} else {
							Toast.makeText(mActivity, m.get("msg") + "", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	/** 刷新方法 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The Handler is created on the thread that calls onRefresh, so reload runs
					// there after 100 ms; the header then closes at once, while the request is
					// still in flight.
					reload();
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载更多操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The page number goes up before the request is made, and the footer closes as
					// soon as the request is started, not when its rows arrive.
					pagenum += 1;
					personal_center_goods_list();
					pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}
	}
}
