/*
 * Plain data holder that pairs a tab's icon selector and menu text ints with the class that tab
 * belongs to.
 */
package com.calvilia.pro.tabbar;

public class TabbarEntity {

    private int iconSelector;
    private int menuText;
    /**
     * The wildcard type accepts any class; nothing here checks that it is an Activity.
     */
    private Class<?> activityClass;

    public int getIconSelector() {
        return iconSelector;
    }

    public void setIconSelector(int iconSelector) {
        this.iconSelector = iconSelector;
    }

    public int getMenuText() {
        return menuText;
    }

    public void setMenuText(int menuText) {
        this.menuText = menuText;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public void setActivityClass(Class<?> activityClass) {
        this.activityClass = activityClass;
    }
}
