package com.calvilia.pro.shop.activity;

import java.util.ArrayList;

/**
 * One shop's group in the cart, with its goods lines.
 */
public class ShoppingCartBean {

    private boolean isGroupSelected;
    private String merchantName;
    private String merID;
    private ArrayList<Goods> goods = new ArrayList<Goods>();

    public boolean isGroupSelected() {
        return isGroupSelected;
    }

    public void setIsGroupSelected(boolean isGroupSelected) {
        this.isGroupSelected = isGroupSelected;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerID() {
        return merID;
    }

    public void setMerID(String merID) {
        this.merID = merID;
    }

    /** Empty until setGoods is called. */
    public ArrayList<Goods> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<Goods> goods) {
        this.goods = goods;
    }

    /**
     * One cart line. Status "1" marks goods that can still be bought.
     */
    public static class Goods {

        private boolean isChildSelected;
        private String c_goodsid;
        private String num;
        private String c_id;
        private String c_attr_id;
        private String g_name;
        private String g_img;
        private String g_attr;
        private String g_price;
        private String g_reduce_price;
        private String status;

        public boolean isChildSelected() {
            return isChildSelected;
        }

        public void setIsChildSelected(boolean isChildSelected) {
            this.isChildSelected = isChildSelected;
        }

        public String getC_goodsid() {
            return c_goodsid;
        }

        public void setC_goodsid(String c_goodsid) {
            this.c_goodsid = c_goodsid;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getC_id() {
            return c_id;
        }

        public void setC_id(String c_id) {
            this.c_id = c_id;
        }

        public String getC_attr_id() {
            return c_attr_id;
        }

        public void setC_attr_id(String c_attr_id) {
            this.c_attr_id = c_attr_id;
        }

        public String getG_name() {
            return g_name;
        }

        public void setG_name(String g_name) {
            this.g_name = g_name;
        }

        public String getG_img() {
            return g_img;
        }

        public void setG_img(String g_img) {
            this.g_img = g_img;
        }

        public String getG_attr() {
            return g_attr;
        }

        public void setG_attr(String g_attr) {
            this.g_attr = g_attr;
        }

        public String getG_price() {
            return g_price;
        }

        public void setG_price(String g_price) {
            this.g_price = g_price;
        }

        public String getG_reduce_price() {
            return g_reduce_price;
        }

        public void setG_reduce_price(String g_reduce_price) {
            this.g_reduce_price = g_reduce_price;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
