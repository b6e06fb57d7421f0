/*
 * Shows one image per goods map in a horizontal strip, for orders with several goods, loading each
 * picture from its i_picurl through ImageLoaderManager. The list is held by reference and sized by
 * getItemCount. If a click listener is set before binding, it reports the tapped view and the
 * position it was bound with.
 */
package com.calvilia.pro.person.activity.seller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvilia.pro.R;
import com.calvilia.pro.imageloder.ImageLoaderManager;

import java.util.List;
import java.util.Map;

public class ShopOrderListAdapter_OM extends RecyclerView.Adapter<ShopOrderListAdapter_OM.ViewHolder> {

    private LayoutInflater mInflater;
    ImageLoaderManager manager;
    List<Map> list;

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public ShopOrderListAdapter_OM(Context context, List<Map> list) {
        mInflater = LayoutInflater.from(context);
        // Creates one image loader per adapter. The row adapter builds a new adapter, and so a new
        // loader, each time it binds a row with several goods.
        manager = new ImageLoaderManager(context);

        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.hrfc_adapter_person_order_om_rv_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (ImageView) view.findViewById(R.id.brand_img);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // An empty url shows the error image directly. Any other text, including "null" for a
        // missing key, goes to the loader with the loading image as placeholder.
        String i_picurl = "" + list.get(position).get("i_picurl");
        if (!"".equals(i_picurl)) {
            manager.setViewImage(viewHolder.mImg, i_picurl, R.drawable.img_default_ing);
        }else
            viewHolder.mImg.setImageResource(R.drawable.img_default_error);

        // The position is captured when the row is bound and is reported as-is on click.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;

        public ViewHolder(View view) {
            super(view);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int pos);
    }
}
