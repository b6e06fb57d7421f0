/*
 * Binds category maps to rows from hrfc_activity_home_jjb_popoup_item, showing each map's name,
 * and reports a tap on a row's list_item to the ItemElement3Listener with that row's position.
 */
package com.calvilia.pro.person.activity.seller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilia.pro.R;

import java.util.List;
import java.util.Map;

/**
 * Popup list of business categories ({id, name}); a tap on a row goes to the listener with its
 * position.
 */
public class BusinessPopoupAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater flater;
	List<Map> list;
	ItemElement3Listener mListener;


	public BusinessPopoupAdapter(Context context,List<Map> list){
		this.context=context;
		flater=LayoutInflater.from(this.context);
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled through the ViewHolder kept in the tag.
		if (convertView == null) {
			holder =new ViewHolder();
			convertView = flater.inflate(R.layout.hrfc_activity_home_jjb_popoup_item, null);
			holder.list_item = (RelativeLayout) convertView.findViewById(R.id.list_item);
			holder.list_item_title = (TextView) convertView.findViewById(R.id.popuview_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A missing name shows as the text "null", since the value is joined to an empty string.
		String list_item_title =list.get(position).get("name")+"";
		holder.list_item_title.setText(list_item_title);
		// The click handler is attached only if a listener is set when the row is bound, so
		// setListener has to come before the rows are shown. On a recycled row the handler is
		// replaced with one for the new position.
		if(mListener!=null){
			holder.list_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.delOnClick(position);
				}
			});
		}
		return convertView;
	}
	/**
	 * Rows bound while no listener was set get no click handler until they are bound again; rows
	 * that have one call whatever listener is set at click time.
	 */
	public void setListener(ItemElement3Listener mListener) {
        this.mListener = mListener;
    }
	public interface ItemElement3Listener{
		public void delOnClick(int position);
	}

	private class ViewHolder {
		RelativeLayout list_item;
		TextView list_item_title;
	}
}
