/*
 * Shows a paged list of goods loaded either by keyword search or by category, in a grid or a list
 * view that the user can switch between. Sort and filter taps, pull-to-refresh, and a new search
 * reset the page to 1 and drop the current list. Load-more asks for the next page and appends it.
 * Both views share one list, temp_list, which each successful response grows. The counter list_seq
 * lets only the latest page-1 query write into it. A brand popup fetches brands for bar_catid, and
 * the chosen ids become the lower filter parameter.
 */
package com.calvilia.pro.cat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.cat.adapter.GoodsListAdapter;
import com.calvilia.pro.cat.adapter.GoodsListAdapter.CatItemGvClick;
import com.calvilia.pro.cat.adapter.GoodsListAdapter_W;
import com.calvilia.pro.custom.view.NoScrollGridView;
import com.calvilia.pro.custom.view.NoScrollListView;
import com.calvilia.pro.customs.pullable.PullToRefreshLayout;
import com.calvilia.pro.home.adapter.HRFC_GlistPopoupAdapter;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.HttpUtil.NetTask;
import com.calvilia.pro.utils.HttpUtil.UiTask;
import com.calvilia.pro.utils.UserInfoContext;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own view clicks through onClick, which dispatches on the view id.
 */
public class HRFC_GoodsListActivity extends Activity implements OnClickListener {
	private Activity mActivity;
	private PullToRefreshLayout refresh_view;

