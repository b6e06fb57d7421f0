/*
 * Shows the goods lines of an order as rows with name, status text, quantity, attributes, price
 * and picture, recycling row views through a ViewHolder kept in the view tag. A null list is
 * treated as empty, and the ImageLoaderManager is created once in the constructor. Taps on a row
 * layout are forwarded with the position to the CatItemGvClick set through setCatItemOnclick,
 * provided it was set before the row was bound.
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
import com.calvilia.pro.utils.CkxTrans;

import java.util.List;
import java.util.Map;

public class OrderList_THSHAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater flater;
    private List<Map> catInfoList;
    ImageLoaderManager manager;
    private CatItemGvClick mListener;
    public OrderList_THSHAdapter(Context context, List<Map> catInfoList) {
        super();
        this.context = context;
        this.catInfoList = catInfoList;
        flater = LayoutInflater.from(context);
        manager = new ImageLoaderManager(context);
        
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows.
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
            convertView = flater.inflate(R.layout.hrfc_activity_person_orderlist_thsh_item, null);
            holder.goods_list_layout = (LinearLayout) convertView.findViewById(R.id.goods_list_layout);
            holder.goods_list_name = (TextView) convertView.findViewById(R.id.goods_list_name);
            holder.goods_list_xj = (TextView) convertView.findViewById(R.id.goods_list_xj);
            holder.goods_list_yj = (TextView) convertView.findViewById(R.id.goods_list_yj);
            holder.goods_list_count = (TextView) convertView.findViewById(R.id.goods_list_count);
            holder.goods_list_xj1 = (TextView) convertView.findViewById(R.id.goods_list_xj1);
            
            holder.goods_list_img = (RoundedImageView) convertView.findViewById(R.id.goods_list_img);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Each value becomes text with + "", so a missing key shows as "null" rather than failing.
        String name=catInfoList.get(position).get("og_goods_name")+"";
        String shopprice=catInfoList.get(position).get("og_goods_price")+"";
        String img=catInfoList.get(position).get("og_goods_img")+"";
        // The order line's status text is what fills the goods_list_yj view.
        String yj=catInfoList.get(position).get("og_goods_status")+"";
        String count=catInfoList.get(position).get("og_goods_number")+"";
        String goods_attr=catInfoList.get(position).get("og_goods_attr")+"";
        
        holder.goods_list_yj.setText(yj);
        holder.goods_list_name.setText(name);
        // The quantity is prefixed with an X, so a count of 2 reads "X2".
        holder.goods_list_count.setText("X"+count);
        // The attribute text is cleared in the else branch so a recycled row does not keep the
        // previous line's attributes.
        if(!CkxTrans.isNull(goods_attr)){
            holder.goods_list_xj1.setText(goods_attr);
        }else{
            holder.goods_list_xj1.setText("");
        }
        // The price is shown as stored after the yuan sign, with no number formatting.
        holder.goods_list_xj.setText("￥"+shopprice);
        // Only an exact empty string selects the error image; any other text, "null" included,
        // goes to the loader with the loading placeholder.
        if(!"".equals(img)){
            manager.setViewImage(holder.goods_list_img, img, R.drawable.img_default_ing);
        }else {
            holder.goods_list_img.setImageResource(R.drawable.img_default_error);
        }
        
        // Attached only when a listener exists at bind time; the handler captures this row's final
        // position.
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
     * Holds the row's child views looked up once per inflated row.
     */
    public class ViewHolder {  
        LinearLayout goods_list_layout;
        public TextView goods_list_name;  
        public TextView goods_list_xj;  
        public TextView goods_list_xj1;  
        public TextView goods_list_count;  
        public RoundedImageView goods_list_img; 
        public TextView goods_list_yj; 
    }  
    /**
     * Callback receiving the adapter position of the tapped row.
     */
    public interface CatItemGvClick{
        void OnCatGvItemClick(int posiont);
    }
}
