/*
 * Shows the signed-in user's shopping cart grouped by shop, with a grid of recommended goods, and
 * lets the user check goods, change quantities, delete lines and go to checkout.
 * Home_get_cart_list fetches the cart with an RSA-signed request. When the shared Contant lists
 * are null, it seeds them with one entry per shop: quantity maps keyed by Integer index, and check
 * maps keyed by that index as a String, each holding one goods id mapped to its checked flag. The
 * outer adapter draws one row per shop and nests an inner adapter for that shop's goods; both read
 * and write the shared lists and recompute the total from them. Quantity changes run on worker
 * threads and report back through Handler messages, while deletions reload the whole cart through
 * myHandler.
 */
package com.calvilia.pro.shop.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.cat.activity.HRFC_GoodsDetailActivity;
import com.calvilia.pro.cat.activity.HRFC_ShopDetailActivity;
import com.calvilia.pro.custom.view.NoScrollGridView;
import com.calvilia.pro.custom.view.NoScrollListView;
import com.calvilia.pro.customs.pullable.PullToRefreshLayout;
import com.calvilia.pro.customs.pullable.PullableScrollView;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.Contant;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HRFC_ShopActivity extends Activity implements OnClickListener {

	public static Double total_price = 0.0;
	int goodsNum;
	TextView goods_num;
	private View v_tips;
	private PullableScrollView scrollView;
	private PullToRefreshLayout refresh_view;
	private TextView myshoppingcartgo;
	private LinearLayout linear_tj;
	private LinearLayout bottom_layout;
	private TextView commit_order;
	private NoScrollListView mlistView;
	private TextView money;
	private HPShopCarAdapter shopAdapter;
	private RelativeLayout rela_null;
	private Activity mActivity;
	private TopBarManager mTopBarManager;
	private Dialog progressDialog;
	private int mposition = 0;
	int num;
	/**
	 * Running total of the checked goods. Home_get_cart_list adds to it, so it must be zeroed
	 * before each reload, as onResume, notifyData and the pull-to-refresh handler do.
	 */
	private float total;
	/**
	 * One map per shop, taken from cart_g_list; its index matches the index into
	 * Contant.cxhd_numList and Contant.cxhd_isCheckedList.
	 */
	public List<Map> s_list;
	/**
	 * The data object of the last successful cart response.
	 */
	Map mapDate;
	/**
	 * Recommended goods from history_g_list; the grid click handler reads it to find the tapped
	 * item's g_id.
	 */
	public List<Map> history_g_list;
	private List<Map> data_list;
	private NoScrollGridView rv_list_good_goods;
	protected HRFC_ShopTJGoodsAdapter ggAdapter;
	/**
	 * Count of goods across all shops, added up while the shared lists are seeded; only notifyData
	 * sets it back to 0.
	 */
	int t_num = 0;

	/**
	 * Message 0 clears all cart state and reloads; the inner adapter sends it after a successful
	 * delete.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					notifyData();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_shop);
		// No data is loaded here; onResume fetches the cart when a refresh is due.
		mActivity = this;
		initUI();
		initTopbar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only when UserInfoContext reports a refresh is due, and the shared check and
		// quantity lists are cleared so the reload rebuilds them with every item checked; the
		// success path of Home_get_cart_list writes refresh_shopcar back to false.
		if (UserInfoContext.isRefreshShopCar(mActivity)) {
			total = 0.0f;
			Contant.cxhd_numList = null;
			Contant.cxhd_isCheckedList = null;
			Home_get_cart_list();
		}
	}



	// /////////////////////////////////////////////OnCreate/////////////////////////////////////////////////

	/**
	 * UI布局初始化
	 */
	private void initUI() {
		myshoppingcartgo = (TextView) findViewById(R.id.myshoppingcartgo);
		myshoppingcartgo.setOnClickListener(this);
		// 推荐商品
		linear_tj = (LinearLayout) findViewById(R.id.linear_tj);
		v_tips = (View) findViewById(R.id.v_tips);

		// 底部结算
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		commit_order = (TextView) findViewById(R.id.commit_order);
		commit_order.setOnClickListener(this);
		mlistView = (NoScrollListView) findViewById(R.id.mlistview_reddetil);
		money = (TextView) findViewById(R.id.money);
		// 购物车空
		rela_null = (RelativeLayout) findViewById(R.id.rela_null);
		// 推荐商品
		rv_list_good_goods = (NoScrollGridView) findViewById(R.id.rv_list_good_goods);
		// 自定义scrollView
		scrollView = (PullableScrollView) findViewById(R.id.scrollView);
		// 下拉刷新
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Pulling down triggers a full cart reload through MyListener.
		refresh_view.setOnRefreshListener(new MyListener());
	}

	/**
	 * 头部TopBar初始化
	 */
	private void initTopbar() {
		// 头部TopBar初始化
		View barView = (View) findViewById(R.id.topbar_gwc);
		mTopBarManager = new TopBarManager(barView, mActivity);
		mTopBarManager.setChannelText(R.string.gwc);
		mTopBarManager.setLeftImgVisibile(View.INVISIBLE);
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
	}



	// /////////////////////////////////////////////////////////////////////////////
	/**
	 * 加载购物车数据
	 */
	private void Home_get_cart_list() {
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("uid", UserInfoContext.getUser_ID(mActivity));
			// Only uid is signed: the sorted parameter string, minus its final character, is
			// signed with the user's private key and added as sign. A signing failure is only
			// logged, so the request still goes out without sign.
			String sign_params = CkxTrans.sort_param(params);
			String sign = RSAUtils.sign(sign_params.substring(0,
							sign_params.length() - 1).getBytes(),
					CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().Home_get_cart_list(params);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					// When CkxTrans.isNull reports no result, a server-failure toast is shown; a
					// non-200 code falls through silently and leaves the screen as it was.
					if (!CkxTrans.isNull(result)) {
						Map map = CkxTrans.getMap(result);
						String ex = "" + map.get("code");
						if ("200".equals(ex)) {
							mapDate = CkxTrans.getMap(""
									+ map.get("data"));
							history_g_list = CkxTrans.getList(""
									+ mapDate.get("history_g_list"));
							// The recommendation grid is rebuilt on every 200 reply, whether or
							// not the cart holds goods.
							ggAdapter = new HRFC_ShopTJGoodsAdapter(
									mActivity, history_g_list);
							rv_list_good_goods.setAdapter(ggAdapter);
							// Tapping a recommended item opens its goods detail page, with its
							// g_id passed as gid.
							ggAdapter
									.setItemOnclick(new HRFC_ShopTJGoodsAdapter.ItemOnClickAigoRecomListener() {
										@Override
										public void ItemOnClick(int position) {
											Intent intent = new Intent(
													mActivity,
													HRFC_GoodsDetailActivity.class);
											intent.putExtra(
													"gid",
													""
															+ history_g_list
															.get(position)
															.get("g_id"));
											startActivity(intent);
										}
									});
							// A missing cart_g_list hides the list and bottom bar and shows the
							// empty view; the refresh flag is not cleared in that branch.
							if (!CkxTrans.isNull(""
									+ mapDate.get("cart_g_list"))) {
								s_list = CkxTrans.getList(""
										+ mapDate.get("cart_g_list"));
								// Seeding happens only while the shared lists are null, so
								// selections made since the last clear are kept. For shop i,
								// numList[i] maps Integer j to a map of c_id, num and c_goodsid,
								// and isCheckedList[i] maps String j to c_goodsid → true, so every
								// item starts checked.
								if (Contant.cxhd_numList == null) {
									Contant.cxhd_numList = new ArrayList<Map>();
									Contant.cxhd_isCheckedList = new ArrayList<Map>();
									for (int i = 0; i < s_list.size(); i++) {
										List list_t = CkxTrans
												.getList(""
														+ s_list.get(i).get(
														"shop_goods"));
										// t_num grows by each shop's goods count and is not
										// cleared here, so a fresh count depends on the caller
										// resetting it.
										t_num += list_t.size();
										Map mp_d = new HashMap();
										Map mp_i_d = new HashMap();
										for (int j = 0; j < list_t.size(); j++) {
											Map mp = new HashMap();
											mp.put("c_id",
													""
															+ ((Map) list_t
															.get(j))
															.get("c_id"));
											mp.put("num",
													""
															+ ((Map) list_t
															.get(j))
															.get("num"));
											mp.put("c_goodsid",
													""
															+ ((Map) list_t
															.get(j))
															.get("c_goodsid"));
											// Keyed by the Integer j; readers call get(j) with an
											// int, which boxes to the same key.
											mp_d.put(j, mp);

											Map mp_i = new HashMap();
											mp_i.put(""
															+ ((Map) list_t
															.get(j))
															.get("c_goodsid"),
													true);
											// Keyed by the String form of j, so readers must look
											// it up with j + "", since an Integer key would not
											// match.
											mp_i_d.put(j + "", mp_i);
										}
										Contant.cxhd_isCheckedList.add(i, mp_i_d);
										Contant.cxhd_numList.add(i, mp_d);
									}
								}
								// The outer adapter reads s_list and the shared lists directly;
								// the total and t_num passed here are only handed on to each
								// shop's inner adapter.
								shopAdapter = new HPShopCarAdapter(
										mActivity, money, total, t_num);
								mlistView.setAdapter(shopAdapter);
								// 获取价格
								for (int i = 0; i < s_list.size(); i++) {
									List list = CkxTrans.getList(""
											+ s_list.get(i).get("shop_goods"));
									Map ch_i = Contant.cxhd_isCheckedList.get(i);
									Map ch = Contant.cxhd_numList.get(i);
									for (int j = 0; j < list.size(); j++) {
										// Double.valueOf throws on a missing or non-numeric
										// g_price, which skips the rest of this handler, including
										// the visibility changes, into the catch below.
										double d_goods_price = Double
												.valueOf(""
														+ ((Map) list.get(j))
														.get("g_price"));
										int d_num = Integer
												.valueOf(""
														+ ((Map) ch.get(j))
														.get("num"));
										/* 默认选中时的对价格的处理 */
										Map mp = (Map) ch_i.get(j + "");
										// Each check map holds the goods id as its only key, so
										// this inner loop adds a line at most once.
										Set<String> keys = mp.keySet();
										for (String key : keys) {
											String commmodityID = key;
											boolean isChecked = (Boolean) mp
													.get(commmodityID);
											if (isChecked) {
												total = (float) (total + (d_num * d_goods_price));
											}
										}
									}
								}
								// A zero total leaves the previous money text in place instead of
								// showing 0.
								if (total != 0) {
									money.setText(Html
											.fromHtml("总金额 <small>¥</small><big>"
													+ CkxTrans.dtostr(total)
													+ "</big>"));
								}
								// An empty cart_g_list array shows the empty view just as a
								// missing one does.
								if (s_list.size() != 0) {
									bottom_layout.setVisibility(View.VISIBLE);
									v_tips.setVisibility(View.VISIBLE);
									linear_tj.setVisibility(View.VISIBLE);
									mlistView.setVisibility(View.VISIBLE);
									rela_null.setVisibility(View.GONE);
								} else {
									bottom_layout.setVisibility(View.GONE);
									mlistView.setVisibility(View.GONE);
									v_tips.setVisibility(View.GONE);
									linear_tj.setVisibility(View.GONE);
									rela_null.setVisibility(View.VISIBLE);
								}
								// 刷新完成后将refresh_shopcar置为false
								UserInfoContext.setUserInfoForm(mActivity, "refresh_shopcar", false);
							} else {
								bottom_layout.setVisibility(View.GONE);
								mlistView.setVisibility(View.GONE);
								v_tips.setVisibility(View.GONE);
								linear_tj.setVisibility(View.GONE);
								rela_null.setVisibility(View.VISIBLE);
							}
						}
					} else {
						Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}, true);
	}

	/**
	 * Clears the shared lists, running total, goods count and both adapters before fetching again,
	 * so the next load reseeds every item as checked.
	 */
	public void notifyData() {
		Contant.cxhd_numList = null;
		Contant.cxhd_isCheckedList = null;
		s_list = null;
		total = 0.0f;
		t_num=0;
		history_g_list=null;
		ggAdapter=null;
		shopAdapter=null;
		Home_get_cart_list();

	}

	/**
	 * Lists the goods of one shop, whose index in s_list and the shared lists is sel_pos. It
	 * writes check and quantity changes into Contant and keeps the shop's select-all box and the
	 * money text in step.
	 */
	private class HPChinaGoodsShopCarAdapter extends BaseAdapter {
		/**
		 * Taps on add or subtract within this many milliseconds of the last accepted one are
		 * ignored. The two timers are separate, so an add can follow a subtract at once.
		 */
		public static final int MIN_CLICK_DELAY_TIME_ADD = 1000;// 点击延迟时间
		public static final int MIN_CLICK_DELAY_TIME_JIAN = 1000;// 点击延迟时间
		private int Num = 0;
		private Context context;
		private LayoutInflater flater;
		private List<Map> list;
		private int sel_pos = (int) 0;
		private double d_goods_price = (double) 0;
		/**
		 * Accumulator for setContent, which adds to it, so it must be zeroed before each call.
		 */
		private double d_price = (double) 0;
		private long addlastClickTime = 0;// 加设置多少秒后再点击才有效
		private long jianlastClickTime = 0;// 减少
		private TextView totalMoney;
		private float total;
		private int t_num;
		private CheckBox check_all_car;

		private HPChinaGoodsShopCarAdapter(Context context, List<Map> list,
										   TextView totalMoney, float total, int sel_pos, int t_num,
										   CheckBox check_all_car) {
			this.context = context;
			flater = LayoutInflater.from(this.context);
			this.list = list;
			this.totalMoney = totalMoney;
			this.total = total;
			this.sel_pos = sel_pos;
			this.t_num = t_num;
			this.check_all_car = check_all_car;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Returns the position itself rather than the row's map; getItemId is always 0.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Views are inflated once per new row and cached in a ViewHolder kept as the view's
			// tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = flater.inflate(
						R.layout.activity_home_car_item, null);
				viewHolder.icon_layout = (RelativeLayout) convertView.findViewById(R.id.icon_layout);
				viewHolder.check = (CheckBox) convertView
						.findViewById(R.id.check_car);
				viewHolder.goodsName = (TextView) convertView
						.findViewById(R.id.goods_name);
				viewHolder.atrrValue = (TextView) convertView
						.findViewById(R.id.goods_color);
				viewHolder.goodsPrice = (TextView) convertView
						.findViewById(R.id.goods_price);
				viewHolder.left_subtra = (LinearLayout) convertView
						.findViewById(R.id.left_subtra);
				viewHolder.goods_num = (TextView) convertView
						.findViewById(R.id.goods_num);
				viewHolder.right_add = (LinearLayout) convertView
						.findViewById(R.id.right_add);
				viewHolder.brand_img = (ImageView) convertView
						.findViewById(R.id.recom_item_icon);
				viewHolder.update_shop_car = (TextView) convertView
						.findViewById(R.id.update_shop_car);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// This row's goods map, taken from this shop's shop_goods list.
			final Map map = list.get(position);
			
			/**
			 * 对单个勾选的处理
			 */
			try {
				// The check state comes from the shared check map for this shop and row, keyed
				// first by the row index as a String and then by goods id. A missing entry throws,
				// and the text fields after that point stay unbound for this row.
				String commodityID = "" + map.get("c_goodsid");
				Map viewMap = (Map) Contant.cxhd_isCheckedList.get(sel_pos).get(
						position + "");
				boolean isChecked = (Boolean) viewMap.get(commodityID);
				viewHolder.check.setChecked(isChecked);
				
				d_goods_price = Double.valueOf(""+ map.get("g_price"));
				// A zero price leaves the price text as the recycled view last showed it.
				if (d_goods_price != 0) {
					viewHolder.goodsPrice
							.setText(Html
									.fromHtml("<font color='#ff6600'><small>￥</small><big>"
											+ d_goods_price + "</big></font>"));
				}
				// Position and target views are stored as tags, so listeners on a recycled view
				// still find the row they are bound to.
				viewHolder.check.setTag(R.string.text_key,viewHolder.check);
				viewHolder.check.setTag(R.string.position_key,position);
				viewHolder.right_add.setTag(R.string.text_key,
						viewHolder.goods_num);
				viewHolder.left_subtra.setTag(R.string.text_key,
						viewHolder.goods_num);
				viewHolder.right_add.setTag(R.string.position_key,
						position);
				viewHolder.left_subtra.setTag(R.string.position_key,
						position);
				viewHolder.goodsName.setText("" + map.get("g_name"));
				viewHolder.atrrValue.setText("" + map.get("g_attr"));
				viewHolder.goods_num.setText("" + map.get("num"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Tapping the image area opens the goods detail page, with c_goodsid passed as gid.
			viewHolder.icon_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mActivity,HRFC_GoodsDetailActivity.class);
					intent.putExtra("gid",""+map.get("c_goodsid"));
					startActivity(intent);
				}
			});
			viewHolder.check
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
													 boolean isChecked) {
							// setChecked during binding also fires this listener; only changes
							// pressed by the user get past this check.
							if (!buttonView.isPressed()) { // 让系统自动变化和 让用户手动变化区分开
								return;
							}
							/* 获得当前店铺的下对应的checkBox列表 */
							Map mpCheck = Contant.cxhd_isCheckedList.get(sel_pos);
							// The loops visit every row but change only the one whose index
							// matches the tapped position, setting its single goods id to the new
							// state.
							int index = (Integer) buttonView
									.getTag(R.string.position_key);
							if (isChecked) {
								/* 将被点击商品的勾选状态置为选中 */
								for (int i = 0; i < mpCheck.size(); i++) {
									Map goodsMap = (Map) mpCheck.get(i + "");
									Set<String> keys = goodsMap.keySet();
									for (String key : keys) {
										if (i == index) {
											String commmodityID = key;
											goodsMap.put(commmodityID, true);
										}
									}
								}
							} else {
								/* 将被点击商品的勾选状态置为未选中 */
								for (int i = 0; i < mpCheck.size(); i++) {
									Map goodsMap = (Map) mpCheck.get(i + "");
									Set<String> keys = goodsMap.keySet();
									for (String key : keys) {
										if (i == index) {
											String commmodityID = key;
											goodsMap.put(commmodityID, false);
										}
									}
								}
							}
							/** 更新店铺全选框 */
							check_all_car.setChecked(isSelect(mpCheck));
							// 重新计算总金额
							d_price = 0;
							// The shop box was just set from isSelect, which is true only when
							// every row is checked, and d_price was zeroed so that setContent sums
							// from scratch.
							setContent();
						}

					});
			
			// A new Handler per bound row, created on the UI thread, so that worker threads can
			// post back: 0 refreshes the list and total, 1 shows a progress dialog, and 2 and 3
			// show failure toasts.
			final Handler handler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
						case 0:
							if(progressDialog!=null){
								progressDialog.dismiss();
							}
							notifyDataSetChanged();
							// The total is summed into a local, so repeated messages do not add
							// onto an earlier sum; a zero result leaves the old text shown.
							double price=0;
							for (int i = 0; i < s_list.size(); i++) {
								List list = CkxTrans.getList(""
										+ s_list.get(i).get("shop_goods"));
								Map ch_i = Contant.cxhd_isCheckedList.get(i);
								Map ch = Contant.cxhd_numList.get(i);
								for (int j = 0; j < list.size(); j++) {
									double d_goods_price = Double
											.valueOf(""
													+ ((Map) list.get(j))
													.get("g_price"));
									int d_num = Integer
											.valueOf(""
													+ ((Map) ch.get(j))
													.get("num"));
												/* 默认选中时的对价格的处理 */
									Map mp = (Map) ch_i.get(j + "");
									Set<String> keys = mp.keySet();
									for (String key : keys) {
										String commmodityID = key;
										boolean isChecked = (Boolean) mp
												.get(commmodityID);
										if (isChecked) {
											price= price + (d_num * d_goods_price);
										}
									}
								}
							}
							if (price != 0) {
								totalMoney.setText(Html
										.fromHtml("总金额<small>￥</small><big>"
												+ CkxTrans.dtostr(price)
												+ "</big>"));
							}
							break;
						case 1:
							try {
								// The dialog is stored in the activity-wide field, so any later
								// message can dismiss it.
								progressDialog = new Dialog(context,
										R.style.myDialogTheme);
								progressDialog
										.setContentView(R.layout.progressbar);
								progressDialog.setCanceledOnTouchOutside(false);
								progressDialog.setCancelable(true);
								progressDialog.show();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 2:
							if(progressDialog!=null){
								progressDialog.dismiss();
							}
							// The toast duration 1 equals Toast.LENGTH_LONG.
							Toast.makeText(mActivity,"库存不足", 1).show();
							break;
						case 3:
							if(progressDialog!=null){
								progressDialog.dismiss();
							}
							Toast.makeText(mActivity,"数量不可小于1", 1).show();
							break;
					}
				}
			 };
			
			viewHolder.right_add.setOnClickListener(new OnClickListener() {// 增加
						@Override
						public void onClick(final View v) {
							long currentTime = Calendar.getInstance()
									.getTimeInMillis();
							// Debounce example: with the last accepted tap at 10,000 ms, a tap at
							// 11,000 ms gives a gap of exactly 1000, which is not greater, so it
							// is dropped; a tap at 11,001 ms is accepted.
							if (currentTime - addlastClickTime > MIN_CLICK_DELAY_TIME_ADD) {
								addlastClickTime = currentTime;
								new Thread() {
									@Override
									public void run() {
										Looper.prepare();
										// The row index is read from the clicked view's tag rather
										// than from the captured position.
										int index=(Integer) v.getTag(R.string.position_key);
										handler.sendEmptyMessage(1);
										// Sends type=1 with this line's c_id to the server named
										// by the hrfc.server system property, or a fixed default;
										// the call blocks, which is why it runs off the UI thread.
										String string_add = orderUploadFile(System.getProperty("hrfc.server", "http://203.0.113.10:8080")
												+ "/index.php/?m=Home&c=cart&a=cart_update&uid="
												+ UserInfoContext.getUser_ID(mActivity)
												+ "&cid="
												+ list.get(index).get("c_id")
												+ "&type=1");
										// Only a status of 1 counts as success. The quantity is
										// then raised by one in both the row map and the shared
										// quantity map, because the totals and checkout read the
										// shared copy; MainActivity's handler also gets message 0.
										if ("1".equals(string_add)) {
											int num = Integer
													.valueOf((String) list.get(
															index).get("num"));
											num++;
											Map map = list.get(index);
											map.put("num", ""+ num);
											list.set(index, map);
											 Map ch = Contant.cxhd_numList.get(sel_pos);
											Map dm = (Map) ch.get(index);
											dm.put("num",""+ list.get(index).get("num"));
											handler.sendEmptyMessage(0);
											 MainActivity.handler.sendEmptyMessage(0);
										} else {
											handler.sendEmptyMessage(2);
										}
									}
								}.start();
							}

						}
					});
			viewHolder.left_subtra.setOnClickListener(new OnClickListener() {// 减少
						@Override
						public void onClick(final View v) {
							long currentTime = Calendar.getInstance()
									.getTimeInMillis();
							if (currentTime - jianlastClickTime > MIN_CLICK_DELAY_TIME_JIAN) {
								jianlastClickTime = currentTime;
								new Thread() {
									@Override
									public void run() {
										 Looper.prepare();
										int index=(Integer) v.getTag(R.string.position_key);
										handler.sendEmptyMessage(1);
										// type=0 asks the server to lower this line's quantity by
										// one.
										String string_jian = orderUploadFile(System.getProperty("hrfc.server", "http://203.0.113.10:8080")
												+ "/index.php/?m=Home&c=cart&a=cart_update&uid="
												+ UserInfoContext.getUser_ID(mActivity)
												+ "&cid="
												+ list.get(index).get("c_id")
												+ "&type=0");
										if ("1".equals(string_jian)) {
											int num = Integer.valueOf((String) list.get(index).get("num"));
											// The local count is lowered only while it is above 1,
											// so it never drops below 1 here. A status other than
											// 1 shows the "less than 1" toast through message 3.
											if (num > 1) {
												num--;
												Map map = list.get(index);
												map.put("num", ""+ num);
												list.set(index, map);
												 Map ch = Contant.cxhd_numList.get(sel_pos);
												Map dm = (Map) ch.get(index);
												dm.put("num",""
														+ list.get(index).get("num"));
												handler.sendEmptyMessage(0);
												 MainActivity.handler.sendEmptyMessage(0);
											}
										} else {
											handler.sendEmptyMessage(3);
										}
									}
								}.start();
							}
						}
					});
			viewHolder.update_shop_car.setOnClickListener(new OnClickListener() {// 删除
						@Override
						public void onClick(View v) {
							// Confirmation dialog; only its confirm button calls deleteShopCar,
							// passing the dialog so it can be closed once the reply arrives.
							final Dialog dialogs = new Dialog(context, R.style.myYYDialogTheme);
							dialogs.setContentView(R.layout.hrfc_com_dialog_doublekey);
							TextView edit_msg = (TextView) dialogs
									.findViewById(R.id.edit_msg);
							edit_msg.setText("确定要删除这个商品吗");
							TextView commit = (TextView) dialogs
									.findViewById(R.id.commit);
							TextView dismiss = (TextView) dialogs
									.findViewById(R.id.dismiss);
							commit.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									deleteShopCar(position, dialogs);
								}
							});
							dismiss.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									dialogs.dismiss();
								}
							});
							dialogs.show();
						}
					});
			// String concatenation turns a null g_img into the text null, so only an actual empty
			// string takes the error-image branch.
			String shopimg_path = "" + map.get("g_img");
			if (!"".equals(shopimg_path)) {
				final ImageLoaderManager imageLoaderManager = new ImageLoaderManager(context);
				imageLoaderManager.setViewImage(viewHolder.brand_img,shopimg_path,
								R.drawable.img_default_ing);
			} else {
				viewHolder.brand_img.setImageResource(R.drawable.img_default_error);
			}
			return convertView;
		}

		/** 判断店铺是否被选中 */
		private boolean isSelect(Map mapValue) {
			// Counts checked goods across the shop's rows and compares the count with the number
			// of rows, each of which holds one goods id. For example, 3 rows with 3 checked give
			// true, and 3 rows with 2 checked give false; an empty shop gives 0 >= 0, true.
			int all = mapValue.size();
			int select = 0;
			for (int i = 0; i < mapValue.size(); i++) {
				Map goodsMap = (Map) mapValue.get(i + "");
				Object[] key = goodsMap.keySet().toArray();
				for (int j = 0; j < goodsMap.size(); j++) {
					Object ischeck = goodsMap.get(key[j]);
					if ("true".equals("" + ischeck)) {
						select++;
					}
				}
			}
			if (select >= all) {
				return true;
			} else {
				return false;
			}
		}

		/* 进行结算 */
		private void setContent() {
			// Walks every shop, not only this adapter's, adding price times quantity of each
			// checked row into d_price, then writes the result even when it is zero.
			for (int i = 0; i < s_list.size(); i++) {
				List list = CkxTrans.getList(""
						+ s_list.get(i).get("shop_goods"));
				Map ch_i = Contant.cxhd_isCheckedList.get(i);
				Map ch = Contant.cxhd_numList.get(i);
				for (int j = 0; j < list.size(); j++) {
					double d_goods_price = Double.valueOf(""
							+ ((Map) list.get(j)).get("g_price"));
					int d_num = Integer.valueOf(""
							+ ((Map) ch.get(j)).get("num"));
					/* 默认选中时的对价格的处理 */
					Map mp = (Map) ch_i.get(j + "");
					Set<String> keys = mp.keySet();
					for (String key : keys) {
						String commmodityID = key;
						boolean isChecked = (Boolean) mp.get(commmodityID);
						if (isChecked) {
							d_price += d_num * d_goods_price;
						}
					}
				}
			}
			totalMoney.setText(Html.fromHtml("总金额<small>￥</small><big>"
					+ CkxTrans.dtostr(d_price) + "</big>"));
		}

		private class ViewHolder {
			public RelativeLayout icon_layout;
			CheckBox check;
			TextView goodsName;
			TextView atrrValue;
			TextView goodsPrice;
			LinearLayout left_subtra;
			TextView goods_num;
			LinearLayout right_add;
			ImageView brand_img;
			TextView update_shop_car;
		}

		/**
		 * Signs uid and cid the same way as the cart request and asks the server to delete the
		 * line. On code 200 it sends message 0 to myHandler, so the activity clears all shared
		 * state and reloads.
		 */
		private void deleteShopCar(int position, final Dialog dialogs) {
			final Map<String, Object> params = new HashMap<String, Object>();
			try {
				params.put("uid", UserInfoContext.getUser_ID(mActivity));
				params.put("cid", "" + list.get(position).get("c_id"));
				String sign_params = CkxTrans.sort_param(params);
				String sign = RSAUtils.sign(sign_params.substring(0,
								sign_params.length() - 1).getBytes(),
						CkxTrans.get_privateKey(mActivity));
				params.put("sign", sign);
			} catch (Exception e) {
				e.printStackTrace();
			}

			HttpUtil.postTask(context, new HttpUtil.NetTask<String>() {
				@Override
				public String execute() throws Exception {
					return HRFCService.getInstance().Home_get_cart_dele(
							params);
				}
			}, new HttpUtil.UiTask<String>() {
				@Override
				public void execute(String result, Exception e) {
					try {
						// An empty result leaves the dialog open and shows nothing; any other code
						// closes it and shows a network-error toast with duration 0, which equals
						// Toast.LENGTH_SHORT.
						if (!CkxTrans.isNull(result)) {
							Map map = CkxTrans.getMap(result);
							boolean ex = "200".equals(""
									+ map.get("code"));
							if (ex) {
								dialogs.dismiss();
								myHandler.sendEmptyMessage(0);
								MainActivity.handler.sendEmptyMessage(0);
							} else {
								dialogs.dismiss();
								Toast.makeText(
										context,
										"网络异常，请稍后再试", 0)
										.show();
							}
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}, true);

		}
	}

	/**
	 * Lists one row per shop from s_list, showing its name, a link to the shop page and a
	 * select-all box, and nests a goods list for that shop.
	 */
	private class HPShopCarAdapter extends BaseAdapter {
		private int Num = 0;
		private Context context;
		private LayoutInflater flater;
		private TextView totalMoney;
		private float total;
		private int t_num;
		private HPChinaGoodsShopCarAdapter shopAdapter;

		public HPShopCarAdapter(Context context, TextView totalMoney,
								float total, int t_num) {
			this.context = context;
			flater = LayoutInflater.from(this.context);
			this.totalMoney = totalMoney;
			this.total = total;
			this.t_num = t_num;
		}

		@Override
		public int getCount() {
			// Reads the activity's s_list directly, so it reflects whatever list the last load
			// stored.
			return s_list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = flater.inflate(
						R.layout.hp_activity_home_car_item, null);
				viewHolder.check_all_car = (CheckBox) convertView
						.findViewById(R.id.check_all_car);
				viewHolder.tv_dealer_name = (TextView) convertView
						.findViewById(R.id.tv_dealer_name);
				/**
				 * 店铺整个布局点击
				 */
				viewHolder.dealer_layout = (RelativeLayout) convertView
						.findViewById(R.id.dealer_layout);
				viewHolder.shopcar_nolv = (NoScrollListView) convertView
						.findViewById(R.id.shopcar_nolv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// This shop's map; its shop_id is sent as g_shopid when the shop header is tapped.
			final Map map = s_list.get(position);
			String shopName = "" + map.get("shop_name");
			/**
			 * 店铺name显示
			 */
			viewHolder.tv_dealer_name.setText(shopName);
			
			/**
			 * 跳转店铺
			 */
			viewHolder.dealer_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String shopId = "" + map.get("shop_id");
					Intent intent = new Intent(context,
							HRFC_ShopDetailActivity.class);
					intent.putExtra("g_shopid", shopId);
					context.startActivity(intent);
				}
			});

			/**
			 * 店铺全选
			 */
			viewHolder.check_all_car
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
													 boolean isChecked) {
							// Ignores changes made by setChecked while the row is being bound.
							if (!buttonView.isPressed()) { // 让系统自动变化和 让用户手动变化区分开
								return;
							}
							/* 获得当前店铺的下对应的checkBox列表 */
							Map mpCheck = Contant.cxhd_isCheckedList.get(position);
							if (isChecked) {
								/* 勾选中后将这个店铺中的所有checkBox都置为用户点的checkBox样式 */
								for (int i = 0; i < mpCheck.size(); i++) {
									Map goodsMap = (Map) mpCheck.get(i + "");
									Set<String> keys = goodsMap.keySet();
									for (String key : keys) {
										String commmodityID = key;
										goodsMap.put(commmodityID, true);
									}
								}
							} else {
								/* 取消选中后将这个店铺中的所有checkBox都置为用户点的checkBox样式 */
								for (int i = 0; i < mpCheck.size(); i++) {
									Map goodsMap = (Map) mpCheck.get(i + "");
									Set<String> keys = goodsMap.keySet();
									for (String key : keys) {
										String commmodityID = key;
										goodsMap.put(commmodityID, false);
									}
								}
							}
							notifyDataSetChanged();
							// Recomputes the total across all shops in float, parsing prices with
							// Float.valueOf rather than Double.
							float price = 0;
							for (int i = 0; i < s_list.size(); i++) {
								List list = CkxTrans.getList(""
										+ s_list.get(i).get("shop_goods"));
								Map ch_i = Contant.cxhd_isCheckedList.get(i);
								Map ch = Contant.cxhd_numList.get(i);
								for (int j = 0; j < list.size(); j++) {
									float d_goods_price = Float
											.valueOf(""
													+ ((Map) list.get(j))
													.get("g_price"));
									int d_num = Integer
											.valueOf(""
													+ ((Map) ch.get(j))
													.get("num"));
									/* 默认选中时的对价格的处理 */
									Map mp = (Map) ch_i.get(j + "");
									Set<String> keys = mp.keySet();
									for (String key : keys) {
										String commmodityID = key;
										boolean isChecked_app = (Boolean) mp
												.get(commmodityID);
										if (isChecked_app) {
											price += d_num * d_goods_price;
										}
									}
								}

							}
							totalMoney.setText(Html
									.fromHtml("总金额<small>￥</small><big>"
											+ CkxTrans.dtostr(price)
											+ "</big>"));
						}
					});
			/**
			 * 二级listview加载
			 */
			try {
				// 每次大的listview getview时，检查一级中ChinaGoodsShopCarAdapter如果为null就创建
				if (shopAdapter == null) {
					// shopAdapter is cleared at the end of each call that does not throw, so each
					// bind normally builds a new inner adapter for this shop, sets the select-all
					// box from isSelect and attaches the list.
					Map viewMap = Contant.cxhd_isCheckedList.get(position);
					viewHolder.check_all_car.setChecked(isSelect(viewMap));
					List<Map> list = CkxTrans.getList(""+ s_list.get(position).get("shop_goods"));
					shopAdapter = new HPChinaGoodsShopCarAdapter(context,list, totalMoney, total, position,t_num,viewHolder.check_all_car);
					viewHolder.shopcar_nolv.setAdapter(shopAdapter);
				} else {
					shopAdapter.notifyDataSetChanged();
				}
				// 将大的listviewgetview时候的shopAdapter置为null
				shopAdapter = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/** 判断店铺是否被选中 */
		private boolean isSelect(Map mapValue) {
			// Scores +1 for each checked item and -1 for each unchecked one, and returns true when
			// the score is positive. For example, 3 goods with 2 checked score 1 and show the shop
			// box checked, while 1 of 2 checked scores 0 and leaves it unchecked.
			int select = 0;
			for (int i = 0; i < mapValue.size(); i++) {
				Map goodsMap = (Map) mapValue.get(i + "");
				Object[] key = goodsMap.keySet().toArray();
				for (int j = 0; j < goodsMap.size(); j++) {
					Object ischeck = goodsMap.get(key[j]);
					if ("true".equals("" + ischeck)) {
						select++;
					} else {
						select--;
					}
				}
			}
			if (select > 0) {
				return true;
			} else {
				return false;
			}
		}

		private class ViewHolder {
			public CheckBox check_all_car;
			public TextView tv_dealer_name;
			public RelativeLayout dealer_layout;
			public NoScrollListView shopcar_nolv;
		}
	}

	/**
	 * 下拉刷新使用
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Runs after a 100 ms delay; refreshFinish is called as soon as the reload
					// request is queued, not when its reply arrives.
					total = 0.0f;
					Contant.cxhd_numList = null;
					Contant.cxhd_isCheckedList = null;
					Home_get_cart_list();
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}

		/**
		 * There is nothing more to load; this only reports success after 100 ms.
		 */
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key gets the default handling; any other key returns false without calling
			// super.
			return super.onKeyDown(keyCode, event);
		} else {
			return false;
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.myshoppingcartgo:
				// 切换到首页菜单
				MainActivity mainact = (MainActivity) getParent();
				// This relies on the activity being hosted inside MainActivity, which getParent
				// returns; it selects bottom menu 0 and switches to view 0.
				mainact.mBottomBarManager.selectMenu(0);
				mainact.turnTargetView(0);
				break;

			case R.id.commit_order:
				// 下订单
				if (Contant.cxhd_numList == null) {
					// Nothing has been loaded yet, so there is nothing to order.
					return;
				}
				String goods_code = ""; // 商品id
				String goods_number = ""; // 商品数量
				// 获取goods_number
				List lt = new ArrayList();
				// goods_number joins every line's num with commas, checked or not.
				for (int i = 0; i < Contant.cxhd_numList.size(); i++) {
					Map mp = Contant.cxhd_numList.get(i);
					if (mp != null) {
						for (int j = 0; j < mp.size(); j++) {
							lt.add(mp.get(j));
						}
					}
				}
				for (int i = 0; i < lt.size(); i++) {
					goods_number += (String) (((Map) lt.get(i)).get("num")) + ",";
				}
				// 获取goods_code
				for (int i = 0; i < Contant.cxhd_numList.size(); i++) {
					// goods_code joins only the checked goods ids, each followed by a comma; for
					// example, ids 11 and 13 checked with 12 unchecked give 11,13,. The id is
					// matched against the check map's key, so a mismatched entry adds nothing.
					Map ch_i = Contant.cxhd_isCheckedList.get(i);
					Map ch = Contant.cxhd_numList.get(i);
					for (int j = 0; j < ch.size(); j++) {// 商品id列表
						String commmodityID = "" + ((Map) ch.get(j)).get("c_goodsid");
						Map mp = (Map) ch_i.get(j + "");
						Set<String> keys = mp.keySet();
						for (String key : keys) {
							if (commmodityID.equals(key)) {// 相同的key即相同的id
								boolean isChecked = (Boolean) mp.get(commmodityID);
								if (isChecked) {
									goods_code += commmodityID + ",";
								}
							}
						}
					}
				}
				// Opens MyOrderActivity with putid 2 and the checked ids as goods_id.
				Intent intent = new Intent(mActivity, MyOrderActivity.class);
				intent.putExtra("putid", "2");
				intent.putExtra("goods_number", "");
				intent.putExtra("goods_id", goods_code);
				intent.putExtra("goods_attr", "");
				startActivity(intent);
				break;
		}
	}

	/**
	 * 请求修改购物车商品数量，返回接口状态，失败时返回"0"
	 */
	public String orderUploadFile(String urlPath) {
		try {
			// A blocking GET, so callers must be off the UI thread; only the first line of the
			// body is parsed as JSON.
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet request = new HttpGet(urlPath);
			HttpResponse response = httpclient.execute(request);
			String result = "0";
			InputStream in = response.getEntity().getContent();
			InputStreamReader inputStreamReader = new InputStreamReader(in,
					"utf-8");
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String line = bufferedReader.readLine();
			Map map = CkxTrans.getMap(line);
			// On code 200 the status inside data is returned, such as 1 for success; any other
			// code, or any exception while reading or parsing, yields 0.
			if ("200".equals(map.get("code").toString())) {
				map = CkxTrans.getMap(map.get("data").toString());
				result = map.get("status").toString();
			}
			in.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0";
	}
}
