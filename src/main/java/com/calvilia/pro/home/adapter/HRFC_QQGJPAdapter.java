/*
 * A RecyclerView adapter that shows each goods map as an item with its image, name, shop price and
 * crossed-out market price. onCreateViewHolder inflates the item layout and caches its children in
 * a ViewHolder. onBindViewHolder then fills those children from the map at the bound position. A
 * listener set through setOnItemClickLitener is attached to the item view each time an item is
 * bound.
 */
package com.calvilia.pro.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.imageloder.ImageLoaderManager;

import java.util.List;
import java.util.Map;

public class HRFC_QQGJPAdapter extends RecyclerView.Adapter<HRFC_QQGJPAdapter.ViewHolder> {

	private LayoutInflater mInflater;
	private OnItemClickLitener mOnItemClickLitener;
	ImageLoaderManager manager;
	List<Map> list;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public HRFC_QQGJPAdapter(Context context, List<Map> list) {
		mInflater = LayoutInflater.from(context);
		manager = new ImageLoaderManager(context);
		this.list = list;
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing the parent with attachToRoot false gives the item layout params from the
		// RecyclerView and leaves attaching the view to the RecyclerView.
		View view = mInflater.inflate(R.layout.hrfc_adapter_home_qqg_jp_item, parent, false);
		ViewHolder holder = new ViewHolder(view);
		holder.gif_exchange_icon = (ImageView) view.findViewById(R.id.gif_exchange_icon);
		holder.gif_exchange_name = (TextView) view.findViewById(R.id.gif_exchange_name);
		holder.gif_exchange_price = (TextView) view.findViewById(R.id.gif_exchange_price);
		holder.gif_exchange_yh = (TextView) view.findViewById(R.id.gif_exchange_yh);
		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		final Map map = list.get(position);
		// Appending an empty string makes each missing key into the text "null". The image test
		// below therefore skips the loader only for a value that is literally empty.
		final String name = map.get("g_name") + "";
		final String img = map.get("g_img") + "";
		final String shopPrice = map.get("g_shopprice") + "";
		final String marketPrice = map.get("g_marketprice") + "";
		//图片
		if (!"".equals(img)) {
			manager.setViewImage(viewHolder.gif_exchange_icon, img, R.drawable.img_default_ing);
		} else {
			viewHolder.gif_exchange_icon.setImageResource(R.drawable.img_default_error);
		}
		viewHolder.gif_exchange_name.setText("" + name);//名字
		viewHolder.gif_exchange_price.setText("￥" + shopPrice);
		viewHolder.gif_exchange_yh.setText("￥" + marketPrice);
		// Replaces the market price text's paint flags with strike-through.
		viewHolder.gif_exchange_yh.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// 如果设置了回调，则设置点击事件
		if (mOnItemClickLitener != null) {
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
				}
			});
		}
	}


	/**
	 * Caches the item's child views. They are assigned in onCreateViewHolder, not in this
	 * constructor.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView gif_exchange_icon;
		public TextView gif_exchange_price;
		public TextView gif_exchange_yh;
		public TextView gif_exchange_name;

		public ViewHolder(View view) {
			super(view);
		}
	}

	public static interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}
}
