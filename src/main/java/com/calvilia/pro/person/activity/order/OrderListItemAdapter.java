/*
 * Adapts a list of goods maps to rows with a name and a rounded image, reusing row views through a
 * ViewHolder kept in each view's tag.
 */
package com.calvilia.pro.person.activity.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.custom.rounded.RoundedImageView;
import com.calvilia.pro.imageloder.ImageLoaderManager;

import java.util.List;
import java.util.Map;

public class OrderListItemAdapter extends BaseAdapter {
    Context context;
    List<Map> list;
    private LayoutInflater flater;
    private Map mapDate;

    public OrderListItemAdapter(Context c, List<Map> list) {
        context = c;
        flater = LayoutInflater.from(context);
        this.list = list;
        this.mapDate = mapDate;
    }

    @Override
    public int getCount() {
        // The row count comes straight from the list passed in, so the list must be non-null.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a new row inflates the layout and looks up its views; a recycled row takes its
        // holder back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = flater.inflate(R.layout.aaigo_activity_ppgordersinfo_item, null);
            holder.orderinfo_layout = (LinearLayout) view.findViewById(R.id.orderinfo_layout);
            holder.orderinfo_touxiang = (RoundedImageView) view.findViewById(R.id.orderinfo_touxiang);
            holder.orderinfo_name = (TextView) view.findViewById(R.id.orderinfo_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Map m = list.get(i);
        // A missing key concatenates to "null", so the row shows that text rather than a blank.
        String good_name = m.get("og_goods_name") + "";
        holder.orderinfo_name.setText(good_name);
        String good_pic = m.get("good_pic") + "";
        // A missing good_pic also becomes "null" and goes to the loader; only a stored empty
        // string reaches the error image.
        if (!"".equals(good_pic)) {
            // A new ImageLoaderManager is created for every row bind.
            ImageLoaderManager m2 = new ImageLoaderManager(context);
            m2.setViewImage(holder.orderinfo_touxiang, good_pic, R.drawable.img_default_ing);/*加载图片时显示的默认图片*/
        } else {
            holder.orderinfo_touxiang.setImageResource(R.drawable.img_default_error);
        }
        return view;
    }

    private class ViewHolder {
        LinearLayout orderinfo_layout;
        RoundedImageView orderinfo_touxiang;
        TextView orderinfo_name;
    }

}
