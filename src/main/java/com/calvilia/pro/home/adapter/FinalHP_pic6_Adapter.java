/*
 * Shows a grid of brand images taken from the "brand_img" key of each map in the list. The
 * constructor records the screen width once, and getView uses it to size every icon area to a
 * quarter of that width by an eighth of it in height. Rows are recycled through a ViewHolder
 * stored as the view tag. Clicks reach an ItemOnClickChinaListener with the row position, but only
 * on rows bound after setItemOnclick has been called.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calvilia.pro.R;
import com.calvilia.pro.imageloder.ImageLoaderManager;

import java.util.List;
import java.util.Map;

public class FinalHP_pic6_Adapter extends BaseAdapter {
    private Context context;
    private LayoutInflater flater;
    private List<Map> list;
    private ImageLoaderManager manager;
    /**
     * Display width in pixels, read once in the constructor, so a later change in width is not
     * picked up.
     */
    private int normalItemWith;

    public FinalHP_pic6_Adapter(Context context, List<Map> list) {
        this.context = context;
        this.flater = LayoutInflater.from(this.context);
        this.list = list;
        this.manager = new ImageLoaderManager(this.context);
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay().getMetrics(dm);
        this.normalItemWith = dm.widthPixels;
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View arg1, ViewGroup arg2) {
        View view;
        ViewHolder holder;
        if (arg1 == null) {
            holder = new ViewHolder();
            view = this.flater.inflate(R.layout.aaigo_activity_homepage_final_pic6_gv_item, null);
            holder.goods_china_icon = (ImageView) view.findViewById(R.id.goods_china_icon);
            holder.china_layout = (LinearLayout) view.findViewById(R.id.china_layout);
            holder.icon_layout = (RelativeLayout) view.findViewById(R.id.icon_layout);
            view.setTag(holder);
        } else {
            view = arg1;
            holder = (ViewHolder) view.getTag();
        }
        // Concatenating with "" turns the map value into a String before the empty check below.
        String img_url = "" + (this.list.get(position)).get("brand_img");
        ViewGroup.LayoutParams params = holder.icon_layout.getLayoutParams();
        // For a 1080-pixel-wide screen this gives an icon area 270 wide and 135 tall, a 2:1 box.
        params.height = this.normalItemWith / 8;
        params.width = this.normalItemWith / 4;
        holder.icon_layout.setLayoutParams(params);
        if (img_url.equals("")) {
            holder.goods_china_icon.setImageResource(R.drawable.img_default_error);
        } else {
            this.manager.setViewImage(holder.goods_china_icon, img_url, R.drawable.img_default_ing);
        }
        // When no listener is set, a recycled row keeps whatever click listener an earlier bind
        // gave it.
        if (this.mListener != null) {
            holder.china_layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    FinalHP_pic6_Adapter.this.mListener.ItemOnClick(position);
                }
            });
        }
        return view;
    }

    public class ViewHolder {
        LinearLayout china_layout;
        ImageView goods_china_icon;
        public RelativeLayout icon_layout;

        public ViewHolder() {
        }
    }

    public interface ItemOnClickChinaListener {
        void ItemOnClick(int i);
    }

    private ItemOnClickChinaListener mListener;

    public void setItemOnclick(ItemOnClickChinaListener listener) {
        this.mListener = listener;
    }
}
