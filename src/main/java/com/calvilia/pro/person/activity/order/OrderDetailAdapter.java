/*
 * Fills each order-detail row from one goods map in the list, showing the goods name, the quantity
 * after an X, the total price after a yen sign, and a picture.
 */
package com.calvilia.pro.person.activity.order;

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

public class OrderDetailAdapter extends BaseAdapter{
	private LayoutInflater flater;
	Context context;
	private Map mapDate;
	List<Map> list;
	ImageLoaderManager manager;
	/**
	 * Keeps the caller's list by reference and creates one ImageLoaderManager that getView reuses
	 * for every row.
	 */
	public OrderDetailAdapter(Context context,List<Map> list) {
		super();
		this.context = context;
		flater = LayoutInflater.from(this.context);
		this.list = list;
		manager=new ImageLoaderManager(this.context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Row views are looked up only when a new row is inflated; recycled rows get them back
		// from the ViewHolder stored in the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = (View) flater.inflate(
					R.layout.hrfc_activity_person_order_detail_item, null);
			holder.orderinfo_layout=(LinearLayout)convertView.findViewById(R.id.orderinfo_layout);
			holder.orderinfo_touxiang=(RoundedImageView) convertView.findViewById(R.id.orderinfo_touxiang);
			holder.orderinfo_name=(TextView)convertView.findViewById(R.id.orderinfo_name);
			holder.orderinfo_price=(TextView)convertView.findViewById(R.id.orderinfo_price);
			holder.orderinfo_num=(TextView)convertView.findViewById(R.id.orderinfo_num);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		Map map=list.get(position);
		String goods_name=""+map.get("og_goods_name");//商品名
		String goodnum=""+map.get("og_goods_number");//购买数量
		String goodprice_sum=""+map.get("og_goods_price_sum");//商品总价
		holder.orderinfo_name.setText(goods_name);
		// For example, a quantity of 2 shows as X2 and a price sum of 39.9 shows as ￥39.9; values
		// are shown exactly as stored, with no number formatting.
		holder.orderinfo_num.setText("X"+goodnum);
		holder.orderinfo_price.setText("￥"+goodprice_sum);
		String good_pic=""+map.get("good_pic");//图片
		// A non-empty picture string goes to the loader with img_default_ing as its placeholder.
		// An empty one sets img_default_error directly, which also covers any picture a recycled
		// row still holds.
		if(!"".equals(good_pic)){
			manager.setViewImage(holder.orderinfo_touxiang, good_pic, R.drawable.img_default_ing);
		}else{
			holder.orderinfo_touxiang.setImageResource(R.drawable.img_default_error);
		}

		return convertView;
	}

	private class ViewHolder {
		LinearLayout orderinfo_layout;
		RoundedImageView orderinfo_touxiang;
		TextView orderinfo_name;
		public TextView orderinfo_price;
		public TextView orderinfo_num;
	}
}
