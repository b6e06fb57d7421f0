/*
 * Fills a ListView-style row for each goods map with its image, name, shop price, crossed-out
 * market price and price-drop amount. The first ten positions also get a rank badge. Each row's
 * views are inflated once and cached in a ViewHolder kept in the row's tag. Every getView call
 * then rebinds all of them from the map at that position.
 */
package com.calvilia.pro.home.adapter;

import android.content.Context;
import android.graphics.Paint;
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

public class HRFC_JJBAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private OnItemClickLitener mOnItemClickLitener;
	private ImageLoaderManager manager;
	private List<Map> list;
	public HRFC_JJBAdapter(Context context, List<Map> list){
		mInflater=LayoutInflater.from(context);
		manager=new ImageLoaderManager(context);
		this.list=list;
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
		// A recycled row already carries its holder in the tag. Only a new row inflates the layout
		// and looks up its children.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=mInflater.inflate(R.layout.hrfc_adapter_home_jjb_item, null);
			holder.gif_exchange_icon=(ImageView)convertView.findViewById(R.id.gif_exchange_icon);
			holder.gif_exchange_name=(TextView)convertView.findViewById(R.id.gif_exchange_name);
			holder.gif_exchange_shopprice=(TextView)convertView.findViewById(R.id.gif_exchange_shopprice);
			holder.gif_exchange_marketprice=(TextView)convertView.findViewById(R.id.gif_exchange_marketprice);
			holder.gif_exchange_jjfd=(TextView)convertView.findViewById(R.id.gif_exchange_jjfd);

                        holder.gif_exchange_pm=(ImageView)convertView.findViewById(R.id.gif_exchange_pm);

			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		final Map map=list.get(position);
		// Appending an empty string makes a missing key into the text "null". The empty-string
		// image test below therefore catches only values that are literally empty.
		final String name=map.get("g_name")+"";
		final String img=map.get("g_img")+"";
		final String shopPrice=map.get("g_shopprice")+"";
		final String marketPrice=map.get("g_marketprice")+"";
		final String downprice=map.get("downprice")+"";
		//图片
		if(!"".equals(img)){
			manager.setViewImage(holder.gif_exchange_icon, img, R.drawable.img_default_ing);
		}else{
			holder.gif_exchange_icon.setImageResource(R.drawable.img_default_error);
		}
		holder.gif_exchange_name.setText(""+name);//名字
		// Puts the drop label and the amount on two lines: a downprice of "30" shows the label, a
		// line break, then "30".
		holder.gif_exchange_jjfd.setText("直降"+"\n"+downprice);//直降
		holder.gif_exchange_shopprice.setText("￥"+shopPrice);
		holder.gif_exchange_marketprice.setText("￥"+marketPrice);
		// Replaces the market price text's paint flags with strike-through, so it reads as the
		// former price.
		holder.gif_exchange_marketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		// Positions 0 to 9 each get their own badge drawable, in order from jjb_19 through jjb_47.
		// Any later position falls through to the final branch.
		if (position==0){
			holder.gif_exchange_pm.setBackgroundResource(R.drawable.jjb_19);
			holder.gif_exchange_pm.setVisibility(View.VISIBLE);
		}else if (position==1){

			holder.gif_exchange_pm.setBackgroundResource(R.drawable.jjb_24);
			holder.gif_exchange_pm.setVisibility(View.VISIBLE);
		}else if (position==2){
			holder.gif_exchange_pm.setBackgroundResource(R.drawable.jjb_27);
			holder.gif_exchange_pm.setVisibility(View.VISIBLE);

		}else if (position==3){
			holder.gif_exchange_pm.setBackgroundResource(R.drawable.jjb_30);
			holder.gif_exchange_pm.setVisibility(View.VISIBLE);

		}else if (position==4){
			holder.gif_exchange_pm.setBackgroundResource(R.drawable.jjb_33);
			holder.gif_exchange_pm.setVisibility(View.VISIBLE);

		}else if (position==5){
			holder.gif_exchange_pm.setBackgroundResource(R.drawable.jjb_37);
			holder.gif_exchange_pm.setVisibility(View.VISIBLE);

		}else if (position==6){
			holder.gif_exchange_pm.setBackgroundResource(R.drawable.jjb_40);
			holder.gif_exchange_pm.setVisibility(View.VISIBLE);

		}else if (position==7){
			holder.gif_exchange_pm.setBackgroundResource(R.drawable.jjb_42);
			holder.gif_exchange_pm.setVisibility(View.VISIBLE);

		}else if (position==8){
			holder.gif_exchange_pm.setBackgroundResource(R.drawable.jjb_44);
			holder.gif_exchange_pm.setVisibility(View.VISIBLE);

		}else if (position==9){
			holder.gif_exchange_pm.setBackgroundResource(R.drawable.jjb_47);
			holder.gif_exchange_pm.setVisibility(View.VISIBLE);

		}else {

			// INVISIBLE keeps the badge's space in the row. The reset is needed because a recycled
			// row may still show a badge from a top-ten position.
			holder.gif_exchange_pm.setVisibility(View.INVISIBLE);

		}
		return convertView;
	}

	public static interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	/**
	 * Holds the child views of one row, found once when the row is inflated.
	 */
	public class ViewHolder {
		public ImageView gif_exchange_icon;
		public ImageView gif_exchange_pm;
		public TextView gif_exchange_price;
		public TextView gif_exchange_yh;
		public TextView gif_exchange_marketprice;
		public TextView gif_exchange_shopprice;
		public TextView gif_exchange_name;
		public TextView gif_exchange_jjfd;
	}

}
