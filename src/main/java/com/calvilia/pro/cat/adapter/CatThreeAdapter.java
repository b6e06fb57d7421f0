/*
 * Binds third-level category cells for a grid, where each map gives "cat_name" and "cat_img", and
 * shows a name and an icon in each cell. The constructor only stores the context and the list, and
 * the image loader is created on the first bind. Taps on a cell are passed by position to a
 * CatItemGvClick set with setCatItemOnclick.
 */
package com.calvilia.pro.cat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.imageloder.ImageLoaderManager;

import java.util.List;
import java.util.Map;

public class CatThreeAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater flater;
	private List<Map> catInfoList;
	/**
	 * The constructor leaves this null; getView builds it on first use and then reuses it for
	 * every later cell.
	 */
	ImageLoaderManager manager;

	public CatThreeAdapter(Context context, List<Map> catInfoList) {
		this.context = context;
		this.catInfoList = catInfoList;
		flater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is reported as zero cells, so getView is not asked for any.
		if( catInfoList == null ){
			return 0;
		}
		return catInfoList.size();
	}

	@Override
	public Object getItem(int i) {
		return catInfoList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		View convertView = view;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = flater.inflate(R.layout.activity_china_gv_item, null);

			holder.cat_gv_layout = (LinearLayout) convertView.findViewById(R.id.cat_gv_layout);

			holder.gv_name = (TextView) convertView.findViewById(R.id.gv_name);
			holder.gv_icon = (ImageView) convertView.findViewById(R.id.gv_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (catInfoList != null) {
			holder.gv_name.setText(catInfoList.get(position).get("cat_name") + "");
		}
		
		if( manager == null ){
			manager = new ImageLoaderManager(context);
		}

		// The raw map value is compared with the empty string, so only an empty string takes the
		// error drawable; any other value, turned into text with "", goes to the loader.
		if (!"".equals(catInfoList.get(position).get("cat_img"))) {
			manager.setViewImage(holder.gv_icon, catInfoList.get(position).get("cat_img")+"",R.drawable.img_default_ing);
		} else {
			holder.gv_icon.setImageResource(R.drawable.img_default_error);
		}

		if (mListener != null) {
			// The listener is reset on each bind, so a reused cell reports its current position.
			holder.cat_gv_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mListener.OnCatGvItemClick(position);
				}
			});
		}

		return convertView;
	}


	public class ViewHolder {
		ImageView gv_icon;
		TextView gv_name;
		LinearLayout cat_gv_layout;
	}
	
	
	private CatItemGvClick mListener;
	public void setCatItemOnclick(CatItemGvClick listener){
		mListener =  listener ;
	} 
	
	
	public interface CatItemGvClick{
		public void OnCatGvItemClick(int position);
	}

}
