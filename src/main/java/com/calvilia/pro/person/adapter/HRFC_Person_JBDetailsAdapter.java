/*
 * Builds rows for a list of income and expense records, each showing a signed amount, a
 * description and a formatted time. getView recycles row views through a ViewHolder, picks the
 * sign from the record type and hands the raw timestamp to CkxTrans.getStrTime for display.
 */
package com.calvilia.pro.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.utils.CkxTrans;

import java.util.List;
import java.util.Map;

/**
 * 收支明细适配器
 */
public class HRFC_Person_JBDetailsAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater flater;
    List<Map> list;
    int isIn;
    /**
     * Caches the three text views of an inflated row so recycled rows skip findViewById.
     */
    private class ViewHolder{
        TextView tv_detail_change_desc;
        TextView tv_detail_value;
        TextView tv_detail_change_time;
    }
    
    public HRFC_Person_JBDetailsAdapter(Context context, List<Map> list, int isIn) {
        this.context = context;
        flater = LayoutInflater.from(this.context);
        this.list = list;
        this.isIn = isIn;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = flater.inflate(R.layout.hrfc_adapter_person_jb_item, null);
            viewHolder.tv_detail_change_desc = (TextView) convertView.findViewById(R.id.tv_detail_change_desc);
            viewHolder.tv_detail_value = (TextView) convertView.findViewById(R.id.tv_detail_value);
            viewHolder.tv_detail_change_time = (TextView) convertView.findViewById(R.id.tv_detail_change_time);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        Map itemMap = list.get(position);
        String in_out = itemMap.get("ti_type")+"";
        // Type "1" is an income record and gets a plus sign. Every other value, a missing key
        // included, is shown with a minus, so ti_type 1 with ti_money 5.00 reads "+5.00".
        if("1".equals(in_out)){
            // The amount is concatenated as stored, with no number formatting.
            viewHolder.tv_detail_value.setText("+"+itemMap.get("ti_money"));
        }else{
            viewHolder.tv_detail_value.setText("-"+itemMap.get("ti_money"));
        }
        viewHolder.tv_detail_change_desc.setText(itemMap.get("ti_description")+"");
        // The stored time value is passed as text to CkxTrans.getStrTime, which produces the
        // displayed string.
        String add_time = itemMap.get("ti_addtime")+"";
        viewHolder.tv_detail_change_time.setText(CkxTrans.getStrTime(add_time));
        return convertView;
    }

}
