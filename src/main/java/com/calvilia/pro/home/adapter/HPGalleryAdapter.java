/*
 * Binds category names from the "cat_name" key of each map to RadioButton rows in a RecyclerView
 * and keeps a single choice. mSelected holds the position clicked last, and each bind checks only
 * the button at that position. A click stores the new position and calls notifyDataSetChanged so
 * that every row rebinds and the old choice clears. It then tells the OnItemClickLitener, if one
 * is set.
 */
package com.calvilia.pro.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.calvilia.pro.R;

import java.util.List;
import java.util.Map;

public class HPGalleryAdapter extends RecyclerView.Adapter<HPGalleryAdapter.ViewHolder> {
    List<Map> list;
    private LayoutInflater mInflater;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * -1 matches no position, so no button starts checked.
     */
    private int mSelected = -1;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton brand_tv;

        public ViewHolder(View arg0) {
            super(arg0);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int i);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public HPGalleryAdapter(Context context, List<Map> list) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    public int getItemCount() {
        return this.list.size();
    }

    public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        View view = this.mInflater.inflate(R.layout.aigo_adapter_home_brand_item, arg0, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.brand_tv = (RadioButton) view.findViewById(R.id.brand_tv);
        return viewHolder;
    }

    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        String title = "" + this.list.get(i).get("cat_name");
        viewHolder.brand_tv.setText(title);
        // The checked state is set on every bind because recycled holders keep the state of the
        // row they showed before.
        viewHolder.brand_tv.setChecked(i == this.mSelected);
        // The click handler goes on the RadioButton itself and records the bound position as selected.
        // The listener, if set when the row is clicked, receives the RadioButton with that position.
        final ViewHolder viewHolder2 = viewHolder;
        viewHolder2.brand_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HPGalleryAdapter.this.mSelected = i;
                // Without the full refresh, the button clicked earlier would stay checked
                // alongside the new one.
                HPGalleryAdapter.this.notifyDataSetChanged();
                if (HPGalleryAdapter.this.mOnItemClickLitener != null) {
                    HPGalleryAdapter.this.mOnItemClickLitener.onItemClick(viewHolder2.brand_tv, i);
                }
            }
        });
    }
}
