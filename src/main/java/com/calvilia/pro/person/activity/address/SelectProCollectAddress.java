/*
 * Walks the user through three taps (province, city, district) and returns the full choice to the
 * caller. Only the province list comes from the service. Each city or district list is parsed from
 * the son_data field of the row tapped one level up, so no request is made after the first. The
 * top-bar title serves as the step marker: the click listener checks it to decide which list a tap
 * belongs to, then advances it. Ids and names accumulate in s_intent and area_name across taps and
 * are delivered together with result code 1.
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

public class SelectProCollectAddress extends Activity{
	
	private ListView select_lv;
	
	private TopBarManager mTopBarManager;
	Activity mActivity;
	/**
	 * Created on the first tap and reused, so the extras from earlier steps are still present when
	 * the result is sent.
	 */
	Intent s_intent;
	/**
	 * Builds the display name as "province-city-district": the first step appends the bare name,
	 * and the later two prefix a hyphen.
	 */
	StringBuilder area_name = new StringBuilder();
	
	protected List<Map> list_map_address_p;
	protected List<Map> list_map_address_c;
	protected List<Map> list_map_address_d;
	private SelectCollAddressAdapter cityAdapter;
	protected String parent_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaigo_activity_person_set_select_colladdress);
		mActivity=this;
		
		initUI();
		initTopBar();
		initAddressPData();
	}
	
	private void initUI() {
		select_lv = (ListView) findViewById(R.id.select_lv);
		select_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (s_intent==null) {
					s_intent=new Intent();
				}
				// The title is compared as literal text, so the strings here, in initTopBar and in
				// the other branches must stay identical. If they differ, taps do nothing.
				if ("选择省".equals(mTopBarManager.getChannelText())) {//第一步，选择省
					cityAdapter=null;
					area_name.append(list_map_address_p.get(position).get("region_name").toString());
					s_intent.putExtra("pro_position",list_map_address_p.get(position).get("region_id").toString());
					// Swaps the adapter to the chosen province's cities before the title changes,
					// so the next tap is read against list_map_address_c.
					initAddressCData(list_map_address_p.get(position).get("son_data").toString());
					mTopBarManager.setChannelText("选择市");
				}else
				if ("选择市".equals(mTopBarManager.getChannelText())) {//第二步，选择市
					cityAdapter=null;
					area_name.append("-").append(list_map_address_c.get(position).get("region_name").toString());
					s_intent.putExtra("city_pos",list_map_address_c.get(position).get("region_id").toString());
					initAddressDData(list_map_address_c.get(position).get("son_data").toString());
					mTopBarManager.setChannelText("选择区");
				}else
				if ("选择区".equals(mTopBarManager.getChannelText())) {//第三步，选择区
					// On the last step, picking names A, B and C across the three steps yields
					// area_name "A-B-C", together with pro_position, city_pos and dis_pos.
					s_intent.putExtra("dis_pos", list_map_address_d.get(position).get("region_id").toString());
					area_name.append("-").append(list_map_address_d.get(position).get("region_name").toString());
					s_intent.putExtra("area_name", area_name.toString());
					mActivity.setResult(1,s_intent );
					finish();
				}
			}
		});
	}
	
	/**
	 * Sets the title to the province step, which is the state the click listener starts from.
	 */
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
		mTopBarManager.setChannelText("选择省");
	}
	
	/**
	 * 查询省数据
	 */
	private void initAddressPData(){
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
						// The data field holds the province rows, and each row carries its cities
						// in son_data.
						list_map_address_p = CkxTrans.getList(rmap.get("data")+"");
						cityAdapter = new SelectCollAddressAdapter(mActivity,list_map_address_p,1);
						select_lv.setAdapter(cityAdapter);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}, true);
	}
	
	/**
	 * Parses a son_data string taken from the tapped row, with no request. initAddressDData works
	 * the same way one level down.
	 */
	private void initAddressCData(String map_data){
		list_map_address_c=CkxTrans.getList(map_data);
		cityAdapter = new SelectCollAddressAdapter(mActivity,list_map_address_c,2);
		select_lv.setAdapter(cityAdapter);
	}
	
	private void initAddressDData(String map_data){
		list_map_address_d=CkxTrans.getList(map_data);
		cityAdapter = new SelectCollAddressAdapter(mActivity,list_map_address_d,3);
		select_lv.setAdapter(cityAdapter);
	}
}
