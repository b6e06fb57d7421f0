/*
 * Turns a list of shopping-commission order records, one map per row, into row views for an
 * Android list. getView inflates the row layout only when no recycled view is offered, and keeps
 * the child views in a ViewHolder stored as that view's tag. On every call it refills those views
 * from the row's map, formatting dates through CkxTrans and loading the picture through
 * ImageLoaderManager. The adapter reads the list it was given directly, so the caller owns it and
 * changes show only when the list view next asks for rows.
 */
package com.calvilia.pro.person.activity.commission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.custom.rounded.RoundedImageView;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.utils.CkxTrans;

import java.util.List;
import java.util.Map;

/**
 * 购物佣金适配器
 */
public class Person_CommissionActivityGwyjAdapter extends BaseAdapter {
    /**
     * Backing rows, held by reference as passed in; each map supplies values under keys such as
     * name, ordersn, money and orderstatus.
     */
    List<Map> mlist;
    private LayoutInflater mflater;
    Context mcontext;
    ItemElementListener mListener;

    private ImageLoaderManager manager;

    /**
     * 构造函数
     */
    public Person_CommissionActivityGwyjAdapter(Context c, List<Map> list) {
        this.mlist = list;
        this.mcontext = c;
        this.mflater = LayoutInflater.from(c);
        // One image loader per adapter, shared by every row this adapter binds.
        this.manager = new ImageLoaderManager(c);
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id belongs to the slot and not to the record when rows
        // are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so only then is the layout
        // inflated and its children looked up; storing the holder in the tag lets later reuse skip
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mflater.inflate(R.layout.hrfc_adapter_person_commission_list_gwyj_item, null);

            holder.gwyj_list_img = (RoundedImageView) convertView.findViewById(R.id.gwyj_list_img);
            holder.gwyj_list_name = (TextView) convertView.findViewById(R.id.gwyj_list_name);
            holder.gwyj_list_creation_date = (TextView) convertView.findViewById(R.id.gwyj_list_creation_date);
            holder.gwyj_list_settlement_date = (TextView) convertView.findViewById(R.id.gwyj_list_settlement_date);
            holder.gwyj_list_order_number = (TextView) convertView.findViewById(R.id.gwyj_list_order_number);
            holder.gwyj_list_status = (TextView) convertView.findViewById(R.id.gwyj_list_status);
            holder.gwyj_list_order_money = (TextView) convertView.findViewById(R.id.gwyj_list_order_money);
            holder.gwyj_list_ygyj = (TextView) convertView.findViewById(R.id.gwyj_list_ygyj);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Map map = mlist.get(position);

        // Concatenating with an empty string turns every value into text, and a missing key yields
        // the four-letter text null rather than a Java null, so the checks below always receive a
        // string.
        String img = "" + map.get("img"); // 图片
        String name = "" + map.get("name"); // 订单名称
        String addtime = "" + map.get("addtime");
        String receivedtime = "" + map.get("receivedtime");
        String ordersn = "" + map.get("ordersn"); // 订单编号
        String price = "" + map.get("price"); // 消费金额
        String goodsid = "" + map.get("goodsid"); // 商品ID
        String money = "" + map.get("money"); // 预估佣金
        String orderstatus = "" + map.get("orderstatus");    // 2已结算，9已失效

        holder.gwyj_list_name.setText(name);

        if (!CkxTrans.isNull(addtime)) {
            holder.gwyj_list_creation_date.setText("创建日期 " + CkxTrans.getStrTime_Md_Hm(addtime));
        }

        if (!CkxTrans.isNull(receivedtime)) {
            holder.gwyj_list_settlement_date.setText("结算日期 " + CkxTrans.getStrTime_Md_Hm(receivedtime));
        }
        else {
            // Cleared explicitly because a recycled row may still show the settlement date of the
            // record it displayed before.
            holder.gwyj_list_settlement_date.setText("");
        }

        holder.gwyj_list_order_number.setText("订单编号 " + ordersn);
        holder.gwyj_list_order_money.setText("消费金额:￥" + price);
        holder.gwyj_list_ygyj.setText("预估佣金:￥" + money);

        // 设置图片
        if (!CkxTrans.isNull(img)) {
            // With an address, the loader receives it together with the img_default_ing drawable
            // id; without one, the row shows the error drawable at once.
            this.manager.setViewImage(holder.gwyj_list_img, img, R.drawable.img_default_ing);
        }
        else {
            holder.gwyj_list_img.setImageResource(R.drawable.img_default_error);
        }

        // 设置状态
        if ("2".equals(orderstatus)) { // 已结算
            holder.gwyj_list_status.setText("已结算");
            holder.gwyj_list_status.setBackgroundResource(R.drawable.ashape_button_background_red);
        }
        else if ("9".equals(orderstatus)) { // 已失效
            holder.gwyj_list_status.setText("已失效");
            holder.gwyj_list_status.setBackgroundResource(R.drawable.ashape_button_background_gray);
        }
        else {
            // Any status other than 2 or 9, including a missing one, blanks the text but still
            // resets the background to gray, so a reused row never keeps the red settled badge.
            holder.gwyj_list_status.setText("");
            holder.gwyj_list_status.setBackgroundResource(R.drawable.ashape_button_background_gray);
        }

        return convertView;
    }

    public void setlayListener(ItemElementListener listener) {
        this.mListener = listener;
    }

    public interface ItemElementListener {
        void layOnClick(int position);
    }

    private class ViewHolder {
        RoundedImageView gwyj_list_img;
        TextView gwyj_list_name;
        TextView gwyj_list_creation_date;
        TextView gwyj_list_settlement_date;
        TextView gwyj_list_order_number;
        TextView gwyj_list_status;
        TextView gwyj_list_order_money;
        TextView gwyj_list_ygyj;
    }

}
