/*
 * Binds shop entries held as raw Maps into rows built from the no-item layout, each with a round
 * logo, a name, a membership fee line and a button. getView inflates a row and caches its views in
 * a ViewHolder tag the first time, then reuses that holder whenever a recycled view comes back.
 * The shoplogo, shopname and shopprice keys feed the row, the shared ImageLoaderManager loads the
 * logo, and a listener set through setlayListener receives the row position when the button is
 * pressed.
 */
package com.calvilia.pro.person.activity.referral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.custom.rounded.RoundedImageView;
import com.calvilia.pro.imageloder.ImageLoaderManager;

import java.util.List;
import java.util.Map;

/**
 * 邀请码
 *
 */
public class Person_ReferralActivityNoPayAdapter extends BaseAdapter{


    Context mcontext;
    /**
     * Kept as the caller's own list object, so getCount and getItem see later edits to it.
     */
    List<Map> mlist;
    private LayoutInflater mflater;
    private ImageLoaderManager manager;
    ItemElementListener mListener;

    public Person_ReferralActivityNoPayAdapter(Context context, List<Map> list) {
        mlist = list;
        mcontext = context;
        mflater = LayoutInflater.from(context);
        manager = new ImageLoaderManager(context);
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
        // Ids are plain row indexes, not tied to any entry's contents.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mflater.inflate(R.layout.hrfc_adapter_person_referral_list_no_item, null);
            holder.img_newlist_touxiang = (RoundedImageView) convertView.findViewById(R.id.img_newlist_touxiang);
            holder.newlist_name = (TextView) convertView.findViewById(R.id.newlist_name);
            holder.newlist_fee = (TextView) convertView.findViewById(R.id.newlist_fee);
            holder.allchip_limit_item_btn = (Button) convertView.findViewById(R.id.allchip_limit_item_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map item = mlist.get(position);
        // Appending "" makes an absent key appear as the word "null" in the row rather than
        // failing.
        String thum = item.get("shoplogo") + "";
        String name = item.get("shopname") + "";
        String price = item.get("shopprice") + "";
        holder.newlist_name.setText(name);
        holder.newlist_fee.setText("会员费:￥" + price);
        manager.setViewImage(holder.img_newlist_touxiang, thum, R.drawable.img_default_ing);
        // A new click listener is attached on each bind so that recycled rows report their current
        // position; without a registered listener, no listener is attached here.
        if (mListener != null){
            holder.allchip_limit_item_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListener.layOnClick(position);
                }
            });
        }
        return convertView;
    }

    /**
     * getView checks for a listener only while binding, so rows bound before this call get no
     * click listener.
     */
    public void setlayListener(ItemElementListener listener) {
        mListener = listener;
    }

    public interface ItemElementListener{

        public void layOnClick(int position);
    }

    private class ViewHolder {
        public RoundedImageView img_newlist_touxiang ;
        public TextView newlist_name; //名称
        public TextView newlist_fee;  //费用
        public Button allchip_limit_item_btn;

    }
}
