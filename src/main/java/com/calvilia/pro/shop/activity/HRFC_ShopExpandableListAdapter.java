/*
 * Backs an expandable shopping-cart list. Each group is a ShoppingCartBean with a merchant name
 * and a list of Goods rows, and both levels are bound from the mListGoods list passed in. Row
 * views carry positions or Goods objects in their tags, and one shared click listener switches on
 * the view id to toggle selection, open detail screens, start checkout or change quantities.
 * Deletions and quantity changes go to the server with RSA-signed parameters: deletion uses
 * HttpUtil.postTask, while add and reduce run on raw threads and report back through a Handler
 * keyed by message codes. After each change, setSettleInfo recomputes the totals and pushes them,
 * with the selection state, to the OnShoppingCartChangeListener.
 */
package com.calvilia.pro.shop.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.cat.activity.HRFC_GoodsDetailActivity;
import com.calvilia.pro.cat.activity.HRFC_ShopDetailActivity;
import com.calvilia.pro.imageloder.ImageLoaderManager;
import com.calvilia.pro.rsa.RSAUtils;
import com.calvilia.pro.service.HRFCService;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.HttpUtil;
import com.calvilia.pro.utils.UserInfoContext;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HRFC_ShopExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Holds the last all-selected result returned by CkxTrans after a group, item or select-all
     * toggle. selectAll() forwards it to the listener, and the ivSelectAll case passes it back in
     * as the current state.
     */
    private boolean isSelectAll = false;//全选标志

    private Context mContext;
    private List<ShoppingCartBean> mListGoods;
    private OnShoppingCartChangeListener mChangeListener;


    public HRFC_ShopExpandableListAdapter(Context context, List<ShoppingCartBean> list) {
        this.mContext = context;
        // The caller's list is stored by reference, not copied, so delGoods removing rows or
        // groups also changes the list the caller holds.
        this.mListGoods = list;
        // The listener and handler field initializers have already run before this body executes;
        // only manager is set here.
        manager = new ImageLoaderManager(mContext);
    }

    /**
     * 设置购物车商品改变的监听器
     *
     * @param li 购物车商品改变的监听器
     */
    public void setOnShoppingCartChangeListener(OnShoppingCartChangeListener li) {
        // May stay null; selectAll and setSettleInfo both skip their notifications when it is
        // unset.
        this.mChangeListener = li;
    }

    // 返回所有的父元素
    @Override
    public int getGroupCount() {
        return mListGoods.size();
    }

    // 返回孩子元素个数
    @Override
    public int getChildrenCount(int groupPosition) {
        // delGoods drops a group once its last child is removed, so a group emptied by deletion
        // does not stay in the count.
        return mListGoods.get(groupPosition).getGoods().size();
    }

    // 返回一级元素
    @Override
    public Object getGroup(int groupPosition) {
        return mListGoods.get(groupPosition);
    }

    // 返回一级元素下面的二级元素
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mListGoods.get(groupPosition).getGoods().get(childPosition);
    }

    // 返回一级元素id
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so the list view does not rely on ids
        // surviving a change such as a delete.
        return groupPosition;
    }

    // 返回二级元素id
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    // 返回一级元素下面的二级元素是否可选中
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Row clicks are unused; all interaction goes through the per-view click listeners bound
        // in getGroupView and getChildView.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    // 返回一级元素数据，并设置
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Holder reuse: views are looked up once when a row is inflated, stored in the row's tag,
        // and fetched back when the list passes a recycled convertView.
        GroupViewHolder holder = null;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hrfc_activity_shopcar_group_item, parent, false);
            holder.tvGroup = (TextView) convertView.findViewById(R.id.tvShopNameGroup);
            holder.ivCheckGroup = (ImageView) convertView.findViewById(R.id.ivCheckGroup);
            holder.dealer_layout = (RelativeLayout) convertView.findViewById(R.id.dealer_layout);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.tvGroup.setText(mListGoods.get(groupPosition).getMerchantName());
        CkxTrans.checkItem(mListGoods.get(groupPosition).isGroupSelected(), holder.ivCheckGroup);
        // The merchant id on dealer_layout is what the listener sends to the shop detail screen.
        // The group position on ivCheckGroup is turned back into an int with Integer.parseInt.
        holder.dealer_layout.setTag(mListGoods.get(groupPosition).getMerID());
        holder.ivCheckGroup.setTag(groupPosition);
        // One shared listener instance serves every row and tells views apart by id, so the tags
        // set above are its only source of row context.
        holder.ivCheckGroup.setOnClickListener(listener);
        holder.dealer_layout.setOnClickListener(listener);
        return convertView;
    }


    //返回二级元素数据
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hrfc_activity_shopcar_child_item, parent, false);
            holder.tvChild = (TextView) convertView.findViewById(R.id.tvItemChild);
            holder.tvDel = (TextView) convertView.findViewById(R.id.tvDel);
            holder.ivCheckGood = (ImageView) convertView.findViewById(R.id.ivCheckGood);
            holder.ivCheckGood_TV = (TextView) convertView.findViewById(R.id.ivCheckGood_TV);
            holder.ivGoods = (ImageView) convertView.findViewById(R.id.ivGoods);
            holder.goods_num_layout = (LinearLayout) convertView.findViewById(R.id.goods_num_layout);
            holder.ivAdd = (LinearLayout) convertView.findViewById(R.id.ivAdd);
            holder.ivReduce = (LinearLayout) convertView.findViewById(R.id.ivReduce);
            holder.tvGoodsParam = (TextView) convertView.findViewById(R.id.tvGoodsParam);
            holder.tvPriceNew = (TextView) convertView.findViewById(R.id.tvPriceNew);

            holder.goodsPrice = (TextView) convertView.findViewById(R.id.goods_point_num);
            holder.linaer_fanli = (LinearLayout) convertView.findViewById(R.id.linaer_fanli);

            holder.tvNum2 = (TextView) convertView.findViewById(R.id.goods_num);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Looked up fresh on each bind, so a recycled view always shows the Goods now at this
        // position.
        final ShoppingCartBean.Goods item =  mListGoods.get(groupPosition).getGoods().get(childPosition);
        boolean isChildSelected = item.isChildSelected();
        //当前的库存
        String goods_status = item.getStatus();
        // Status "0" hides the check box, shows the text view in its place and makes the quantity
        // controls INVISIBLE, which keeps their space. Any value other than "0" or "1" changes no
        // visibility, so the row keeps whatever state its recycled view had.
        if("0".equals(goods_status)){
            holder.ivCheckGood.setVisibility(View.GONE);
            holder.ivCheckGood_TV.setVisibility(View.VISIBLE);
            holder.goods_num_layout.setVisibility(View.INVISIBLE);
        }else if ("1".equals(goods_status)){
            holder.ivCheckGood.setVisibility(View.VISIBLE);
            holder.ivCheckGood_TV.setVisibility(View.GONE);
            holder.goods_num_layout.setVisibility(View.VISIBLE);
        }
        //商品名称
        String g_name = item.getG_name();
        holder.tvChild.setText(g_name);
        //商品原价
        String g_price = item.getG_price();
        //商品反利金额
        String g_reduce_price = item.getG_reduce_price();

        // Both prices default to 0.0. If g_price fails to parse, g_reduce_price is never tried and
        // both stay 0.0. If only g_reduce_price fails, the price shows but the rebate row is
        // hidden.
        Double orangeprice = 0.0;
        Double yellowprice = 0.0;
        try {
            orangeprice = Double.valueOf(g_price);
            yellowprice = Double.valueOf(g_reduce_price);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        //显示商品价格
        holder.tvPriceNew.setText("\uffe5" + CkxTrans.dtostr((Double) orangeprice));

        // The rebate row appears only for a strictly positive amount, so a rebate of 0 or one that
        // failed to parse hides it.
        if (yellowprice > 0) {
            holder.goodsPrice.setText(CkxTrans.dtostr(yellowprice) + "\u5143");
            holder.linaer_fanli.setVisibility(View.VISIBLE);
        } else {
            holder.linaer_fanli.setVisibility(View.GONE);
        }
        //商品基本属性
        holder.tvGoodsParam.setText(item.getG_attr());
        //商品图片
        String g_img = item.getG_img();
        // Only an exact empty string falls back to the error drawable. A null g_img is not equal
        // to "", so it still goes to the image loader with the loading placeholder.
        if (!"".equals(g_img)) {
            manager.setViewImage(holder.ivGoods, item.getG_img(), R.drawable.img_default_ing);
        } else {
            holder.ivGoods.setImageResource(R.drawable.img_default_error);
        }
        // 商品数量
        String s_num = item.getNum();
        holder.tvNum2.setText(s_num);

        // Encoded as "group,child": group 1, child 3 gives "1,3", which the ivCheckGood case
        // splits back into two ints.
        holder.ivCheckGood.setTag(groupPosition + "," + childPosition);
        //将需要的值存放在View里传递到后面
        holder.ivAdd.setTag(item);
        holder.ivReduce.setTag(item);
        holder.ivGoods.setTag(item);
        //点击删除商品
        holder.tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new confirm dialog is built on each tap. It is dismissed by the cancel button,
                // or by deleteShopCar once a result arrives.
                final Dialog dialog = new Dialog(mContext, R.style.myYYDialogTheme);
                dialog.setContentView(R.layout.hrfc_com_dialog_doublekey);
                TextView edit_msg = (TextView) dialog.findViewById(R.id.edit_msg);
                edit_msg.setText("\u786e\u5b9a\u8981\u5220\u9664\u8fd9\u4e2a\u5546\u54c1\u5417");
                TextView commit = (TextView) dialog.findViewById(R.id.commit);
                TextView dismiss = (TextView) dialog.findViewById(R.id.dismiss);
                commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cart entry id and the positions captured when this row was bound are
                        // what deleteShopCar uses to remove the row after the server confirms.
                        deleteShopCar(item.getC_id(), groupPosition, childPosition, dialog);
                    }
                });

                dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });
        // The row's count TextView is stored under R.string.text_key so the quantity workers can
        // hand it to the handler along with the Goods.
        holder.ivAdd.setTag(R.string.text_key, holder.tvNum2);
        holder.ivReduce.setTag(R.string.text_key, holder.tvNum2);
        CkxTrans.checkItem(isChildSelected, holder.ivCheckGood);
        holder.ivCheckGood.setOnClickListener(listener);
        holder.ivAdd.setOnClickListener(listener);
        holder.ivReduce.setOnClickListener(listener);
        holder.ivGoods.setOnClickListener(listener);
        return convertView;
    }

    /**
     * Exposes the shared switch so views outside the rows can reuse it. commit_order and
     * ivSelectAll are never bound inside this adapter.
     */
    public View.OnClickListener getAdapterListener() {
        return listener;
    }


    /**
     * 删除服务器端购物车数据以及View
     */
    private void deleteShopCar(String goods_id, int groupPosition, int childPosition, Dialog dialog) {
        //网络请求必要的信息
        Map<String, Object> params = new HashMap<String, Object>();
        // If building or signing the params throws, the exception is only printed and the request
        // below is still sent.
        try {
            //网路请求需要的数据
            params.put("uid", UserInfoContext.getUser_ID(mContext));
            // Sent as cid; the caller passes the cart entry's c_id here.
            params.put("cid", goods_id);
            //签名
            String signStr = CkxTrans.sort_param(params);
            // Signs the sorted parameter string minus its final character, using the private key
            // from CkxTrans. "sign" is added after sorting, so it is not part of the signed text.
            params.put("sign", RSAUtils.sign(signStr.substring(0, signStr.length() - 1).getBytes(), CkxTrans.get_privateKey(mContext)));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The network call runs in HttpUtil's task and the result comes back to the UiTask
        // callback. The final true is passed straight through to postTask.
        HttpUtil.postTask(mContext, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                return HRFCService.getInstance().Home_get_cart_dele(params);
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(String result, Exception e) {
                try {
                    // An empty result, as judged by CkxTrans.isNull, does nothing at all and
                    // leaves the confirm dialog open.
                    if (!CkxTrans.isNull(result)) {
                        // The code is compared as a string after concatenation, so an Integer 200
                        // or the string "200" matches, but a Double 200.0 becomes "200.0" and
                        // falls to the error branch.
                        if (("200").equals( "" + CkxTrans.getMap(result).get("code"))) {
                            dialog.dismiss();

                            // The list is changed before setSettleInfo so the recomputed totals
                            // leave out the deleted item. Message 0 on MainActivity's handler then
                            // tells the main activity the cart changed.
                            delGoods(groupPosition, childPosition);
                            setSettleInfo();
                            notifyDataSetChanged();
                            MainActivity.handler.sendEmptyMessage(0);
                        } else {
                            // Any non-200 code closes the dialog and shows a short error toast
                            // without touching the list.
                            dialog.dismiss();
                            Toast.makeText(mContext, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }, true);


    }

    /**
     * 全选和反选
     */
    private void selectAll() {
        // Only reports the flag; it does not change any selection itself.
        if (mChangeListener != null) {
            /**
             * 通知全选框设为选中或者未选中状态
             */
            mChangeListener.onSelectItem(isSelectAll);
        }
    }

    /**
     * Built as a field initializer, so it exists before the constructor body runs and is the same
     * instance for every row.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ivCheckGroup://组选择框
                    // The tag is the Integer set in getGroupView, turned into a String and then
                    // back into an int.
                    int groupPosition = Integer.parseInt(String.valueOf(view.getTag()));
                    // CkxTrans.selectGroup works on the shared list, and its boolean result
                    // becomes the new all-selected flag that is then reported, summed and redrawn.
                    isSelectAll = CkxTrans.selectGroup(mListGoods, groupPosition);
                    selectAll();
                    setSettleInfo();
                    notifyDataSetChanged();
                    break;
                case R.id.ivCheckGood://子元素选择框
                    String str = String.valueOf(view.getTag());
                    // Tags without a comma are ignored, so a malformed tag cannot reach the split
                    // or the index parse.
                    if (str.contains(",")) {
                        String[] strIdex = str.split(",");
                        int groupIdex = Integer.parseInt(strIdex[0]);
                        int childIdex = Integer.parseInt(strIdex[1]);
                        isSelectAll = CkxTrans.selectOne(mListGoods, groupIdex, childIdex);
                        selectAll();
                        setSettleInfo();
                        notifyDataSetChanged();
                    }
                    break;
                case R.id.dealer_layout://跳转到商户详情页面
                    // The merchant id from getGroupView is sent to the shop detail screen as
                    // g_shopid.
                    String merc_id = (String) view.getTag();
                    Intent dealer_intent = new Intent(mContext, HRFC_ShopDetailActivity.class);
                    dealer_intent.putExtra("g_shopid", merc_id);
                    mContext.startActivity(dealer_intent);
                    break;
                case R.id.commit_order://提交可以购买的商品
                    // Checkout opens only if CkxTrans finds a selected item. Otherwise a short
                    // toast is shown and nothing starts.
                    if (CkxTrans.hasSelectedGoods(mListGoods)) {
                        Intent intent_shopcar = new Intent(mContext, MyOrderActivity.class);
                        // putid "2", empty goods_number and empty goods_attr are fixed extras. The
                        // selected goods come only from getShoppingSelectGoods.
                        intent_shopcar.putExtra("putid", "2");
                        intent_shopcar.putExtra("goods_number", "");
                        intent_shopcar.putExtra("goods_id", CkxTrans.getShoppingSelectGoods(mListGoods));
                        intent_shopcar.putExtra("goods_attr", "");
                        mContext.startActivity(intent_shopcar);
                    } else {
                        Toast.makeText(mContext, "\u8bf7\u5148\u9009\u62e9\u5546\u54c1\uff01", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ivSelectAll:
                    // The current flag and the tapped ImageView go to CkxTrans.selectAll, and its
                    // result replaces the flag. The list is then re-summed and redrawn.
                    isSelectAll = CkxTrans.selectAll(mListGoods, isSelectAll, (ImageView) view);
                    setSettleInfo();
                    notifyDataSetChanged();
                    break;
                case R.id.ivGoods:
                    // The tapped Goods is kept in the goods_r field, which always holds the last
                    // one opened this way.
                    goods_r = (ShoppingCartBean.Goods) view.getTag();
                    Intent goods_detail_intent = new Intent(mContext, HRFC_GoodsDetailActivity.class);
                    goods_detail_intent.putExtra("gid", goods_r.getC_goodsid());
                    mContext.startActivity(goods_detail_intent);
                    break;
                case R.id.ivAdd:
                    // Debounce: addlastClickTime starts at 0, so the first tap always passes. A
                    // tap at 5000 ms records 5000; one at 5800 is 800 ms later and ignored, while
                    // one at 6001 passes.
                    long currentTimeAdd = Calendar.getInstance().getTimeInMillis();
                    if (currentTimeAdd - addlastClickTime > MIN_CLICK_DELAY_TIME_ADD) {
                        addlastClickTime = currentTimeAdd;
                        // Read into finals before starting the thread so the worker uses this
                        // tap's Goods and TextView even if the row is rebound meanwhile.
                        final ShoppingCartBean.Goods addGoods = (ShoppingCartBean.Goods) view.getTag();
                        final TextView addTvNum = (TextView) view.getTag(R.string.text_key);
                        // The network call runs on a new worker thread per accepted tap. handler
                        // is bound to the thread that built the adapter, so every message below is
                        // handled there, not on the worker.
                        new Thread() {
                            public void run() {
                                // Gives the worker a looper of its own; all results still travel
                                // through handler.
                                Looper.prepare();
                                // Message 1 opens the progress dialog before the request starts.
                                // Every outcome message, 0, 2, 4 or 5, dismisses it.
                                handler.sendEmptyMessage(1);

                                try {
                                    //获取数据
                                    Map<String, Object> params = new HashMap<String, Object>();
                                    params.put("uid", UserInfoContext.getUser_ID(mContext));
                                    params.put("cid", addGoods.getC_id());
                                    // type 1 asks cart_update to add one; the reduce branch sends
                                    // 0 to the same endpoint.
                                    params.put("type", 1);

                                    String sign_info = CkxTrans.sort_param(params);
                                    params.put("sign", RSAUtils.sign(sign_info.substring(0, sign_info.length() - 1).getBytes(), CkxTrans.get_privateKey(mContext)));
                                    // The server base comes from the hrfc.server system property,
                                    // with a built-in fallback, and cart_update is appended.
                                    Map<String, Object> fullJson = CkxTrans.getMap(HttpUtil.postRequest(System.getProperty("hrfc.server", "http://203.0.113.10:8080") + "/index.php/?m=Home&c=cart&a=cart_update", params));
                                    // A missing code or data field makes toString throw, which
                                    // lands in the catch and sends message 5.
                                    String code = fullJson.get("code").toString();
                                    String status = "0";
                                    // status stays "0" unless code is "200", and then it is read
                                    // from data. Only status "1" sends message 0 with the Goods
                                    // and TextView; anything else sends message 2. For example,
                                    // code 500 leaves status "0" and leads to the stock toast.
                                    if ("200".equals(code)) {
                                        Map<String, Object> dataJson = CkxTrans.getMap(fullJson.get("data").toString());
                                        status = dataJson.get("status").toString();
                                    }
                                    //只有当服务器端返回的status的状态为1时才表示库存≥购买数量
                                    //当库存足够的时候就可以直接加入购物车了
                                    if ("1".equals(status)) {
                                        //更新购物车数据
                                        handler.obtainMessage(0, new Object[]{addGoods, addTvNum}).sendToTarget();
                                    } else {
                                        //库存不足的时候，报库存不足
                                        handler.sendEmptyMessage(2);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Any failure in signing, the request or parsing ends here,
                                    // and message 5 closes the progress dialog and shows the
                                    // network toast.
                                    handler.sendEmptyMessage(5);
                                }
                            }
                        }.start();
                    }
                    break;
                case R.id.ivReduce:
                    long currentTimeJian = Calendar.getInstance().getTimeInMillis();
                    // Reduce keeps its own timestamp, so a recent add does not block a reduce, and
                    // the reverse.
                    if (currentTimeJian - jianlastClickTime > MIN_CLICK_DELAY_TIME_JIAN) {
                        jianlastClickTime = currentTimeJian;
                        final ShoppingCartBean.Goods reduceGoods = (ShoppingCartBean.Goods) view.getTag();
                        final TextView reduceTvNum = (TextView) view.getTag(R.string.text_key);
                        new Thread() {
                            public void run() {
                                Looper.prepare();
                                handler.sendEmptyMessage(1);
                                try {
                                    //获取数据
                                    Map<String, Object> params = new HashMap<String, Object>();
                                    //获取用户ID
                                    params.put("uid", UserInfoContext.getUser_ID(mContext));
                                    //获取商品加入购物车的ID
                                    params.put("cid", reduceGoods.getC_id());
                                    //加还是减的参数
                                    params.put("type", 0);
                                    //获得签名
                                    String signStr = CkxTrans.sort_param(params);
                                    // Signed the same way as deletion and add: the final character
                                    // of the sorted string is dropped, and "sign" is added
                                    // afterwards.
                                    params.put("sign", RSAUtils.sign(signStr.substring(0, signStr.length() - 1).getBytes(), CkxTrans.get_privateKey(mContext)));

                                    //发送请求
                                    Map<String, Object> fullJson = CkxTrans.getMap(HttpUtil.postRequest(System.getProperty("hrfc.server", "http://203.0.113.10:8080") + "/index.php/?m=Home&c=cart&a=cart_update", params));
                                    //获取其中的code值
                                    String code = fullJson.get("code").toString();
                                    //初始化status
                                    String status = "0";
                                    //处理返回的数据
                                    if ("200".equals(code)) {
                                        Map<String, Object> dataJson = CkxTrans.getMap(fullJson.get("data").toString());
                                        // Same rule as add: only code "200" with data.status "1"
                                        // sends message 4; every other code or status sends
                                        // message 2.
                                        status = dataJson.get("status").toString();
                                    }
                                    //只有在服务器端返回status的状态值是1时，表示购买的数量≥1，当购买数量大于1时，才允许减操作
                                    if ("1".equals(status)) {
                                        //更新购物车数据
                                        handler.obtainMessage(4, new Object[]{reduceGoods, reduceTvNum}).sendToTarget();
                                    } else {
                                        //库存不足的时候，报库存不足
                                        handler.sendEmptyMessage(2);
                                    }
                                } catch (Exception e) {
                                    // Exceptions send message 5, as in the add branch.
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(5);
                                }
                            }
                        }.start();
                    }
                    break;
            }
        }
    };

    //设置总价格和要结算的数量
    private void setSettleInfo() {
        // Element 0 and element 1 are forwarded in that order. A null array, or no listener, means
        // no update is sent.
        String[] shopCounts = CkxTrans.getShoppingCount(mListGoods);
        if (mChangeListener != null && shopCounts != null) {
            mChangeListener.onDataChange(shopCounts[0], shopCounts[1]);
        }
    }

    class GroupViewHolder {
        public TextView tvGroup;
        public ImageView ivCheckGroup;
        public RelativeLayout dealer_layout;
    }

    /**
     * 删除数组中的一个数据源
     *
     * @param groupPosition 组位置
     * @param childPosition 子元素位置
     */
    private void delGoods(int groupPosition, int childPosition) {

        // The positions are the ones captured when the row was bound. The group itself is removed
        // once its goods list becomes empty, which shifts the indices of later groups down by one.
        mListGoods.get(groupPosition).getGoods().remove(childPosition);
        if (mListGoods.get(groupPosition).getGoods().size() == 0)
            mListGoods.remove(groupPosition);
        notifyDataSetChanged();
    }

    class ChildViewHolder {
        public TextView tvChild;
        public TextView tvDel;
        public ImageView ivCheckGood;
        public TextView ivCheckGood_TV;
        public ImageView ivGoods;
        public TextView tvGoodsParam;
        public TextView tvPriceNew;
        public LinearLayout linaer_fanli;
        public TextView goodsPrice;
        public LinearLayout ivAdd;
        public LinearLayout ivReduce;
        public TextView tvNum2;
        public LinearLayout goods_num_layout;
    }

    ImageLoaderManager manager;

    /**
     * Minimum gap, in milliseconds, between two accepted add taps; a tap exactly 1000 ms later is
     * still ignored because the check is strictly greater.
     */
    public static final int MIN_CLICK_DELAY_TIME_ADD = 1000;
    private long addlastClickTime = 0;

    public static final int MIN_CLICK_DELAY_TIME_JIAN = 1000;
    private long jianlastClickTime = 0;


    /**
     * Set only by the ivGoods case, so it holds the Goods most recently opened for detail, or null
     * before that.
     */
    ShoppingCartBean.Goods goods_r;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the adapter. The
     * workers post their results here, so UI updates happen on that thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Add succeeded: the user id, true for add, the tapped Goods and the count
                // TextView captured at click time go to CkxTrans, then the totals are recomputed.
                // No notifyDataSetChanged is called here.
                case 0:
                    //更新商品数量成功
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    Object[] addArgs = (Object[]) msg.obj;
                    CkxTrans.addOrReduceGoodsNum(UserInfoContext.getUser_ID(mContext),true, (ShoppingCartBean.Goods) addArgs[0], (TextView) addArgs[1]);

                    setSettleInfo();
                    break;
                // Sent when the server answers with any status other than "1" for either add or
                // reduce.
                case 2:
                    //更新商品数量失败的情况下，产生提示框
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(mContext, "\u5e93\u5b58\u4e0d\u8db3", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(mContext, "\u6570\u91cf\u4e0d\u53ef\u5c0f\u4e8e1", Toast.LENGTH_LONG).show();
                    break;
                // A new progress dialog is created for each accepted tap and replaces the earlier
                // reference. It can be cancelled with back but not by touching outside, and
                // creation errors are only printed.
                case 1:
                    //打开进度框
                    try {
                        progressDialog = new Dialog(mContext, R.style.myDialogTheme);
                        progressDialog.setContentView(R.layout.progressbar);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Reduce succeeded: the same as case 0 but with false, so CkxTrans applies a
                // decrease.
                case 4:
                    //服务器请求减法成功后，改变数据库中的数量值
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Object[] reduceArgs = (Object[]) msg.obj;
                    CkxTrans.addOrReduceGoodsNum(UserInfoContext.getUser_ID(mContext),false, (ShoppingCartBean.Goods) reduceArgs[0], (TextView) reduceArgs[1]);

                    setSettleInfo();
                    break;
                // Sent when the worker throws: closes the progress dialog and shows a short
                // network error toast.
                case 5:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(mContext, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Shared by all handler cases. It is null until the first message 1 and afterwards points to
     * the most recently created dialog.
     */
    protected Dialog progressDialog;

}
