package com.calvilia.pro.utils;

import com.calvilia.pro.cat.activity.HRFC_CatActivity;
import com.calvilia.pro.home.activity.HRFC_HomeActivity;
import com.calvilia.pro.person.activity.HRFC_PersonActivity;
import com.calvilia.pro.shop.activity.HRFC_ShopActivity_AllCheck;
import com.calvilia.pro.tabbar.TabbarData;
import com.calvilia.pro.tabbar.TabbarEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * App-wide values: the bottom tabs of MainActivity and the cart's promotion lists.
 */
public class Contant {

	/** Per-line quantities and check states of HRFC_ShopActivity; null until it fills them. */
	public static List<Map> cxhd_numList, cxhd_isCheckedList;

	/** Fills TabbarData with the 4 tabs: home, category, cart, my. */
	public static void createContext() {
		// The array order is the tab order. The cart is index 2 and "my" is index 3, which the
		// tests click with getChildAt(3).
		Class<?>[] tabs = {HRFC_HomeActivity.class, HRFC_CatActivity.class,
				HRFC_ShopActivity_AllCheck.class, HRFC_PersonActivity.class};
		ArrayList<TabbarEntity> data = new ArrayList<TabbarEntity>();
		for (Class<?> tab : tabs) {
			TabbarEntity entity = new TabbarEntity();
			entity.setActivityClass(tab);
			data.add(entity);
		}
		// Replaces the whole bottom menu list at once; each call builds fresh entities.
		TabbarData.getInstance().setBottomMenuData(data);
	}
}
