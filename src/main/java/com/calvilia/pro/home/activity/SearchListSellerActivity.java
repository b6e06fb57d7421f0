/*
 * Shows the sellers that match a search keyword, loaded from the server 15 rows per page.
 * Home_Search_clist builds a signed parameter map from keys, s_type and pagenum and posts it
 * through HttpUtil. Its UI callback appends the returned s_list rows to temp_list, then either
 * creates collect_seller_adapter or notifies it. The keyboard search action, pull-down refresh and
 * pull-up load-more each change pagenum before calling Home_Search_clist again. A new search or
 * refresh also nulls temp_list and the adapter, so the next response starts a new list. Tapping a
 * row opens HRFC_ShopDetailActivity with that row's ds_id.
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
import com.calvilia.pro.cat.activity.HRFC_ShopDetailActivity;
import com.calvilia.pro.customs.pullable.PullToRefreshLayout;
import com.calvilia.pro.customs.pullable.PullableListView;
import com.calvilia.pro.home.adapter.HRFC_GlistPopoupAdapter;
import com.calvilia.pro.home.adapter.SearchSellerListAdapter;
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

/**
 * 搜索 之 商家列表
 */
public class SearchListSellerActivity extends Activity implements View.OnClickListener {

	/**
	 * Context used for toasts, requests, signing and intents, including inside the anonymous
	 * callbacks.
	 */
	private Activity mActivity;

	protected HRFC_GlistPopoupAdapter popupwindowAdapter;
	/**
	 * The search keyword sent as s_key. It comes from the intent and is replaced by whatever is
	 * typed in the search box.
	 */
	private String keys = "";
	/**
	 * Sent as s_type on every request; it defaults to 1 when the caller passes no extra.
	 */
	private int s_type = 1;
	private PopupWindow sp_popupwindow;
	private LinearLayout linear_goods_list_back;
	private GridView baidumap_lv;
	private RelativeLayout rl_tj_radio, rl_xl_radio, rl_price_radio, rl_pl_radio, rl_pp_radio;
	private TextView tv_tj_radio, tv_xl_radio, tv_price_radio, tv_pj_radio;
	private boolean show_type = true;

