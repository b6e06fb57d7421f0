/*
 * A RecyclerView adapter whose items show a square image area, a new price, a crossed-out old
 * price and an optional discount tag. The constructor reads the screen width once.
 * onCreateViewHolder inflates the item and caches its children. onBindViewHolder sizes the image
 * area from the stored width and fills the texts from the map at the bound position. A listener
 * set through setOnItemClickLitener is attached to the item view at bind time.
 */
package com.calvilia.pro.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.utils.CkxTrans;

import java.util.List;
import java.util.Map;

public class HRFC_RVAdapter extends RecyclerView.Adapter<HRFC_RVAdapter.ViewHolder> {

	private LayoutInflater mInflater;
	private OnItemClickLitener mOnItemClickLitener;
	ImageLoaderManager manager;
	List<Map> list;
	/**
	 * Screen width in pixels, assigned only in the constructor.
	 */
	private int normalItemWith;
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener){
		this.mOnItemClickLitener=mOnItemClickLitener;
	}
	public HRFC_RVAdapter(Context context,List<Map> list){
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
	public int getItemCount() {
		return list.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing the parent with attachToRoot false gives the item layout params from the
		// RecyclerView and leaves attaching the view to the RecyclerView.
		View view=mInflater.inflate(R.layout.hrfc_adapter_hp_rv_item,parent,false);
		ViewHolder holder=new ViewHolder(view);
		holder.icon_layout= (RelativeLayout) view.findViewById(R.id.icon_layout);
		holder.mImg=(ImageView)view.findViewById(R.id.brand_img);
		holder.rv_new_price_tv=(TextView)view.findViewById(R.id.rv_new_price_tv);
		holder.rv_old_price_tv=(TextView)view.findViewById(R.id.rv_old_price_tv);
                holder.rv_dz_tv=(TextView)view.findViewById(R.id.rv_dz_tv);
		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		final Map map=list.get(position);

		final String imgUrl=map.get("i_thumburl")+"";

		final String new_price = "￥"+map.get("g_shopprice")+"";
		final String old_price = "￥"+map.get("g_marketprice")+"";
                final String discount = map.get("zhekou")+"";


		// Divides in double and truncates when casting: a 1080 px screen gives 432.0, so the area
		// is 432 by 432, and a 1000 px screen gives 400.
		double w1=normalItemWith/ 2.5;
		ViewGroup.LayoutParams lp1 = (ViewGroup.LayoutParams) viewHolder.icon_layout.getLayoutParams();

		lp1.height =(int) w1;
		lp1.width = (int) w1;
		viewHolder.icon_layout.setLayoutParams(lp1);

				viewHolder.rv_new_price_tv.setText(new_price);
				viewHolder.rv_old_price_tv.setText(old_price);
				viewHolder.rv_old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // The discount tag is hidden when CkxTrans.isNull reports the text or when the
                // text is exactly "0". Otherwise "8.5" shows "8.5折". Every branch sets the
                // visibility, so a recycled item never keeps an earlier state. INVISIBLE keeps the
                // tag's space.
                if(CkxTrans.isNull(discount)){
                    viewHolder.rv_dz_tv.setVisibility(View.INVISIBLE);
                }else{
                    if("0".equals(discount)) {
                        viewHolder.rv_dz_tv.setVisibility(View.INVISIBLE);

                    }else{
                        viewHolder.rv_dz_tv.setVisibility(View.VISIBLE);
                        viewHolder.rv_dz_tv.setText(discount+"折");

                    }
                }
		//图片
		if(!"".equals(imgUrl)){
			// Only text that is exactly empty shows the error drawable. Any other text, including
			// "null" from a missing key, goes to the loader along with the loading drawable.
			manager.setViewImage(viewHolder.mImg, imgUrl,R.drawable.img_default_ing);
		}else{
			viewHolder.mImg.setImageResource(R.drawable.img_default_error);
		}

		// The listener is attached only if one was set before this bind. The handler reports the
		// position captured in this bind.
		if (mOnItemClickLitener!=null){
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemClickLitener.onItemClick(viewHolder.itemView,position);
				}
			});
		}
	}

	/**
	 * Caches the item's child views. They are assigned in onCreateViewHolder, not in this
	 * constructor.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder{
		ImageView mImg;
		public TextView rv_dz_tv;
		public TextView rv_new_price_tv;
		public TextView rv_old_price_tv;
		public RelativeLayout icon_layout;
		public ViewHolder(View view) {
			super(view);
		}
	}
	public static interface OnItemClickLitener{
		void onItemClick(View view, int position);
	}
}
