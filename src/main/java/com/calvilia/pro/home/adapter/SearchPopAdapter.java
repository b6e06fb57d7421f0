/*
 * Lists text suggestions for a pop-up, one per map, reading each row's text from the "txt" key.
 * getView recycles rows through a tag-held ViewHolder. When a listener has been set with
 * setListener, it attaches a click handler to the row's inner LinearLayout that reports the row
 * position.
 */
package com.calvilia.pro.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilia.pro.R;

import java.util.ArrayList;
import java.util.Map;

public class SearchPopAdapter extends BaseAdapter {
    private LayoutInflater flater;
    Context context;

    //定义接口
    public interface ItemElementPopListener{
         void popOnClick(int position);
    }
    ItemElementPopListener mListener;
    /**
     * Kept by reference; this class neither copies nor changes it, and getCount reads its size on
     * each call.
     */
    ArrayList<Map<String, Object>> publiczoneItem;

    public SearchPopAdapter(Context context, ArrayList<Map<String, Object>> publiczoneItem) {
        this.context = context;
        flater = LayoutInflater.from(context);
        this.publiczoneItem = publiczoneItem;
    }
    @Override
    public int getCount() {
        return publiczoneItem.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent; the holder stored as the tag lets recycled rows skip the
            // two lookups.
            convertView = flater.inflate(R.layout.hrfc_com_pop_tips_item,null);
            viewHolder.baidumap_list_search_tv = (LinearLayout) convertView.findViewById(R.id.baidumap_list_search_tv);
            viewHolder.baidumap_list = (TextView) convertView.findViewById(R.id.baidumap_list);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map map = publiczoneItem.get(position);
        // A missing "txt" key shows as the text "null".
        String zh_name = map.get("txt")+"";
        viewHolder.baidumap_list.setText(zh_name);
        // The click target is the inner layout, not convertView itself; a listener set after a row
        // was drawn reaches that row only on its next getView.
        if(mListener!=null){
            viewHolder.baidumap_list_search_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the final parameter captured for this call of getView.
                    mListener.popOnClick(position);
                }
            });
        }
        return convertView;
    }

    /**
     * 定义栏目的选择事件
     * @param listener
     */
    public void setListener(ItemElementPopListener listener){
        this.mListener = listener;
    }

    private class ViewHolder {
        LinearLayout baidumap_list_search_tv;
        TextView baidumap_list;
    }
}
