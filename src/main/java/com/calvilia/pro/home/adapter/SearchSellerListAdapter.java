/*
 * Shows sellers found by a search, each row with a logo, a name, a province and city, a follower
 * count and a grid of that seller's goods. getView recycles rows through a tag-held ViewHolder and
 * creates the image loader on first use. On every bind it builds a new SearchSellerItemAdapter for
 * the goods grid from the "sgoods" value parsed by CkxTrans.getList. Clicks on a row's
 * seller_list_layout go to the listener set with setCatItemSellerOnclick, if one exists at bind
 * time.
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
import com.calvilia.pro.custom.rounded.RoundedImageView;
import com.calvilia.pro.custom.view.NoScrollGridView;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.utils.CkxTrans;

import java.util.List;
import java.util.Map;

public class SearchSellerListAdapter extends BaseAdapter
{
    private LayoutInflater flater;
    private List<Map> catInfoList;
    Context context;
    private int type;

    public interface CatItemGvSellerClick
    {
        public void OnCatGvSellerItemClick(int pos);
    }

    private CatItemGvSellerClick mListener;
    /**
     * Null until the first getView, which creates it from the stored context.
     */
    ImageLoaderManager manager;
    public SearchSellerListAdapter(Context context, List<Map> catInfoList)
    {
        this.context = context;
        this.catInfoList = catInfoList;
        this.type = type;
        flater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        // A null list is treated as empty, giving zero rows.
        return catInfoList == null ? 0 : catInfoList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the seller map itself; the position must lie within the list, or List.get
        // throws.
        return catInfoList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    public class ViewHolder
    {
        public NoScrollGridView seller_collect_list_gv;
        public LinearLayout seller_list_layout;
        public TextView seller_collect_list_gzcount;
        public TextView seller_collect_list_address;
        public TextView seller_collect_list_status;
        public TextView seller_collect_list_name;
        public RoundedImageView seller_collect_list_img;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent; the seven child lookups happen only for fresh rows.
            convertView = flater.inflate(R.layout.hrfc_activity_search_seller_list_item, null);
            holder.seller_collect_list_gv = (NoScrollGridView) convertView.findViewById(R.id.seller_collect_list_gv);
            holder.seller_list_layout = (LinearLayout) convertView.findViewById(R.id.seller_list_layout);

            holder.seller_collect_list_gzcount = (TextView) convertView.findViewById(R.id.seller_collect_list_gzcount);
            holder.seller_collect_list_address = (TextView) convertView.findViewById(R.id.seller_collect_list_address);
            holder.seller_collect_list_status = (TextView) convertView.findViewById(R.id.seller_collect_list_status);
            holder.seller_collect_list_name = (TextView) convertView.findViewById(R.id.seller_collect_list_name);
            holder.seller_collect_list_img = (RoundedImageView) convertView.findViewById(R.id.seller_collect_list_img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Created once, when the first row is drawn, and reused for every later row.
        if(manager == null)
            manager = new ImageLoaderManager(context);
        Map map = catInfoList.get(position);
        String ds_name = map.get("ds_name")+"";
        String ds_provin = map.get("ds_provin")+"";
        String ds_city = map.get("ds_city")+"";
        String ds_shop_logo = map.get("ds_shop_logo")+"";
        String scollect = map.get("scollect")+"";

        holder.seller_collect_list_name.setText(ds_name);
        // Province and city are joined by a single space, so 广东 and 深圳 give "广东 深圳".
        holder.seller_collect_list_address.setText(ds_provin+" "+ds_city);
        // Example: a scollect of 12 shows as "12人关注".
        holder.seller_collect_list_gzcount.setText(scollect+"人关注");
        try{
            // The goods arrive as a map value that is turned into text and then parsed again by
            // CkxTrans.getList.
            String sgoo = map.get("sgoods")+"";
            // 获取商家下面的商品列表
            List<Map> sgoodsList = CkxTrans.getList(sgoo);
            // A new goods adapter is made on every bind, so a recycled row's grid is replaced with
            // this seller's goods.
            SearchSellerItemAdapter goodsGvAdapter = new SearchSellerItemAdapter(context, sgoodsList);
            holder.seller_collect_list_gv.setAdapter(goodsGvAdapter);
        }catch (Exception e){
            // Any exception while parsing or building the goods adapter is only printed, and the
            // rest of the row is still filled.
            e.printStackTrace();
        }
        // Only a ds_shop_logo stored as an empty string selects the error drawable; a missing key
        // becomes "null" and goes to the loader.
        if(!"".equals(ds_shop_logo)){
            manager.setViewImage(holder.seller_collect_list_img,
                    ds_shop_logo, R.drawable.img_default_ing);
        }else{
            holder.seller_collect_list_img.setImageResource(R.drawable.img_default_error);
        }
        if(mListener != null)
        {
            // Only the inner seller_list_layout is made clickable, not the whole row, and a click
            // reports the position captured at bind time.
            holder.seller_list_layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mListener.OnCatGvSellerItemClick(position);
                }
            });
        }
        return convertView;

    }

    public void setCatItemSellerOnclick(CatItemGvSellerClick mListener)
    {
        this.mListener = mListener;
    }
}
