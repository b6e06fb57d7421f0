/*
 * Adapter that shows one row per region map, using its region_name value as the row text. The
 * status given to the constructor decides the arrow image: it is shown for 1 or 2 and hidden
 * otherwise. A row tap reports its position through ItemElement3Listener. getItem always returns
 * null and getItemId always returns 0, so callers have to index their own list.
 */
package com.calvilia.pro.person.activity.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilia.pro.R;

import java.util.List;
import java.util.Map;

public class SelectCollAddressAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater flater;
    List<Map> list;
    int status;
    /**
     * Read at getView time, so it must be set before rows are drawn; a row drawn while it is null
     * gets no click handler.
     */
    ItemElement3Listener mListener;
    public SelectCollAddressAdapter(Context context,List<Map> list,int status) {
        this.context = context;
        flater = LayoutInflater.from(this.context);
        this.list = list;
        this.status =status;
    }
    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Each inflated row keeps its holder in its tag, so recycled rows skip the findViewById
        // lookups.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = flater.inflate(R.layout.aaigo_activity_person_select_address_item, null);
            holder.list_item = (RelativeLayout) convertView.findViewById(R.id.list_item);
            holder.list_item_title = (TextView) convertView.findViewById(R.id.popuview_tv);
            holder.address_img_jt = (ImageView)convertView.findViewById(R.id.address_img_jt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map map = list.get(position);
        // status is fixed at construction, so every row shows the same arrow state.
        if(status == 1){
            holder.address_img_jt.setVisibility(View.VISIBLE);
        }else if(status == 2){
            holder.address_img_jt.setVisibility(View.VISIBLE);
        }else {
            holder.address_img_jt.setVisibility(View.GONE);
        }
        // Joined with "", so a map without region_name shows the text "null".
        String address = "" + map.get("region_name");
        holder.list_item_title.setText(address);
        if(mListener!=null){
            // The handler is reset on each bind, so a recycled row reports its new position, not
            // the old one.
            holder.list_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.delOnClick(position);
                }
            });
        }
        return convertView;
    }
    public void setListener(ItemElement3Listener listener){
        mListener = listener;
    }
    public interface ItemElement3Listener{
        public void delOnClick(int position);
    }
    private class ViewHolder {
        RelativeLayout list_item;
        TextView list_item_title;
        ImageView address_img_jt;
    }
}
