package com.calvilia.pro.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvilia.pro.R;

import java.util.List;
import java.util.Map;

/**
 * List adapter for the user's bank cards, showing the bank name and the card number of each card.
 */
public class HRFC_Person_BankCardListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<Map> list;
	LayoutInflater mInflater;
	
	public HRFC_Person_BankCardListAdapter(Context context, List<Map> list){
		super();
		this.mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.hrfc_adapter_person_bankcard_item, null);
			holder.tv_bank_name = (TextView) convertView.findViewById(R.id.tv_bank_name);
			holder.tv_bank_card_num = (TextView) convertView.findViewById(R.id.tv_bank_card_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Map itemMap = list.get(position);
		holder.tv_bank_name.setText(itemMap.get("b_name")+"");
		holder.tv_bank_card_num.setText(itemMap.get("b_card_num")+"");
		return convertView;
	}
	
	class ViewHolder {
		public TextView tv_bank_name;
		public TextView tv_bank_card_num;
	}

}
