/*
 * Binds search result rows, given as maps, into list items that show the name, the current price,
 * the struck-through original price, the comment count, the rating and an image. The type passed
 * to the constructor picks which map keys hold the comment count, image URL and rating. A row tap
 * goes with its position to an optional SearchItemGvClick set through setSearchItemOnclick. The
 * constructor keeps the caller's list reference, so the owner changes that list and calls
 * notifyDataSetChanged.
 */
package com.calvilia.pro.home.activity;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.custom.rounded.RoundedImageView;
import com.calvilia.pro.imageloder.ImageLoaderManager;

import java.util.List;
import java.util.Map;

/* 搜索列表 */
public class SearchListAdapter extends BaseAdapter {

	private LayoutInflater flater;
	ImageLoaderManager manager;
	Context context;
	private List<Map> catInfoList;
	/**
	 * 0 reads evalnum, g_img and good_evalavg; 1 reads g_comment_num, i_picurl and
	 * g_applause_rate; any other value leaves those three as empty strings.
	 */
	private int type = 0;
	private SearchItemGvClick mListener;// 点击对象接口

	public SearchListAdapter(Context context, List<Map> catInfoList, int type) {
		this.context = context;
		this.catInfoList = catInfoList;
		this.type = type;
		flater = LayoutInflater.from(context);
		manager = new ImageLoaderManager(context);
	}

	/**
	 * 点击对象接口
	 * 
	 */
	public interface SearchItemGvClick {
		void OnSearchGvItemClick(int position);
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows instead of throwing.
		if(catInfoList == null){
			return 0;
		}else{
			return catInfoList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return catInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are not used; every row reports 0.
		return 0;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		// Inflates and caches the child views only for a new row view; recycled views reuse the
		// holder stored in the tag.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = flater.inflate(R.layout.hrfc_activity_search_v_item, null);
			viewholder.goods_list_layout = (LinearLayout) convertView
					.findViewById(R.id.goods_list_layout);
			viewholder.goods_list_name = (TextView) convertView.findViewById(R.id.goods_list_name);
			viewholder.goods_list_xj = (TextView) convertView.findViewById(R.id.goods_list_xj);
			viewholder.goods_list_yj = (TextView) convertView.findViewById(R.id.goods_list_yj);
			viewholder.goods_list_plcount = (TextView) convertView.findViewById(R.id.goods_list_plcount);
			viewholder.goods_list_pl_good = (TextView) convertView.findViewById(R.id.goods_list_pl_good);
			viewholder.goods_list_img_addshopcar = (ImageView) convertView.findViewById(R.id.goods_list_img_addshopcar);
			viewholder.goods_list_img = (RoundedImageView) convertView.findViewById(R.id.goods_list_img);
			
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		// Concatenating with "" turns a missing key into the text "null", so only a type other
		// than 0 or 1 reaches the empty-image branch below; for example, type 2 shows the error
		// drawable.
		String namestr = ""+catInfoList.get(position).get("g_name");
		String marketprice = ""+catInfoList.get(position).get("g_shopprice");
		String yj = ""+catInfoList.get(position).get("g_marketprice");
		String plcount = "";
		String plgood = "";
		String img = "";
		if(type == 0){
			plcount = ""+catInfoList.get(position).get("evalnum");
			img = ""+catInfoList.get(position).get("g_img");
			plgood = ""+catInfoList.get(position).get("good_evalavg");
		}else if(type == 1){
			plcount = ""+catInfoList.get(position).get("g_comment_num");
			img = ""+catInfoList.get(position).get("i_picurl");
			plgood = ""+catInfoList.get(position).get("g_applause_rate");
		}
		viewholder.goods_list_name.setText(namestr);
		
		viewholder.goods_list_xj.setText("￥"+marketprice);
		viewholder.goods_list_yj.setText("￥"+yj);
		// Strikes through the original price; setFlags replaces the paint's other flags rather
		// than adding to them.
		viewholder.goods_list_yj.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		viewholder.goods_list_plcount.setText(plcount+"条评论");
		viewholder.goods_list_pl_good.setText("好评"+plgood);
		
		//加载图片
		if(!"".equals(img)){
			manager.setViewImage(viewholder.goods_list_img,img, R.drawable.img_default_ing);
		}else{
			viewholder.goods_list_img.setImageResource(R.drawable.img_default_error);
		}
		
		//设置item点击监听
		if (mListener != null) {
			viewholder.goods_list_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 把当前item下标传过去
					mListener.OnSearchGvItemClick(position);
				}
			});
		}
		
		return convertView;
	}

	/**
	 * 设置列表项点击监听
	 * 
	 * @param clickGv
	 */
	public void setSearchItemOnclick(SearchItemGvClick clickGv) {
		this.mListener = clickGv;
	}
	
	public class ViewHolder {
		public TextView goods_list_name,goods_list_xj,goods_list_yj,goods_list_plcount,goods_list_pl_good;
		public ImageView goods_list_img_addshopcar;
		public RoundedImageView goods_list_img;
		
		/**
		 * Package-private, unlike the other holder fields, but it is only read inside getView.
		 */
		LinearLayout goods_list_layout;

	}
}
