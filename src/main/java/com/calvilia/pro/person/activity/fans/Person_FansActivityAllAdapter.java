/*
 * Shows a user's fan list, turning each row map into a view with avatar, membership badge, unpaid
 * marker, name, phone and join date. getView reuses the recycled view and its cached ViewHolder
 * when it is given one, and otherwise inflates the row layout and looks up its children once. It
 * then binds every field from the map, formatting the date with CkxTrans and loading the avatar
 * through ImageLoaderManager.
 */
package com.calvilia.pro.person.activity.fans;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.custom.view.CircleImageView;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.utils.CkxTrans;

import java.util.List;
import java.util.Map;

public class Person_FansActivityAllAdapter extends BaseAdapter {

    private LayoutInflater mflater;
    private ImageLoaderManager manager;
    Context mcontext;
    /**
     * Rows are held by reference as passed in; keys carry a user_ prefix apart from addtime.
     */
    List<Map> mlist;


    public Person_FansActivityAllAdapter(Context context, List<Map> list) {
        this.mlist = list;
        this.mcontext = context;
        this.mflater = LayoutInflater.from(context);
        this.manager = new ImageLoaderManager(context);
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
        // Ids are positions, so they are not stable across insertions or removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Only a missing convertView triggers inflation; the holder saved in the tag spares later
        // binds the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mflater.inflate(R.layout.hrfc_adapter_person_fans_list_all_item, null);
            holder.iv_person_fans_head = (CircleImageView) convertView.findViewById(R.id.iv_person_fans_head);
            holder.img_person_fans_hy = (ImageView) convertView.findViewById(R.id.img_person_fans_hy);
            holder.tv_person_fans_noPay = (TextView) convertView.findViewById(R.id.tv_person_fans_noPay);
            holder.tv_person_fans_name = (TextView) convertView.findViewById(R.id.tv_person_fans_name);
            holder.tv_person_fans_phone = (TextView) convertView.findViewById(R.id.tv_person_fans_phone);
            holder.tv_person_fans_date = (TextView) convertView.findViewById(R.id.tv_person_fans_date);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Map map = mlist.get(position);

        // Each value becomes text through concatenation, so a missing key shows up as the text
        // null rather than as a Java null.
        String name = "" + map.get("user_name");
        String img = "" + map.get("user_img");
        String mobile = "" + map.get("user_mobile");
        String type = "" + map.get("user_type");
        String addtime = "" + map.get("addtime");
        String pay = "" + map.get("user_pay");
        String refereeid = "" + map.get("user_refereeid");

        // Only the types 0 and 1 assign a badge drawable; any other value leaves the image view as
        // it already was.
        if ("0".equals(type)) {//会员身份
            holder.img_person_fans_hy.setImageResource(R.drawable.person_fans_pt);
        }
        else if ("1".equals(type)) {
            holder.img_person_fans_hy.setImageResource(R.drawable.person_fans_qy);
        }

        if ("0".equals(pay)) {//未付款
            holder.tv_person_fans_noPay.setText("未支付");
            holder.tv_person_fans_noPay.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE rather than GONE keeps the label's space, so rows line up the same for
            // paid and unpaid fans.
            holder.tv_person_fans_noPay.setVisibility(View.INVISIBLE);
        }

        holder.tv_person_fans_phone.setText(mobile);
        holder.tv_person_fans_name.setText(name);
        // addtime goes straight to getStrTime_ymd without the isNull check the commission adapters
        // apply first.
        holder.tv_person_fans_date.setText(CkxTrans.getStrTime_ymd(addtime));

        // The avatar is requested on every bind, with the img_default_ing drawable id passed
        // alongside the address, even when the address is empty.
        this.manager.setViewImage(holder.iv_person_fans_head, img, R.drawable.img_default_ing);

        return convertView;
    }

    private class ViewHolder {
        public CircleImageView iv_person_fans_head; // 头像
        public ImageView img_person_fans_hy; //会员身份
        public TextView tv_person_fans_noPay; //未支付
        public TextView tv_person_fans_name; //昵称
        public TextView tv_person_fans_phone; //手机号
        public TextView tv_person_fans_date; //时间
    }

}
