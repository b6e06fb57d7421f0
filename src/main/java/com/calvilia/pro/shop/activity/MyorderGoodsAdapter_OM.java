/*
 * Binds a list of maps to RecyclerView items, each showing one image taken from g_img.
 * onCreateViewHolder inflates the item layout against the parent without attaching it and stores
 * the ImageView in the holder. onBindViewHolder then loads the image and wires the click. The
 * click listener is read at bind time, so it must be set before items are bound for every item to
 * report clicks.
 */
package com.calvilia.pro.shop.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvilia.pro.R;
import com.calvilia.pro.imageloder.ImageLoaderManager;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MyorderGoodsAdapter_OM extends RecyclerView.Adapter<MyorderGoodsAdapter_OM.ViewHolder> implements Serializable {
    private LayoutInflater mInflater;
    ImageLoaderManager manager;
    List<Map> list;

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public MyorderGoodsAdapter_OM(Context context, List<Map> list) {
        mInflater = LayoutInflater.from(context);
        manager = new ImageLoaderManager(context);
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = mInflater.inflate(R.layout.hrfc_adapter_person_order_om_rv_item,
                viewGroup, false);
        ViewHolder holder = new ViewHolder(view);

        holder.mImg1 = (ImageView) view.findViewById(R.id.brand_img);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // Concatenation turns a missing g_img into the text "null", which is not empty and so goes
        // to the image loader. Only an actual empty string gets the error drawable.
        String logo =  list.get(i).get("g_img")+"";
        if(!"".equals(logo)){
            manager.setViewImage(viewHolder.mImg1, logo, R.drawable.img_default_ing);
        }else{
            viewHolder.mImg1.setImageResource(R.drawable.img_default_error);
        }
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reports the position captured when this item was bound.
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, i);
                }
            });
        }



    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImg1;

        public ViewHolder(View arg0) {
            super(arg0);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
