/*
 * Lists the signed-in user's account records page by page. onResume resets the page counter, list
 * and adapter and loads page 1, and scrolling to the footer loads the page in mPage. Each request
 * is signed like the other screens and posted through HttpUtil.postTask. Successful replies append
 * rows to temp_list and advance mPage.
 */
package com.calvilia.pro.person.activity.zhye;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.custom.view.ListViewUtility;
import com.calvilia.pro.custom.view.ListViewUtility.PaddingListener;
import com.calvilia.pro.person.adapter.HRFC_Person_JBDetailsAdapter;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.HttpUtil.NetTask;
import com.calvilia.pro.utils.HttpUtil.UiTask;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountDetailsActivity extends Activity implements OnClickListener {

	private TopBarManager mTopBarManager;
	private Activity mActivity;
	private ListView gold_details_list;
	private ListViewUtility hxUtility;
	private HRFC_Person_JBDetailsAdapter mAdapter;
	private List<Map> temp_list;
	/**
	 * Next page to request; reset to 1 in onResume and increased only after a reply with code
	 * "200".
	 */
	private int mPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_details);
		mActivity = this;
		initUI();
		initTopBar();
		// Only sets up paging; the first page is loaded by onResume, which always runs after
		// onCreate.
		paddingData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPage = 1;
		// Clearing both makes the next reply build a new list and adapter, so returning to the
		// screen reloads from page 1 instead of appending to old rows.
		temp_list = null;
		mAdapter = null;
		personal_center_money_detail(mPage, true);
	}

	private void initTopBar() {
		View mView = findViewById(R.id.topbar_zhye);
		mTopBarManager = new TopBarManager(mView, mActivity);
		mTopBarManager.setChannelText(R.string.zhye);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
	}

	public void paddingData() {

		// Needs gold_details_list from initUI, which is why initUI runs first in onCreate.
		hxUtility = ListViewUtility.createFootViewUtility(mActivity,
				gold_details_list, 15);
		hxUtility.setListener(new PaddingListener() {
			@Override
			public void scrollDown() {
				// Requests whatever page mPage holds now, so repeated triggers before a reply
				// arrives ask for the same page.
				personal_center_money_detail(mPage, true);
			}
		});
	}

	private void personal_center_money_detail(int page, boolean progress) {
		Map params = new HashMap();
		try {
			params.put("ti_uiid", UserInfoContext.getUser_ID(mActivity));
			params.put("page", page);
			String sort_params;
			sort_params = CkxTrans.sort_param(params);
			String signature;
			// Same signing as the other screens: the sorted string without its last character,
			// signed with the stored private key.
			signature = RSAUtils.sign(sort_params.substring(0,
					sort_params.length() - 1).getBytes(),
					CkxTrans.get_privateKey(mActivity));
			params.put("sign", signature);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		HttpUtil.postTask(mActivity, new NetTask<String>() {
			@Override
			public String execute() throws Exception {
				String back_String = HRFCService.getInstance()
						.personal_center_money_detail(params);
				return back_String;
			}
		}, new UiTask<String>() {

			@Override
			public void execute(String backStr, Exception exception) {
				try {
					if (temp_list == null) {
						temp_list = new ArrayList<Map>();
					}

					if (!CkxTrans.isNull(backStr)) {
						Map temp_map = CkxTrans.getMap(backStr);

						String code = temp_map.get("code") + "";
						if ("200".equals(code)) {
							String data = temp_map.get("data") + "";
							List data_list = CkxTrans.getList(data);
							temp_list.addAll(data_list);
							mPage++;

							// The row count of this page is passed to the footer utility.
							hxUtility.padingListViewData(data_list.size());

							// The adapter is created on the first successful page; later pages
							// only refresh it.
							if (mAdapter == null) {
								mAdapter = new HRFC_Person_JBDetailsAdapter(
										mActivity, temp_list, 0);
								gold_details_list.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The toast appears only when parsing throws; an empty reply or a non-200 code
					// shows nothing.
					Toast.makeText(mActivity, "请求服务器失败", 0).show();
				}
			}
		}, progress);

	}

	private void initUI() {
		gold_details_list = (ListView) findViewById(R.id.gold_details_list);

	}

	@Override
	public void onClick(View v) {
	}

}
