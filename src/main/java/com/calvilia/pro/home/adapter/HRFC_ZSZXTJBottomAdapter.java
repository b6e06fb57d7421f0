/*
 * Feeds the same product maps as the RecyclerView version into a BaseAdapter for list-style views,
 * filling an image, a name, a shop price and the PC price comparison for each row. getView
 * inflates a row only when no recycled view is offered. It keeps the looked-up child views in a
 * ViewHolder stored as the view's tag, and on reuse reads them back from the tag instead of
 * searching again. The list is held by reference, so row data always comes straight from the
 * caller's maps.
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

public class HRFC_ZSZXTJBottomAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    private List<Map> list;
    private ImageLoaderManager manager;
    /*接口申明*/
    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public HRFC_ZSZXTJBottomAdapter(Context context, List<Map> list)
    {
        mInflater = LayoutInflater.from(context);
        // One loader per adapter, shared by every row for its image request.
        manager = new ImageLoaderManager(context);
        this.list = list;
    }
    @Override
    public int getCount()
    {
        // Counts rows straight from the caller's list, so the caller has to refresh the adapter
        // after changing that list.
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Runs only for a fresh row, so the four lookups and setTag happen once per inflated
            // view, not on every call.
            convertView = mInflater.inflate(R.layout.hrfc_adapter_home_zszx_tjbom_item, null);
            viewHolder.gif_exchange_icon = (ImageView) convertView.findViewById(R.id.gif_exchange_icon);
            viewHolder.gif_exchange_name = (TextView) convertView.findViewById(R.id.gif_exchange_name);
            viewHolder.gif_exchange_price = (TextView) convertView.findViewById(R.id.gif_exchange_price);
            viewHolder.gif_exchange_yh = (TextView) convertView.findViewById(R.id.gif_exchange_yh);
            // The tag is what lets the else branch recover the holder when a recycled row is
            // handed back.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map map = list.get(position);
        final String name = map.get("g_name")+"";
        // A missing key yields the text "null", which is not empty and goes to the loader; only a
        // value stored as an empty string shows the error drawable.
        final String img = map.get("g_img")+"";
        final String shopPrice = map.get("g_shopprice")+"";
        final String cheapPrice = map.get("cheap_price")+"";

        if(!"".equals(img)){
            manager.setViewImage(viewHolder.gif_exchange_icon, img, R.drawable.img_default_ing);
        }else{
            viewHolder.gif_exchange_icon.setImageResource(R.drawable.img_default_error);
        }
        viewHolder.gif_exchange_name.setText(name);
        viewHolder.gif_exchange_price.setText("￥"+shopPrice);
        // As in the RecyclerView version: "-12" shows 省12元, "+5" shows 多5元, "8" shows 省8元. An
        // empty value takes the last branch.
        if(cheapPrice.startsWith("-")){
            viewHolder.gif_exchange_yh.setText("比PC端省"+cheapPrice.substring(1,cheapPrice.length())+"元");
        }else if(cheapPrice.startsWith("+")){
            viewHolder.gif_exchange_yh.setText("比PC端多"+cheapPrice.substring(1,cheapPrice.length())+"元");
        }else{
            viewHolder.gif_exchange_yh.setText("比PC端省"+cheapPrice+"元");
        }

        // When recycling, this is the same view that was passed in, now holding this position's
        // data.
        return convertView;
    }
    /**
     * Holds only references to the child views of one row; it is created once per inflated view.
     */
    public class ViewHolder {
        public ImageView gif_exchange_icon;
        public TextView gif_exchange_name;
        public TextView gif_exchange_price;
        public TextView gif_exchange_yh;
    }
}
