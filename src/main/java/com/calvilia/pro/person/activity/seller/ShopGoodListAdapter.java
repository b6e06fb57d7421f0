/*
 * Binds a list of goods maps to rows showing picture, name, price, sold count and stock, with
 * three action labels per row. The map list is held by reference, so the caller edits it and calls
 * notifyDataSetChanged to refresh the rows. Each tapped action label is forwarded with its row
 * position to a listener, if one is set. A listener is attached to a row only when that row is
 * bound, so listeners must be set before the rows are bound or before the next refresh.
 */
package com.calvilia.pro.person.activity.seller;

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

public class ShopGoodListAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	private ImageLoaderManager manager;
	
	/**
	 * The same list object the caller passed in; it is not copied.
	 */
	private List<Map> list;
	
	public ShopGoodListAdapter(Context context,List<Map> list)
	{
		this.mInflater =  LayoutInflater.from(context);
		manager=new ImageLoaderManager(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// The constructor does not check for null, so a null list throws on the first count.
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Always null, so click handlers must read rows from their own list by position.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		
		ViewHolder holder = null;
		// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag only
		// when none is offered; otherwise the cached holder is reused.
		if(convertView==null)
		{
			holder= new ViewHolder(); 
			// Inflating with a null parent means the item layout's root layout parameters are not
			// applied.
			convertView =  mInflater.inflate(R.layout.hrfc_adapter_person_seller_good_item, null);
			holder.gif_exchange_icon = (ImageView)convertView.findViewById(R.id.gif_exchange_icon);
			holder.gif_exchange_name = (TextView)convertView.findViewById(R.id.gif_exchange_name);
			holder.gif_exchange_price = (TextView)convertView.findViewById(R.id.gif_exchange_price);
			holder.gif_exchange_ys = (TextView)convertView.findViewById(R.id.gif_exchange_ys);
			holder.gif_exchange_kc = (TextView)convertView.findViewById(R.id.gif_exchange_kc);
			
			holder.gif_exchange_down = (TextView)convertView.findViewById(R.id.gif_exchange_down);
			holder.gif_exchange_del = (TextView)convertView.findViewById(R.id.gif_exchange_del);
			holder.gif_exchange_show = (TextView)convertView.findViewById(R.id.gif_exchange_show);
			
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Map map = list.get(position);
		
		String g_name = map.get("g_name")+"";
		String g_icon = map.get("i_picurl")+"";//商品图片
		String g_shopprice = map.get("g_shopprice")+"";//售价
		// The local names do not match the keys: in_salecount feeds the sold label and in_nowcount
		// feeds the stock label.
		String g_replenishment = map.get("in_salecount")+"";//已售
		String sale_count = map.get("in_nowcount")+"";//库存
		
		// Because of the appended "", only an empty string falls back to the error image; a
		// missing key becomes "null" and is passed to the loader.
		if(!"".equals(g_icon))
		{
			manager.setViewImage(holder.gif_exchange_icon, g_icon, R.drawable.img_default_ing);
		}
		else
		{
			holder.gif_exchange_icon.setImageResource(R.drawable.img_default_error);
		}
		holder.gif_exchange_name.setText(g_name);
		// A g_shopprice of 9.9 shows as ￥9.9; the price is printed as received, with no rounding.
		holder.gif_exchange_price.setText("￥" + g_shopprice);
		holder.gif_exchange_ys.setText("已售 " + g_replenishment);
		holder.gif_exchange_kc.setText("库存 " + sale_count);
		
		// Handlers are rebuilt on every bind so that a recycled row reports the position it now
		// shows, not the one it was created for.
		if (mOnItem_delClickLitener != null) {
			holder.gif_exchange_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mOnItem_delClickLitener.onItem_delClick(v, position);
				}
			});
		}
		
		if (mOnItem_downClickLitener != null) {
			holder.gif_exchange_down.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mOnItem_downClickLitener.onItem_downClick(v, position);
				}
			});
		}
		
		if (mOnItem_showClickLitener != null) {
			holder.gif_exchange_show.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mOnItem_showClickLitener.onItem_showClick(v, position);
				}
			});
		}
		
		return convertView;
	}

	/**
	 * All three listeners are optional; while one is null, getView attaches no handler for its
	 * label.
	 */
	private OnItem_showClickLitener mOnItem_showClickLitener;
	private OnItem_delClickLitener mOnItem_delClickLitener;
	private OnItem_downClickLitener mOnItem_downClickLitener;
	
	/**
	 * 上架接口:
	 * @param mOnItem_showClickLitener
	 */
	public void setOnItem_showClickLitener(
			OnItem_showClickLitener mOnItem_showClickLitener) {
		this.mOnItem_showClickLitener = mOnItem_showClickLitener;
	}
	/**
	 * Receives the tapped view and row position from the show label; the receiver looks the row up
	 * in its own list.
	 */
	public interface OnItem_showClickLitener {
		public void onItem_showClick(View view, int position);
	}
	
	/**
	 * 删除接口:
	 * @param mOnItem_delClickLitener
	 */
	public void setOnItem_delClickLitener(
			OnItem_delClickLitener mOnItem_delClickLitener) {
		this.mOnItem_delClickLitener = mOnItem_delClickLitener;
	}
	/**
	 * Receives the row position from the delete label; the adapter itself removes nothing from the
	 * list.
	 */
	public interface OnItem_delClickLitener {
		public void onItem_delClick(View view, int position);
	}
	
	/**
	 * 下架接口:
	 * @param mOnItem_downClickLitener
	 */
	public void setOnItem_downClickLitener(
			OnItem_downClickLitener mOnItem_downClickLitener) {
		this.mOnItem_downClickLitener = mOnItem_downClickLitener;
	}
	/**
	 * Receives the row position from the down label; any change to the row is up to the receiver.
	 */
	public interface OnItem_downClickLitener {
		public void onItem_downClick(View view, int position);
	}
	
	
	/**
	 * Holds one row's views in the convertView tag so a recycled row skips the findViewById
	 * lookups.
	 */
	public class ViewHolder
	{
		public ImageView gif_exchange_icon;
		public TextView gif_exchange_name;
		public TextView  gif_exchange_price;
		public TextView  gif_exchange_ys;
		public TextView  gif_exchange_kc;
		
		public TextView  gif_exchange_down;
		public TextView  gif_exchange_del;
		public TextView  gif_exchange_show;
		
	}
	
}
