/*
 * Binds goods rows from maps whose keys depend on the type chosen at construction. Each row shows
 * a name, a sale price, a struck-through second price, a rebate, a review count, a rating and a
 * picture. Type 0 reads evalnum, g_img and good_evalavg, and type 1 reads g_comment_num, i_picurl
 * and g_applause_rate, while the name and price keys are the same for both. Prices are parsed to
 * doubles and formatted with CkxTrans.dtostr, and the rebate row appears only when the rebate is
 * positive. Row taps are passed by position to a CatItemGvClick set with setCatItemOnclick.
 */
package com.calvilia.pro.cat.adapter;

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
import com.calvilia.pro.utils.CkxTrans;

import java.util.List;
import java.util.Map;

public class GoodsListAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater flater;
	private List<Map> catInfoList;
	/**
	 * getView uses this to pick the key set; any value other than 0 or 1 leaves the review count,
	 * the rating and the image empty.
	 */
	private int type;
	ImageLoaderManager manager;

	public GoodsListAdapter(Context context, List<Map> catInfoList, int type) {
		this.context = context;
		this.catInfoList = catInfoList;
		this.type = type;
		flater = LayoutInflater.from(context);
		// One loader is created per adapter and shared by every row.
		manager = new ImageLoaderManager(context);
	}

	@Override
	public int getCount() {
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
			convertView = flater.inflate(R.layout.hrfc_activity_cat_goods_list_item, null);

			holder.goods_list_layout = (LinearLayout) convertView.findViewById(R.id.goods_list_layout);
			holder.goods_list_name = (TextView) convertView.findViewById(R.id.goods_list_name);
			holder.goods_list_xj = (TextView) convertView.findViewById(R.id.goods_list_xj);
			holder.goods_list_yj = (TextView) convertView.findViewById(R.id.goods_list_yj);
			holder.goods_list_plcount = (TextView) convertView.findViewById(R.id.goods_list_plcount);

			holder.goods_list_pl_good = (TextView) convertView.findViewById(R.id.goods_list_pl_good);

			holder.goods_list_img_addshopcar = (ImageView) convertView.findViewById(R.id.goods_list_img_addshopcar);
			holder.goods_list_img = (RoundedImageView) convertView.findViewById(R.id.goods_list_img);
			
			holder.goodsPrice = (TextView) convertView.findViewById(R.id.goods_point_num);
			holder.linaer_fanli = (LinearLayout) convertView.findViewById(R.id.linaer_fanli);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
//		"g_name": 商品名称,
//		"g_shopprice":商品售价,
//		"g_marketprice":商品原价,
//		"g_reduce_price":返利,
//		"g_comment_num": 用户评论次数回传
//		"g_applause_rate": 好评率回传
//		"evalnum":总评论数量,
//		"good_evalavg":总好评度,
//		"g_img":首页图,
//		"i_picurl":猜你喜欢图片
		
		String g_name = "" + catInfoList.get(position).get("g_name");
		String g_shopprice = "" + catInfoList.get(position).get("g_shopprice");
		String g_marketprice = "" + catInfoList.get(position).get("g_marketprice");
		String g_reduce_price = "" + catInfoList.get(position).get("g_reduce_price");

		// These empty defaults are what an unrecognized type displays: "条评论" with no number, "好评"
		// on its own, and the error drawable.
		String evalnum = "";
		String good_evalavg = "";
		String g_img = "";

		if (type == 0) {
			evalnum = "" + catInfoList.get(position).get("evalnum");

			g_img = "" + catInfoList.get(position).get("g_img");

			good_evalavg = "" + catInfoList.get(position).get("good_evalavg");

		} else if (type == 1) {

			evalnum = "" + catInfoList.get(position).get("g_comment_num");

			g_img = "" + catInfoList.get(position).get("i_picurl");

			good_evalavg = "" + catInfoList.get(position).get("g_applause_rate");
		}

		double shopprice = 0;
		double marketprice = 0;
		double reduce_price = 0;
		
		
		// Parsing stops at the first bad value. If g_marketprice is "abc", shopprice keeps its
		// parsed value while marketprice and reduce_price stay 0. A missing key, read as "null",
		// fails the same way.
		try {

			shopprice = Double.valueOf(g_shopprice);
			marketprice = Double.valueOf(g_marketprice);
			reduce_price = Double.valueOf(g_reduce_price);

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		holder.goods_list_xj.setText("￥" + CkxTrans.dtostr(shopprice) );
		holder.goods_list_yj.setText("￥" + CkxTrans.dtostr(marketprice) );

		// A rebate of "5" parses to 5.0 and shows the rebate row with its text; "0", a negative
		// value or a failed parse hides the row.
		if (reduce_price > 0) {
			holder.goodsPrice.setText(CkxTrans.dtostr(reduce_price) + "元");
			holder.linaer_fanli.setVisibility(View.VISIBLE);
		} else {
			holder.linaer_fanli.setVisibility(View.GONE);
		}


		holder.goods_list_name.setText(g_name);
		
		
		// The second price, which comes from g_marketprice, is drawn struck through.
		holder.goods_list_yj.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.goods_list_plcount.setText(evalnum + "条评论");

		holder.goods_list_pl_good.setText("好评" + good_evalavg);

		if (!"".equals(g_img)) {
			manager.setViewImage(holder.goods_list_img, g_img,R.drawable.img_default_ing);
		} else {
			holder.goods_list_img.setImageResource(R.drawable.img_default_error);
		}
		
		if( mListener!=null ){
			// The listener is replaced on each bind, so reused rows report their current position.
			holder.goods_list_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mListener.OnCatGvItemClick(position);
				}
			});
		}
		
		return convertView;
	}

	public class ViewHolder {
		public ImageView goods_list_img_addshopcar;
		LinearLayout goods_list_layout;
		public TextView goods_list_name;
		public TextView goods_list_xj;
		public TextView goods_list_yj;
		public TextView goods_list_plcount;
		public TextView goods_list_pl_good;
		public RoundedImageView goods_list_img;
		public TextView goodsPrice;
		public LinearLayout linaer_fanli;

	}

	private CatItemGvClick mListener;

	public void setCatItemOnclick(CatItemGvClick listener) {
		mListener = listener;
	}

	public interface CatItemGvClick {
		public void OnCatGvItemClick(int position);
	}

}
