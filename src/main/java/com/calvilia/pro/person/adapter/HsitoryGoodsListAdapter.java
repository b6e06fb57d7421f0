/*
 * Shows browsing-history goods as rows with name, price and picture, recycling row views through a
 * ViewHolder kept in the view tag. A null list is treated as empty. The ImageLoaderManager is
 * created on the first getView call and reused afterwards. Taps on a row layout go to the
 * CatItemGvClick set through setCatItemOnclick, if one was set before that row was bound.
 */
package com.calvilia.pro.person.adapter;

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

public class HsitoryGoodsListAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater flater;
    private List<Map> catInfoList;
    private CatItemGvClick mListener;
    ImageLoaderManager manager;
    
    public HsitoryGoodsListAdapter(Context context, List<Map> catInfoList) {
        super();
        this.context = context;
        this.catInfoList = catInfoList;
        flater = LayoutInflater.from(context);
        
    }
    @Override
    public int getCount() {
        // A null list yields zero rows instead of a NullPointerException.
        if(catInfoList ==null){
            return 0;
        }else {
            return catInfoList.size();
        }
        
    }

    @Override
    public Object getItem(int arg0) {
        return catInfoList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;  
        if(convertView == null){
            holder = new ViewHolder();    
            convertView = flater.inflate(R.layout.hrfc_activity_person_history_goods_list_item, null);
            holder.goods_list_layout = (LinearLayout) convertView.findViewById(R.id.goods_list_layout);
            holder.goods_list_name = (TextView) convertView.findViewById(R.id.goods_list_name);
            holder.goods_list_xj = (TextView) convertView.findViewById(R.id.goods_list_xj);
            holder.goods_list_yj = (TextView) convertView.findViewById(R.id.goods_list_yj);
            holder.goods_list_img = (RoundedImageView) convertView.findViewById(R.id.goods_list_img);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The loader is built lazily here, once, and kept in the field for every later row.
        if(manager==null){
            manager = new ImageLoaderManager(context);
        }
        String name=catInfoList.get(position).get("g_name")+"";
        String shopprice=catInfoList.get(position).get("g_shopprice")+"";
        String img=catInfoList.get(position).get("i_picurl")+"";
        holder.goods_list_name.setText(name);
        // The price is shown as stored, prefixed with the yuan sign, e.g. "19.9" becomes "￥19.9".
        holder.goods_list_xj.setText("￥"+shopprice);
        // Only an exact empty string selects the error image; a missing key becomes the text
        // "null", which is not empty and is passed to the loader.
        if(!"".equals(img)){
            manager.setViewImage(holder.goods_list_img, img, R.drawable.img_default_ing);
        }else {
            holder.goods_list_img.setImageResource(R.drawable.img_default_error);
        }
        
        // When a listener is set, the handler captures this row's final position and replaces any
        // listener a recycled view still carried.
        if (mListener != null) {
            holder.goods_list_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.OnCatGvItemClick(position);
                }
            });
        }
        return convertView;
    }
    
    public void setCatItemOnclick(CatItemGvClick mListener) {
        this.mListener = mListener;
    }
    /**
     * Keeps the row's child views found at inflation.
     */
    public class ViewHolder {  
        LinearLayout goods_list_layout;
        public TextView goods_list_name;  
        public TextView goods_list_xj;  
        public RoundedImageView goods_list_img; 
        public TextView goods_list_yj; 
    }  
    public interface CatItemGvClick{
        void OnCatGvItemClick(int posiont);
    }
}
