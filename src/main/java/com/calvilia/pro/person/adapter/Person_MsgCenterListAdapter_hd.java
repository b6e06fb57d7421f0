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
 * 活动消息适配器: title, content and time of each message.
 */
public class Person_MsgCenterListAdapter_hd extends BaseAdapter {
    Context context;
    private LayoutInflater flater;
    List<Map> list;

    private class ViewHolder{
        TextView tv_msg_title;
        TextView tv_msg_content;
        TextView tv_msg_time;
    }

    public Person_MsgCenterListAdapter_hd(Context context, List<Map> list) {
        this.context = context;
        flater = LayoutInflater.from(this.context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = flater.inflate(R.layout.hrfc_adapter_person_msgcenter_item, null);
            viewHolder.tv_msg_title = (TextView) convertView.findViewById(R.id.tv_msg_title);
            viewHolder.tv_msg_content = (TextView) convertView.findViewById(R.id.tv_msg_content);
            viewHolder.tv_msg_time = (TextView) convertView.findViewById(R.id.tv_msg_time);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Map itemMap = list.get(position);
        viewHolder.tv_msg_title.setText(itemMap.get("title")+"");
        viewHolder.tv_msg_content.setText(itemMap.get("content")+"");
        // time is in Unix seconds.
        viewHolder.tv_msg_time.setText(CkxTrans.getStrTime(itemMap.get("time")+""));
        return convertView;
    }

}
