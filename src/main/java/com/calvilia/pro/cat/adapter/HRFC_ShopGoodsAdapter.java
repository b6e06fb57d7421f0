/*
 * Shows shop goods as rows with a square thumbnail, name, shop price, comment count, rating and an
 * optional reduced-price strip. The constructor reads the screen width once, and each getView call
 * uses half of it as both sides of the thumbnail box. Rows are recycled through a ViewHolder kept
 * in the view tag, and each bind fills the views from the map at that position, parsing the two
 * price fields as doubles with 0.0 as the fallback.
 */
package com.calvilia.pro.cat.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.utils.CkxTrans;

import java.util.List;
import java.util.Map;

public class HRFC_ShopGoodsAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
    private List<Map> list;
    private ImageLoaderManager manager;
    /**
     * Screen width in pixels, read once at construction; this adapter does not read it again after
     * a rotation or size change.
     */
    private int normalItemWith;


    public HRFC_ShopGoodsAdapter(Context context, List<Map> list) {
        mInflater = LayoutInflater.from(context);
        manager = new ImageLoaderManager(context);
        this.list = list;
        //获取屏幕宽度
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The default display's metrics give the full screen width in pixels, for example 1080 on
        // a 1080x1920 screen.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        normalItemWith = outMetrics.widthPixels;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns no item, and getItemId gives a fixed 0; getView reads rows straight from list by
        // position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Inflate and look up children only for a new row; a recycled row brings its holder in the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.hrfc_adapter_shop_item, null);
            holder.icon_layout = (RelativeLayout) convertView.findViewById(R.id.icon_layout);
            holder.gif_exchange_icon = (ImageView) convertView.findViewById(R.id.gif_exchange_icon);
            holder.gif_exchange_name = (TextView) convertView.findViewById(R.id.gif_exchange_name);

            holder.gif_exchange_price = (TextView) convertView.findViewById(R.id.gif_exchange_price);
            holder.gif_exchange_yh = (TextView) convertView.findViewById(R.id.gif_exchange_yh);
            holder.gif_exchange_yh1 = (TextView) convertView.findViewById(R.id.gif_exchange_yh1);
            // goodsPrice is bound to the goods_point_num view and shows the reduced amount, not
            // the shop price.
            holder.goodsPrice = (TextView) convertView.findViewById(R.id.goods_point_num);
            holder.linaer_fanli = (LinearLayout) convertView.findViewById(R.id.linaer_fanli);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map map = list.get(position);
        // Each value becomes text by appending an empty string, so a missing key gives the word
        // null.
        String good_name = map.get("g_name") + "";
        String img = map.get("i_thumburl") + "";
        String t_goods_shopprice = map.get("g_shopprice") + "";
        String g_reducePrice = map.get("g_reduce_price") + "";
        String goods_marketprice = map.get("g_marketprice") + "";
        String goods_avg = map.get("g_avg") + "";
        String count_cmt = map.get("evalnum") + "";

        //填充数据
        ViewGroup.LayoutParams p = holder.icon_layout.getLayoutParams();
        // Both sides are half the screen width, so the box is square: 1080 px gives a 540 by 540
        // box.
        p.height = normalItemWith / 2;
        p.width = normalItemWith / 2;
        holder.icon_layout.setLayoutParams(p);
        // Any non-empty text, including the word null, is handed to the loader; only an empty
        // string shows the error image.
        if (!"".equals(img)) {
            manager.setViewImage(holder.gif_exchange_icon, img, R.drawable.img_default_ing);
        } else {
            holder.gif_exchange_icon.setImageResource(R.drawable.img_default_error);
        }
        holder.gif_exchange_name.setText(good_name);
        // Both prices start at 0.0. They are parsed in one try block, so a bad shop price also
        // leaves the reduced price at 0.0, while a bad reduced price keeps the parsed shop price;
        // for example "12.5" and "null" give 12.5 and 0.0.
        double t_goodsPrice = 0.0;
        double reduce_goodsPrice = 0.0;
        try {
            t_goodsPrice = Double.valueOf(t_goods_shopprice);
            reduce_goodsPrice = Double.valueOf(g_reducePrice);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The parsed shop price is formatted by CkxTrans.dtostr and shown after the yuan sign, so
        // an unparsable price shows as the formatted 0.0.
        holder.gif_exchange_price.setText("￥" + CkxTrans.dtostr(t_goodsPrice));

        // The reduced-price strip is shown only for a positive amount and set to GONE otherwise,
        // so a recycled row never keeps the previous item's strip.
        if (reduce_goodsPrice>0) {
            holder.goodsPrice.setText(CkxTrans.dtostr(reduce_goodsPrice) + "元");
            holder.linaer_fanli.setVisibility(View.VISIBLE);
        } else {
            holder.linaer_fanli.setVisibility(View.GONE);
        }
        // Comment count and rating are shown as raw text, so a missing value appears as the word
        // null.
        holder.gif_exchange_yh.setText(count_cmt + "条评论");
        holder.gif_exchange_yh1.setText("好评" + goods_avg);
        return convertView;
    }

    /**
     * Child views of one row, kept as the row's tag so findViewById runs only on first inflation.
     */
    public class ViewHolder {
        public ImageView gif_exchange_icon;
        public TextView gif_exchange_name;
        public TextView gif_exchange_price;
        public TextView gif_exchange_yh;
        public TextView gif_exchange_yh1;
        public TextView goodsPrice;
        public RelativeLayout icon_layout;
        public LinearLayout linaer_fanli;

    }
}
