/*
 * Binds each comment map in the list to a row showing the reviewer avatar, name, star rating,
 * time, text, attribute label and a grid of review photos. getView inflates the row layout only
 * when there is no recycled view, caches its children in a ViewHolder stored as the view tag, and
 * then fills them from the map at that position. Every value is read as text by appending an empty
 * string, and the photo grid gets a new HRFC_GoodCommentPhotoAdapter built from the eval_pic value
 * on each bind.
 */
package com.calvilia.pro.cat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.custom.view.CircleImageView;
import com.calvilia.pro.custom.view.NoScrollGridView;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.utils.CkxTrans;

import java.util.List;
import java.util.Map;

/**
 * 商品评论回复区
 */

public class HRFC_GoodsCommentAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Map> list;
    private ImageLoaderManager manager;
    private Context context;
    /**
     * Holds only the photo adapter made by the latest getView call; each row's grid keeps its own
     * adapter through setAdapter.
     */
    private HRFC_GoodCommentPhotoAdapter photoAdapter;

    public HRFC_GoodsCommentAdapter(Context context, List<Map> list) {
        mInflater = LayoutInflater.from(context);
        manager = new ImageLoaderManager(context);
        // The list is kept by reference, so getCount needs it to be non-null and later changes to
        // it show after the adapter is notified.
        this.list = list;
        this.context = context;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item, and getItemId gives a fixed 0; getView reads rows straight from list by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // children are looked up once; later binds take them from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.hrfc_adapter_home_goods_list_comment_item, null);
            holder.img_comment_touxiang = (CircleImageView) convertView.findViewById(R.id.img_comment_touxiang);
            holder.tv_comment_name = (TextView) convertView.findViewById(R.id.tv_comment_name);
            holder.ratingbar_comment_pf = (RatingBar) convertView.findViewById(R.id.ratingbar_comment_pf);
            holder.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
            holder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
            holder.noscroll_comment_gv = (NoScrollGridView) convertView.findViewById(R.id.noscroll_comment_gv);
            holder.tv_comment_arr = (TextView) convertView.findViewById(R.id.tv_comment_arr);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map map = list.get(position);
        // Appending an empty string turns each value into text; a missing key or null value
        // becomes the word null rather than an empty string.
        String user_id = map.get("e_belong_user_name") + "";
        String user_ss = map.get("ui_pic") + "";
        String user_pl = map.get("e_content") + "";
        String user_pl_star = map.get("e_star") + "";
        String user_pl_arr = map.get("e_attr") + "";
        String user_pl_image = map.get("eval_pic") + "";
        String user_pl_time = map.get("e_add_time") + "";
        //加载头像
        if (!"".equals(user_ss)) {
            // Any non-empty text, including the word null, goes to the image loader with the
            // loading placeholder; only an empty string shows the error image.
            manager.setViewImage(holder.img_comment_touxiang, user_ss, R.drawable.img_default_ing);
        } else {
            holder.img_comment_touxiang.setImageResource(R.drawable.img_default_error);
        }
        //评论星级
        if (!CkxTrans.isNull(user_pl_star)) {
            // The star text must be a whole number such as "4" for four stars, because
            // Integer.parseInt is used and its exception is not caught here.
            holder.ratingbar_comment_pf.setRating(Integer.parseInt(user_pl_star));
        }else {
            // The rating is reset so a recycled row does not keep the previous comment's stars.
            holder.ratingbar_comment_pf.setRating(0);
        }
        holder.tv_comment_name.setText(user_id);
        holder.tv_comment_time.setText(CkxTrans.getStrTime(user_pl_time));
        holder.tv_comment_content.setText(user_pl);
        holder.tv_comment_arr.setText(user_pl_arr);
        //加载图片
        photoAdapter = new HRFC_GoodCommentPhotoAdapter(context, CkxTrans.getStringArrayList(user_pl_image), user_pl);
        // A new photo adapter is built on every bind from the eval_pic text and the comment text,
        // so the grid never shows a recycled row's images.
        holder.noscroll_comment_gv.setAdapter(photoAdapter);

        return convertView;
    }


    /**
     * Child views of one row, kept as the row's tag so findViewById runs only when the row is
     * first inflated.
     */
    public class ViewHolder {
        public CircleImageView img_comment_touxiang; //用户头像
        public TextView tv_comment_name;            //用户名称
        public RatingBar ratingbar_comment_pf;      //评论星级
        public TextView tv_comment_time;             //评论时间
        public TextView tv_comment_content;           //评论详情
        public NoScrollGridView noscroll_comment_gv; //评价
        public TextView tv_comment_arr; //评价标签

    }
}
