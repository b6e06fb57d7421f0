/*
 * Feeds popup rows, each a map with "txt" and "img" entries, into an Android list view, using the
 * row list and image loader the caller supplies. getView inflates a row or reuses one, sets its
 * text, shows or hides its image, and wires the row's clickable container to the listener. The
 * listener is read only while a row is bound, so setListener has to be called before rows are
 * bound for their clicks to be reported.
 */
package com.calvilia.pro.cat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.utils.CkxTrans;

import java.util.ArrayList;
import java.util.Map;

public class AigoPopAdapter extends BaseAdapter {

	/**
	 * Set through setListener; while it is null, rows are bound with no click handler.
	 */
	ItemElementPopListener mListener;

	Context context;
	ImageLoaderManager manager;
	private LayoutInflater flater;
	ArrayList<Map<String, Object>> publiczoneItem;

	public AigoPopAdapter(Context context,
			ArrayList<Map<String, Object>> publiczoneItem,
			ImageLoaderManager manager) {
		this.context = context;
		flater = LayoutInflater.from(this.context);
		this.publiczoneItem = publiczoneItem;
		this.manager = manager;
	}

	@Override
	public int getCount() {
		// There is no null guard here, so the list passed to the constructor must not be null.
		return publiczoneItem.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			holder = new ViewHolder();
			view = flater.inflate(R.layout.aaigo_activity_pop_tips_item, null);

			holder.baidumap_list_search_tv = (LinearLayout) view
					.findViewById(R.id.baidumap_list_search_tv);
			holder.baidumap_list = (TextView) view
					.findViewById(R.id.baidumap_list);

			holder.imageView1 = (ImageView) view.findViewById(R.id.imageView1);

			// The holder is stored on the view so that a recycled row skips the findViewById
			// lookups.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Map<String, Object> results = publiczoneItem.get(position);
		holder.baidumap_list.setText(results.get("txt") + "");
		// Concatenation turns a missing "img" entry into the text "null" before the
		// CkxTrans.isNull check.
		String img = results.get("img") + "";
		if (!CkxTrans.isNull(img)) {
			holder.imageView1.setVisibility(View.VISIBLE);
			manager.setViewImage(holder.imageView1, img,
					R.drawable.img_default_ing);
		} else {
			// GONE also frees the image's space, so rows with only text collapse.
			holder.imageView1.setVisibility(View.GONE);

		}

		if (mListener != null) {
			// A new listener is set on each bind, so a recycled row reports the position it now
			// shows rather than the one it was first built for.
			holder.baidumap_list_search_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mListener.popOnClick(position);
				}
			});
		}

		return view;
	}

	private class ViewHolder {
		TextView baidumap_list;
		LinearLayout baidumap_list_search_tv;
		ImageView imageView1;
	}

	public interface ItemElementPopListener {
		public void popOnClick(int position);
	}

	// 绑定监听器
	public void setListener(ItemElementPopListener listener) {
		mListener = listener;
	}
}