	private TextView tv_tj_radio, tv_xl_radio, tv_price_radio, tv_pj_radio;
	private LinearLayout linear_goods_list_back;
	private LinearLayout linear_goods_list_pb;
	private ImageView img_price_highttolow, img_goods_list_pb;
	private NoScrollGridView goods_gv;
	private NoScrollListView goods_lv;
	private GoodsListAdapter mAdapter;
	private GoodsListAdapter_W gtAdapter;
	private EditText search_input_et;
	/**
	 * True while the grid is visible and the list is hidden; the grid is shown at start.
	 */
	private boolean show_type = true;
	private String bar_catid = "";
	private RelativeLayout rl_tj_radio, rl_xl_radio, rl_price_radio, rl_pl_radio, rl_pp_radio;
	/**
	 * Backing list shared by both adapters. Null means the next successful response starts a fresh
	 * list, which a new pair of adapters then wraps.
	 */
	protected ArrayList<Map> temp_list;
	/**
	 * Chooses which endpoint every reload calls. It is set from the intent at start, then
	 * overwritten by whichever request last returned code 200.
	 */
	private boolean isSearch = false;// 是否是查询
	/**
	 * Page to request. It is reset to 1 by every filter, sort, search or refresh, and only
	 * load-more increments it.
	 */
	private int pagenum = 1;// 第几页
	private String listnum = "10";// 每页多少行
	private String keys = "";// 关键字
	private String cid1 = "";// 一级类别
	private String cid2 = "";// 二级类别
	private String search_uppra = "";// 关键字查询上部排列参数 recom(推荐)/sale（销量）/eval（评论）/up（价格升序）/down（价格降序）
	private String search_dwpra = "";// 关键字查询下部排列参数 hasg(有库存)、isnew(新品)、prom(优惠促销)
	private String good_uppra = "recom";// 商品分类数据查询上部排列参数recom(推荐)/sale（销量）/eval（评论）/up（价格升序）/down（价格降序）
	private String good_dwpra = "hasg";// 商品分类数据查询下部排列参数 hasg(有库存)、isnew(新品)、prom(优惠促销)
	/**
	 * Static map from brand position to selected flag. It is read and reset here by index,
	 * parallel to b_info_list.
	 */
	public static HashMap<Integer, Boolean> isSelected;
	/**
	 * True means the next price tap asks for "up" and shows the hrrlb3 icon; each tap flips it.
	 */
	private boolean isHight = true;
	/**
	 * Query generation counter. Every page-1 request takes a new value, and later pages reuse it.
	 * For example, with list_seq at 3, a sort tap sends seq 4. A late reply tagged 3 is then
	 * dropped, while page 2 of the new query, also tagged 4, is appended.
	 */
	private int list_seq = 0;
	/**
	 * Comma-joined ids of the brands ticked in the popup. It is cleared each time the popup opens.
	 */
	private String brand_id = "";
	private PopupWindow sp_popupwindow;
	protected HRFC_GlistPopoupAdapter popupwindowAdapter;
	List<Map> b_info_list;
	private GridView baidumap_lv;
    private RadioButton rb_jkyh;
    private RadioButton rb_xpyx;
    private RadioButton rb_hdcx;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_cat_goods_list);
		mActivity = this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 启动时隐藏软键盘
		Intent intent = getIntent();
		// A missing extra becomes "" because bar_catid is later sent as the brand request's cid.
		bar_catid = intent.getStringExtra("bar_catid");
		if (CkxTrans.isNull(bar_catid)) {
			bar_catid = "";
		}
		cid1 = intent.getStringExtra("cid1");
		cid2 = intent.getStringExtra("cid2");
		// When no keys extra is given for a search, keys keeps its initial "".
		isSearch = intent.getBooleanExtra("isSearch", false);
		if (isSearch) {
			keys = intent.getStringExtra("keys");
		}
		// Views must exist before the first request, because its callback binds adapters to
		// goods_gv and goods_lv.
		initUI();
		if (isSearch) {
			new_search();
		} else {
			get_goods_list();
		}
	}

	@SuppressWarnings("deprecation")
	private void initUI() {
		tv_tj_radio = (TextView) findViewById(R.id.tv_tj_radio);
		tv_xl_radio = (TextView) findViewById(R.id.tv_xl_radio);
		tv_price_radio = (TextView) findViewById(R.id.tv_price_radio);
		img_price_highttolow = (ImageView) findViewById(R.id.img_price_highttolow);
		tv_pj_radio = (TextView) findViewById(R.id.tv_pj_radio);
		linear_goods_list_back = (LinearLayout) findViewById(R.id.linear_goods_list_back);
		linear_goods_list_back.setOnClickListener(this);
		linear_goods_list_pb = (LinearLayout) findViewById(R.id.linear_goods_list_pb);
		linear_goods_list_pb.setOnClickListener(this);
		img_goods_list_pb = (ImageView) findViewById(R.id.img_goods_list_pb);
		img_goods_list_pb.setBackgroundResource(R.drawable.hrrlb1);// 默认是以宫格显示的
		rl_tj_radio = (RelativeLayout) findViewById(R.id.rl_tj_radio);
		rl_tj_radio.setOnClickListener(this);

		rl_xl_radio = (RelativeLayout) findViewById(R.id.rl_xl_radio);
		rl_xl_radio.setOnClickListener(this);

		rl_price_radio = (RelativeLayout) findViewById(R.id.rl_price_radio);
		rl_price_radio.setOnClickListener(this);

		rl_pl_radio = (RelativeLayout) findViewById(R.id.rl_pl_radio);
		rl_pl_radio.setOnClickListener(this);

		rl_pp_radio = (RelativeLayout) findViewById(R.id.rl_pp_radio);
		rl_pp_radio.setOnClickListener(this);
		rb_jkyh = (RadioButton) findViewById(R.id.rb_jkyh);
		rb_jkyh.setOnClickListener(this);
		rb_xpyx = (RadioButton) findViewById(R.id.rb_xpyx);
		rb_xpyx.setOnClickListener(this);
		rb_hdcx = (RadioButton) findViewById(R.id.rb_hdcx);
		rb_hdcx.setOnClickListener(this);
		// The in-stock radio and the recommended sort label start selected only for category
		// browsing, matching the initial good_uppra "recom" and good_dwpra "hasg". Search starts
		// with both search params empty.
		if (isSearch) {
			tv_tj_radio.setSelected(false);
			rb_jkyh.setChecked(false);
		} else {
			tv_tj_radio.setSelected(true);
			rb_jkyh.setChecked(true);
		}
		goods_lv = (NoScrollListView) findViewById(R.id.goods_lv);
		goods_gv = ((NoScrollGridView) findViewById(R.id.goods_gv));
		// A grid position indexes temp_list directly, because the grid adapter is built on that
		// same list.
		goods_gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// temp_list is null between a reset and the next response, so a tap in that window
				// does nothing.
				if (temp_list == null) return;
				Intent upintent = new Intent(mActivity, HRFC_GoodsDetailActivity.class);
				upintent.putExtra("gid", "" + temp_list.get(position).get("g_id"));//商品ID
				startActivity(upintent);
			}
		});
		
		//上拉下拉
		refresh_view = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		refresh_view.setOnRefreshListener(new MyListener());
		
		search_input_et = ((EditText) findViewById(R.id.search_input_et));
		search_input_et.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action triggers a query. Returning false leaves the
				// editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keywordsui = search_input_et.getText().toString();
					keys = CkxTrans.replaceBlank(keywordsui);
					if (StringUtils.isEmpty(keys)) {
						Toast.makeText(mActivity, "请输入要搜索的关键词", Toast.LENGTH_SHORT).show();
					} else {
						// A new keyword restarts from page 1 with an empty list. new_search then
						// bumps list_seq so that replies to the old query are ignored.
						pagenum = 1;
						if (temp_list != null) {
							temp_list = null;
						}
						mAdapter = null;
						gtAdapter = null;
						new_search();
					}
				}
				return false;
			}
		});
	}
	
	
	
	

	/**
	 * 搜索商品列表
	 */
	private void new_search() {
		// A page-1 request opens a new generation; later pages keep the current one so their
		// results append.
		final int seq = pagenum == 1 ? ++list_seq : list_seq;
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("pagenum", pagenum);
			params.put("listnum", listnum);
			params.put("s_key", keys);
			params.put("uppra", search_uppra);
			params.put("dwpra", search_dwpra);
			params.put("uid", UserInfoContext.getUser_ID(mActivity));
			// The parameters are signed with the stored RSA private key. The sign entry is added
			// only after signing, so it is not part of the signed string.
			String mString = CkxTrans.sort_param(params);
			String sign = mString.substring(0, mString.length() - 1);// 去掉最后一个&
			String mysign = RSAUtils.sign(sign.getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign", mysign);
		} catch (Exception e) {
			// If signing fails, the request is still posted, only without a sign entry.
			e.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().new_search(params);
			}
		}, new UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				// Drops a reply to an older query, so a slow response cannot mix into the list of
				// a newer filter.
				if (seq != list_seq) return;
				// Created here rather than when the request is sent, so a reset list gets a new
				// instance when the data arrives.
				if (temp_list == null) {
					temp_list = new ArrayList<Map>();
				}
				try {
					if (!CkxTrans.isNull(result)) {
						Map resultmap = CkxTrans.getMap(result);
						if ("200".equals("" + resultmap.get("code"))) {
							// A successful search switches the screen into search mode, so later
							// refreshes and filters call new_search.
							isSearch = true;
							Map data_info = CkxTrans.getMap("" + resultmap.get("data"));
							List<Map> goods_list = CkxTrans.getList("" + data_info.get("g_list"));
							// Each page is appended. Page 1 appends to the empty list made just
							// above, and page 2 appends after it.
							temp_list.addAll(goods_list);
							// Both adapters hold the same list instance, so a notify is enough to
							// show appended pages. After a reset they are null and get rebuilt on
							// the new list.
							if (gtAdapter == null) {
								gtAdapter = new GoodsListAdapter_W(mActivity, temp_list);
								goods_gv.setAdapter(gtAdapter);
							} else {
								gtAdapter.notifyDataSetChanged();
							}
							
							if (mAdapter == null) {
								mAdapter = new GoodsListAdapter(mActivity, temp_list, 0);
								goods_lv.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
							
							// 列表项点击回调
							mAdapter.setCatItemOnclick(new CatItemGvClick() {
								@Override
								public void OnCatGvItemClick(int position) {
									if (temp_list == null) return;
									Intent upintent = new Intent(mActivity, HRFC_GoodsDetailActivity.class);
									upintent.putExtra("gid", "" + temp_list.get(position).get("g_id"));
									startActivity(upintent);
								}
							});
						}
					}
				} catch (Exception e2) {
					e2.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	/**
	 * 商品列表
	 */
	private void get_goods_list() {
		// Same generation rule as new_search, shared through the same list_seq counter.
		final int seq = pagenum == 1 ? ++list_seq : list_seq;
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("pagenum", pagenum);
			params.put("listnum", listnum);
			// The category request sends cid1, cid2 and the current keys together with the
			// category sort and filter params.
			params.put("cid1", cid1);
			params.put("cid2", cid2);
			params.put("s_key", keys);
			params.put("uppra", good_uppra);
			params.put("dwpra", good_dwpra);
			params.put("uid", UserInfoContext.getUser_ID(mActivity));
			String mString = CkxTrans.sort_param(params);
			String sign = mString.substring(0, mString.length() - 1);// 去掉最后一个&
			String mysign = RSAUtils.sign(sign.getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign", mysign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().get_goods_list(params);
			}
		}, new UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				if (seq != list_seq) return;
				if (temp_list == null) {
					temp_list = new ArrayList<Map>();
				}
				try {
					if (!CkxTrans.isNull(result)) {
						Map resultmap = CkxTrans.getMap(result);
						if ("200".equals("" + resultmap.get("code"))) {
							// A successful category load puts the screen back into category mode.
							isSearch = false;
							Map data_info = CkxTrans.getMap("" + resultmap.get("data"));
							List<Map> goods_list = CkxTrans.getList("" + data_info.get("g_list"));
							temp_list.addAll(goods_list);
							if (gtAdapter == null) {
								gtAdapter = new GoodsListAdapter_W(mActivity, temp_list);
								goods_gv.setAdapter(gtAdapter);
							} else {
								gtAdapter.notifyDataSetChanged();
							}
							
							if (mAdapter == null) {
								mAdapter = new GoodsListAdapter(mActivity, temp_list, 0);
								goods_lv.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
							
							// 列表项点击回调
							mAdapter.setCatItemOnclick(new CatItemGvClick() {
								@Override
								public void OnCatGvItemClick(int position) {
									if (temp_list == null) return;
									Intent upintent = new Intent(mActivity, HRFC_GoodsDetailActivity.class);
									upintent.putExtra("gid", "" + temp_list.get(position).get("g_id"));
									startActivity(upintent);
								}
							});
						}
					}
				} catch (Exception e2) {
					e2.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	@SuppressWarnings("deprecation")
	public void initmPopupWindowView() {
		View customView = LayoutInflater.from(mActivity).inflate(R.layout.hrfc_com_popuwindow_gv_glist, null, false);
		sp_popupwindow = new PopupWindow(customView, getWindowManager().getDefaultDisplay().getWidth(), LayoutParams.WRAP_CONTENT);
		sp_popupwindow.showAsDropDown(rl_pp_radio, getWindowManager().getDefaultDisplay().getWidth(), 0);
		customView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if ((sp_popupwindow != null) && sp_popupwindow.isShowing()) {
					sp_popupwindow.dismiss();// 关闭
					sp_popupwindow = null;
				}
				return false;
			}
		});
		baidumap_lv = ((GridView) customView.findViewById(R.id.lv_pop_left));
		TextView tv_cz = (TextView) customView.findViewById(R.id.tv_cz);
		tv_cz.setOnClickListener(new OnClickListener() {
			// Reset clears the chosen ids and un-ticks every loaded brand, but does not reload the
			// goods.
			public void onClick(View v) {// 重置
				brand_id = "";
				// Reset clears every selection flag for the loaded brands; before the brand
				// request has filled b_info_list and popupwindowAdapter there is none to clear.
				if (b_info_list == null || popupwindowAdapter == null) return;
				for (int i = 0; i < b_info_list.size(); i++) {
					isSelected.put(i, false);
				}
				popupwindowAdapter.notifyDataSetChanged();// 将按钮的状态还原
			}
		});
		TextView tv_commit = (TextView) customView.findViewById(R.id.tv_commit);
		tv_commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Commit joins the brand_id of each ticked position. For example, ticks at 0 and 2
				// with ids 7 and 9 give "7,9,", trimmed to "7,9".
				if (isSelected.size() != 0) {
					for (int i = 0; i < isSelected.size(); i++) {
						if (true == isSelected.get(i)) {
							brand_id = brand_id + b_info_list.get(i).get("brand_id") + ",";
						}
					}
					// Goods reload only when at least one brand was ticked; otherwise the popup
					// just closes.
					if (!"".equals(brand_id)) {
						if (",".equals(brand_id.substring(brand_id.length() - 1, brand_id.length()))) {
							brand_id = brand_id.substring(0, brand_id.length() - 1);
						}
						// The brand ids replace the lower filter for both modes, so the next
						// request in either mode filters by brand.
						pagenum = 1;
						search_dwpra = brand_id;
						good_dwpra = brand_id;
						temp_list = null;
						mAdapter = null;
						gtAdapter = null;
						if (isSearch) {
							new_search();
						} else {
							get_goods_list();
						}
					}
				}
				sp_popupwindow.dismiss();
			}
		});
		// Brands load asynchronously, so the popup grid fills only when the reply arrives.
		Home_Goodslist_get_brand_info();
	}

	
	/**
	 * 根据品牌分类ID返回商品列表里的品牌信息
	 */
	private void Home_Goodslist_get_brand_info() {
		// Signed the same way as the goods requests, here over the single cid parameter.
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("cid", bar_catid);
			String mString = CkxTrans.sort_param(params);
			String sign = mString.substring(0, mString.length() - 1);// 去掉最后一个&
			String mysign = RSAUtils.sign(sign.getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign", mysign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().Home_Goodslist_get_brand_info(params);
			}
		}, new UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					// Any parse failure is only logged, and the popup grid then stays without an
					// adapter.
					Map mapObj = CkxTrans.getMap(result);
					Map mapData = CkxTrans.getMap(""+mapObj.get("data"));
					b_info_list = CkxTrans.getList(""+mapData.get("b_info"));
					// A new adapter wraps each fetched brand list, and positions in it match
					// indexes into b_info_list.
					popupwindowAdapter = new HRFC_GlistPopoupAdapter(mActivity, b_info_list);
					baidumap_lv.setAdapter(popupwindowAdapter);
				} catch (Exception e2) {
					e2.printStackTrace();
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
			// Switches which of the two views is visible. Both already share temp_list, so no
			// reload is needed.
			if (show_type) {
				img_goods_list_pb.setBackgroundResource(R.drawable.hrrlb31);
				goods_lv.setVisibility(View.VISIBLE);
				goods_gv.setVisibility(View.GONE);
				show_type = false;
			} else {
				img_goods_list_pb.setBackgroundResource(R.drawable.hrrlb1);
				goods_lv.setVisibility(View.GONE);
				goods_gv.setVisibility(View.VISIBLE);
				show_type = true;
			}

			break;
		// Each filter radio resets to page 1 and drops the list and adapters before reloading.
		// Without this, the new filter's results would be appended to the old ones.
		case R.id.rb_hdcx://优惠促销
            pagenum = 1;
			
           mAdapter = null;
			gtAdapter = null;
			temp_list = null;
			
			// Both copies are set so the filter applies whichever endpoint the current mode calls.
			search_dwpra = "prom";
			good_dwpra = "prom";
			if (isSearch) {
				new_search();
			} else {
				get_goods_list();
			}
			break;
		case R.id.rb_jkyh://有库存
			pagenum = 1;
			
			mAdapter = null;
			gtAdapter = null;
			temp_list = null;
			
			search_dwpra = "hasg";
			good_dwpra = "hasg";
			if (isSearch) {
				new_search();
			} else {
				get_goods_list();
			}
			break;
		case R.id.rb_xpyx://新品
			pagenum = 1;
			
			mAdapter = null;
			gtAdapter = null;
			temp_list = null;
			search_dwpra = "isnew";
			good_dwpra = "isnew";
			if (isSearch) {
				new_search();
			} else {
				get_goods_list();
			}
			break;
		case R.id.rl_pl_radio:// 评论
            pagenum = 1;
			
			tv_tj_radio.setSelected(false);
			tv_xl_radio.setSelected(false);
			tv_price_radio.setSelected(false);
			tv_pj_radio.setSelected(true);
			mAdapter = null;
			gtAdapter = null;
			temp_list = null;
			search_uppra = "eval";
			good_uppra = "eval";
			if (isSearch) {
				new_search();
			} else {
				get_goods_list();
			}
			break;
		case R.id.rl_pp_radio:// 品牌
			// A second tap while the popup is showing only closes it.
			if ((sp_popupwindow != null) && sp_popupwindow.isShowing()) {
				sp_popupwindow.dismiss();// 关闭
				return;
			}
			// Cleared before opening so that commit builds the id list from the new ticks only.
			brand_id = "";
			initmPopupWindowView();
			sp_popupwindow.showAsDropDown(v, 0, 5);
			break;
		case R.id.rl_price_radio:// 价格
            pagenum = 1;
			
			tv_tj_radio.setSelected(false);
			tv_xl_radio.setSelected(false);
			tv_price_radio.setSelected(true);
			tv_pj_radio.setSelected(false);
			mAdapter = null;
			gtAdapter = null;
			temp_list = null;
			// The price tap alternates the order. The first tap sends "up", the second "down",
			// then "up" again.
			if (isHight) {
				search_uppra = "up";
				good_uppra = "up";
				img_price_highttolow.setBackgroundResource(R.drawable.hrrlb3);
				isHight = false;
			} else {
				search_uppra = "down";
				good_uppra = "down";
				img_price_highttolow.setBackgroundResource(R.drawable.hrrlb2);
				isHight = true;
			}
			if (isSearch) {
				new_search();
			} else {
				get_goods_list();
			}
			break;
		case R.id.rl_tj_radio:// 推荐
            pagenum = 1;
			
			tv_tj_radio.setSelected(true);
			tv_xl_radio.setSelected(false);
			tv_price_radio.setSelected(false);
			tv_pj_radio.setSelected(false);
			mAdapter = null;
			gtAdapter = null;
			temp_list = null;
			search_uppra = "recom";
			good_uppra = "recom";
			if (isSearch) {
				new_search();
			} else {
				get_goods_list();
			}
			break;
		case R.id.rl_xl_radio:// 销量
            pagenum = 1;
			
			tv_tj_radio.setSelected(false);
			tv_xl_radio.setSelected(true);
			tv_price_radio.setSelected(false);
			tv_pj_radio.setSelected(false);
			mAdapter = null;
			gtAdapter = null;
			temp_list = null;
			search_uppra = "sale";
			good_uppra = "sale";
			if (isSearch) {
				new_search();
			} else {
				get_goods_list();
			}
			break;
		default:
			break;

		}
	}
	
	
	
	
	
	
	
	
	
	/* 上拉下拉 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		/**
		 * Runs 100 ms later on a Handler. It resets to page 1 and reloads in the current mode,
		 * then tells the layout the refresh is done right after issuing the request.
		 */
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pagenum = 1;
					if (temp_list != null) {
						temp_list = null;
					}
					mAdapter = null;
					gtAdapter = null;
					if (isSearch) {
						new_search();
					} else {
						get_goods_list();
					}
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}

		/**
		 * Keeps the list, adapters and list_seq, and only advances the page. The reply is
		 * therefore appended under the current generation.
		 */
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					pagenum++;
					if (isSearch) {
						new_search();
					} else {
						get_goods_list();
					}
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);

		}

	}
}
