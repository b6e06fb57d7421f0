/*
 * Lists saved delivery addresses, one row per map, showing consignee, phone, a joined address line
 * and a checkbox that mirrors the default flag. Row views are recycled through a ViewHolder kept
 * in the view tag. Three separate callback interfaces cover taps on the whole row, the delete text
 * and the edit text. Each is registered through its own setItemOnclick overload and is attached in
 * getView only when already set, passing the row position back to the caller.
 */
package com.calvilia.pro.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilia.pro.R;

import java.util.List;
import java.util.Map;

public class HRFC_Person_AddressListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<Map> list;
	private ItemOnClickDelListener del_listener;
	private ItemOnClickEditListener  edit_listener;
	private ItemOnClickALLListener all_listener;
	LayoutInflater mInflater;
	
	
	public HRFC_Person_AddressListAdapter(Context context,List<Map> list){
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
		// Ids are the row positions, so they shift when entries are added or removed before a
		// given row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 	ViewHolder holder = null;  
	        if (convertView == null) {  
                holder = new ViewHolder();    
                convertView = mInflater.inflate(R.layout.hrfc_adapter_person_address_list_item, null);  
                holder.gaddress_layout = (LinearLayout) convertView.findViewById(R.id.gaddress_layout);
                holder.gaddress_name = (TextView) convertView.findViewById(R.id.gaddress_name);
                holder.gaddress_tel = (TextView) convertView.findViewById(R.id.gaddress_tel);
                holder.gaddress_address = (TextView) convertView.findViewById(R.id.gaddress_address);
                holder.gaddress_edit = (TextView) convertView.findViewById(R.id.gaddress_edit);
                holder.gaddress_del = (TextView) convertView.findViewById(R.id.gaddress_del);
                holder.check_default = (CheckBox) convertView.findViewById(R.id.check_default);
                convertView.setTag(holder);  
            } else {  
                holder = (ViewHolder) convertView.getTag();  
            }  
	        
	        Map itemMap = list.get(position);
	        String name = itemMap.get("ri_consignee")+"";
	        String tel = itemMap.get("ri_mobile")+"";
	        String pronvice_name = itemMap.get("ri_provincename")+"";
	        String distric_name = itemMap.get("ri_districtname")+"";
	        String citi_name = itemMap.get("ri_cityname")+"";
	        String address = itemMap.get("ri_address")+"";
	        // Values become text with + "", so a missing key shows as "null" in the row.
	        String isdefault = itemMap.get("ri_default")+"";
	        // Only the exact text "1" marks the default address; the box is set in both branches
	        // so a recycled row never keeps the previous item's check state.
	        if("1".equals(isdefault)){
	        	holder.check_default.setChecked(true);
	        }else {
				holder.check_default.setChecked(false);
			}
            holder.gaddress_name.setText(name);
            holder.gaddress_tel.setText(tel);
            // Parts are joined with single spaces in province, city, district, street order, e.g.
            // "P C D 12 Road".
            holder.gaddress_address.setText(pronvice_name+" "+citi_name+" "+distric_name+" "+address);
            
            // Each listener is attached only if it was registered before this row was bound; the
            // anonymous handler captures the final position.
            if(all_listener !=null){
            	 holder.gaddress_layout.setOnClickListener(new View.OnClickListener() {
   					@Override
   					public void onClick(View v) {
   						all_listener.ItemOnClick_all(position);
   					}
   				});
            }
           
	        if(del_listener != null){
	        	 holder.gaddress_del.setOnClickListener(new View.OnClickListener() {
	 					@Override
	 					public void onClick(View v) {
	 						del_listener.ItemOnClick_del(position);
	 					}
	 				});
	        }
           
            if(edit_listener != null){
            	holder.gaddress_edit.setOnClickListener(new View.OnClickListener() {
 					@Override
 					public void onClick(View v) {
 						edit_listener.ItemOnClick_edit(position);
 					}
 				});
            }
	        
	        return convertView;
	}
     /**
      * The three overloads are picked by the argument's static type, so a bare null argument does
      * not compile because the call is ambiguous.
      */
     public void setItemOnclick(ItemOnClickDelListener listener){
    	 this.del_listener = listener;
     }
     
     public void setItemOnclick(ItemOnClickEditListener listener){
    	 this.edit_listener = listener;
     }
     
     public void setItemOnclick(ItemOnClickALLListener listener){
    	 this.all_listener = listener;
     }
     
     /**
      * Callback for taps anywhere on the row layout, receiving the adapter position.
      */
     public interface ItemOnClickALLListener{
    	 void ItemOnClick_all(int position);
     }
     
     public interface ItemOnClickDelListener{
    	 void ItemOnClick_del(int position);
     }
     
     public interface ItemOnClickEditListener{
    	 void  ItemOnClick_edit(int position);
     }
 
    /**
     * Holds the row's child views so getView looks them up only once per inflated row.
     */
    class ViewHolder {  
    	LinearLayout gaddress_layout;
        TextView gaddress_name;  
        TextView gaddress_tel;  
        TextView gaddress_address;  
        TextView gaddress_edit;
        TextView gaddress_del;
        public CheckBox check_default;
    }  

}
