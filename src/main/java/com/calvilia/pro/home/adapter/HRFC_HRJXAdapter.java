/*
 * Shows a list of goods, each with a thumbnail from "g_img", a name from "g_name", a price from
 * "g_shopprice" and a subtitle from "g_subname". The constructor reads the screen width once, and
 * getView sizes each thumbnail to a square half that width. Rows are recycled through a ViewHolder
 * stored as the view tag, which holds the views found at inflation.
 */
package com.calvilia.pro.home.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.imageloder.ImageLoaderManager;

import java.util.List;
import java.util.Map;

public class HRFC_HRJXAdapter extends BaseAdapter {
    private OnItemClickLitener mOnItemClickLitener;
    private List<Map> list;
    private LayoutInflater mInflater;
    private ImageLoaderManager manager;
    /**
     * Screen width in pixels at construction time, used to size the thumbnails.
     */
    private int normalItemWith;

    public class ViewHolder {
        public TextView gif_exchange_detail;
        public ImageView gif_exchange_icon;
        public TextView gif_exchange_jjfd;
        public TextView gif_exchange_marketprice;
        public TextView gif_exchange_name;
        public CheckBox gif_exchange_pm;
        public TextView gif_exchange_price;
        public TextView gif_exchange_shopprice;
        public TextView gif_exchange_yh;

        public ViewHolder() {
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int i);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public HRFC_HRJXAdapter(Context context, List<Map> list) {
        this.mInflater = LayoutInflater.from(context);
        this.manager = new ImageLoaderManager(context);
        this.list = list;
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(dm);
        this.normalItemWith = dm.widthPixels;
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    public View getView(final int position, View arg1, ViewGroup arg2) {
        View view;
        ViewHolder holder;
        if (arg1 == null) {
            holder = new ViewHolder();
            // Inflating with a null root drops the layout's root layout_ attributes; the icon's
            // own params stay present and are resized below.
            view = this.mInflater.inflate(R.layout.hrfc_adapter_home_hrjx_item, null);
            holder.gif_exchange_icon = (ImageView) view.findViewById(R.id.gif_exchange_icon);
            holder.gif_exchange_name = (TextView) view.findViewById(R.id.gif_exchange_name);
            holder.gif_exchange_shopprice = (TextView) view.findViewById(R.id.gif_exchange_shopprice);
            holder.gif_exchange_detail = (TextView) view.findViewById(R.id.gif_exchange_detail);
            holder.gif_exchange_pm = (CheckBox) view.findViewById(R.id.gif_exchange_pm);
            view.setTag(holder);
        } else {
            view = arg1;
            holder = (ViewHolder) view.getTag();
        }
        Map map = this.list.get(position);
        String goodsName = "" + map.get("g_name");
        String img_url = "" + map.get("g_img");
        String gs_shopprice = "" + map.get("g_shopprice");
        String g_detail = "" + map.get("g_subname");
        // The cast requires the icon's parent in the layout to be a RelativeLayout; any other
        // parent type fails here with a ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.gif_exchange_icon.getLayoutParams();
        // A 720-pixel-wide screen gives a 360 by 360 thumbnail.
        params.height = this.normalItemWith / 2;
        params.width = this.normalItemWith / 2;
        holder.gif_exchange_icon.setLayoutParams(params);
        // An empty URL shows the error drawable; any other string loads with the loading drawable
        // as placeholder.
        if (img_url.equals("")) {
            holder.gif_exchange_icon.setImageResource(R.drawable.img_default_error);
        } else {
            this.manager.setViewImage(holder.gif_exchange_icon, img_url, R.drawable.img_default_ing);
        }
        holder.gif_exchange_name.setText(goodsName);
        // The price string is shown as stored behind a ￥ sign, with no number parsing, so "9.9"
        // appears as "￥9.9".
        holder.gif_exchange_shopprice.setText("￥" + gs_shopprice);
        holder.gif_exchange_detail.setText(g_detail + "");
        return view;
    }
}
