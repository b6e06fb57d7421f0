package com.calvilia.pro.shop.activity;

/** An order's details; only the type of an unused field of MyOrderActivity. */
public class OrderInfoEntity {
}
