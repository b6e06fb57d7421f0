/*
 * Fills a grid cell for each map in the list with an icon from "pic" and a label from "bar_name",
 * tinted by "bar_color". Views are recycled through a ViewHolder kept in the view tag, and images
 * load through ImageLoaderManager with a loading placeholder.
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
import com.calvilia.pro.utils.CkxTrans;

import java.util.List;
import java.util.Map;

public class HRFC_8GridAdapter extends BaseAdapter {
    private List<Map> list;
    private Context mContext;
    LayoutInflater mInflater;
    private ImageLoaderManager manager;

    class ViewHolder {
        ImageView gif_exchange_icon;
        TextView gif_exchange_name;

        ViewHolder() {
        }
    }

    public HRFC_8GridAdapter(Context context, List<Map> list) {
        this.mContext = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.manager = new ImageLoaderManager(context);
    }

    public int getCount() {
        return this.list.size();
    }

    /**
     * Returns the backing map at that position; an out-of-range position throws from List.get.
     */
    public Object getItem(int arg0) {
        return this.list.get(arg0);
    }

    /**
     * The row id is simply the position.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = this.mInflater.inflate(R.layout.hrfc_adapter_home_8_gv_item, null);
            holder.gif_exchange_name = (TextView) view.findViewById(R.id.gif_exchange_name);
            holder.gif_exchange_icon = (ImageView) view.findViewById(R.id.gif_exchange_icon);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        Map map = this.list.get(position);
        String img_url = "" + map.get("pic");
        String bar_color = "" + map.get("bar_color");
        // When CkxTrans.isNull judges the colour string empty, the label falls back to black,
        // "#000000"; otherwise the given string, such as "#ff3300", is parsed by
        // CkxTrans.parseToColor.
        if (CkxTrans.isNull(bar_color)) {
            holder.gif_exchange_name.setTextColor(CkxTrans.parseToColor("#000000"));
        } else {
            holder.gif_exchange_name.setTextColor(CkxTrans.parseToColor(bar_color));
        }
        // An empty URL shows the error drawable at once; any other string goes to the image loader
        // with the loading drawable as placeholder.
        if (img_url.equals("")) {
            holder.gif_exchange_icon.setImageResource(R.drawable.img_default_error);
        } else {
            this.manager.setViewImage(holder.gif_exchange_icon, img_url, R.drawable.img_default_ing);
        }
        holder.gif_exchange_name.setText("" + map.get("bar_name"));
        return view;
    }
}
