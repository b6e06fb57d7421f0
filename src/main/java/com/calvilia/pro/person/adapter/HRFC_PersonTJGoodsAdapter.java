/*
 * Turns a list of maps into recommended-goods rows, reusing recycled row views through a
 * ViewHolder stored as the view tag. The constructor reads the screen width once, and getView uses
 * it to size a square image area. getView also parses the shop price and reduce amount, shows the
 * rebate block only for a positive reduce amount, and loads the picture through
 * ImageLoaderManager. Taps on the info area reach the listener given to setItemOnclick, but only
 * on rows bound after it was set.
 */
package com.calvilia.pro.person.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

public class HRFC_PersonTJGoodsAdapter extends BaseAdapter {
	private Context context;
	private List<Map> mlist;
	private LayoutInflater minflater;
	private ItemOnClickAigoRecomListener mlistener;
	private ImageLoaderManager manager;
	/**
	 * Screen width in pixels, read once in the constructor; getView halves it for the side of the
	 * image area.
	 */
	private int normalItemWith;

	public HRFC_PersonTJGoodsAdapter(Context context, List<Map> mlist) {
		super();
		this.context = context;
		this.mlist = mlist;
		minflater = LayoutInflater.from(context);
		manager = new ImageLoaderManager(context);

		// This local WindowManager shadows the image loader field only within the constructor, so
		// the field assigned just above keeps its ImageLoaderManager.
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);
		normalItemWith = outMetrics.widthPixels;
	}

	@Override
	public int getCount() {
		return mlist.size();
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
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = minflater.inflate(R.layout.hrfc_activity_person_recom_item, null);
			viewholder.goodsIcon = (ImageView) convertView.findViewById(R.id.recom_item_icon);
			viewholder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
			viewholder.goodsPrice = (TextView) convertView.findViewById(R.id.goods_point_num);
			viewholder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
			viewholder.linaer_fanli = (LinearLayout) convertView.findViewById(R.id.linaer_fanli);
			viewholder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
			viewholder.recom_item_info_layout = (LinearLayout) convertView.findViewById(R.id.recom_item_info_layout);

			viewholder.icon_layout = (RelativeLayout) convertView.findViewById(R.id.icon_layout);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// Map values are turned into text with + "", so a missing key becomes the string "null"
		// rather than throwing here.
		Map itemMap = mlist.get(position);

		String goodsname = itemMap.get("g_name") + "";
		viewholder.goodsName.setText(goodsname);

		String oprice = itemMap.get("g_shopprice") + "";
		String rprice = itemMap.get("g_reduce_price") + "";
		double rperrice = 0;
		double shopprice = 0;

		// Both prices stay 0 if the first parse fails. If only the reduce price fails, the shop
		// price keeps its value: "12.5" and "null" give 12.5 and 0, which hides the rebate block.
		try {
			shopprice = Double.valueOf(oprice);
			rperrice = Double.valueOf(rprice);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		viewholder.goods_price.setText("￥" + CkxTrans.dtostr(shopprice));
		// Visibility is set in both branches because a recycled row may still show the rebate
		// block from an earlier item.
		if (rperrice > 0) {
			viewholder.goodsPrice.setText(CkxTrans.dtostr(rperrice) + "元");
			viewholder.linaer_fanli.setVisibility(View.VISIBLE);
		} else {
			viewholder.linaer_fanli.setVisibility(View.GONE);
		}

		String iconurl = itemMap.get("i_picurl") + "";
		
		ViewGroup.LayoutParams layoutParams = viewholder.icon_layout.getLayoutParams();
		// 图片区域为正方形，边长为屏幕宽度的一半
		layoutParams.height = normalItemWith / 2;
		// For a 1080-pixel-wide screen this gives a 540 by 540 area.
		layoutParams.width = normalItemWith / 2;
		viewholder.icon_layout.setLayoutParams(layoutParams);
		
		if (!CkxTrans.isNull(iconurl)) {
			manager.setViewImage(viewholder.goodsIcon, iconurl, R.drawable.img_default_ing);
		} else {
			viewholder.goodsIcon.setImageResource(R.drawable.img_default_error);
		}

		// The anonymous listener captures this row's final position and replaces any listener left
		// on a recycled view, but only when mlistener is already set at bind time.
		if (mlistener != null) {
			viewholder.recom_item_info_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mlistener.ItemOnClick(position);
				}
			});
		}

		return convertView;
	}

	public void setItemOnclick(ItemOnClickAigoRecomListener listener) {
		this.mlistener = listener;
	}

	public class ViewHolder {
		private ImageView goodsIcon;
		private TextView goodsName;
		public TextView goodsPrice;
		private TextView goods_price;
		public LinearLayout linaer_fanli;
		LinearLayout recom_item_info_layout;
		public RelativeLayout icon_layout;
	}

	public interface ItemOnClickAigoRecomListener {
		void ItemOnClick(int position);
	}

}
