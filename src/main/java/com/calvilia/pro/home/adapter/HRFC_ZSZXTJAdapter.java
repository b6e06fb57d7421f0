/*
 * Binds a list of product maps to RecyclerView rows that each show an image, a name, a shop price
 * in yuan and a line comparing the price with the PC side. onCreateViewHolder inflates a row and
 * stores its four child views in the holder once. onBindViewHolder then reads four keys from the
 * map at the given position and writes them into those views. The list is kept by reference, so
 * getItemCount follows whatever the caller has put in it. An optional listener, set through
 * setOnItemClickLitener, receives row clicks.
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

public class HRFC_ZSZXTJAdapter extends RecyclerView.Adapter<HRFC_ZSZXTJAdapter.ViewHolder>
{

    /**
     * Created in the constructor from the adapter's context and used for every remote image load
     * in onBindViewHolder.
     */
    ImageLoaderManager manager;
    List<Map> list;

    /**
     * item点击事件
     *
     */
    public interface OnItemClickLitener
    {
        /**
         * Receives the row's root view and the position that was fixed when the row was bound.
         */
        void onItemClick(View view, int position);
    }
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public HRFC_ZSZXTJAdapter(Context context, List<Map> list)
    {
        // The inflater is taken once from the constructor context and reused for every row created
        // later.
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
        public TextView gif_exchange_yh;
        public ViewHolder(View arg0)
        {
            super(arg0);
        }
    }

    @Override
    public HRFC_ZSZXTJAdapter.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1)
    {
        // Passing the parent with attachToRoot false gives the row the parent's layout params,
        // while RecyclerView adds the view itself.
        View view = mInflater.inflate(R.layout.hrfc_adapter_home_zszx_tj_item,
                arg0, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.gif_exchange_icon = (ImageView) view.findViewById(R.id.gif_exchange_icon);
        viewHolder.gif_exchange_name = (TextView) view.findViewById(R.id.gif_exchange_name);
        viewHolder.gif_exchange_price = (TextView) view.findViewById(R.id.gif_exchange_price);
        viewHolder.gif_exchange_yh = (TextView) view.findViewById(R.id.gif_exchange_yh);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position)
    {
        Map map = list.get(position);
        // Concatenating with "" turns a missing key into the text "null" rather than an empty
        // string, so only a value stored as an empty string reaches the error image below.
        final String name = map.get("g_name")+"";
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
        // An empty cheapPrice or a missing key ("null") falls through to the last branch.
        // Example: "-12" shows 省12元, "+5" shows 多5元, "8" shows 省8元.
        if(cheapPrice.startsWith("-")){
            viewHolder.gif_exchange_yh.setText("比PC端省"+cheapPrice.substring(1,cheapPrice.length())+"元");
        }else if(cheapPrice.startsWith("+")){
            viewHolder.gif_exchange_yh.setText("比PC端多"+cheapPrice.substring(1,cheapPrice.length())+"元");
        }else{
            viewHolder.gif_exchange_yh.setText("比PC端省"+cheapPrice+"元");
        }
        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null)
        {
            // The handler is attached only if a listener is already set at bind time; rows bound
            // before that get it only when they are bound again.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // position is the value captured when this row was bound, not looked up again
                    // at click time.
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
            });
        }

    }
}
