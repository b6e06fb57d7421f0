/*
 * Binds goods cells for a grid from maps that always use the same keys: g_name, g_img,
 * g_shopprice, g_reduce_price, evalnum and good_evalavg. Each bind loads the picture through one
 * shared image loader and parses the sale price and the rebate to doubles for formatting. It shows
 * the rebate row only when the rebate is positive, and writes the review count and the rating with
 * a fixed suffix and prefix. No click listener is attached to the cells.
 */
package com.calvilia.pro.cat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.utils.CkxTrans;

import java.util.List;
import java.util.Map;

public class GoodsListAdapter_W extends BaseAdapter{
	
	private LayoutInflater mInflater;
	private ImageLoaderManager manager;
	private List<Map> list;

	public GoodsListAdapter_W(Context context, List<Map> list) {
		this.mInflater = LayoutInflater.from(context);
		manager = new ImageLoaderManager(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// There is no null guard, so the list given to the constructor must not be null.
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup arg2) {
		ViewHolder holder = null;// 声明一个 ViewHolder列表对象
		if (view == null) {
			holder = new ViewHolder(); // 实例化ViewHolder
			view = mInflater.inflate(R.layout.hrfc_adapter_home_qqg_tjbom_item, null);// 实例化布局文件
			holder.icon_layout = (RelativeLayout) view.findViewById(R.id.icon_layout);
			holder.gif_exchange_icon = (ImageView) view.findViewById(R.id.gif_exchange_icon);// 实例化图标img
			holder.gif_exchange_name = (TextView) view.findViewById(R.id.gif_exchange_name);// 实例化名称TextView
			holder.gif_exchange_price = (TextView) view.findViewById(R.id.gif_exchange_price);// 实例化售价TextView
			holder.gif_exchange_yh = (TextView) view.findViewById(R.id.gif_exchange_yh);// 实例化评论数TextView
			holder.gif_exchange_yh1 = (TextView) view.findViewById(R.id.gif_exchange_yh1);// 实例化好评TextView
			
			holder.goodsPrice = (TextView) view.findViewById(R.id.goods_point_num);
			holder.linaer_fanli = (LinearLayout) view.findViewById(R.id.linaer_fanli);
			// The holder keeps the lookups, so a recycled cell is only rebound and never searched
			// again.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();

		}
		
		Map<String, Object> map = list.get(i) ;
		

		String g_name = map.get("g_name") + "";
		String g_img = map.get("g_img") + "";
		String g_shopprice = "" + map.get("g_shopprice");
		String g_marketprice = "" + map.get("g_marketprice");

		String good_evalavg = "" + map.get("good_evalavg");
		String evalnum = "" + map.get("evalnum");
		String g_reduce_price = "" + map.get("g_reduce_price");

		// An empty "g_img" gets the error drawable directly instead of a load.
		if (!"".equals(g_img)) {
			manager.setViewImage(holder.gif_exchange_icon, g_img,R.drawable.img_default_ing);
		} else {
			holder.gif_exchange_icon.setImageResource(R.drawable.img_default_error);
		}

		holder.gif_exchange_name.setText(g_name);

		double xj = 0;
		double reduce_price = 0;

		// A bad g_shopprice also skips the rebate parse, so xj and reduce_price both stay 0 and
		// the rebate row is hidden. A bad rebate on its own keeps the parsed price.
		try {

			xj = Double.valueOf(g_shopprice);

			reduce_price = Double.valueOf(g_reduce_price);

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		holder.gif_exchange_price.setText("￥" + CkxTrans.dtostr(xj) );

		// For example, "2.5" shows the rebate text and its row, while "0" hides the row.
		if (reduce_price > 0) {
			holder.goodsPrice.setText(CkxTrans.dtostr(reduce_price) + "元");
			holder.linaer_fanli.setVisibility(View.VISIBLE);
		} else {
			holder.linaer_fanli.setVisibility(View.GONE);
		}

		// An evalnum of "12" gives "12条评论"; a missing key gives "null条评论".
		holder.gif_exchange_yh.setText(evalnum + "条评论");
		holder.gif_exchange_yh1.setText("好评" + good_evalavg);
		return view;
	}

	public class ViewHolder { // 自定义控件集合
		public TextView gif_exchange_name;
		public ImageView gif_exchange_icon;
		public TextView gif_exchange_price;
		public TextView gif_exchange_yh;
		public TextView gif_exchange_yh1;
		public RelativeLayout icon_layout;
		public TextView goodsPrice;
		public LinearLayout linaer_fanli;

	}

}
