/*
 * Lists brand names from the "brand_name" key as check boxes in a popup and keeps their checked
 * state in the static HRFC_GoodsListActivity.isSelected map. Building the adapter replaces that
 * map with one entry per position, all false, which discards any earlier selection. getView reads
 * the map to set each box, and a click flips the entry for its position and refreshes the list, so
 * the activity can read the choices from the same map.
 */
package com.calvilia.pro.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.calvilia.pro.R;
import com.calvilia.pro.cat.activity.HRFC_GoodsListActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HRFC_GlistPopoupAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater flater;
    List<Map> list;

    private class ViewHolder {
        RelativeLayout list_item;
        CheckBox list_item_title;

        private ViewHolder() {
        }
    }

    public HRFC_GlistPopoupAdapter(Context context, List<Map> list) {
        this.context = context;
        this.flater = LayoutInflater.from(this.context);
        this.list = list;
        HRFC_GoodsListActivity.isSelected = new HashMap<>();
        // Keys are the Integer positions 0 to size-1, and getView unboxes the value for its
        // position, so the list must not grow after construction unless the map grows with it.
        for (int i = 0; i < list.size(); i++) {
            HRFC_GoodsListActivity.isSelected.put(Integer.valueOf(i), Boolean.valueOf(false));
        }
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    public View getView(final int position, View arg1, ViewGroup arg2) {
        View view;
        ViewHolder holder;
        if (arg1 == null) {
            holder = new ViewHolder();
            view = this.flater.inflate(R.layout.aigo_activity_person_popoup_item, null);
            holder.list_item = (RelativeLayout) view.findViewById(R.id.list_item);
            holder.list_item_title = (CheckBox) view.findViewById(R.id.popuview_tv);
            view.setTag(holder);
        } else {
            view = arg1;
            holder = (ViewHolder) view.getTag();
        }
        holder.list_item_title.setText("" + (this.list.get(position)).get("brand_name"));
        // The checked state comes from the map rather than the view, because recycled rows would
        // otherwise show another row's state.
        holder.list_item_title.setChecked(((Boolean) HRFC_GoodsListActivity.isSelected.get(Integer.valueOf(position))).booleanValue());
        holder.list_item_title.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // For example, tapping position 2 while its entry is false stores true, and the
                // refresh then re-checks the box from the map.
                if (((Boolean) HRFC_GoodsListActivity.isSelected.get(Integer.valueOf(position))).booleanValue()) {
                    HRFC_GoodsListActivity.isSelected.put(Integer.valueOf(position), Boolean.valueOf(false));
                } else {
                    HRFC_GoodsListActivity.isSelected.put(Integer.valueOf(position), Boolean.valueOf(true));
                }
                HRFC_GlistPopoupAdapter.this.notifyDataSetChanged();
            }
        });
        return view;
    }
}
