/*
 * Shows the photos attached to a goods comment as grid thumbnails and opens a full-screen pager
 * when one is tapped. The constructor takes the URL list and the comment text. getView loads each
 * URL into its cell, or shows an error drawable for an empty string. Tapping a thumbnail passes
 * its position to imageBrower, which starts ImagePagerActivity with the URL list, the tapped index
 * and the comment text.
 */
package com.calvilia.pro.cat.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.photoview.demo.ImagePagerActivity;

import java.util.ArrayList;

public class HRFC_GoodCommentPhotoAdapter extends BaseAdapter {
	private ImageLoaderManager manager;
	private ArrayList<String> photo_list;
	private Context mContext;
	private String e_content;

	public HRFC_GoodCommentPhotoAdapter(Context mContext, ArrayList<String> photo_list, String e_content) {
		this.mContext = mContext;
		this.photo_list = photo_list;
		this.e_content = e_content;
		this.mInflater = LayoutInflater.from(this.mContext);
		manager = new ImageLoaderManager(mContext);
	}

	@Override
	public int getCount() {
		return photo_list.size();
	}

	@Override
	public Object getItem(int i) {
		return photo_list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position serves as the id, since the plain URL strings carry no id of their own.
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder = null;// 声明一个 ViewHolder列表对象
		if (view == null) {
			holder = new ViewHolder(); // 实例化ViewHolder
			view = mInflater.inflate(R.layout.activity_my_order_grid_item, null);// 实例化布局文件
			holder.gif_exchange_icon = (ImageView) view.findViewById(R.id.gif_exchange_icon);// 实例化图标img
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();

		}

		if (!"".equals(photo_list.get(position))) {
			manager.setViewImage(holder.gif_exchange_icon, photo_list.get(position), R.drawable.img_default_ing);
		} else {
			holder.gif_exchange_icon.setImageResource(R.drawable.img_default_error);
		}

		// The listener is set on the image itself and replaced on every bind, so a recycled cell
		// opens the pager at the position it now shows.
		holder.gif_exchange_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageBrower(position, photo_list, e_content);
			}
		});
		return view;
	}

	/**
	 * Set in the constructor and used by getView to inflate cells.
	 */
	LayoutInflater mInflater;

	class ViewHolder {
		ImageView gif_exchange_icon;
		TextView gif_exchange_name;

	}

	/**
	 * 打开图片查看器
	 */
	protected void imageBrower(int position, ArrayList<String> urls2, String e_content) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		// The whole list is sent along with the tapped index; for example, tapping the third of
		// five thumbnails sends all five URLs with image_index 2.
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		intent.putExtra("image_content", e_content);
		mContext.startActivity(intent);
	}

}
