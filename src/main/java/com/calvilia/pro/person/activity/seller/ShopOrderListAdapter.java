/*
 * Binds each shop order map to a row showing its number, buyer, phone, date and paid total, its
 * goods, and up to three action buttons chosen by the order's option ids. Rows are read straight
 * from the list passed in, so the owner must call notifyDataSetChanged after changing that list.
 * An order with more than one goods item shows them in a horizontal RecyclerView through
 * ShopOrderListAdapter_OM; any other order uses a NoScrollListView through
 * ShopOrderListItemAdapter. Taps on the fh and td buttons go out by row position to listeners the
 * owner sets.
 */
package com.calvilia.pro.person.activity.seller;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.custom.view.NoScrollListView;
import com.calvilia.pro.utils.CkxTrans;

import java.util.List;
import java.util.Map;

/**
 * 我的—订单列表-适配器
 */
public class ShopOrderListAdapter extends BaseAdapter {
    Context context    ;
    /**
     * Shared with the owner, not copied. getCount reads its current size.
     */
    List<Map>        list;
    /**
     * These fields hold only the most recently created goods adapters, because getView makes a new
     * one for each row it binds.
     */
    ShopOrderListItemAdapter mAdapter;
    ShopOrderListAdapter_OM om_Adapter;

    private LayoutInflater flater;
    /**
     * Value from the owner, passed to every ShopOrderListItemAdapter.
     */
    int mysel;

    public ShopOrderListAdapter(int sel,Context context, List<Map> list) {
        this.context = context;
        this.flater = LayoutInflater.from(this.context);
        this.list = list;
        mysel = sel;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not returned here. The owning activity reads its own list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Kept in the row view's tag, so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        LinearLayout order_layout;
        //订单状态
        TextView tv_myorders_status;

        public TextView tv_shoporder_ordersn;
        public TextView tv_shoporder_ordertel;
        public TextView tv_shoporder_orderuser;
        public TextView tv_shoporder_orderdate;

        public LinearLayout linear_order_option;
        public TextView tv_myorders_dis;
        public TextView tv_myorders_td;
        public TextView tv_myorders_fh;

        public RecyclerView rv_list_order;
        TextView tv_myorder_price;
        NoScrollListView nolv_myorderinfo_list;

    }
    ItemTDListener td_Listener;
    ItemFHListener fh_Listener;

