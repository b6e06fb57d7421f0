/*
 * Shows one list of regions fetched from the service and returns the row the user taps to the
 * calling screen. onCreate reads two position extras, sets up the list and top bar, then posts the
 * request. The request's UI callback fills list_map_address_d, and the click listener reads from
 * that same list. A tap sends back the row's name and id with result code 2 and closes the screen.
 */
package com.calvilia.pro.person.activity.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvilia.pro.R;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.topbar.TopBarManager;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;

import java.util.List;
import java.util.Map;

public class SelectDisCollectAddress extends Activity{
	
	private ListView select_lv;
	
	private TopBarManager mTopBarManager;
	Activity mActivity;
	protected List<Map> list_map_address_d;
	private SelectCollAddressAdapter cityAdapter;
	/**
	 * Both fields are overwritten in onCreate by the intent extras, so either is null when the
	 * caller leaves that extra out.
	 */
	private String g_pos="";
	private String pro_position="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaigo_activity_person_set_select_colladdress);
		mActivity=this;
		Intent intent=getIntent();
		g_pos=intent.getStringExtra("g_pos");
		pro_position=intent.getStringExtra("pro_position");
		initUI();
		initTopBar();
		// A missing g_pos is null, and "".equals(null) is false, so a null g_pos still takes this
		// branch. pro_position is used only when g_pos is exactly the empty string.
		if (!"".equals(g_pos)) {
			initAddressDData(g_pos);
		}else {
			initAddressDData(pro_position);
		}
	}
	
	private void initUI() {
		select_lv = (ListView) findViewById(R.id.select_lv);
		select_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The position indexes list_map_address_d directly, which holds because the list
				// has no header views. A row without region_name or region_id throws here.
				intent.putExtra("area_name", list_map_address_d.get(position).get("region_name").toString());
				intent.putExtra("dis_position",list_map_address_d.get(position).get("region_id").toString());
				mActivity.setResult(2, intent);
				finish();
			}
		});
	}
	
	private void initTopBar(){
		View tb = findViewById(R.id.topbar_selectaddress);
		mTopBarManager = new TopBarManager(tb, this);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
		//设置顶部左侧按钮的点击事件
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//设置顶部频道文字
		mTopBarManager.setChannelText("选择区");
	}
	
	/**
	 * 查询区数据
	 */
	private void initAddressDData(final String parent_id){
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return HRFCService.getInstance().personal_center_region_list();
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map rmap = CkxTrans.getMap(result);
						// The rows are the entries of the response's data field. If
						// CkxTrans.isNull rejects the result, no adapter is set and the list stays
						// empty.
						list_map_address_d = CkxTrans.getList(rmap.get("data")+"");
						cityAdapter = new SelectCollAddressAdapter(mActivity,list_map_address_d,2);
						select_lv.setAdapter(cityAdapter);
					}
				} catch (Exception e2) {
					// Parse errors are only logged, and the list is left as it was.
					e2.printStackTrace();
					
				}
			}
		}, false);
	}
}
