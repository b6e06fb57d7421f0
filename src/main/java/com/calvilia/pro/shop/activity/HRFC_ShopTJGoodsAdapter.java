/*
 * Binds a list of product maps into recommendation rows for an AdapterView. getView inflates a new
 * row or reuses one, keeps the row's child views in a ViewHolder stored as the view's tag, then
 * fills in name, shop price, an optional reduced-price row and a Glide-loaded image from the map
 * at that position. The list passed to the constructor is held by reference and read on each call,
 * so edits to it appear once the owner notifies the adapter. A row's info area gets a click
 * handler when a listener has been set by the time the row is bound.
 */
package com.calvilia.pro.shop.activity;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calvilia.pro.R;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.utils.CkxTrans;

import java.util.List;
import java.util.Map;

public class HRFC_ShopTJGoodsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater minflater;
	private List<Map> mlist;
	private ImageLoaderManager manager;
	private int normalItemWith;
	private ItemOnClickAigoRecomListener mlistener;

	public HRFC_ShopTJGoodsAdapter(Context context,List<Map> list){
		this.context=context;
		this.mlist= list;
		this.minflater= LayoutInflater.from(context);
		this.manager= new ImageLoaderManager(context);
		
		WindowManager windowManager= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics= new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        normalItemWith= displayMetrics.widthPixels; // 定义ITem的宽度
        
	}
	
	@Override
	public int getCount() {
		return mlist.size();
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
		ViewHolder holder= null;
		View v= null;
		// A null convertView means there is no row to recycle. The new holder is stored as the
		// view's tag so later recycled rows skip the findViewById lookups.
		if(convertView== null){
			holder= new ViewHolder();
			v= minflater.inflate(R.layout.hrfc_activity_shop_recom_item, null);
			holder.goodsIcon= (ImageView) v.findViewById(R.id.recom_item_icon);
			holder.goodsName= (TextView) v.findViewById(R.id.goods_name);
			holder.goods_price= (TextView) v.findViewById(R.id.goods_price);
			holder.goodsPrice= (TextView) v.findViewById(R.id.goods_point_num);
			holder.linaer_fanli=(LinearLayout) v.findViewById(R.id.linaer_fanli);
			holder.recom_item_info_layout=(LinearLayout) v.findViewById(R.id.recom_item_info_layout);
			holder.icon_layout=(RelativeLayout) v.findViewById(R.id.icon_layout);
			v.setTag(holder);
		}else{
			holder= (ViewHolder)convertView.getTag();
			v= convertView;
		}
		
		Map map= mlist.get(position);
		// Concatenating with an empty string turns a missing key into the text "null" instead of
		// throwing. For the two prices that text then fails to parse and becomes 0.
		holder.goodsName.setText(map.get("g_name")+"");
		String str_g_shopprice = map.get("g_shopprice")+"";
		String str_g_new_price=map.get("g_reduce_price")+"";
		double price=0;
		double fanli=0;
		// Each value parses in its own try, so a bad shop price zeroes only the price, and a
		// bad reduction zeroes only the reduction.
		try {
			 price=Double.valueOf(str_g_shopprice);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			price=0;
		}
		try {
			 fanli = Double.valueOf(str_g_new_price);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			fanli=0;
		}
		holder.goods_price.setText("￥"+CkxTrans.dtostr(price));
		// The reduction row shows only for a positive value. A value of 5 shows it, while 0, a
		// negative value or an unparseable one hides it with GONE so it takes no space.
		if(fanli>0){
			holder.goodsPrice.setText(CkxTrans.dtostr(fanli)+"元");
			holder.linaer_fanli.setVisibility(View.VISIBLE);
		}else{
			holder.linaer_fanli.setVisibility(View.GONE);
		}

		String img_logo= map.get("g_img")+"";

		// Glide decodes the image as a bitmap scaled to 300 by 300 and shows the placeholder
		// drawable until the image arrives. It keeps the transformed result in its disk cache.
		Glide.with(context).load(img_logo).asBitmap().placeholder(R.drawable.img_default_error).diskCacheStrategy(DiskCacheStrategy.RESULT).override(300,300).into(holder.goodsIcon);
		// The listener is read at bind time, so one set later reaches only rows bound after that.
		// The position is captured as final, so a click reports this row's index.
		if(mlistener!=null){
			holder.recom_item_info_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mlistener.ItemOnClick(position);
				}
			});
		}
		
		return v;
	}

	public void setItemOnclick(ItemOnClickAigoRecomListener l){
		this.mlistener= l;
	}
	
	public class ViewHolder{
		private ImageView goodsIcon;
		private TextView goodsName, goods_price,goodsPrice;
		LinearLayout recom_item_info_layout,linaer_fanli;//整个
		RelativeLayout icon_layout;
	}
	
	/**
	 * Callback for taps on a row's info area, given the row's position in the list.
	 */
	public interface ItemOnClickAigoRecomListener{
		void ItemOnClick(int position);
	}
	
}
