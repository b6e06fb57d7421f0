/*
 * Binds a list of goods maps to grid cells from hrfc_adapter_search_8_gv_item, each showing the
 * goods picture and its g_shopprice as text; items and ids are list positions.
 */
package com.calvilia.pro.person.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.imageloder.ImageLoaderManager;

import java.util.List;
import java.util.Map;

/**
 * Grid adapter over a followed seller's goods (ds_goods), one image and the price per cell.
 */
public class SellerCollectItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map> list;
	LayoutInflater mInflater;
	private ImageLoaderManager manager;
	public SellerCollectItemAdapter(Context context,List<Map> list) {
		this.mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
		manager = new ImageLoaderManager(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v;
		// A new cell is inflated only when no recycled one is passed in; the holder stored in the
		// tag saves the view lookups on reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.hrfc_adapter_search_8_gv_item, null);
			holder.gif_exchange_name = (TextView) v.findViewById(R.id.gif_exchange_name);
			holder.gif_exchange_icon = (ImageView)v.findViewById(R.id.gif_exchange_icon);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		// Goods in the personal center carry their picture as "i_picurl".
		Map map = list.get(position);
		String img = map.get("i_picurl")+"";
		// Each call sets both the image and the text, because a recycled cell still shows the
		// previous position's values. A non-empty url loads through the image loader with the
		// loading placeholder; otherwise the error drawable is set directly.
		if(!"".equals(img)){
			manager.setViewImage(holder.gif_exchange_icon,img,R.drawable.img_default_ing);
		}else{
			holder.gif_exchange_icon.setImageResource(R.drawable.img_default_error);
		}
		// The price goes into the view named gif_exchange_name.
		holder.gif_exchange_name.setText(map.get("g_shopprice")+"");
		return v;
	}

	class ViewHolder {
		ImageView gif_exchange_icon;
		TextView gif_exchange_name;
	}
}
