/*
 * Lists second-level category names from maps keyed "cat_name" and reports taps on a row by its
 * position. getView inflates a row or reuses one through the holder, and it rebinds the text and
 * the click handler on every call. Clicks reach a CatItemLvClick only if one was set with
 * setCatItemOnclick before the rows were bound.
 */
package com.calvilia.pro.cat.adapter;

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

public class CatSecClassAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater flater;
	private List<Map> catNameList;

	public CatSecClassAdapter(Context context, List<Map> catNameList) {
		this.context = context;
		this.catNameList = catNameList;
		flater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of throwing.
		if (catNameList == null) {
			return 0;
		}
		return catNameList.size();
	}

	@Override
	public Object getItem(int i) {
		return catNameList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		View convertView = view;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = flater.inflate(R.layout.activity_china_shop_lv_item,
					null);

			holder.cat_lv_item_layout = (LinearLayout) convertView
					.findViewById(R.id.cat_lv_item_layout);
			holder.cat_secconed_name = (TextView) convertView
					.findViewById(R.id.cat_secconed_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> map = catNameList.get(position);
		// Appending "" turns any value into display text, and a missing key shows as "null".
		holder.cat_secconed_name.setText(map.get("cat_name") + "");

		if (mListener != null) {
			// The listener is replaced on each bind, so recycled rows report the position they now
			// show.
			holder.cat_lv_item_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mListener.OnCatItemClick(position);
				}
			});
		}

		return convertView;

	}

	public class ViewHolder {
		LinearLayout cat_lv_item_layout;
		TextView cat_secconed_name;
	}

	CatItemLvClick mListener;

	public void setCatItemOnclick(CatItemLvClick listener) {
		mListener = listener;
	}

	public interface CatItemLvClick {
		public void OnCatItemClick(int positon);
	}
}
