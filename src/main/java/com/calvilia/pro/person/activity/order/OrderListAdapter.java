/*
 * Binds each order map in the list to a reusable order row. Each row shows the shop name, the
 * status and the total paid, and the order's option ids decide which action buttons appear. The
 * goods in an order are shown by a horizontal RecyclerView backed by OrderListAdapter_OM when
 * there is more than one item, and by a NoScrollListView backed by OrderListItemAdapter otherwise.
 * Callers register one listener per action through the setters. Each callback receives the row's
 * order position, so the caller looks the order up in its own list.
 */
package com.calvilia.pro.person.activity.order;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.cat.activity.HRFC_ShopDetailActivity;
import com.calvilia.pro.custom.view.NoScrollListView;
import com.calvilia.pro.utils.CkxTrans;

import java.util.List;
import java.util.Map;

public class OrderListAdapter extends BaseAdapter{
	private LayoutInflater flater;
	Context context;
	/**
	 * These fields hold only the goods adapter created by the latest getView call, because every
	 * bound row gets a fresh one.
	 */
	OrderListItemAdapter mAdapter;
	OrderListAdapter_OM om_Adapter;
	List<Map> list;
	/**
	 * Each action callback stays null until its setter runs, and getView attaches a click handler
	 * only for callbacks that are set when the row is bound.
	 */
	ItemAgainListener again_Listener;// 再次晒单
	ItemPLListener pl_Listener;// 待评价
	ItemSureSHListener ssh_Listener;// 确认收货
	ItemDisListener dis_Listener;// 取消订单
	ItemWLListener wl_Listener;// 查看物流
	ItemDelListener del_Listener;// 删除订单
	ItemPayListener pay_Listener;// 立即支付
	ItemTdListener td_Listener;
	ItemThListener th_Listener;
	ItemInfoListener info_Listener;
	public OrderListAdapter(int type,Context context, List<Map> list) {
		super();
		this.context = context;
		flater = LayoutInflater.from(this.context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Rebuilds the whole row on every call: it reads the order's fields, sets the price and texts,
	 * resets and then reveals the action buttons, picks the goods view, and re-attaches the click
	 * handlers.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The layout is inflated and its views are looked up only when no recycled view is passed
		// in. The holder kept in the tag saves repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = (View) flater.inflate(
					R.layout.hrfc_activity_person_order_item, null);
			holder.rel_myorder_seller = (RelativeLayout) convertView
					.findViewById(R.id.rel_myorder_seller);
			holder.linear_myorder_detail = (LinearLayout) convertView
					.findViewById(R.id.linear_myorder_detail);
			holder.tv_myorder_sellername = (TextView) convertView
					.findViewById(R.id.tv_myorder_sellername);
			holder.tv_myorder_status = (TextView) convertView
					.findViewById(R.id.tv_myorder_status);
			holder.tv_myorder_price = (TextView) convertView
					.findViewById(R.id.tv_myorder_price);
			holder.nolv_myorderinfo_list = (NoScrollListView) convertView
					.findViewById(R.id.nolv_myorderinfo_list);
			holder.rv_list_order = (RecyclerView) convertView
					.findViewById(R.id.rv_list_order);
			LinearLayoutManager manager = new LinearLayoutManager(
					context);
			// Orientation 0 is LinearLayoutManager.HORIZONTAL, so goods thumbnails scroll
			// sideways. It is set once per inflated row because the manager stays attached to the
			// RecyclerView when the row is recycled.
			manager.setOrientation(0);
			holder.rv_list_order.setLayoutManager(manager);
			
			holder.linear_order_option = (LinearLayout) convertView
					.findViewById(R.id.linear_order_option);
			holder.linear_scdd = (LinearLayout) convertView
					.findViewById(R.id.linear_scdd);
			holder.tv_myorders_ljzf = (TextView) convertView
					.findViewById(R.id.tv_myorders_ljzf);
			holder.tv_myorders_qxdd = (TextView) convertView
					.findViewById(R.id.tv_myorders_qxdd);
			holder.tv_myorders_ckwl = (TextView) convertView
					.findViewById(R.id.tv_myorders_ckwl);
			holder.tv_myorders_qrsh = (TextView) convertView
					.findViewById(R.id.tv_myorders_qrsh);
			holder.tv_myorders_jjpj = (TextView) convertView
					.findViewById(R.id.tv_myorders_jjpj);
			holder.tv_myorders_th = (TextView) convertView
					.findViewById(R.id.tv_myorders_th);
			holder.tv_myorders_td = (TextView) convertView
					.findViewById(R.id.tv_myorders_td);
			holder.tv_myorders_againsn = (TextView) convertView
					.findViewById(R.id.tv_myorders_againsn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is read by concatenating it with an empty string, so a missing key gives the
		// text "null" rather than a null reference.
		Map map = (Map) list.get(position);
		final String order_sn = "" + map.get("order_sn");// 订单号
		final String order_id = "" + map.get("order_id");// 订单id
		final String shop_id = "" + map.get("shop_id");// 店id
		final String shop_name = "" + map.get("shop_name");// 店名
		String order_status = "" + map.get("order_status");// 订单状态
		String actual_payment = "" + map.get("actual_payment");// 实付款
		String postage = "" + map.get("postage");// 邮费
		String order_option = "" + map.get("order_option");// 订单选项
		String order_option_id = "" + map.get("order_option_id");// 订单选项编号
		// The option ids and labels are parsed into two lists matched by index: the id at i picks
		// the button and the label at i becomes its text. The labels list must therefore be at
		// least as long as the ids list.
		final List<String> list_order_option_id=CkxTrans.getStringList(order_option_id); 
		final List<String> list_order_option=CkxTrans.getStringList(order_option); 
		String goods = "" + map.get("goods");// 商品
		// Parses the goods field into one map per purchased item. The size of that list decides
		// which of the two goods views is used below.
		final List<Map> list1 = CkxTrans.getList(goods);
		try {
			
			// The total shown is the paid amount plus postage, so "12.5" and "6" give 18.5 before
			// CkxTrans.dtostr formats it. If either string is not a number, including "null" from
			// a missing key, the catch shows 0 instead.
			float preice=Float.valueOf(Float.valueOf(actual_payment).floatValue()
					+ Float.valueOf(postage).floatValue());
			holder.tv_myorder_price.setText("实付款:￥"+CkxTrans.dtostr(preice));
		} catch (NumberFormatException e) {
			holder.tv_myorder_price.setText("实付款:￥"+0);
			e.printStackTrace();
		}
		holder.tv_myorder_status.setText(order_status);
		holder.tv_myorder_sellername.setText(shop_name);
	
		// Every action view is hidden first, because a recycled row may still show buttons from
		// the order it held before. The loop then reveals only the buttons this order lists.
		holder.tv_myorders_ckwl.setVisibility(View.GONE);
		holder.tv_myorders_qxdd.setVisibility(View.GONE);
		holder.tv_myorders_qrsh.setVisibility(View.GONE);
		holder.tv_myorders_jjpj.setVisibility(View.GONE);
		holder.tv_myorders_ljzf.setVisibility(View.GONE);
		holder.tv_myorders_againsn.setVisibility(View.GONE);
		holder.linear_scdd.setVisibility(View.GONE);
		holder.tv_myorders_th.setVisibility(View.GONE);
		holder.tv_myorders_td.setVisibility(View.GONE);
		// An order whose id list is empty keeps every action hidden.
		for (int i = 0; i < list_order_option_id.size(); i++) {
			// Id 6 only reveals the delete container and uses no label text. Ids 1 to 5 and 7 to 9
			// each show one button with the label at the same index, and any other id is ignored.
			// A repeated id just overwrites the same button's text.
			if("6".equals(list_order_option_id.get(i))){
				holder.linear_scdd.setVisibility(View.VISIBLE);
			}
			if ("1".equals(list_order_option_id.get(i))) {
				holder.tv_myorders_ljzf.setText(list_order_option.get(i));
				holder.tv_myorders_ljzf.setVisibility(View.VISIBLE);
			}
			if ("2".equals(list_order_option_id.get(i))) {
				holder.tv_myorders_qxdd.setText(list_order_option.get(i));
				holder.tv_myorders_qxdd.setVisibility(View.VISIBLE);
			}
			if ("3".equals(list_order_option_id.get(i))) {
				holder.tv_myorders_ckwl.setText(list_order_option.get(i));
				holder.tv_myorders_ckwl.setVisibility(View.VISIBLE);
			}
			if ("4".equals(list_order_option_id.get(i))) {
				holder.tv_myorders_qrsh.setText(list_order_option.get(i));
				holder.tv_myorders_qrsh.setVisibility(View.VISIBLE);
			}

			if ("5".equals(list_order_option_id.get(i))) {
				holder.tv_myorders_jjpj.setText(list_order_option.get(i));
				holder.tv_myorders_jjpj.setVisibility(View.VISIBLE);
			}
			if ("7".equals(list_order_option_id.get(i))) {
				holder.tv_myorders_againsn.setText(list_order_option.get(i));
				holder.tv_myorders_againsn.setVisibility(View.VISIBLE);
			}
			if ("8".equals(list_order_option_id.get(i))) {
				holder.tv_myorders_td.setText(list_order_option.get(i));
				holder.tv_myorders_td.setVisibility(View.VISIBLE);
			}
			if ("9".equals(list_order_option_id.get(i))) {
				holder.tv_myorders_th.setText(list_order_option.get(i));
				holder.tv_myorders_th.setVisibility(View.VISIBLE);
			}
		}
		
		// Tapping the shop header opens the shop detail screen, passing the shop id as the
		// g_shopid extra.
		holder.rel_myorder_seller.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, HRFC_ShopDetailActivity.class);
				i.putExtra("g_shopid", shop_id);
				context.startActivity(i);

			}
		});
		// More than one item switches the row to the horizontal image strip. Zero or one item uses
		// the list view, so an empty goods list still goes through the list adapter.
		if (list1.size() > 1) {
			holder.rv_list_order.setVisibility(View.VISIBLE);
			holder.nolv_myorderinfo_list.setVisibility(View.GONE);
			om_Adapter = new OrderListAdapter_OM(context, list1);
			holder.rv_list_order.setAdapter(om_Adapter);
			// A tap on any goods item reports the order's position, not the item's, so the caller
			// handles the order as a whole.
			if (null != info_Listener) {
				om_Adapter.setOnItemClickLitener(
						new OrderListAdapter_OM.OnItemClickLitener() {
							@Override
							public void onItemClick(View view, int position2) {
								info_Listener.info_OnClick(position);
							}
						});
			}
		} else {
			// Only one of the two goods views is visible at a time. Both visibilities are set
			// because a recycled row may come from an order with the other item count.
			holder.rv_list_order.setVisibility(View.GONE);
			holder.nolv_myorderinfo_list.setVisibility(View.VISIBLE);
			mAdapter = new OrderListItemAdapter(context, list1);
			holder.nolv_myorderinfo_list.setAdapter(mAdapter);
			if (null != info_Listener) {
				holder.nolv_myorderinfo_list
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int i, long id) {
								info_Listener.info_OnClick(position);
							}
						});
			}
		}

		// Each action button passes the row position to its listener. The handlers are set again
		// on every bind, so a recycled button refers to its new order's position.
		if (again_Listener != null) {
			holder.tv_myorders_againsn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					again_Listener.again_OnClick(position);
				}
			});
		}
		if (pl_Listener != null) {
			holder.tv_myorders_jjpj.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pl_Listener.pl_OnClick(position);
				}
			});
		}
		if (ssh_Listener != null) {
			holder.tv_myorders_qrsh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ssh_Listener.ssh_OnClick(position);
				}
			});
		}
		if (wl_Listener != null) {
			holder.tv_myorders_ckwl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					wl_Listener.wl_OnClick(position);
				}
			});
		}
		if (dis_Listener != null) {
			holder.tv_myorders_qxdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dis_Listener.dis_OnClick(position);
				}
			});
		}
		if (del_Listener != null) {
			holder.linear_scdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					del_Listener.del_OnClick(position);
				}
			});
		}
		if (pay_Listener != null) {
			holder.tv_myorders_ljzf.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pay_Listener.pay_OnClick(position);
				}
			});
		}
		if (td_Listener != null) {
			holder.tv_myorders_td.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					td_Listener.td_OnClick(position);
				}
			});
		}
		if (th_Listener != null) {
			holder.tv_myorders_th.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					th_Listener.th_OnClick(position);
				}
			});
		}

		return convertView;
	}

	/**
	 * The setters only store the listener. Rows already on screen pick it up the next time getView
	 * binds them, for instance after notifyDataSetChanged.
	 */
	public void setTDListener_again(ItemAgainListener Listener) {
		this.again_Listener = Listener;
	}

	public void setTDListener_pl(ItemPLListener Listener) {
		this.pl_Listener = Listener;
	}

	public void setListener_ssh(ItemSureSHListener Listener) {
		this.ssh_Listener = Listener;
	}

	public void setListener_wl(ItemWLListener Listener) {
		this.wl_Listener = Listener;
	}

	public void setListener_dis(ItemDisListener Listener) {
		this.dis_Listener = Listener;
	}

	public void setListener_del(ItemDelListener Listener) {
		this.del_Listener = Listener;
	}

	public void setListener_pay(ItemPayListener Listener) {
		this.pay_Listener = Listener;
	}

	public void setListener_td(ItemTdListener Listener) {
		this.td_Listener = Listener;
	}

	public void setListener_th(ItemThListener Listener) {
		this.th_Listener = Listener;
	}
	public void setListener_info(ItemInfoListener Listener) {
		this.info_Listener = Listener;
	}

	/**
	 * There is one callback type per action button, plus one for goods taps. Each callback
	 * receives the adapter position of the order, not of a single goods item.
	 */
	public interface ItemAgainListener {
		public void again_OnClick(int position);
	}

	public interface ItemPLListener {
		public void pl_OnClick(int position);
	}

	public interface ItemSureSHListener {
		public void ssh_OnClick(int position);
	}

	public interface ItemWLListener {
		public void wl_OnClick(int position);
	}

	public interface ItemDisListener {
		public void dis_OnClick(int position);
	}

	public interface ItemDelListener {
		public void del_OnClick(int position);
	}

	public interface ItemPayListener {
		public void pay_OnClick(int position);
	}

	public interface ItemTdListener {
		public void td_OnClick(int position);
	}

	public interface ItemThListener {
		public void th_OnClick(int position);
	}
	public interface ItemInfoListener {
		public void info_OnClick(int position);
	}

	/**
	 * Caches the row's views so they are found once per inflated layout and reused whenever the
	 * row is recycled.
	 */
	private class ViewHolder {
		public LinearLayout linear_myorder_detail;
		public RelativeLayout rel_myorder_seller;
		public TextView tv_myorder_sellername;
		public TextView tv_myorder_status;
		TextView tv_myorder_price;
		NoScrollListView nolv_myorderinfo_list;
		public TextView tv_myorders_jjpj;
		public TextView tv_myorders_ckwl;
		public TextView tv_myorders_qrsh;
		public TextView tv_myorders_th;
		public TextView tv_myorders_td;
		public TextView tv_myorders_qxdd;
		TextView tv_myorders_status;
		public TextView tv_myorders_ljzf;
		public TextView tv_myorders_againsn;
		public LinearLayout linear_order_option;
		public LinearLayout linear_scdd;
		public RecyclerView rv_list_order;

	}
}