	private PullableListView goods_lv;
	private PullToRefreshLayout refresh_view;
	/**
	 * Rows from every page loaded so far, in order. When it is null, the next successful response
	 * starts a new list.
	 */
	protected ArrayList<Map> temp_list;
	/**
	 * One-based page number. It is reset to 1 by a new search or a refresh and incremented by
	 * load-more.
	 */
	private int pagenum = 1;
	private String listnum = "15";
	/**
	 * Built on the first successful response over temp_list itself. Setting it to null makes the
	 * next response bind a new adapter to the new list.
	 */
	private SearchSellerListAdapter collect_seller_adapter;
	private RadioButton rb_jkyh, rb_xpyx, rb_hdcx;
	private EditText search_input_et;
	private ImageView img_price_highttolow;
	private ImageView img_goods_list_pb;
	private boolean isHight = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_home_search_seller_list);
		mActivity = this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		//接收上一个页面发送的数据
		Intent intent = getIntent();
		// getStringExtra returns null when the caller sent no "keys" extra.
		keys = intent.getStringExtra("keys");
		s_type = intent.getIntExtra("s_type", 1);
		
		initUI();
		// The first page is requested as soon as the views exist.
		Home_Search_clist();
	}

	private void initUI() {
		tv_tj_radio = (TextView) findViewById(R.id.tv_tj_radio);
		tv_xl_radio = (TextView) findViewById(R.id.tv_xl_radio);
		tv_price_radio = (TextView) findViewById(R.id.tv_price_radio);
		img_price_highttolow = (ImageView)findViewById(R.id.img_price_highttolow);
		tv_pj_radio = (TextView) findViewById(R.id.tv_pj_radio);

		linear_goods_list_back = (LinearLayout) findViewById(R.id.linear_goods_list_back);
		linear_goods_list_back.setOnClickListener(this);
		rl_tj_radio = (RelativeLayout) findViewById(R.id.rl_tj_radio);//推荐
		rl_tj_radio.setOnClickListener(this);
		rl_xl_radio = (RelativeLayout) findViewById(R.id.rl_xl_radio);//销量
		rl_xl_radio.setOnClickListener(this);
		rl_price_radio = (RelativeLayout) findViewById(R.id.rl_price_radio);//价格
		rl_price_radio.setOnClickListener(this);
		rl_pl_radio = (RelativeLayout) findViewById(R.id.rl_pl_radio);//评价
		rl_pl_radio.setOnClickListener(this);
		rl_pp_radio = (RelativeLayout) findViewById(R.id.rl_pp_radio);//品牌品类
		rl_pp_radio.setOnClickListener(this);


		rb_jkyh = (RadioButton) findViewById(R.id.rb_jkyh);
		rb_jkyh.setOnClickListener(this);
		rb_xpyx = (RadioButton) findViewById(R.id.rb_xpyx);
		rb_xpyx.setOnClickListener(this);
		rb_hdcx = (RadioButton) findViewById(R.id.rb_hdcx);
		rb_hdcx.setOnClickListener(this);


		goods_lv = (PullableListView) findViewById(R.id.goods_lv);
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);//上拉下拉刷新
		refresh_view.setOnRefreshListener(new MyListener());
		img_goods_list_pb = (ImageView)findViewById(R.id.img_goods_list_pb);
		img_goods_list_pb.setBackgroundResource(R.drawable.hrrlb1);
		
		search_input_et = (EditText)findViewById(R.id.search_input_et);
		search_input_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {				
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action is handled. Returning false leaves the editor's
				// default handling in place.
				if (actionId==EditorInfo.IME_ACTION_SEARCH) {
					String s_text = search_input_et.getText().toString();
					keys = CkxTrans.replaceBlank(s_text);
					// If the cleaned keyword is empty, a prompt is shown and the current results
					// stay as they are.
					if(StringUtils.isEmpty(keys)) {
						Toast.makeText(mActivity, "请输入要搜索的关键词", Toast.LENGTH_SHORT).show();
					}else{
						// The search starts over at page 1. Dropping the list and the adapter
						// keeps the new results from being appended to the old ones.
						pagenum = 1;
						if(collect_seller_adapter != null){
							collect_seller_adapter = null;
						}
						if(temp_list != null){
							temp_list = null;
						}
						Home_Search_clist();
					}
				}
				return false;
			}
		});
	}

	/**
	 * Sends one page request and merges the answer into the shared list and adapter on the UI
	 * thread.
	 */
	private void Home_Search_clist() {
		final Map params = new HashMap();
		try {
			params.put("uid", UserInfoContext.getUser_ID(mActivity));
			params.put("s_type", s_type);
			params.put("s_key", keys);
			params.put("pagenum", pagenum);
			params.put("listnum", listnum);
			String paramString = CkxTrans.sort_param(params);
			// The signature covers the sorted parameter string without its final character, signed
			// with the key from CkxTrans.get_privateKey. sign is added to the map only afterwards,
			// so it is not part of what was signed.
			String sign = RSAUtils.sign(paramString.substring(0, paramString.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				String Response = HRFCService.getInstance().Home_Search_clist(params);
				return Response;
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				// The list is recreated here after a reset, so the reset paths never touch a list
				// the adapter still holds.
				if(temp_list == null){
					temp_list = new ArrayList<Map>();
				}
				try {
					if (CkxTrans.isNull(result) == false) {
						Map m_totals = CkxTrans.getMap(result);
						// Only a code of "200" is processed. Any other code leaves the list and
						// the screen unchanged.
						if ("200".equals("" + m_totals.get("code"))) {// 200请求成功
							Map data = CkxTrans.getMap("" + m_totals.get("data"));
							List<Map> s_list = CkxTrans.getList("" + data.get("s_list"));
							// Pages accumulate. After pages 1 and 2 of 15 rows each, temp_list
							// holds 30 rows.
							temp_list.addAll(s_list);
							
							// The whole list area is hidden while there are no rows.
							if(temp_list.size()<1){
								refresh_view.setVisibility(View.GONE);		
							}else{
								refresh_view.setVisibility(View.VISIBLE);
							}
							
							if(collect_seller_adapter == null){
								collect_seller_adapter = new SearchSellerListAdapter(mActivity,temp_list);
								goods_lv.setAdapter(collect_seller_adapter);	
							}else{
								// The existing adapter wraps the same temp_list, so notifying it
								// is enough to show the appended rows.
								collect_seller_adapter.notifyDataSetChanged();
							}	
							// The listener is set again after every response. The position it
							// receives indexes temp_list.
							collect_seller_adapter.setCatItemSellerOnclick(new SearchSellerListAdapter.CatItemGvSellerClick() {
								@Override
								public void OnCatGvSellerItemClick(int postion) {
									if (temp_list == null) return;
									Intent i_shopdetail = new Intent(mActivity, HRFC_ShopDetailActivity.class);
									i_shopdetail.putExtra("g_shopid", ""+temp_list.get(postion).get("ds_id"));
									startActivity(i_shopdetail);
								}
							});					
						}
					}
				} catch (Exception mException) {
					mException.printStackTrace();
					// Parsing failures are reported with a toast. Nothing already loaded is
					// cleared.
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}

		}, true);
	}
	
	@Override
	public void onClick(View v) {
		// Only the back area is handled here. The sort and filter views registered in initUI fall
		// through to the default case.
		switch (v.getId()) {
		case R.id.linear_goods_list_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final com.calvilia.pro.customs.pullable.PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pagenum = 1;
					collect_seller_adapter = null;
					if (temp_list != null) {
						temp_list = null;
					}
					Home_Search_clist();
					// The refresh indicator is closed as soon as the request is started, without
					// waiting for the response.
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}

		@Override
		public void onLoadMore(final com.calvilia.pro.customs.pullable.PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Asks for the next page. Its rows are appended to temp_list, so page 2 adds
					// rows 16 to 30.
					pagenum++;
					Home_Search_clist();
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}
	}
	
}
