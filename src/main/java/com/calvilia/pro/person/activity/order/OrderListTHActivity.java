/*
 * Lets the user pick goods from one order and submit an after-sale request for them. onCreate
 * parses the "goods" extra into goods_list, and initUI binds it to OrderListPLItemAdapter. That
 * adapter's constructor also creates the shared isSelected map, with one false entry per row.
 * Tapping a row's checkbox flips its entry. Tapping tv_plfb makes onClick join the og_id of every
 * selected row into after_sale_id; if any were chosen, it reads the text field and calls
 * personal_center_ask_for_after_sale, which signs the parameters, posts them and closes the screen
 * on a "200" reply.
 */
package com.calvilia.pro.person.activity.order;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.R;
import com.calvilia.pro.custom.rounded.RoundedImageView;
import com.calvilia.pro.custom.view.NoScrollListView;
import com.calvilia.pro.imageloder.ImageLoaderManager;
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

public class OrderListTHActivity extends Activity implements View.OnClickListener {
	private TopBarManager mTopBarManager;
	private String goods;
	private String e_belong_order_id;
	/**
	 * Rows parsed from the "goods" extra; position i here matches key i in isSelected and row i of
	 * the list view.
	 */
	private List<Map> goods_list;
	private OrderListPLItemAdapter mAdapter;
	private TextView tv_plfb;

