/*
 * Binds product maps to grid-style rows with a square image area half the screen wide, a name, a
 * shop price, a review count and a good-review value. The constructor reads the display width once
 * from WindowManager. getView then inflates a row or recycles one through a tag-held ViewHolder,
 * sizes the icon container from the stored width, and fills the text views from the map. The width
 * is read only in the constructor, so every row uses the value from that moment.
 */
package com.calvilia.pro.home.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.imageloder.ImageLoaderManager;

import java.util.List;
import java.util.Map;

public class HRFC_ZTJTJBottomAdapter extends BaseAdapter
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

    /**
     * The full screen width in pixels at construction; each icon box takes half of it.
     */
    private int normalItemWith;
    public HRFC_ZTJTJBottomAdapter(Context context, List<Map> list)
    {
        mInflater = LayoutInflater.from(context);
        manager = new ImageLoaderManager(context);
        this.list = list;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills the DisplayMetrics object it is given in place, and widthPixels is
        // copied out of it on the next line.
        wm.getDefaultDisplay ().getMetrics (metrics);
        normalItemWith = metrics.widthPixels;
    }

    @Override
    public int getCount()
    {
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
            // Recycled rows skip this block; only fresh rows look up the six child views and store
            // the holder as the tag.
            convertView = mInflater.inflate(R.layout.hrfc_adapter_home_qqg_tjbom_item, null);
            viewHolder.gif_exchange_icon = (ImageView) convertView.findViewById(R.id.gif_exchange_icon);//商品图片
            viewHolder.gif_exchange_name = (TextView) convertView.findViewById(R.id.gif_exchange_name);//商品名称
            viewHolder.gif_exchange_price = (TextView) convertView.findViewById(R.id.gif_exchange_price); //商品售价
            viewHolder.gif_exchange_yh = (TextView) convertView.findViewById(R.id.gif_exchange_yh);//评价数量

            viewHolder.gif_exchange_yh1 = (TextView) convertView.findViewById(R.id.gif_exchange_yh1);//好评
            // The container around the product image, resized on every bind below.
            viewHolder.icon_layout = (RelativeLayout) convertView.findViewById(R.id.icon_layout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map map = list.get(position);
        final String name = map.get("g_name")+"";
        final String img = map.get("g_img")+"";
        final String shopPrice = map.get("g_shopprice")+"";
        final String marketPrice = map.get("g_marketprice")+"";
        // good_evalavg is shown as it is after 好评, and evalnum before 条评论; missing keys appear as
        // the text "null".
        final String good_evalavg = map.get("good_evalavg")+"";
        final String evalnum = map.get("evalnum")+"";

        // Width and height are both set to half the stored width, so the box is square. Example: a
        // 1080-pixel-wide screen gives 1080/2, a 540 by 540 box; a width of 1081 also gives 540
        // because of integer division.
        ViewGroup.LayoutParams cp = viewHolder.icon_layout.getLayoutParams();
        cp.height = normalItemWith/2;
        cp.width = normalItemWith/2;
        // The changed params are set back on the view so it is laid out again at the new size.
        viewHolder.icon_layout.setLayoutParams(cp);

        // Only a g_img stored as an empty string shows the error drawable; anything else,
        // including "null", goes to the loader.
        if(!"".equals(img)){
            manager.setViewImage(viewHolder.gif_exchange_icon, img, R.drawable.img_default_ing);
        }else{
            viewHolder.gif_exchange_icon.setImageResource(R.drawable.img_default_error);
        }
        viewHolder.gif_exchange_name.setText(name);
        viewHolder.gif_exchange_price.setText("￥"+shopPrice);
        // Example: an evalnum of 23 and a good_evalavg of 98% give "23条评论" and "好评98%".
        viewHolder.gif_exchange_yh.setText(evalnum+"条评论");
        viewHolder.gif_exchange_yh1.setText("好评"+good_evalavg);

        return convertView;
    }
    public class ViewHolder {
        public ImageView gif_exchange_icon;
        public TextView gif_exchange_name;
        public TextView gif_exchange_price;
        public TextView gif_exchange_yh;
        public TextView gif_exchange_yh1;
        public RelativeLayout icon_layout;
    }
}
