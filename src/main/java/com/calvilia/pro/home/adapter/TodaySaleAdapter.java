/*
 * Binds a list of goods maps to list rows, each showing an image, name, shop price, struck-through
 * market price and sold count, each read from the map by key and turned into text. A row is
 * inflated once and its child views are kept in a holder stored as the view's tag, so recycled
 * rows skip the view lookups. Two optional callbacks receive the row position when the row layout
 * or its button is tapped. Their setters must be called before rows are bound, because the
 * listeners are attached only inside getView.
 */
package com.calvilia.pro.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.custom.rounded.RoundedImageView;
import com.calvilia.pro.imageloder.ImageLoaderManager;

import java.util.List;
import java.util.Map;

public class TodaySaleAdapter extends BaseAdapter {

	Context context = null;

	private LayoutInflater flater;

	private ImageLoaderManager manager;

	List<Map> list = null;

	/**
	 * The list is kept by reference, so getCount and getView read whatever the caller's list holds
	 * when the rows are bound.
	 */
	public TodaySaleAdapter(Context c, List<Map> plist) {
		super();
		this.context = c;
		this.list = plist;
		flater = LayoutInflater.from(this.context);
		manager = new ImageLoaderManager(this.context);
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder is built; otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = flater.inflate(
					R.layout.hrfc_adapter_home_tadaysale_item, null);
			holder.newlist_lv_item_layout = (LinearLayout) convertView
					.findViewById(R.id.newlist_lv_item_layout);
			holder.img_newlist_touxiang = (RoundedImageView) convertView
					.findViewById(R.id.img_newlist_touxiang);

			holder.newlist_name = (TextView) convertView
					.findViewById(R.id.newlist_name);
			holder.newlist_shop_price = (TextView) convertView
					.findViewById(R.id.newlist_shop_price);
			holder.newlist_market_price = (TextView) convertView
					.findViewById(R.id.newlist_market_price);
			holder.newlist_tv_finished = (TextView) convertView
					.findViewById(R.id.newlist_tv_finished);
			holder.allchip_limit_item_btn = (Button)convertView
					.findViewById(R.id.allchip_limit_item_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map map = list.get(position);

		// The "" prefix turns a missing key into the text "null" instead of throwing; a map
		// without g_saleavg shows the sold label followed by "null".
		String g_img = "" + map.get("g_img");
		String g_name = "" + map.get("g_name");
		String g_shopprice = "" + map.get("g_shopprice");
		String g_marketprice = "" + map.get("g_marketprice");
		String g_saleavg = "" + map.get("g_saleavg");

		holder.newlist_name.setText(g_name);
		holder.newlist_shop_price.setText("￥" + g_shopprice);
		holder.newlist_market_price.setText("￥" + g_marketprice);
		// setFlags replaces the paint's whole flag set, so only strike-through and anti-aliasing
		// stay on for the market price.
		holder.newlist_market_price.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 删除线
		holder.newlist_tv_finished.setText("已售" + g_saleavg);
		manager.setViewImage(holder.img_newlist_touxiang, g_img, R.drawable.img_default_ing);

		// The listener is attached only when one has been set; the final position captured here is
		// the index passed back to the callback.
		if (mListener != null) {
			holder.newlist_lv_item_layout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mListener.delOnClick(position);
						}
					});
		}
		
		if (lListener != null) {
			holder.allchip_limit_item_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							lListener.layOnClick(position);
						}
					});
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so getView looks them up only when a row is first inflated.
	 */
	private class ViewHolder {
		public LinearLayout newlist_lv_item_layout;
		public RoundedImageView img_newlist_touxiang;
		public TextView newlist_name;
		public TextView newlist_shop_price;
		public TextView newlist_market_price;
		public TextView newlist_tv_finished;
		public Button allchip_limit_item_btn;
	}

	/**
	 * Receives the position of a tapped row layout; it is read during getView, so it must be set
	 * before rows are drawn.
	 */
	ItemElement3Listener mListener;
	
	/**
	 * Receives the position of a tapped row button, under the same timing rule as mListener.
	 */
	ItemElementlayListener lListener;

	// 设置监听器的方法
	public void setListener(ItemElement3Listener listener) {
		this.mListener = listener;
	}

	public interface ItemElement3Listener {
		public void delOnClick(int position);
	}
	
	// 设置监听器的方法
	public void setlayListener(ItemElementlayListener listener) {
		this.lListener = listener;
	}

	public interface ItemElementlayListener {
		public void layOnClick(int position);
	}
}
