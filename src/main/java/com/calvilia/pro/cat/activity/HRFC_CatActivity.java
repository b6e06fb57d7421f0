/*
 * Drives a two-pane category screen, with first-level categories on the left and a grid of the
 * selected category's subcategories on the right. Home_cate loads the left list, puts a synthetic
 * "推荐分类" entry with cat_id "0" at index 0, and then calls selectCat(0). selectCat records the
 * chosen cat_id in cid1 and loads the grid, from get_recom_cate for index 0 and from
 * Home_cate_info otherwise. Both grid requests share showCatInfo. A grid tap opens
 * HRFC_GoodsListActivity with the current cid1 and the tapped cat_id. Every request carries an RSA
 * sign built the same way.
 */
package com.calvilia.pro.cat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.cat.adapter.CatSecClassAdapter;
import com.calvilia.pro.cat.adapter.CatThreeAdapter;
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
 * 分类（底部菜单第二项）：左侧一级分类，首项为推荐分类；右侧为所选分类的子分类，点击进入商品列表
 */
public class HRFC_CatActivity extends Activity {

	private Activity mActivity;
	private TopBarManager mTopBarManager;
	private ListView cat_lv;
	private GridView cat_gv;
	private TextView tv_cat_name;
	// 一级分类，第一项是推荐分类
	private List<Map> cat_list = new ArrayList<Map>();
	// 右侧子分类
	private List<Map> cat_info_list = new ArrayList<Map>();
	private CatSecClassAdapter secAdapter;
	private CatThreeAdapter threeAdapter;
	// 当前一级分类ID，推荐分类为"0"
	private String cid1 = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_cat);
		mActivity = this;
		initTopBar();
		initUI();
		// One call fills both panes, because a successful Home_cate ends with selectCat(0), which
		// loads the grid.
		Home_cate();
	}

	private void initTopBar() {
		View topLayout = findViewById(R.id.topbar_cat);
		mTopBarManager = new TopBarManager(topLayout, mActivity);
		mTopBarManager.setChannelText("分类");
		mTopBarManager.setLeftImgVisibile(View.INVISIBLE);
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
	}

	private void initUI() {
		tv_cat_name = (TextView) findViewById(R.id.tv_cat_name);
		cat_lv = (ListView) findViewById(R.id.cat_lv);
		secAdapter = new CatSecClassAdapter(mActivity, cat_list);
		secAdapter.setCatItemOnclick(new CatSecClassAdapter.CatItemLvClick() {
			@Override
			public void OnCatItemClick(int positon) {
				// positon is an index into cat_list, where index 0 is the recommended entry.
				selectCat(positon);
			}
		});
		cat_lv.setAdapter(secAdapter);

		cat_gv = (GridView) findViewById(R.id.cat_gv);
		threeAdapter = new CatThreeAdapter(mActivity, cat_info_list);
		threeAdapter.setCatItemOnclick(new CatThreeAdapter.CatItemGvClick() {
			@Override
			public void OnCatGvItemClick(int position) {
				// Appending "" turns a missing cat_id into the text "null" rather than throwing.
				String cat_id = cat_info_list.get(position).get("cat_id") + "";
				Intent it = new Intent(mActivity, HRFC_GoodsListActivity.class);
				it.putExtra("bar_catid", cat_id);
				// 推荐分类下cid1为"0"，即不限一级分类
				it.putExtra("cid1", cid1);
				it.putExtra("cid2", cat_id);
				startActivity(it);
			}
		});
		cat_gv.setAdapter(threeAdapter);
	}

	/**
	 * 选中左侧一级分类：第一项取推荐分类，其余取该分类的子分类
	 */
	private void selectCat(int position) {
		Map map = cat_list.get(position);
		// cid1 must be set before the request, because Home_cate_info reads it and the grid click
		// sends it as the cid1 extra.
		cid1 = map.get("cat_id") + "";
		tv_cat_name.setText(map.get("cat_name") + "");
		// Index 0 is always the synthetic recommended entry after a successful Home_cate, so
		// position rather than cat_id picks the endpoint.
		if (position == 0) {
			get_recom_cate();
		} else {
			Home_cate_info();
		}
	}

	/**
	 * 一级分类
	 */
	private void Home_cate() {
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("uid", UserInfoContext.getUser_ID(mActivity));
			// sign covers the sorted param string minus its final character and is added to params
			// afterwards, so sign is not part of the signed text. For example, a 10-character
			// string is signed as its first 9 characters. An empty string makes substring(0, -1)
			// throw; the catch prints it and the request is still sent without sign.
			String sort_param = CkxTrans.sort_param(params);
			params.put("sign", RSAUtils.sign(sort_param.substring(0, sort_param.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The NetTask's returned string reaches the UiTask as object, and UI state is only changed
		// inside the UiTask.
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			public String execute() throws Exception {
				return HRFCService.getInstance().Home_cate(params);
			}
		}, new HttpUtil.UiTask<String>() {
			public void execute(String object, Exception e) {
				try {
					if (!CkxTrans.isNull(object)) {
						Map get_map = CkxTrans.getMap(object);
						// The code is compared as text, so an Integer 200 and the string "200"
						// both match after + "".
						if ("200".equals(get_map.get("code") + "")) {
							List<Map> list = CkxTrans.getList(get_map.get("data") + "");
							// The list is cleared and the recommended entry is re-added first on
							// every success, so it stays at index 0 without duplicates. A null
							// data list leaves it as the only entry.
							cat_list.clear();
							Map recom = new HashMap();
							recom.put("cat_id", "0");
							recom.put("cat_name", "推荐分类");
							cat_list.add(recom);
							if (list != null) {
								cat_list.addAll(list);
							}
							secAdapter.notifyDataSetChanged();
							// This sets the title to "推荐分类" and starts get_recom_cate for the
							// grid.
							selectCat(0);
						} else {
							Toast.makeText(mActivity, get_map.get("msg") + "", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	/**
	 * 推荐分类
	 */
	private void get_recom_cate() {
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("uid", UserInfoContext.getUser_ID(mActivity));
			String sort_param = CkxTrans.sort_param(params);
			params.put("sign", RSAUtils.sign(sort_param.substring(0, sort_param.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			public String execute() throws Exception {
				return HRFCService.getInstance().get_recom_cate(params);
			}
		}, new HttpUtil.UiTask<String>() {
			public void execute(String object, Exception e) {
				// The recommended reply has the same shape as a subcategory reply, so it goes
				// through the same grid update.
				showCatInfo(object);
			}
		}, true);
	}

	/**
	 * 所选一级分类的子分类
	 */
	private void Home_cate_info() {
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			// Unlike the other two requests, this one signs cat_id rather than uid.
			params.put("cat_id", cid1);
			String sort_param = CkxTrans.sort_param(params);
			params.put("sign", RSAUtils.sign(sort_param.substring(0, sort_param.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			public String execute() throws Exception {
				return HRFCService.getInstance().Home_cate_info(params);
			}
		}, new HttpUtil.UiTask<String>() {
			public void execute(String object, Exception e) {
				showCatInfo(object);
			}
		}, true);
	}

	/**
	 * 右侧宫格显示返回的子分类（data列表）
	 */
	private void showCatInfo(String object) {
		try {
			if (!CkxTrans.isNull(object)) {
				Map get_map = CkxTrans.getMap(object);
				if ("200".equals(get_map.get("code") + "")) {
					List<Map> list = CkxTrans.getList(get_map.get("data") + "");
					// The grid is cleared even when data parses to null, so a category with no
					// children shows an empty grid, not the previous one.
					cat_info_list.clear();
					if (list != null) {
						cat_info_list.addAll(list);
					}
					threeAdapter.notifyDataSetChanged();
				} else {
					// On a non-200 code the grid keeps whatever it showed before, and only the
					// server's msg is shown.
					Toast.makeText(mActivity, get_map.get("msg") + "", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 作为底部菜单页时，按键交给MainActivity处理（连按两次退出）
		if (getParent() != null) {
			// Returning false leaves the key unconsumed, so the enclosing activity gets to handle
			// it.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
