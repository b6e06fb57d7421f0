/*
 * Callbacks that report a new count and cost as strings and whether every item is selected.
 */
package com.calvilia.pro.shop.activity;

/**
 * 购物车数据改变监听接口
 */

public interface OnShoppingCartChangeListener {
    void onDataChange(String count,String cost); //更新键后，购物车数据改变
    void onSelectItem(boolean isSelectAll); //单项选择，购物车数据改变
}