    /**
     * 点击Item中的TextView的回调接口
     */
    public interface ItemTDListener {
        void td_OnClick(int position);
    }
    public interface ItemFHListener {
        void fh_OnClick(int position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = flater.inflate(R.layout.hrfc_adapter_person_seller_order_item, null);

            holder.order_layout = (LinearLayout) view.findViewById(R.id.order_layout);
            holder.tv_shoporder_ordersn = (TextView)view.findViewById(R.id.tv_shoporder_ordersn);
            holder.tv_shoporder_orderuser = (TextView)view.findViewById(R.id.tv_shoporder_orderuser);
            holder.tv_shoporder_ordertel = (TextView)view.findViewById(R.id.tv_shoporder_ordertel);
            holder.tv_shoporder_orderdate = (TextView)view.findViewById(R.id.tv_shoporder_orderdate);
            holder.tv_myorder_price = (TextView) view.findViewById(R.id.tv_myorder_price);
            holder.nolv_myorderinfo_list = (NoScrollListView) view.findViewById(R.id.nolv_myorderinfo_list);

            holder.rv_list_order = (RecyclerView) view.findViewById(R.id.rv_list_order);
            // Each new row gets its own horizontal layout manager, because a RecyclerView cannot
            // share one with another.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.rv_list_order.setLayoutManager(linearLayoutManager);


            holder.linear_order_option = (LinearLayout)view.findViewById(R.id.linear_order_option);
            holder.tv_myorders_dis = (TextView)view.findViewById(R.id.tv_myorders_dis);
            holder.tv_myorders_td = (TextView)view.findViewById(R.id.tv_myorders_td);
            holder.tv_myorders_fh = (TextView)view.findViewById(R.id.tv_myorders_fh);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final Map dataMap = this.list.get(position);
        // Concatenating with "" turns a missing key into the text "null" instead of throwing.
        String order_sn = "" + dataMap.get("order_sn");
        String order_id = "" + dataMap.get("order_id");

        String consignee = "" + dataMap.get("consignee");
        String mobile = "" + dataMap.get("mobile");

        String addtime = "" + dataMap.get("addtime");

        String sum_price  = "" + dataMap.get("sum_price");
        List<String> optionName_list  = CkxTrans.getStringList(""+dataMap.get("order_option"));
        List<String> optionID_list  = CkxTrans.getStringList(""+dataMap.get("order_option_id"));
        List<Map>  goodslist = CkxTrans.getList(""+dataMap.get("goods_info"));
        holder.tv_myorder_price.setText("实付款:￥" + sum_price );
        holder.tv_shoporder_ordertel.setText("电话："+mobile);
        holder.tv_shoporder_ordersn.setText("订单编号："+order_sn);
        holder.tv_shoporder_orderuser.setText("购买人："+consignee);
        holder.tv_shoporder_orderdate.setText(CkxTrans.getStrTime(addtime));

        // All three buttons are hidden first because a recycled row may still show another order's
        // buttons. The loop then shows only the ones this order lists.
        holder.tv_myorders_td.setVisibility(View.GONE);
        holder.tv_myorders_fh.setVisibility(View.GONE);
        holder.tv_myorders_dis.setVisibility(View.GONE);
        // Ids and names are paired by index. Example: ids ["1","3"] with names ["a","b"] make fh
        // show a and td show b, while dis stays hidden. The names list must be at least as long as
        // the ids list.
        for (int i = 0; i < optionID_list.size(); i++) {
            if ("1".equals(optionID_list.get(i))){
                holder.tv_myorders_fh.setText(optionName_list.get(i));
                holder.tv_myorders_fh.setVisibility(View.VISIBLE);
            }
            if ("2".equals(optionID_list.get(i))){
                holder.tv_myorders_dis.setText(optionName_list.get(i));
                holder.tv_myorders_dis.setVisibility(View.VISIBLE);
            }
            if ("3".equals(optionID_list.get(i))){
                holder.tv_myorders_td.setText(optionName_list.get(i));
                holder.tv_myorders_td.setVisibility(View.VISIBLE);
            }

        }

        // Two or more goods use the image strip; one goods item or none uses the list.
        if (goodslist.size()>1){
            holder.rv_list_order.setVisibility(View.VISIBLE);
            holder.nolv_myorderinfo_list.setVisibility(View.GONE);

            om_Adapter = new ShopOrderListAdapter_OM(ShopOrderListAdapter.this.context, goodslist);
            holder.rv_list_order.setAdapter(om_Adapter);
        }else {
            holder.rv_list_order.setVisibility(View.GONE);
            holder.nolv_myorderinfo_list.setVisibility(View.VISIBLE);

            mAdapter = new ShopOrderListItemAdapter(mysel,context, goodslist);
            holder.nolv_myorderinfo_list.setAdapter(mAdapter);

        }

        // The listener is read at bind time and captures this row's position. The new handler
        // replaces any one left on a recycled button.
        if (fh_Listener != null) {
            holder.tv_myorders_fh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fh_Listener.fh_OnClick(position);
                }
            });
        }

        if (td_Listener != null) {
            holder.tv_myorders_td.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    td_Listener.td_OnClick(position);
                }
            });
        }

        return view;
    }


    /**
     * Must be set before rows are bound, because getView attaches a handler only when the listener
     * is present.
     */
    public void setTDListener(ItemTDListener listener) {
        td_Listener = listener;
    }
    public void setFHListener(ItemFHListener listener) {
        fh_Listener = listener;
    }

}
