/*
 * Binds shops to RecyclerView rows, each with a name, a follower count and up to three product
 * thumbnails. The thumbnails come from the first three maps in the list that CkxTrans.getList
 * builds from the shop's "goods_recom" value. Holders find their views once in onCreateViewHolder,
 * and onBindViewHolder fills them from the shop map at each position. A row click reports the row
 * view and its position to the OnItem_stClickLitener, for rows bound after the listener is set.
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
import com.calvilia.pro.utils.CkxTrans;

import java.util.List;
import java.util.Map;

public class HRFC_GoodShopAdapter extends RecyclerView.Adapter<HRFC_GoodShopAdapter.ViewHolder> {
    List<Map> list;
    ImageLoaderManager manager;
    private LayoutInflater mInflater;
    /**
     * Null until setOnItem_stClickLitener is called; a bind attaches the row click only when it is
     * set.
     */
    private OnItem_stClickLitener mOnItem_stClickLitener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView home_tv_gs_name;
        public TextView home_tv_gs_seecount;
        public ImageView mImg;
        public ImageView mImg1;
        public ImageView mImg2;

        public ViewHolder(View arg0) {
            super(arg0);
        }
    }

    public interface OnItem_stClickLitener {
        void onItem_stClick(View view, int i);
    }

    public void setOnItem_stClickLitener(OnItem_stClickLitener mOnItem_stClickLitener) {
        this.mOnItem_stClickLitener = mOnItem_stClickLitener;
    }

    public HRFC_GoodShopAdapter(Context context, List<Map> list) {
        this.mInflater = LayoutInflater.from(context);
        this.manager = new ImageLoaderManager(context);
        this.list = list;
    }

    public int getItemCount() {
        return this.list.size();
    }

    public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        View view = this.mInflater.inflate(R.layout.hrfc_adapter_hp_good_shop_item, arg0, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (ImageView) view.findViewById(R.id.brand_img);
        viewHolder.mImg1 = (ImageView) view.findViewById(R.id.brand_img1);
        viewHolder.mImg2 = (ImageView) view.findViewById(R.id.brand_img2);
        viewHolder.home_tv_gs_name = (TextView) view.findViewById(R.id.home_tv_gs_name);
        viewHolder.home_tv_gs_seecount = (TextView) view.findViewById(R.id.home_tv_gs_seecount);
        return viewHolder;
    }

    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        Map map = (Map) this.list.get(position);
        List lists = CkxTrans.getList("" + map.get("goods_recom"));
        String img_url = "";
        String img_url1 = "";
        String img_url2 = "";
        // The branches map the list size to filled slots. With two entries, img_url and img_url1
        // hold their "i_thumburl" values and img_url2 stays empty. Entries past the third are
        // ignored.
        if (lists.size() == 0) {
            img_url = "";
            img_url1 = "";
            img_url2 = "";
        } else if (lists.size() == 1) {
            img_url = "" + ((Map) lists.get(0)).get("i_thumburl");
            img_url1 = "";
            img_url2 = "";
        } else if (lists.size() == 2) {
            img_url = "" + ((Map) lists.get(0)).get("i_thumburl");
            img_url1 = "" + ((Map) lists.get(1)).get("i_thumburl");
            img_url2 = "";
        } else if (lists.size() >= 3) {
            img_url = "" + ((Map) lists.get(0)).get("i_thumburl");
            img_url1 = "" + ((Map) lists.get(1)).get("i_thumburl");
            img_url2 = "" + ((Map) lists.get(2)).get("i_thumburl");
        }
        // Each of the three slots is set on every bind, so an empty slot shows the error drawable
        // rather than a recycled row's old image.
        if (img_url.equals("")) {
            viewHolder.mImg.setImageResource(R.drawable.img_default_error);
        } else {
            this.manager.setViewImage(viewHolder.mImg, img_url, R.drawable.img_default_ing);
        }
        if (img_url1.equals("")) {
            viewHolder.mImg1.setImageResource(R.drawable.img_default_error);
        } else {
            this.manager.setViewImage(viewHolder.mImg1, img_url1, R.drawable.img_default_ing);
        }
        if (img_url2.equals("")) {
            viewHolder.mImg2.setImageResource(R.drawable.img_default_error);
        } else {
            this.manager.setViewImage(viewHolder.mImg2, img_url2, R.drawable.img_default_ing);
        }
        String ds_name = "" + map.get("ds_name");
        String s_collect = "" + map.get("s_collect");
        viewHolder.home_tv_gs_name.setText(ds_name);
        // The "s_collect" value is shown followed by a fixed caption suffix, so 25 becomes "25"
        // with that suffix.
        viewHolder.home_tv_gs_seecount.setText(s_collect + "人在关注");
        if (this.mOnItem_stClickLitener != null) {
            // The listener goes on the whole row, itemView, rather than on a child view.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    HRFC_GoodShopAdapter.this.mOnItem_stClickLitener.onItem_stClick(viewHolder.itemView, position);
                }
            });
        }
    }
}
