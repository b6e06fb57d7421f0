/*
 * Shows bank-card rows for choosing one account. Each row labels the bank name and card number and
 * checks its box when the map's "is_check" value reads "true". The adapter has no click handling,
 * so the checkbox only mirrors the maps, and a caller changes the selection by editing those
 * values and redrawing the list.
 */
package com.calvilia.pro.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calvilia.pro.R;

import java.util.List;
import java.util.Map;

public class HRFC_Person_DGZZListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<Map> list;
	LayoutInflater mInflater;
	
	
	
	
	public HRFC_Person_DGZZListAdapter(Context context, List<Map> list){
		super();
	    this.mContext = context;
        this.list=list;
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
		// Position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 	ViewHolder holder = null;  
	        if (convertView == null) {  
                holder = new ViewHolder();    
                convertView = mInflater.inflate(R.layout.hrfc_adapter_person_ddzz_list_item, null);  
                holder.tv_dgzz_khh = (TextView) convertView.findViewById(R.id.tv_dgzz_khh);
                holder.tv_dgzz_zh = (TextView) convertView.findViewById(R.id.tv_dgzz_zh);
                holder.radioB_default = (CheckBox) convertView.findViewById(R.id.radioB_default);
                convertView.setTag(holder);  
            } else {  
                holder = (ViewHolder) convertView.getTag();  
            }  
	        
	        Map itemMap = list.get(position);
	        String khh = itemMap.get("bank_name")+"";
	        String zh = itemMap.get("card_number")+"";
	        // Concatenating with "" lets a Boolean true and the String "true" both match; any
	        // other value, including a missing key, leaves the box unchecked.
	        String is_check = itemMap.get("is_check")+"";
	        if("true".equals(is_check)){
	        	holder.radioB_default.setChecked(true);
	        }else {
				holder.radioB_default.setChecked(false);
			}
            // Labels are prefixed to the raw values; a missing key shows as "null" after the
            // label.
            holder.tv_dgzz_khh.setText("开户行："+khh);
            holder.tv_dgzz_zh.setText("帐号："+zh);
	        return convertView;
	}
	

     
    class ViewHolder {  
        
        public TextView tv_dgzz_khh;  
        public TextView tv_dgzz_zh;  
        public CheckBox radioB_default;
    }  

}
