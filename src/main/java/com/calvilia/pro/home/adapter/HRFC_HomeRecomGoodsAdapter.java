/*
 * Binds a list of goods maps to rows of the recommended-goods item layout for a ListView-style
 * host. The constructor reads the screen width once into normalItemWith, and getView uses it to
 * make each row's icon area a square half the screen wide. Each row shows the name and the shop
 * price, and also a rebate row when the reduce price is above zero. An optional
 * ItemOnClickAigoRecomListener, set through setItemOnclick, receives the row position when the
 * info area is tapped. The list is held by reference, not copied.
 */
package com.calvilia.pro.home.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.utils.CkxTrans;

import java.util.List;
import java.util.Map;

public class HRFC_HomeRecomGoodsAdapter extends BaseAdapter {

    private Context context = null;
    private LayoutInflater minflater;
    private List<Map> mlist;
    private ImageLoaderManager manager;
    /**
     * Screen width in pixels. It is assigned only in the constructor, so a later change of screen
     * size does not reach this adapter instance.
     */
    private int normalItemWith;

    public HRFC_HomeRecomGoodsAdapter(Context context, List<Map> list) {
        this.context = context;
        this.mlist = list;
        minflater = LayoutInflater.from(context);
        manager = new ImageLoaderManager(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        normalItemWith = metric.widthPixels;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder mViewHolder;
        // Only a new row is inflated and has its children looked up. A recycled row reuses the
        // holder stored in its tag, so every field below must be set again on each call.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = minflater.inflate(R.layout.hrfc_activity_home_recom_item, null);
            mViewHolder.goodsIcon = (ImageView) convertView.findViewById(R.id.recom_item_icon);
            mViewHolder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
            mViewHolder.goodsPrice = (TextView) convertView.findViewById(R.id.goods_point_num);
            mViewHolder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
            mViewHolder.linaer_fanli = (LinearLayout) convertView.findViewById(R.id.linaer_fanli);
            mViewHolder.recom_item_info_layout = (LinearLayout) convertView.findViewById(R.id.recom_item_info_layout);
            mViewHolder.icon_layout = (RelativeLayout) convertView.findViewById(R.id.icon_layout);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        Map map = mlist.get(position);
        // Appending an empty string turns each value into text, so a missing key becomes the text
        // "null" rather than a null reference.
        String name = map.get("g_name") + "";
        String image = map.get("i_thumburl") + "";
        String shopPrice = map.get("g_shopprice") + "";
        String cashPrice = map.get("g_reduce_price") + "";

        mViewHolder.goodsName.setText("" + name);
        double shopPriceD = 0d;
        double cashPriceD = 0d;
        // Both prices start at 0 and are parsed in order. If shopPrice fails, cashPrice is never
        // parsed: "null" and "5" give 0 and 0, while "12.5" and "null" give 12.5 and 0.
        try {
            shopPriceD = Double.valueOf(shopPrice);
            cashPriceD = Double.valueOf(cashPrice);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        mViewHolder.goods_price.setText("￥" + CkxTrans.dtostr(shopPriceD));
        // The rebate row shows only for a positive reduce price. The else branch hides it again on
        // a recycled row that showed it before.
        if (cashPriceD > 0) {
            mViewHolder.goodsPrice.setText(CkxTrans.dtostr(cashPriceD) + "元");
            mViewHolder.linaer_fanli.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.linaer_fanli.setVisibility(View.GONE);
        }
        // Sets a square icon area of half the screen width on every bind; a 1080 px wide screen
        // gives 540 by 540.
        ViewGroup.LayoutParams lp1 = mViewHolder.icon_layout.getLayoutParams();
        lp1.height = normalItemWith / 2;
        lp1.width = normalItemWith / 2;
        mViewHolder.icon_layout.setLayoutParams(lp1);
        // Text judged null by CkxTrans shows the error drawable directly. Any other text goes to
        // the loader along with the loading drawable.
        if (!CkxTrans.isNull(image)) {
            manager.setViewImage(mViewHolder.goodsIcon, image, R.drawable.img_default_ing);
        } else {
            mViewHolder.goodsIcon.setImageResource(R.drawable.img_default_error);
        }
        // The listener is attached only if one was set before this bind. The handler reports the
        // position captured in this call.
        if (mlistener != null) {
            mViewHolder.recom_item_info_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mlistener.ItemOnClick(position);
                }
            });
        }
        return convertView;
    }

    /**
     * Optional. While it is null, getView attaches no click handler.
     */
    private ItemOnClickAigoRecomListener mlistener;

    public interface ItemOnClickAigoRecomListener {
        public void ItemOnClick(int position);
    }

    public void setItemOnclick(ItemOnClickAigoRecomListener mlistener) {
        this.mlistener = mlistener;
    }

    /**
     * Caches the child views of one inflated row and is stored in that row's tag.
     */
    public class ViewHolder {
        private ImageView goodsIcon;// 商品图标
        private TextView goodsName;// 商品名称
        private TextView goodsPrice;// 商品现金
        private TextView goods_price;// 商品价格
        public LinearLayout linaer_fanli;// 返利

        LinearLayout recom_item_info_layout;
        public RelativeLayout icon_layout;
    }
}