	private static int SCALE = 4;
	private ImageLoaderManager mImageLoader;
	Activity mActivity;
	private ArrayList<Map> photo_list;
	private NoScrollListView nolv_myorderinfo_list;
	private RadioGroup radioG_sh;
	private RadioButton radioB_th, radioB_hh, radioB_wx;
	private EditText edit_pl;
	/**
	 * Changed only by the radio group listener; onClick uses it to choose its dialog text, and the
	 * request sends it as after_sale_type.
	 */
	private int after_sale_type = 1;// 退货1 换货2维修3
	/**
	 * Comma-joined og_id values with a trailing comma, rebuilt by onClick on each submit; the
	 * request strips that final comma before sending.
	 */
	private String after_sale_id = "";
	private ImageView orderinfo_pl_img;
	String photoname;
	int photoi = 1;
	String temp_pics = "";
	String pics = "";

	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_person_order_list_th);
		mActivity = this;
		goods =  getIntent().getStringExtra("goods");
		e_belong_order_id =  getIntent().getStringExtra("e_belong_order_id");
		// Parsed before initUI because the adapter built there reads the size of goods_list at
		// once.
		goods_list = CkxTrans.getList(goods);
		initUI();
		initTopBar();
	}
	private void initTopBar() {
		View v = this.findViewById(R.id.topbar_myorder_pl);
		mTopBarManager = new TopBarManager(v, this);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mTopBarManager.setChannelText(R.string.order_thsh);
	}
	/**
	 * Set by onClick from the text field just before the request is built, so each request sends
	 * the text as it was at the tap.
	 */
	private String content ="";
	/**
	 * 申请
	 */
	public void personal_center_ask_for_after_sale() {
		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			// Drops one trailing comma, so "12,15," is sent as "12,15"; when CkxTrans.isNull
			// reports the id string empty, no after_sale_id key is sent.
			if(!CkxTrans.isNull(after_sale_id)){
				String last_f_collection = after_sale_id.substring(after_sale_id.length() - 1, after_sale_id.length());
				if (",".equals(last_f_collection)) {
					params.put("after_sale_id", after_sale_id.substring(0, after_sale_id.length() - 1));
				} else {
					params.put("after_sale_id", after_sale_id);				
				}			
			}
			params.put("after_sale_describe", content);
			params.put("after_sale_type", after_sale_type);
			// The sign covers the sorted parameter string without its last character and is put
			// into the map after sorting, so it is not part of what it signs; if signing throws,
			// the trace is printed and the request still goes out without a sign.
			String params_sort = CkxTrans.sort_param(params);
			String sign = RSAUtils.sign(params_sort.substring(0, params_sort.length() - 1).getBytes(), CkxTrans.get_privateKey(mActivity));
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// params is final so the NetTask can send the map built above; the UiTask then receives
		// the reply string or the exception.
		HttpUtil.postTask(this, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				String jsonStr = HRFCService.getInstance().personal_center_ask_for_after_sale(params);
				return jsonStr;
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					// When CkxTrans.isNull reports the reply empty nothing is shown; a parse error
					// or a missing code or msg key lands in the catch and shows a toast.
					if (!CkxTrans.isNull(result)) {
						Map map = CkxTrans.getMap(result);
						String code = map.get("code").toString();
						if ("200".equals(code)) {
							// On success the "refresh_my" flag is stored as true before finish(),
							// so it is already set when this activity closes.
							UserInfoContext.setUserInfoForm(mActivity,"refresh_my",true);
							Toast.makeText(mActivity, "申请成功", 1).show();
							finish();
						} else {
							Toast.makeText(mActivity, map.get("msg").toString(), 1).show();
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器异常", 1).show();
				}
			}
		}, true);
	}
	private void initUI() {
		radioG_sh = (RadioGroup) this.findViewById(R.id.radioG_sh);
		radioB_th = (RadioButton) this.findViewById(R.id.radioB_th);
		radioB_hh = (RadioButton) this.findViewById(R.id.radioB_hh);
		radioB_wx = (RadioButton) this.findViewById(R.id.radioB_wx);
		edit_pl = (EditText) this.findViewById(R.id.edit_pl);
		// Keeps after_sale_type in step with the checked button; a checked id matching none of the
		// three buttons leaves the value unchanged.
		radioG_sh.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (radioB_th.getId() == checkedId) {
					after_sale_type = 1;
				} else if (radioB_hh.getId() == checkedId) {
					after_sale_type = 2;
				} else if (radioB_wx.getId() == checkedId) {
					after_sale_type = 3;
				}

			}
		});
		nolv_myorderinfo_list = (NoScrollListView) findViewById(R.id.nolv_myorderinfo_list);
		nolv_myorderinfo_list.setVisibility(View.VISIBLE);
		// Creating the adapter also creates isSelected, which onClick reads, so this must run
		// before tv_plfb can be tapped.
		mAdapter = new OrderListPLItemAdapter(mActivity, goods_list);
		nolv_myorderinfo_list.setAdapter(mAdapter);
		tv_plfb = (TextView) this.findViewById(R.id.tv_plfb);
		tv_plfb.setOnClickListener(this);
	}

	/**
	 * Shows one row per goods map with a name, a picture and a checkbox, and keeps the check state
	 * in the activity's isSelected map keyed by position rather than in the row views, which are
	 * recycled.
	 */
	public class OrderListPLItemAdapter extends BaseAdapter {
		private LayoutInflater flater;
		List<Map> list;
		Context context;

		public OrderListPLItemAdapter(Context context, List<Map> list) {
			this.context = context;
			flater = LayoutInflater.from(this.context);
			this.list = list;
			isSelected = new HashMap<Integer, Boolean>();
			// 初始化数据
			for (int i = 0; i < this.list.size(); i++) {
				isSelected.put(i, false);

			}
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int positon) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder = null;

			// Only new rows are inflated and get their child views cached in a ViewHolder tag;
			// recycled rows reuse that tag.
			if (convertView == null) {
				holder = new ViewHolder();
				view = flater.inflate(R.layout.hrfc_activity_person_order_th_item, null);
				holder.orderinfo_layout = (LinearLayout) view.findViewById(R.id.orderinfo_layout);
				holder.orderinfo_touxiang = (RoundedImageView) view.findViewById(R.id.orderinfo_touxiang);
				holder.orderinfo_name = (TextView) view.findViewById(R.id.orderinfo_name);
				holder.linear_temp = (LinearLayout) view.findViewById(R.id.linear_temp);

				holder.radioB_default = (CheckBox) view.findViewById(R.id.radioB_default);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}
			Map map = this.list.get(position);
			// Concatenating with "" turns a missing name into the text "null".
			String goods_name = map.get("og_goods_name") + "";
			holder.orderinfo_name.setText(goods_name);
			String good_pic = map.get("good_pic") + "";
			// Only an empty good_pic string falls back to the error drawable; any other value is
			// handed to a new ImageLoaderManager with a loading placeholder.
			if (!"".equals(good_pic)) {
				new ImageLoaderManager(context).setViewImage(holder.orderinfo_touxiang, good_pic, R.drawable.img_default_ing);
			} else {
				holder.orderinfo_touxiang.setImageResource(R.drawable.img_default_error);
			}

			holder.radioB_default.setChecked(isSelected.get(position));
			holder.radioB_default.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (isSelected.get(position)) {
						isSelected.put(position, false);
					} else {
						isSelected.put(position, true);
					}
					// The checkbox is set from isSelected on each bind, so a recycled row shows
					// the state of the position it now holds.
					OrderListPLItemAdapter.this.notifyDataSetChanged();
				}
			});
			return view;
		}

		private class ViewHolder {
			LinearLayout orderinfo_layout;
			RoundedImageView orderinfo_touxiang;
			TextView orderinfo_name;
			public LinearLayout linear_temp;
			public CheckBox radioB_default;
		}
	}

	/**
	 * Shared between adapter and activity: the adapter's constructor assigns it, its checkbox
	 * listener writes it and onClick reads it; it stays null until initUI has run.
	 */
	private HashMap<Integer, Boolean> isSelected;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_plfb:
			// rebuild the id list from the current selection on every submit
			after_sale_id = "";
			// Walks positions in order, so ids follow list order; with rows 0 and 2 checked and
			// og_id 12 and 15 the result is "12,15,".
			for (int i = 0; i < isSelected.size(); i++) {
				if (true == isSelected.get(i)) {
					after_sale_id = after_sale_id + goods_list.get(i).get("og_id") + ",";
				}
			}
			// With nothing chosen no request is sent, and the dialog text is picked by
			// after_sale_type.
			if ("".equals(after_sale_id)) {
				if (after_sale_type == 1) {
					CkxTrans.show_dialog_onekey(mActivity, "请选择一个商品进行退货服务！");
				} else if (after_sale_type == 2) {
					CkxTrans.show_dialog_onekey(mActivity, "请选择一个商品进行换货服务！");
				} else if (after_sale_type == 3) {
					CkxTrans.show_dialog_onekey(mActivity, "请选择一个商品进行维修服务！");
				}
			} else {
				content = edit_pl.getText().toString();
				content = CkxTrans.replaceBlank(content);
				personal_center_ask_for_after_sale();
			}
			break;
		default:
			break;
		}
	}
}
