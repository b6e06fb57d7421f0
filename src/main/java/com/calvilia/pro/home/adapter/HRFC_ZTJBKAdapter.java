/*
 * Shows product rows in a RecyclerView, each with an image, a name and a shop price taken from a
 * list of maps, and forwards row clicks to an optional listener. onCreateViewHolder finds the
 * three child views once per holder, and onBindViewHolder copies three map values into them for
 * each position. Unlike the comparison adapters, it reads no price-difference key.
 */
package com.calvilia.pro.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.imageloder.ImageLoaderManager;

import java.util.List;
import java.util.Map;

public class HRFC_ZTJBKAdapter   extends RecyclerView.Adapter<HRFC_ZTJBKAdapter.ViewHolder>
{
    /**
     * Built once per adapter from the constructor context.
     */
    ImageLoaderManager manager;
    /**
     * Held by reference; items the caller adds appear once RecyclerView is told to refresh.
     */
    List<Map> list;

    /**
     * item点击事件
     *
     */
    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    public HRFC_ZTJBKAdapter(Context context, List<Map> list)
    {
        mInflater = LayoutInflater.from(context);
        manager = new ImageLoaderManager(context);
        this.list = list;
    }
    @Override
    public int getItemCount()
    {
        return list.size();
    }

    private LayoutInflater mInflater;

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView gif_exchange_icon;
        public TextView gif_exchange_name;
        public TextView gif_exchange_price;
        public ViewHolder(View arg0)
        {
            super(arg0);
        }
    }

    @Override
    public HRFC_ZTJBKAdapter.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1)
    {
        // The parent supplies layout params only; RecyclerView does the attaching.
        View view = mInflater.inflate(R.layout.hrfc_adapter_home_ztj_bk_item,
                arg0, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.gif_exchange_icon = (ImageView) view.findViewById(R.id.gif_exchange_icon);
        viewHolder.gif_exchange_name = (TextView) view.findViewById(R.id.gif_exchange_name);
        viewHolder.gif_exchange_price = (TextView) view.findViewById(R.id.gif_exchange_price);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position)
    {
        Map map = list.get(position);
        // Each value is the map entry plus "", so a missing or null entry becomes the text "null".
        // Example: a g_shopprice of 99.5 shows as ￥99.5.
        final String name = map.get("g_name")+"";
        final String img = map.get("g_img")+"";
        final String shopPrice = map.get("g_shopprice")+"";
        // The error drawable is used only when g_img is stored as an empty string; any other value
        // goes to the loader along with img_default_ing.
        if(!"".equals(img)){
            manager.setViewImage(viewHolder.gif_exchange_icon, img, R.drawable.img_default_ing);
        }else{
            viewHolder.gif_exchange_icon.setImageResource(R.drawable.img_default_error);
        }
        viewHolder.gif_exchange_name.setText(name);
        viewHolder.gif_exchange_price.setText("￥"+shopPrice);

        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null)
        {
            // A row is clickable only if the listener was set before it was bound.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Reports the position captured at bind time.
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
            });
        }

    }
}
