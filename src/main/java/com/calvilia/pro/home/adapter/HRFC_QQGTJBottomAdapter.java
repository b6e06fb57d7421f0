/*
 * Binds each goods map to a ListView-style row that shows a square image area, the name, the
 * price, a review count and a good-rating text. The constructor reads the screen width once.
 * getView sizes the icon layout to half of that width on every bind. A row is inflated only when
 * no recycled view is offered, and its children are cached in a ViewHolder kept in the row's tag.
 */
package com.calvilia.pro.home.adapter;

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

public class HRFC_QQGTJBottomAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private OnItemClickLitener mOnItemClickLitener;
	private ImageLoaderManager manager;
	private List<Map> list;
	/**
	 * Screen width in pixels, assigned only in the constructor.
	 */
	private int normalItemWith;
	public HRFC_QQGTJBottomAdapter(Context context, List<Map> list){
		mInflater=LayoutInflater.from(context);
		manager=new ImageLoaderManager(context);
		this.list=list;
		WindowManager wm = (WindowManager)context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		normalItemWith = metric.widthPixels;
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
			convertView=mInflater.inflate(R.layout.hrfc_adapter_home_qqg_tjbom_item, null);
			holder.icon_layout= (RelativeLayout) convertView.findViewById(R.id.icon_layout);
			holder.gif_exchange_icon=(ImageView)convertView.findViewById(R.id.gif_exchange_icon);
			holder.gif_exchange_name=(TextView)convertView.findViewById(R.id.gif_exchange_name);
			holder.gif_exchange_price=(TextView)convertView.findViewById(R.id.gif_exchange_price);
			holder.gif_exchange_yh=(TextView)convertView.findViewById(R.id.gif_exchange_yh);
			holder.gif_exchange_yh1=(TextView)convertView.findViewById(R.id.gif_exchange_yh1);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		final Map map=list.get(position);
		final String name=map.get("g_name")+"";
		final String img=map.get("g_img")+"";
		final String shopPrice=map.get("g_shopprice")+"";
		// The average rating comes from good_evalavg. The next line stores the evalnum value in a
		// local named good_evalperc, and that local supplies the review count.
		final String good_evalavg=map.get("good_evalavg")+"";
		final String good_evalperc=map.get("evalnum")+"";
		// Sets a square icon area of half the screen width on every bind; a 720 px wide screen
		// gives 360 by 360.
		ViewGroup.LayoutParams lp0 = (ViewGroup.LayoutParams) holder.icon_layout.getLayoutParams();
		lp0.height = normalItemWith  / 2;
		lp0.width = normalItemWith  / 2;
		holder.icon_layout.setLayoutParams(lp0);
		//商品图片
		if(!"".equals(img)){
			manager.setViewImage(holder.gif_exchange_icon, img, R.drawable.img_default_ing);
		}else{
			holder.gif_exchange_icon.setImageResource(R.drawable.img_default_error);
		}
		//商品名称
		holder.gif_exchange_name.setText(""+name);//名字
		//商品价钱
		holder.gif_exchange_price.setText("￥"+shopPrice);
		//商品评论
		holder.gif_exchange_yh.setText(""+good_evalperc+"条评论");
		// Shows the rating label followed by the average: "4.8" gives "好评4.8". The line above it
		// shows a count of "12" as "12条评论".
		holder.gif_exchange_yh1.setText("好评"+good_evalavg);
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
		public TextView gif_exchange_price;
		public TextView gif_exchange_yh;
		public TextView gif_exchange_yh1;
		public TextView gif_exchange_name;
		public RelativeLayout icon_layout;
	}

}
