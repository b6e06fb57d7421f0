package com.calvilia.pro.utils;

import java.util.Comparator;

/**
 * Orders map keys a-z, for the signed parameter string of CkxTrans.sort_param.
 */
public class MapKeyComparator implements Comparator<String> {

	@Override
	public int compare(String str1, String str2) {
		// Compares by UTF-16 code unit, so "Z" sorts before "a". A null key throws.
		return str1.compareTo(str2);
	}
}
