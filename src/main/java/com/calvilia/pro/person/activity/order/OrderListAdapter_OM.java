/*
 * A RecyclerView adapter that shows one thumbnail per goods map in the list. It loads good_pic
 * through ImageLoaderManager, or shows an error drawable when the string is empty.
 * OrderListAdapter uses it for orders with more than one item and registers a click callback on
 * it.
 */
package com.calvilia.pro.person.activity.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvilia.pro.R;
import com.calvilia.pro.imageloder.ImageLoaderManager;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class OrderListAdapter_OM extends RecyclerView.Adapter<OrderListAdapter_OM.ViewHolder>
implements Serializable{
	private LayoutInflater mInflater;
	ImageLoaderManager manager;
	List<Map> list ;
	public OrderListAdapter_OM(Context context, List<Map> list1) {
		this.mInflater = LayoutInflater.from(context);
		manager=new ImageLoaderManager(context);
		this.list = list1;
	}

	@Override
	public int getItemCount() {
		return list.size();
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup,int p) {
		// Inflates against the parent without attaching, as RecyclerView expects, and stores the
		// image view in the holder.
		View view = mInflater.inflate(R.layout.hrfc_adapter_person_order_om_rv_item,
				viewGroup, false);
		ViewHolder holder = new ViewHolder(view);
		holder.mImg = (ImageView) view.findViewById(R.id.brand_img);
		return holder;
	}
	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
		Map map=list.get(i);
		String good_pic=""+map.get("good_pic");//图片
		if(!"".equals(good_pic)){
			manager.setViewImage(viewHolder.mImg, good_pic, R.drawable.img_default_ing);
		}else{
			viewHolder.mImg.setImageResource(R.drawable.img_default_error);
		}
		// The click handler is attached only if a callback was set before the row is bound. It
		// reports the position this holder was bound at.
		if (mOnItemClickLitener != null) {
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mOnItemClickLitener.onItemClick(viewHolder.itemView, i);
				}
			});
		}
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView mImg;
		public ViewHolder(View view) {
			super(view);
		}
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}
	/**
	 * Null until setOnItemClickLitener runs. OrderListAdapter sets it in the same getView call,
	 * right after setAdapter, before any rows are bound.
	 */
	private OnItemClickLitener mOnItemClickLitener;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}
}
