/*
 * Shows goods search results for a keyword, as a grid or as a list, and pages through them.
 * onCreate reads the keyword and search type from the intent, wires the views, then calls
 * Home_Search_clist, which signs the request parameters and posts them. The UI callback appends
 * the returned g_list rows to temp_list, and both adapters share that one list. A new search or a
 * pull-down refresh resets pagenum to 1 and nulls temp_list and both adapters, so the next
 * response builds fresh ones; load-more only bumps pagenum, so rows accumulate. Tapping a row in
 * either view opens the goods detail page with its g_id.
 */
package com.calvilia.pro.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.cat.activity.HRFC_GoodsDetailActivity;
import com.calvilia.pro.custom.view.NoScrollGridView;
import com.calvilia.pro.custom.view.NoScrollListView;
import com.calvilia.pro.customs.pullable.PullToRefreshLayout;
import com.calvilia.pro.home.adapter.HRFC_GlistPopoupAdapter;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/* 商品搜索页 */
public class SearchListActivity extends Activity implements View.OnClickListener {

	/**
	 * Points at this activity; used as the Context for toasts, intents, the network task and both
	 * adapters, including from anonymous callbacks.
	 */
	private Activity mActivity;
	private TextView tv_tj_radio, tv_xl_radio, tv_price_radio, tv_pj_radio;
	// 列表/网格显示切换
	private boolean show_type = true;
	// 获取几页的数据
	private int pagenum = 1;
	// 获取几条数据
	private String listnum = "15";
	// 价格升降
	private ImageView img_price_highttolow;
	// 搜索关键词
	private String keys = "";
	/**
	 * Search type sent as s_type; comes from the intent extra and is 1 when the extra is absent.
	 */
	private int s_type = 1;
	// popupwindow
	private PopupWindow sp_popupwindow;
	// Adapter
	protected SearchListAdapter_W gtAdapter;
	// Adapter
	protected HRFC_GlistPopoupAdapter popupwindowAdapter;
	// 动态数组
	protected ArrayList<Map> temp_list;
	// 返回按钮
	private LinearLayout linear_goods_list_back;
	private RelativeLayout rl_tj_radio, rl_xl_radio, rl_price_radio,
			rl_pl_radio, rl_pp_radio;
	// list gridview
	private NoScrollListView goods_lv;
	private GridView baidumap_lv;
	private NoScrollGridView goods_gv;
	// 列表样式按钮切换
	private LinearLayout linear_goods_list_pb;
	private ImageView img_goods_list_pb;
	private RadioButton rb_jkyh, rb_xpyx, rb_hdcx;
	private boolean isHight = true;
	// 输入框
	private EditText search_input_et;
	// 下拉控件
	private PullToRefreshLayout refresh_view;
	// Adapter
	private SearchListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_home_search_goods_list);
		mActivity = SearchListActivity.this;
		// 软键盘始终隐藏
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Intent intent = getIntent();
		// getStringExtra gives null when the extra is missing, and that value goes as-is into
		// s_key.
		keys = intent.getStringExtra("keys");
		s_type = intent.getIntExtra("s_type", 1);
		// initUI must run before the first request, because the response callback uses
		// refresh_view and both goods views.
		this.initUI();
		Home_Search_clist();
	}

	private void initUI() {
		this.tv_tj_radio = (TextView) this.findViewById(R.id.tv_tj_radio);
		this.tv_xl_radio = (TextView) this.findViewById(R.id.tv_xl_radio);
		this.tv_price_radio = (TextView) this.findViewById(R.id.tv_price_radio);
		this.img_price_highttolow = (ImageView) this
				.findViewById(R.id.img_price_highttolow);
		this.tv_pj_radio = (TextView) this.findViewById(R.id.tv_pj_radio);
		this.linear_goods_list_back = (LinearLayout) this
				.findViewById(R.id.linear_goods_list_back);
		this.linear_goods_list_back.setOnClickListener(this);
		this.rl_tj_radio = (RelativeLayout) this.findViewById(R.id.rl_tj_radio);
		this.rl_tj_radio.setOnClickListener(this);
		this.rl_xl_radio = (RelativeLayout) this.findViewById(R.id.rl_xl_radio);
		this.rl_xl_radio.setOnClickListener(this);
		this.rl_price_radio = (RelativeLayout) this
				.findViewById(R.id.rl_price_radio);
		this.rl_price_radio.setOnClickListener(this);
		this.rl_pl_radio = (RelativeLayout) this.findViewById(R.id.rl_pl_radio);
		this.rl_pl_radio.setOnClickListener(this);
		this.rl_pp_radio = (RelativeLayout) this.findViewById(R.id.rl_pp_radio);
		this.rl_pp_radio.setOnClickListener(this);

		this.rb_jkyh = (RadioButton) this.findViewById(R.id.rb_jkyh);
		this.rb_jkyh.setOnClickListener(this);
		this.rb_xpyx = (RadioButton) this.findViewById(R.id.rb_xpyx);
		this.rb_xpyx.setOnClickListener(this);
		this.rb_hdcx = (RadioButton) this.findViewById(R.id.rb_hdcx);
		this.rb_hdcx.setOnClickListener(this);

		// goods_list
		this.goods_lv = (NoScrollListView) this.findViewById(R.id.goods_lv);
		this.goods_gv = (NoScrollGridView) this.findViewById(R.id.goods_gv);
		goods_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards against taps that land after a search or refresh cleared temp_list and
				// before the response refilled it.
				if (temp_list == null || position >= temp_list.size()) {
					return;
				}
				Intent intent = new Intent(mActivity,
						HRFC_GoodsDetailActivity.class);
				// String concatenation turns a missing g_id into the text "null".
				intent.putExtra("gid", "" + temp_list.get(position).get("g_id"));
				startActivity(intent);
			}
		});

		// The refresh view drives paging: a pull-down restarts at page 1, and a pull-up fetches
		// the next page.
		this.refresh_view = (PullToRefreshLayout) this
				.findViewById(R.id.refresh_view);
		// 加载监听器
		this.refresh_view.setOnRefreshListener(new MyListener());

		this.linear_goods_list_pb = (LinearLayout) this
				.findViewById(R.id.linear_goods_list_pb);
		this.linear_goods_list_pb.setOnClickListener(this);
		this.img_goods_list_pb = (ImageView) this
				.findViewById(R.id.img_goods_list_pb);
		// This starting icon matches show_type true, the grid mode.
		this.img_goods_list_pb.setBackgroundResource(R.drawable.hrrlb1);

		this.search_input_et = (EditText) this.findViewById(R.id.search_input_et);
		this.search_input_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					String keys = search_input_et.getText().toString();
					// The cleaned text is stored before the empty check, so an empty input still
					// overwrites the previous keyword.
					keys = CkxTrans.replaceBlank(keys);
					SearchListActivity.this.keys = keys;
					if (StringUtils.isEmpty(SearchListActivity.this.keys)) {
						Toast.makeText(mActivity, "请输入要搜索的关键词", Toast.LENGTH_SHORT).show();
					} else {
						pagenum = 1;
						// Both adapters are dropped along with the list because each holds the old
						// temp_list; the response then creates new ones bound to the new list.
						gtAdapter = null;
						mAdapter = null;
						if(temp_list != null){
							temp_list = null;
						}
						Home_Search_clist();
					}
					break;
				default:
					break;
				}
				// Returning false lets the editor's default action handling run as well.
				return false;
			}
		});
	}

	// 列表数据加载
	private void Home_Search_clist() {
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			// These five entries are the request and also the text that gets signed; the sign is
			// added last so it is not part of its own input.
			params.put("uid", UserInfoContext.getUser_ID(mActivity));
			params.put("s_type", s_type);
			params.put("s_key", keys);
			params.put("pagenum", pagenum);
			params.put("listnum", listnum);

			// 签名处理
			String tempStr = CkxTrans.sort_param(params);
			// Drops the final character of the sorted parameter string, so the signed text is the
			// sorted parameters minus their last character.
			tempStr = tempStr.substring(0, tempStr.length() - 1);
			// getBytes uses the platform default charset.
			byte[] encrypt = tempStr.getBytes();
			String sign = RSAUtils.sign(encrypt,
					CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e) {
			// If building or signing throws, the exception is only printed, and the request is
			// still posted without a sign entry.
			e.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().Home_Search_clist(params);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				// Recreates the list only after a reset; on load-more the existing list is kept,
				// so new rows are appended to it.
				if (temp_list == null) {
					temp_list = new ArrayList<Map>();
				}
				try {
					if (!CkxTrans.isNull(result)) {
						Map map = CkxTrans.getMap(result);
						String code = "" + map.get("code");
						// Only code 200 updates the views; a null result or any other code leaves
						// the list and views unchanged without a message.
						if ("200".equals(code)) {
							Map data = CkxTrans.getMap("" + map.get("data"));
							List<Map> list = CkxTrans.getList(""
									+ data.get("g_list"));
							temp_list.addAll(list);

							// Hides the whole refresh area when nothing has been found, for
							// example when a new search returns an empty g_list.
							if (temp_list.size() < 1) {
								refresh_view.setVisibility(View.GONE);
							} else {
								refresh_view.setVisibility(View.VISIBLE);
							}

							// The first response after a reset creates the adapter; later pages
							// only notify, since temp_list was changed in place.
							if (gtAdapter == null) { // 普通适配器
								gtAdapter = new SearchListAdapter_W(mActivity,
										temp_list);
								goods_gv.setAdapter(gtAdapter);
							} else {
								gtAdapter.notifyDataSetChanged();
							}

							if (mAdapter == null) {
								mAdapter = new SearchListAdapter(mActivity,
										temp_list, 0);
								goods_lv.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
							// The listener is set again on every successful response;
							// SearchListAdapter attaches row click handlers only while it is
							// non-null.
							mAdapter.setSearchItemOnclick(new SearchListAdapter.SearchItemGvClick() {

								@Override
								public void OnSearchGvItemClick(int position) {
									Intent intent = new Intent(mActivity,
											HRFC_GoodsDetailActivity.class);
									intent.putExtra(
											"gid",
											"" + temp_list.get(position).get(
													"g_id"));
									startActivity(intent);
								}
							});
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					// Any parse failure shows this toast, and rows added before the throw stay in
					// temp_list.
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT)
							.show();
				}
			}

		}, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_goods_list_back:
			finish();
			break;
		case R.id.linear_goods_list_pb:
			// show_type true means the grid is showing: a tap switches to the list and changes the
			// icon, and the next tap switches back.
			if (show_type) {
				this.img_goods_list_pb.setBackgroundResource(R.drawable.hrrlb31);
				goods_lv.setVisibility(View.VISIBLE);
				goods_gv.setVisibility(View.GONE);
				show_type = false;
			} else {
				this.img_goods_list_pb.setBackgroundResource(R.drawable.hrrlb1);
				goods_lv.setVisibility(View.GONE);
				goods_gv.setVisibility(View.VISIBLE);
				show_type = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Both callbacks defer their work by 100 ms through a Handler message and then reuse
	 * Home_Search_clist with different paging state.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Resets paging exactly as a new keyword search does.
					pagenum = 1;
					// 列表重建后适配器需绑定新数据
					gtAdapter = null;
					mAdapter = null;
					if (SearchListActivity.this.temp_list != null) {
						SearchListActivity.this.temp_list = null;
					}
					Home_Search_clist();
					// refreshFinish is called as soon as the request has been started, not when
					// its response arrives.
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// For example, after the first page pagenum becomes 2 and the next listnum
					// (15) rows are requested and appended to temp_list.
					pagenum++;
					Home_Search_clist();
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}
	}
}
