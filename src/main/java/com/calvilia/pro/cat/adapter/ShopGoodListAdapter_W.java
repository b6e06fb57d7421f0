/*
 * Shows goods rows from three data sources whose maps use different key names, chosen by the type
 * given to the constructor. getView recycles rows through a ViewHolder in the view tag, reads name
 * and prices from fixed keys, and then picks the comment count, image and rating keys by type
 * before filling the views. Prices are parsed as doubles with 0.0 as the fallback, and a
 * reduced-price strip is shown only for a positive amount. A click callback set through
 * setSearchItemOnclick is attached to each row's layout, with that row's position, when the row is
 * bound.
 */
package com.calvilia.pro.cat.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.custom.rounded.RoundedImageView;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.utils.CkxTrans;

import java.util.List;
import java.util.Map;

public class ShopGoodListAdapter_W extends BaseAdapter {
    Context context;
    ImageLoaderManager manager;
    private LayoutInflater flater;
    private List<Map> catInfoList;
    /**
     * Selects the key set used in getView: 0, 1 or 2; any other value leaves comment count, image
     * and rating as empty strings.
     */
    private int type;
    /**
     * Optional row click callback; rows bound while it is null get no click listener from this
     * adapter.
     */
    private SearchItemGvClick mListener;




    public ShopGoodListAdapter_W(Context context, List<Map> catInfoList, int type) {
        this.context = context;
        this.catInfoList = catInfoList;
        this.type = type;
        this.flater = LayoutInflater.from(context);
        manager = new ImageLoaderManager(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of failing.
        return catInfoList == null ? 0 : catInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw map at that position; the position must lie within the list.
        return catInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id of 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflate and look up children only for a new row; a recycled row brings its holder in the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = flater.inflate(R.layout.hrfc_activity_cat_goods_list_item, null);
            holder.goods_list_layout = (LinearLayout) convertView.findViewById(R.id.goods_list_layout);
            holder.goods_list_name = (TextView) convertView.findViewById(R.id.goods_list_name);
            holder.goods_list_xj = (TextView) convertView.findViewById(R.id.goods_list_xj);
            holder.goods_list_yj = (TextView) convertView.findViewById(R.id.goods_list_yj);
            holder.goods_list_plcount = (TextView) convertView.findViewById(R.id.goods_list_plcount);
            holder.goods_list_pl_good = (TextView) convertView.findViewById(R.id.goods_list_pl_good);
            holder.goods_list_img_addshopcar = (ImageView) convertView.findViewById(R.id.goods_list_img_addshopcar);
            holder.goods_list_img = (RoundedImageView) convertView.findViewById(R.id.goods_list_img);
            holder.goodsPrice = (TextView) convertView.findViewById(R.id.goods_point_num);
            holder.linaer_fanli = (LinearLayout) convertView.findViewById(R.id.linaer_fanli);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Name and price keys are the same for every type; a missing key becomes the word null.
        String goods_name1 = "" + catInfoList.get(position).get("g_name");
        String goods_econ1 = "" + catInfoList.get(position).get("g_shopprice");
        String goods_reduce_price = "" + catInfoList.get(position).get("g_reduce_price");
        String goods_yj1 = "" + catInfoList.get(position).get("g_marketprice");
        // These start empty, so for an unknown type the image falls to the error drawable and the
        // labels show only their fixed text.
        String goods_num1 = "";
        String goods_dz1 = "";
        String img_url = "";
        // The three types differ only in the keys for comment count, image URL and rating.
        if (type == 0) {
            goods_dz1 = "" + catInfoList.get(position).get("evalnum");
            img_url = "" + catInfoList.get(position).get("g_img");
            goods_num1 = "" + catInfoList.get(position).get("good_evalavg");

        } else if (type == 1) {
            goods_dz1 = "" + catInfoList.get(position).get("g_comment_num");
            img_url = "" + catInfoList.get(position).get("i_picurl");
            goods_num1 = "" + catInfoList.get(position).get("g_applause_rate");

        } else if (type == 2) {
            goods_dz1 = "" + catInfoList.get(position).get("evalnum");
            img_url = "" + catInfoList.get(position).get("i_thumburl");
            goods_num1 = "" + catInfoList.get(position).get("g_avg");

        }

        //为下列组件赋值
        holder.goods_list_name.setText(goods_name1);
        // The market price is shown as raw text after the yuan sign, without parsing, so "99"
        // shows as ￥99.
        holder.goods_list_yj.setText("￥" + goods_yj1);
        // The flag is set on each bind, so every row, recycled or new, draws the market price
        // struck through.
        holder.goods_list_yj.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
        holder.goods_list_plcount.setText(goods_dz1 + "条评论");
        holder.goods_list_pl_good.setText("好评" + goods_num1);
        double t_goodsPrice = 0.0;
        double reduce_goodsPrice = 0.0;
        // In one try block, a bad shop price also leaves the reduced price at 0.0, while a bad
        // reduced price keeps the parsed shop price; for example "8" and "null" give 8.0 and 0.0.
        try {
            t_goodsPrice = Double.valueOf(goods_econ1);
            reduce_goodsPrice = Double.valueOf(goods_reduce_price);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        holder.goods_list_xj.setText("￥" + CkxTrans.dtostr(t_goodsPrice));
        // The strip is shown only for a positive reduced amount and set to GONE otherwise, so a
        // recycled row does not keep an old strip.
        if (reduce_goodsPrice>0) {
            holder.goodsPrice.setText(CkxTrans.dtostr(reduce_goodsPrice) + "元");
            holder.linaer_fanli.setVisibility(View.VISIBLE);
        } else {
            holder.linaer_fanli.setVisibility(View.GONE);
        }
        // Any non-empty text, including the word null, is handed to the loader; only an empty
        // string shows the error image.
        if (!"".equals(img_url)) {
            manager.setViewImage(holder.goods_list_img, img_url, R.drawable.img_default_ing);
        } else {
            holder.goods_list_img.setImageResource(R.drawable.img_default_error);
        }
        // Each bind replaces the row's earlier listener, so a click reports the position captured
        // in this call, not that of the item the view showed before.
        if (mListener!=null){
            holder.goods_list_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.OnSearchGvItemClick(position);
                }
            });
        }
        return convertView;
    }

    /**
     * Child views of one row, kept as the row's tag so findViewById runs only on first inflation.
     */
    public class ViewHolder {
        public TextView goodsPrice;
        public RoundedImageView goods_list_img; //商品图片

        public ImageView goods_list_img_addshopcar;
        public TextView goods_list_name;
        public TextView goods_list_pl_good;
        public TextView goods_list_plcount;
        public TextView goods_list_xj;
        public TextView goods_list_yj;
        LinearLayout goods_list_layout;
        public LinearLayout linaer_fanli;

    }
    //定义接口
    public interface SearchItemGvClick{
        /**
         * Receives the position of the row whose layout was clicked, as captured when that row was
         * bound.
         */
        public void OnSearchGvItemClick(int position);
    }

    //暴露接口
    public void setSearchItemOnclick(SearchItemGvClick listener) {
        // Only rows bound after this call get the listener; rows already on screen get it at their
        // next getView, such as after the adapter is notified.
        this.mListener = listener;
    }
}
