/*
 * Binds each map in a list to a grid cell that shows an image, a name and a description, taken
 * from the cat_img, cat_name and cat_description keys. Cells are recycled through a ViewHolder
 * kept in the view tag. Images load asynchronously through the one ImageLoaderManager created in
 * the constructor.
 */
package com.calvilia.pro.home.adapter;

import android.content.Context;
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

public class HRFC_8ThemesGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map> list;
	LayoutInflater mInflater;
	private ImageLoaderManager manager;
	public HRFC_8ThemesGridAdapter(Context context,List<Map> list) {
		this.mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
		manager = new ImageLoaderManager(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v;
		// A new cell is inflated and its child views are looked up once. Recycled cells reuse the
		// holder stored in their tag, so the tag must be set on every newly inflated cell.
		if (convertView == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.hrfc_adapter_home_themes_item, null);
			holder.tv_themes_name = (TextView) v.findViewById(R.id.tv_themes_name);
			holder.tv_themes_details = (TextView)v.findViewById(R.id.tv_themes_details);
			holder.tv_themes_img = (ImageView) v.findViewById(R.id.tv_themes_img);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		Map map = list.get(position);
		// A null or missing value becomes the text "null", not an empty string, so only an empty
		// stored string takes the error-image branch below.
		String img = map.get("cat_img")+"";
		if(!"".equals(img)){
			manager.setViewImage(holder.tv_themes_img,img,R.drawable.img_default_ing);
		}else{
			holder.tv_themes_img.setImageResource(R.drawable.img_default_error);
		}
		holder.tv_themes_name.setText(map.get("cat_name")+"");
		holder.tv_themes_details.setText(map.get("cat_description")+"");
		return v;
	}

	class ViewHolder {
		TextView tv_themes_name;
		TextView tv_themes_details;
		ImageView tv_themes_img;

	}
}
