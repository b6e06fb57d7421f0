/*
 * Search screen: a keyword that is typed, or tapped in the hot or history lists, opens a result
 * screen for goods or for shops, depending on s_type, which the type popup sets. Every onResume
 * fetches the user's hot and history keywords and refills both lists in place. The clear button
 * asks the server to drop the history and empties that list only on success. Both requests sign
 * the uid with the user's private key before posting.
 */
package com.calvilia.pro.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.custom.view.NoScrollGridView;
import com.calvilia.pro.custom.view.NoScrollListView;
import com.calvilia.pro.home.adapter.SearchPopAdapter;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/* 搜索页：输入或点选热门、历史关键词，按商品或店铺搜索 */
public class SearchActivity extends Activity implements View.OnClickListener {

	private Activity mActivity;
	// 搜索类型 1商品 2店铺
	private int s_type = 1;
	private LinearLayout linear_search_back;
	private TextView tv_search_type, tv_search, tv_search_clear;
	// 输入框
	private EditText search_input_et;
	// 热门搜索
	private NoScrollGridView gv_search_hot;
	// 历史搜索
	private NoScrollListView lv_search_history;
	/**
	 * hot_list and history_list are handed to the adapters once in initUI and are never
	 * reassigned, only cleared and refilled, so notifyDataSetChanged shows the new rows.
	 */
	private List<Map> hot_list = new ArrayList<Map>();
	private List<Map> history_list = new ArrayList<Map>();
	private SearchResAdapter hotAdapter, historyAdapter;
	// 商品/店铺选择
	private PopupWindow type_popupwindow;
	private ArrayList<Map<String, Object>> type_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_home_search);
		mActivity = SearchActivity.this;
		initUI();
		initTypePopupWindow();
	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so the first fetch happens here too; initUI
		// must already have built the adapters.
		super.onResume();
		// 从结果页返回时刷新，显示刚搜过的关键词
		Home_Search();
	}

	private void initUI() {
		linear_search_back = (LinearLayout) findViewById(R.id.linear_search_back);
		linear_search_back.setOnClickListener(this);
		tv_search_type = (TextView) findViewById(R.id.tv_search_type);
		tv_search_type.setOnClickListener(this);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		tv_search_clear = (TextView) findViewById(R.id.tv_search_clear);
		tv_search_clear.setOnClickListener(this);

		search_input_et = (EditText) findViewById(R.id.search_input_et);
		search_input_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a search; returning false lets the
				// editor's default handling of the action run as well.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(search_input_et.getText().toString());
				}
				return false;
			}
		});

		gv_search_hot = (NoScrollGridView) findViewById(R.id.gv_search_hot);
		hotAdapter = new SearchResAdapter(mActivity, hot_list);
		// A tap on a hot keyword runs search with that row's sp_keys value, under the current
		// s_type.
		hotAdapter.setListener(new SearchResAdapter.ItemElementListener() {
			@Override
			public void delOnClick(int ps) {
				search("" + hot_list.get(ps).get("sp_keys"));
			}
		});
		gv_search_hot.setAdapter(hotAdapter);

		lv_search_history = (NoScrollListView) findViewById(R.id.lv_search_history);
		historyAdapter = new SearchResAdapter(mActivity, history_list);
		// History rows work the same way, indexed into history_list.
		historyAdapter.setListener(new SearchResAdapter.ItemElementListener() {
			@Override
			public void delOnClick(int ps) {
				search("" + history_list.get(ps).get("sp_keys"));
			}
		});
		lv_search_history.setAdapter(historyAdapter);
	}

	/**
	 * 商品/店铺选择弹出框
	 */
	private void initTypePopupWindow() {
		type_list = new ArrayList<Map<String, Object>>();
		Map<String, Object> goods = new HashMap<String, Object>();
		goods.put("txt", "商品");
		type_list.add(goods);
		Map<String, Object> shop = new HashMap<String, Object>();
		shop.put("txt", "店铺");
		type_list.add(shop);

		View customView = getLayoutInflater().inflate(R.layout.hrfc_activity_home_search_pop, null, false);
		ListView lv_search_pop = (ListView) customView.findViewById(R.id.lv_search_pop);
		SearchPopAdapter popAdapter = new SearchPopAdapter(mActivity, type_list);
		popAdapter.setListener(new SearchPopAdapter.ItemElementPopListener() {
			@Override
			public void popOnClick(int position) {
				// 第一项商品(1)，第二项店铺(2)
				s_type = position + 1;
				// The label shows the chosen text plus a down arrow; for example, position 1 gives
				// s_type 2 and "店铺 ▼".
				tv_search_type.setText(type_list.get(position).get("txt") + " ▼");
				type_popupwindow.dismiss();
			}
		});
		lv_search_pop.setAdapter(popAdapter);
		// The popup is 80dp wide via CkxTrans.dip2px and its height wraps the two rows; the last
		// argument makes it focusable, so it takes touches and the back key while shown.
		type_popupwindow = new PopupWindow(customView, CkxTrans.dip2px(mActivity, 80), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 点击其他地方消失
		type_popupwindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		type_popupwindow.setOutsideTouchable(true);
	}

	/**
	 * 按关键词搜索：商品进入SearchListActivity，店铺进入SearchListSellerActivity
	 */
	private void search(String text) {
		// The check runs on the text after CkxTrans.replaceBlank; the same cleaned text is written
		// back to the box, with the cursor moved to its end.
		String keys = CkxTrans.replaceBlank(text);
		if (CkxTrans.isNull(keys)) {
			Toast.makeText(mActivity, "请输入要搜索的关键词", Toast.LENGTH_SHORT).show();
			return;
		}
		search_input_et.setText(keys);
		search_input_et.setSelection(keys.length());
		Intent intent;
		// Any s_type other than 2 goes to the goods result screen; both screens get keys and
		// s_type as extras.
		if (s_type == 2) {
			intent = new Intent(mActivity, SearchListSellerActivity.class);
		} else {
			intent = new Intent(mActivity, SearchListActivity.class);
		}
		intent.putExtra("keys", keys);
		intent.putExtra("s_type", s_type);
		startActivity(intent);
	}

	// 热门搜索和历史记录
	private void Home_Search() {
		// Only uid is signed: the sorted parameter string, minus its last character, is signed
		// with the stored private key, and sign is added to params afterwards. If signing throws,
		// the stack trace is printed and the request still goes out without sign.
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("uid", UserInfoContext.getUser_ID(mActivity));
			String sort_param = CkxTrans.sort_param(params);
			params.put("sign", RSAUtils.sign(sort_param.substring(0, sort_param.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().Home_Search(params);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map map = CkxTrans.getMap(result);
						// code is compared as text, so a numeric 200 and the string "200" both
						// match; any other code leaves both lists as they were and shows no
						// message.
						if ("200".equals("" + map.get("code"))) {
							Map data = CkxTrans.getMap("" + map.get("data"));
							List<Map> hot = CkxTrans.getList("" + data.get("hot"));
							List<Map> history = CkxTrans.getList("" + data.get("history"));
							// The lists are cleared and refilled rather than replaced, so the
							// adapters keep the objects they were built with; a null hot or
							// history leaves that list empty.
							hot_list.clear();
							if (hot != null) {
								hot_list.addAll(hot);
							}
							history_list.clear();
							if (history != null) {
								history_list.addAll(history);
							}
							hotAdapter.notifyDataSetChanged();
							historyAdapter.notifyDataSetChanged();
						}
					} else {
						// Only an empty result string gets this toast; the exception argument is
						// not read.
						Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	// 清空历史记录
	private void Home_Search_clear() {
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("uid", UserInfoContext.getUser_ID(mActivity));
			String sort_param = CkxTrans.sort_param(params);
			params.put("sign", RSAUtils.sign(sort_param.substring(0, sort_param.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().Home_Search_clear(params);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map map = CkxTrans.getMap(result);
						// On success the history is emptied locally without fetching again;
						// otherwise the server's msg is shown.
						if ("200".equals("" + map.get("code"))) {
							history_list.clear();
							historyAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(mActivity, "" + map.get("msg"), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_search_back:
			finish();
			break;
		case R.id.tv_search_type:
			// The type label toggles the popup: a second tap closes it, otherwise it drops down
			// under the label.
			if (type_popupwindow.isShowing()) {
				type_popupwindow.dismiss();
			} else {
				type_popupwindow.showAsDropDown(tv_search_type);
			}
			break;
		case R.id.tv_search:
			search(search_input_et.getText().toString());
			break;
		case R.id.tv_search_clear:
			Home_Search_clear();
			break;
		default:
			break;
		}
	}
}
