/*
 * Binds search result maps into grid cells that show a square image area half the screen width
 * wide, plus the name, shop price, comment count and rating. The screen width is read once in the
 * constructor, and getView resizes the image container on every bind. The adapter reads the same
 * list instance the caller fills, so the caller changes that list and then calls
 * notifyDataSetChanged.
 */
package com.calvilia.pro.home.activity;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.imageloder.ImageLoaderManager;

import java.util.List;
import java.util.Map;

/* 搜索列表 */
public class SearchListAdapter_W extends BaseAdapter {
	private LayoutInflater mInflater;
	private ImageLoaderManager manager;
	private List<Map> list;
	/**
	 * Screen width in pixels, read once at construction, so later width changes do not resize
	 * existing cells.
	 */
	private int normalItemWith;
	
	public SearchListAdapter_W(Context context, List<Map> list) {
		mInflater = LayoutInflater.from(context);
		manager = new ImageLoaderManager(context);
		this.list = list;
		/* 获取屏幕宽度 */
		WindowManager windowManager = (WindowManager)context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displaysMetrics);
		normalItemWith = displaysMetrics.widthPixels;
	}

	@Override
	public int getCount() {
		// The list must be non-null here, because there is no null check as in SearchListAdapter.
		return this.list.size();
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
		ViewHolder holder ;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.hrfc_adapter_search_w_item,
					null);
			holder.icon_layout = (RelativeLayout) convertView.findViewById(R.id.icon_layout);
			holder.gif_exchange_icon = (ImageView) convertView.findViewById(R.id.gif_exchange_icon); 
			holder.gif_exchange_name = (TextView) convertView.findViewById(R.id.gif_exchange_name); 
			holder.gif_exchange_price = (TextView) convertView.findViewById(R.id.gif_exchange_price); 
			holder.gif_exchange_yh = (TextView) convertView.findViewById(R.id.gif_exchange_yh); 
			holder.gif_exchange_yh1 = (TextView) convertView.findViewById(R.id.gif_exchange_yh1); 
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Reads the same keys as SearchListAdapter with type 0.
		Map map = list.get(position);
		
		String g_name = ""+map.get("g_name");
		String g_img = ""+map.get("g_img");
		String g_shopprice = ""+map.get("g_shopprice");
		String g_marketprice = ""+map.get("g_marketprice");
		String good_evalavg = ""+map.get("good_evalavg");
		String evalnum = ""+map.get("evalnum");
		/* 图片区域设为屏幕宽度的一半 */
		
		ViewGroup.LayoutParams para = holder.icon_layout.getLayoutParams();
		// For example, a 1080 px wide screen gives a 540 by 540 image area.
		para.height = normalItemWith / 2;
		para.width = normalItemWith / 2;

		holder.icon_layout.setLayoutParams(para);
		//加载图片
		if(!"".equals(g_img)){
			manager.setViewImage(holder.gif_exchange_icon, g_img, R.drawable.img_default_ing);
		}else{
			holder.gif_exchange_icon.setImageResource(R.drawable.img_default_error);
		}
		
		holder.gif_exchange_name.setText(g_name);
		holder.gif_exchange_price.setText("￥"+g_shopprice);
		holder.gif_exchange_yh.setText(evalnum+"条评论");
		holder.gif_exchange_yh1.setText("好评"+good_evalavg);
		
		return convertView;
	}
	
	public class ViewHolder {
		public TextView gif_exchange_name,gif_exchange_price,gif_exchange_yh,gif_exchange_yh1;
		public ImageView gif_exchange_icon;
		public RelativeLayout icon_layout;
	}
}
