/*
 * Binds promotion-rebate order records, one map per row, to list row views. A row layout is
 * inflated only when no recycled view is offered, and its child views are cached in a ViewHolder
 * kept as that view's tag. On every call the views are refilled from the row's map: merchant name,
 * creation date through CkxTrans, order number, membership fee and rebate amounts, and the
 * merchant logo through ImageLoaderManager.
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
 * 推广返利适配器
 */
public class Person_CommissionActivityTgflAdapter extends BaseAdapter {
    List<Map> mlist;
    private LayoutInflater mflater;
    Context mcontext;
    ItemElementListener mListener;

    private ImageLoaderManager manager;

    /**
     * 构造函数
     */
    public Person_CommissionActivityTgflAdapter(Context c, List<Map> l) {
        // The list is kept by reference, so getCount and getView read whatever the caller's list
        // holds at the time of the call.
        this.mlist = l;
        this.mcontext = c;
        this.mflater = LayoutInflater.from(c);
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
        // Positions double as ids, so an id follows the slot rather than the record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and view lookup happen only for a fresh row; a recycled row brings its holder
        // back through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mflater.inflate(R.layout.hrfc_adapter_person_commission_list_tgfl_item, null);

            holder.tgfl_list_img = (RoundedImageView) convertView.findViewById(R.id.tgfl_list_img);
            holder.tgfl_list_name = (TextView) convertView.findViewById(R.id.tgfl_list_name);
            holder.tgfl_list_creation_date = (TextView) convertView.findViewById(R.id.tgfl_list_creation_date);
            holder.tgfl_list_order_number = (TextView) convertView.findViewById(R.id.tgfl_list_order_number);
            holder.tgfl_list_order_money = (TextView) convertView.findViewById(R.id.tgfl_list_order_money);
            // The holder field tgfl_list_ygfl is bound to the view id tgfl_list_yjfl, so a rename
            // on either side has to keep this pairing.
            holder.tgfl_list_ygfl = (TextView) convertView.findViewById(R.id.tgfl_list_yjfl);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map m = mlist.get(position);

        // Empty-string concatenation makes each value text, and an absent key becomes the text
        // null instead of a Java null.
        String logo = "" + m.get("logo"); // 商户logo/图片
        String name = "" + m.get("name"); // 商户名称
        String addtime = "" + m.get("addtime");
        String ordersn = "" + m.get("ordersn"); // 订单编号
        String corpmoney = "" + m.get("corpmoney"); // 会费金额
        String shopid = "" + m.get("shopid"); // 商户ID
        String money = "" + m.get("money"); // 推广返利

        holder.tgfl_list_name.setText(name);

        if (!CkxTrans.isNull(addtime)) {
            holder.tgfl_list_creation_date.setText("创建日期 " + CkxTrans.getStrTime_Md_Hm(addtime));
        }
        holder.tgfl_list_order_number.setText("订单编号 " + ordersn);
        holder.tgfl_list_order_money.setText("会费金额:￥" + corpmoney);
        // Amounts are shown exactly as stored: with corpmoney 99 and money 10, the row reads
        // 会费金额:￥99 and 推广返利:￥10.
        holder.tgfl_list_ygfl.setText("推广返利:￥" + money);

        // 设置图片
        if (!CkxTrans.isNull(logo)) {
            // A logo address goes to the loader along with the img_default_ing drawable id; an
            // empty one shows the error drawable directly.
            this.manager.setViewImage(holder.tgfl_list_img, logo, R.drawable.img_default_ing);
        }
        else {
            holder.tgfl_list_img.setImageResource(R.drawable.img_default_error);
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
        RoundedImageView tgfl_list_img;
        TextView tgfl_list_name;
        TextView tgfl_list_creation_date;
        TextView tgfl_list_order_number;
        TextView tgfl_list_order_money;
        TextView tgfl_list_ygfl;
    }

}
