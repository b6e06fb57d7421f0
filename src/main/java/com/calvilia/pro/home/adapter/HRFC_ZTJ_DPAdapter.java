/*
 * Fills RecyclerView rows from product maps with an image, a name, a shop price and a market
 * price, both prices prefixed with the yuan sign. onCreateViewHolder looks up the four child views
 * once per holder, and onBindViewHolder rewrites them for each position. If a click listener is
 * set before binding, it is wired to each row's root view and receives the bound position.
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

public class HRFC_ZTJ_DPAdapter  extends RecyclerView.Adapter<HRFC_ZTJ_DPAdapter.ViewHolder>
{
    /**
     * One image loader per adapter, created in the constructor.
     */
    ImageLoaderManager manager;
    List<Map> list;

    /**
     * item点击事件
     *
     */
    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }
    /**
     * Stays null until setOnItemClickLitener is called; each bind checks it again.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    public HRFC_ZTJ_DPAdapter(Context context, List<Map> list)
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
        public ImageView gif_exchange_icon;//商品图片
        public TextView gif_exchange_name;//商品名称
        public TextView gif_exchange_price;//商品价格
        public TextView gif_exchange_yh;//商品市场价

        public ViewHolder(View arg0)
        {
            super(arg0);
        }
    }

    @Override
    public HRFC_ZTJ_DPAdapter.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1)
    {
        // The parent supplies layout params; attachToRoot is false because RecyclerView adds the
        // row itself.
        View view = mInflater.inflate(R.layout.hrfc_adapter_home_qqg_jp_item,
                arg0, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.gif_exchange_icon = (ImageView) view.findViewById(R.id.gif_exchange_icon);//商品图片
        viewHolder.gif_exchange_name = (TextView) view.findViewById(R.id.gif_exchange_name);//商品名称
        viewHolder.gif_exchange_price = (TextView) view.findViewById(R.id.gif_exchange_price);//商品价格
        viewHolder.gif_exchange_yh = (TextView) view.findViewById(R.id.gif_exchange_yh);//商品市场价
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position)
    {
        Map map = list.get(position);
        final String name = map.get("g_name")+"";
        final String img = map.get("g_img")+"";
        final String shopPrice = map.get("g_shopprice")+"";
        // Both prices are shown as the text form of the map value with no number formatting, so a
        // Double 12.0 appears as ￥12.0.
        final String marketPrice = map.get("g_marketprice")+"";

        // Only a g_img stored as an empty string selects the error drawable; a missing key becomes
        // "null" and goes to the loader.
        if(!"".equals(img)){
            manager.setViewImage(viewHolder.gif_exchange_icon, img, R.drawable.img_default_ing);
        }else{
            viewHolder.gif_exchange_icon.setImageResource(R.drawable.img_default_error);
        }
        viewHolder.gif_exchange_name.setText(name);
        viewHolder.gif_exchange_price.setText("￥"+shopPrice);
        // The market price is written into the view held as gif_exchange_yh.
        viewHolder.gif_exchange_yh.setText("￥"+marketPrice);

        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null)
        {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Reports the position captured when the row was bound.
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
            });
        }

    }
}
