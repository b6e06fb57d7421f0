package com.calvilia.pro.shop.activity;

import java.math.BigDecimal;

/**
 * Exact sums and products of decimal strings, for the cart totals.
 */
public class DecimalUtil {

    public static String add(String v1, String v2) {
        return new BigDecimal(v1).add(new BigDecimal(v2)).toPlainString();
    }

    public static String multiply(String v1, String v2) {
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).toPlainString();
    }
}
