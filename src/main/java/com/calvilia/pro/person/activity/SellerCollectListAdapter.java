/*
 * Fills a list with one row per map, showing name, province and city, attention count, and a logo
 * loaded through a lazily created ImageLoaderManager. Each row nests a grid whose items come from
 * the row's ds_goods value, parsed by CkxTrans.getList and shown through SellerCollectItemAdapter.
 * A row click is reported by position through the listener set with setCatItemSellerOnclick.
 */
package com.calvilia.pro.person.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.custom.rounded.RoundedImageView;
import com.calvilia.pro.custom.view.NoScrollGridView;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.utils.CkxTrans;

import java.util.List;
import java.util.Map;

public class SellerCollectListAdapter extends BaseAdapter{
	
	Context context;
	ImageLoaderManager manager;
	private LayoutInflater flater;
	private int type;
	/**
	 * Rows are maps read by string key; a null list shows zero rows.
	 */
	private List<Map> catInfoList;
	private  CatItemGvSellerClick mListener;

	public SellerCollectListAdapter(Context context,
			List<Map> catInfoList) {
		this.context=context;
		this.catInfoList = catInfoList;
		this.type = type;
		this.flater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if(catInfoList == null) return 0;
		return catInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return catInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Views are inflated once and their child views cached in a ViewHolder tag, and recycled
		// rows reuse that holder.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = flater.inflate(R.layout.hrfc_activity_seller_collect_list_item, null);
			holder.seller_collect_list_gv = (NoScrollGridView) convertView.findViewById(R.id.seller_collect_list_gv);
			holder.seller_list_layout=(LinearLayout)convertView.findViewById(R.id.seller_list_layout);
			holder.seller_collect_list_gzcount=(TextView)convertView.findViewById(R.id.seller_collect_list_gzcount);
			holder.seller_collect_list_address=(TextView)convertView.findViewById(R.id.seller_collect_list_address);
			holder.seller_collect_list_status=(TextView)convertView.findViewById(R.id.seller_collect_list_status);
			holder.seller_collect_list_name=(TextView)convertView.findViewById(R.id.seller_collect_list_name);
			holder.seller_collect_list_img=(RoundedImageView)convertView.findViewById(R.id.seller_collect_list_img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The image loader is created on the first bound row and reused for the rest.
		if(manager ==null){
			manager = new ImageLoaderManager(context);
		}
		Map cat_map=catInfoList.get(position);
		// Values are joined with strings, so a missing key shows as the text "null"; the logo
		// check below falls back to the error image only for an empty string value.
		String ds_name=""+cat_map.get("ds_name");
		String ds_province_name=cat_map.get("ds_province_name")+"";
		String ds_city_name=cat_map.get("ds_city_name")+"";
		String ds_logo=cat_map.get("ds_logo")+"";
		String ds_attention=""+cat_map.get("ds_attention");
		holder.seller_collect_list_name.setText(ds_name);
		holder.seller_collect_list_address.setText(ds_province_name+" "+ds_city_name);
		holder.seller_collect_list_gzcount.setText(ds_attention+"人关注");
		try {
			// If parsing throws, the grid keeps whatever adapter it had before, which on a
			// recycled row is the previous row's.
			List<Map> cat_list=CkxTrans.getList(""+cat_map.get("ds_goods"));
			SellerCollectItemAdapter adapter=new SellerCollectItemAdapter(context,cat_list);
			holder.seller_collect_list_gv.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(!"".equals(ds_logo)) {
			manager.setViewImage(holder.seller_collect_list_img, ds_logo, R.drawable.img_default_ing);
		}else{
			holder.seller_collect_list_img.setImageResource(R.drawable.img_default_error);
		}
		// The listener is attached only if it was set before this row is bound, and it reports
		// this row's position.
		if(mListener!=null){
			holder.seller_list_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.OnCatGvSellerItemClick(position);
				}
			});
		}
		return convertView;
	}

	public void setCatItemSellerOnclick(CatItemGvSellerClick mListener) {
		this.mListener=mListener;
	}

	public interface CatItemGvSellerClick {
		public void OnCatGvSellerItemClick(int position);
	}
	public class ViewHolder{
		public LinearLayout seller_list_layout;
		public TextView seller_collect_list_name;
		public RoundedImageView seller_collect_list_img;
		public TextView seller_collect_list_status;
		public TextView seller_collect_list_address;
		public TextView seller_collect_list_gzcount;
		public NoScrollGridView seller_collect_list_gv;
	}
}
