/*
 * Shows recommended goods, each with a name from "g_name", a price from "g_shopprice" and a
 * thumbnail from "i_thumburl". The constructor takes the screen width once, and getView makes each
 * icon area a square half that width. Rows are recycled through a ViewHolder kept in the view tag.
 * A click on a row's info area reports its position to the ItemOnClickAigoRecomListener, but only
 * on rows bound after setItemOnclick.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.utils.CkxTrans;

import java.util.List;
import java.util.Map;

public class HRFC_GoodGoodsAdapter extends BaseAdapter {
    private Context context;
    private ItemOnClickAigoRecomListener mlistener;
    private List<Map> mlist;
    private ImageLoaderManager manager;
    private LayoutInflater minflater;
    /**
     * Screen width in pixels, read once in the constructor.
     */
    private int normalItemWith;

    public class ViewHolder {
        private ImageView goodsIcon;
        private TextView goodsName;
        private TextView goods_price;
        LinearLayout recom_item_info_layout;
        public RelativeLayout icon_layout;

        public ViewHolder() {
        }
    }

    public interface ItemOnClickAigoRecomListener {
        void ItemOnClick(int i);
    }

    public HRFC_GoodGoodsAdapter(Context context, List<Map> list) {
        this.context = context;
        this.mlist = list;
        this.minflater = LayoutInflater.from(context);
        this.manager = new ImageLoaderManager(this.context);
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(dm);
        this.normalItemWith = dm.widthPixels;
    }

    public int getCount() {
        return this.mlist.size();
    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup arg2) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = this.minflater.inflate(R.layout.aaigo_activity_homepage_recom_item, null);
            holder.goodsIcon = (ImageView) view.findViewById(R.id.recom_item_icon);
            holder.goodsName = (TextView) view.findViewById(R.id.goods_name);
            holder.goods_price = (TextView) view.findViewById(R.id.goods_price);
            holder.recom_item_info_layout = (LinearLayout) view.findViewById(R.id.recom_item_info_layout);
            holder.icon_layout = (RelativeLayout) view.findViewById(R.id.icon_layout);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        Map map = (Map) this.mlist.get(position);
        holder.goodsName.setText("" + map.get("g_name"));
        String price = "" + map.get("g_shopprice");
        // The price defaults to zero, so a value that does not parse still shows.
        double p = 0.0d;
        try {
            // For "12.5" this yields 12.5; for a non-numeric string such as "abc" the exception is
            // caught and logged, and p stays 0.0.
            p = Double.valueOf(price).doubleValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The double prints in Java's form, so 12 shows as "￥12.0" and a failed parse as "￥0.0".
        holder.goods_price.setText("￥" + p);
        String img_str = "" + map.get("i_thumburl");
        ViewGroup.LayoutParams params = holder.icon_layout.getLayoutParams();
        // On a 1080-pixel-wide screen the icon area becomes 540 by 540.
        params.height = this.normalItemWith / 2;
        params.width = this.normalItemWith / 2;
        holder.icon_layout.setLayoutParams(params);
        // CkxTrans.isNull decides whether the URL counts as missing; a missing URL shows the error
        // drawable, and any other loads with the loading drawable as placeholder.
        if (CkxTrans.isNull(img_str)) {
            holder.goodsIcon.setImageResource(R.drawable.img_default_error);
        } else {
            this.manager.setViewImage(holder.goodsIcon, img_str, R.drawable.img_default_ing);
        }
        // Without a listener no click handler is set, and a recycled row keeps whatever handler an
        // earlier bind attached.
        if (this.mlistener != null) {
            holder.recom_item_info_layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    HRFC_GoodGoodsAdapter.this.mlistener.ItemOnClick(position);
                }
            });
        }
        return view;
    }

    public void setItemOnclick(ItemOnClickAigoRecomListener listener) {
        this.mlistener = listener;
    }
}
