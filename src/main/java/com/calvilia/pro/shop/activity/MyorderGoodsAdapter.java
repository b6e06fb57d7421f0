/*
 * Fills order item rows for a ListView from a list of maps, reusing row views through a ViewHolder
 * kept in each view's tag. Each row shows name, attribute text, price, an optional reduced-price
 * row and an image sent through ImageLoaderManager. The type given to the constructor decides
 * whether the quantity is shown.
 */
package com.calvilia.pro.shop.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.utils.CkxTrans;

import java.util.List;
import java.util.Map;

public class MyorderGoodsAdapter extends BaseAdapter {
    Context context;
    List<Map> list;
    private LayoutInflater flater;
    /**
     * 0 hides the quantity view; any other value shows it as X followed by g_num.
     */
    private int type=0;
    private ImageLoaderManager manager;

    public MyorderGoodsAdapter(Context context, List<Map> list,int type) {
        this.context = context;
        flater = LayoutInflater.from(this.context);
        manager = new ImageLoaderManager(this.context);
        this.list = list;

        this.type=type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        View v=null;
        if(convertView==null){
            holder= new ViewHolder();
            v= flater.inflate(R.layout.hrfc_activity_shop_orderlist_item,null);
            holder.goods_icon=(ImageView)v.findViewById(R.id.goods_icon);
            holder.order_con = (TextView)v.findViewById(R.id.order_con);
            holder.order_goods_attr  = (TextView)v.findViewById(R.id.order_goods_attr);
            holder.order_shu = (TextView)v.findViewById(R.id.order_shu);
            holder.order_price = (TextView)v.findViewById(R.id.order_price);
            holder.goodsPrice= (TextView) v.findViewById(R.id.goods_point_num);
            holder.linaer_fanli=(LinearLayout) v.findViewById(R.id.linaer_fanli);
            v.setTag(holder);
        }else{
            holder= (ViewHolder)convertView.getTag();
            v=convertView;
        }

        Map map = list.get(position);
        // g_price and g_img are read with toString(), so every row's map must hold non-null values
        // for both. The other keys go through string concatenation, so a missing one shows as the
        // text "null".
        String str_p = map.get("g_price").toString();
        String logo = map.get("g_img").toString();
        String str_g_new_price = map.get("g_reduce_price")+"";
        holder.order_con.setText(map.get("g_name")+"");
        holder.order_goods_attr.setText(map.get("attr_name")+"");
        if(type==0){
            holder.order_shu.setVisibility(View.GONE);
        }else{
            // For a g_num of 3 this shows X3.
            String str_number = "X" + map.get("g_num");
            holder.order_shu.setText(str_number);

            holder.order_shu.setVisibility(View.VISIBLE);
        }
        double price=0;
        double fanli=0;
        // Both values parse in one try, so parsing stops at the first failure. If g_price is
        // "12.5" and g_reduce_price is missing, price stays 12.5 and fanli stays 0. A bad g_price,
        // however, leaves fanli at 0 even when the reduction is valid.
        try {
            price = Double.valueOf(str_p);
            fanli = Double.valueOf(str_g_new_price);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        holder.order_price.setText("¥" + CkxTrans.dtostr(price));
        // Only a positive reduction shows its row; zero or a failed parse hides it with GONE.
        if(fanli>0){
            holder.goodsPrice.setText(CkxTrans.dtostr(fanli)+"元");
            holder.linaer_fanli.setVisibility(View.VISIBLE);
        }else{
            holder.linaer_fanli.setVisibility(View.GONE);
        }
        // An empty g_img falls back to the error drawable. Any other string goes to the image
        // loader, with the loading drawable passed as its default.
        if(!"".equals(logo)){
            manager.setViewImage(holder.goods_icon, logo, R.drawable.img_default_ing);
        }else{
            holder.goods_icon.setImageResource(R.drawable.img_default_error);
        }
        return v;
    }

    private class ViewHolder{
        ImageView goods_icon;
        TextView order_con;
        public TextView goodsPrice ,order_goods_attr;
        public LinearLayout linaer_fanli;
        TextView order_shu;
        TextView order_price;

    }

}
