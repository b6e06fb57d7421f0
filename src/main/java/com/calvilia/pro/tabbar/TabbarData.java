/*
 * Process-wide singleton that keeps a copy of the bottom menu entries so any screen can read the
 * same list.
 */
package com.calvilia.pro.tabbar;

import java.util.ArrayList;

public class TabbarData {

    private ArrayList<TabbarEntity> mData;

    private static final TabbarData INSTANCE = new TabbarData();

    private TabbarData() {

    }

    public static TabbarData getInstance() {
        return INSTANCE;
    }

    /**
     * Always copies into a new list. A null argument throws at addAll, and the same list passed
     * back in is not cleared first, which would otherwise copy an emptied list.
     */
    public void setBottomMenuData(ArrayList<TabbarEntity> mData) {

        if (this.mData != null) {
            if (this.mData != mData) {
                this.mData.clear();
            }
            this.mData = new ArrayList<TabbarEntity>();

        } else {
            this.mData = new ArrayList<TabbarEntity>();
        }
        this.mData.addAll(mData);
    }


    public ArrayList<TabbarEntity> getBottomMenuData() {
        // Returns null until the first set, and hands out the internal list itself rather than a
        // copy.
        return mData;
    }

}
