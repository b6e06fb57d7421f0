/*
 * Adapter that shows one row per map in the given list, using that map's "sp_keys" value as the
 * row text. A click on the row's LinearLayout is passed to the ItemElementListener with the row
 * position.
 */
package com.calvilia.pro.home.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilia.pro.R;

import java.util.List;
import java.util.Map;

public class SearchResAdapter extends BaseAdapter{

	Context context;
	ItemElementListener mListener;
	private LayoutInflater flater;
	/**
	 * Held by reference. getCount reads its current size each time it is called.
	 */
	private List<Map> history_search;
	
	public SearchResAdapter( Context context,List<Map>  history_search ) {
		this.context = context;
		flater = LayoutInflater.from(this.context);
		this.history_search = history_search;
		
	}
	
	@Override
	public int getCount() {
		return history_search.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each row layout is inflated once. Its views are cached in a ViewHolder stored as the
		// tag, and recycled rows reuse them.
		final ViewHolder holder;  
		if (convertView == null) {  
	         holder = new ViewHolder();    
	         convertView = flater.inflate(R.layout.hrfc_activity_home_search_item, null);  
	         holder.baidumap_list_search_tv=(LinearLayout)convertView.findViewById(R.id.baidumap_list_search_tv);
	         holder.baidumap_list=(TextView)convertView.findViewById(R.id.baidumap_list);
	         convertView.setTag(holder); 
		}else{   
			holder = (ViewHolder) convertView.getTag();   
		}
		
		Map h_list = history_search.get(position);
		// String concatenation makes a missing "sp_keys" display as "null".
		holder.baidumap_list.setText(""+h_list.get("sp_keys"));
		
		// The click handler is attached only if setListener was called before the row was bound.
		if(mListener!=null){
			holder.baidumap_list_search_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.delOnClick(position);
				}
			});
		}
		return convertView;
	}
	
    private class ViewHolder{
    	LinearLayout baidumap_list_search_tv;
    	TextView baidumap_list;
    }
    
    public void setListener(ItemElementListener mListener) {
        this.mListener = mListener;
    }
    
    /**
     * Receives the position of the row that was clicked.
     */
    public interface ItemElementListener {
    	public void delOnClick(int ps);	
    }
}
