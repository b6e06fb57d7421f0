/*
 * Turns a list of Bitmaps into grid cells from activity_my_order_grid_item, one bitmap per cell,
 * with the list index as the item id.
 */
package com.calvilia.pro.person.activity.order;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calvilia.pro.R;

import java.util.ArrayList;

/**
 * Grid of the photos picked for a review, shown from the bitmaps the screen holds; photos are added
 * through tv_selphoto, not through the grid.
 */
public class OrderListPLPhotoAdapter extends BaseAdapter {
	private ArrayList<Bitmap> photo_list;
	private Context mContext;
	LayoutInflater mInflater;

	public OrderListPLPhotoAdapter(Context mContext, ArrayList<Bitmap> photo_list) {
		this.mContext = mContext;
		this.photo_list = photo_list;
		this.mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		// Reads the current size of the stored list reference, so bitmaps added to that list show
		// up after notifyDataSetChanged.
		return photo_list.size();
	}

	@Override
	public Object getItem(int i) {
		return photo_list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		// Recycled cells keep their ViewHolder in the tag; the bitmap is set on every call because
		// a reused cell still holds another position's image.
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.activity_my_order_grid_item, null);
			holder.gif_exchange_icon = (ImageView) view.findViewById(R.id.gif_exchange_icon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.gif_exchange_icon.setImageBitmap(photo_list.get(position));
		return view;
	}

	class ViewHolder {
		ImageView gif_exchange_icon;
	}

}
