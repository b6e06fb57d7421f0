/*
 * Binds a list of order goods to rows showing each item's name and a picture loaded from its
 * i_picurl. getView reuses rows through a ViewHolder, and the constructor stores a status value
 * that no shown method reads.
 */
package com.calvilia.pro.person.activity.seller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.custom.rounded.RoundedImageView;
import com.calvilia.pro.imageloder.ImageLoaderManager;

import java.util.List;
import java.util.Map;

public class ShopOrderListItemAdapter extends BaseAdapter{
	Context context;
	private LayoutInflater flater;
	List<Map> list;
	private Map mapDate;
	int myStatus;

	public ShopOrderListItemAdapter(int myStatus, Context context,
                                    List<Map> list) {
		this.context = context;
		flater = LayoutInflater.from(this.context);
		this.list = list;
		this.myStatus = myStatus;
		this.mapDate = mapDate;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Fills the row from the Map at this position and reuses convertView when one is supplied.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = flater.inflate(
					R.layout.aaigo_activity_ppgordersinfo_item, null);
			viewHolder.orderinfo_layout = (LinearLayout) convertView.findViewById(R.id.orderinfo_layout);
			viewHolder.orderinfo_touxiang = (RoundedImageView) convertView.findViewById(R.id.orderinfo_touxiang);
			viewHolder.orderinfo_name = (TextView) convertView.findViewById(R.id.orderinfo_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map data = list.get(position);
		String orderinfo_nameString = "" + data.get("og_goods_name");
		viewHolder.orderinfo_name.setText(orderinfo_nameString);

		// Appending "" turns a missing i_picurl into the text "null", so the loader is asked to
		// load it rather than the error image being shown.
		String dataString = data.get("i_picurl") + "";
		if (!"".equals(dataString)) {
			// A new ImageLoaderManager is created for each bind and shows img_default_ing while
			// the picture loads.
			ImageLoaderManager mImageLoader=new ImageLoaderManager(context);
			mImageLoader.setViewImage(viewHolder.orderinfo_touxiang, dataString, R.drawable.img_default_ing);
		} else {
			viewHolder.orderinfo_touxiang.setImageResource(R.drawable.img_default_error);
		}


		return convertView;
	}


	private class ViewHolder {
		LinearLayout orderinfo_layout;
		RoundedImageView orderinfo_touxiang;
		TextView orderinfo_name;
	}

}
