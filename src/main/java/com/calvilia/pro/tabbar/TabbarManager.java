/*
 * Treats each direct child of a ViewGroup as one tab. registerListener gives every child the same
 * click listener; a click deselects all children, selects the clicked one and reports its index to
 * the BottomBarListener. selectMenu makes the same selection from code but does not notify the
 * listener. newInstance replaces the static instance on every call.
 */
package com.calvilia.pro.tabbar;

import android.view.View;
import android.view.ViewGroup;

public class TabbarManager {

    private ViewGroup mViewGroup;
    private static TabbarManager INSTANCE;
    private BottomBarListener mListener;

    private TabbarManager(ViewGroup mViewGroup) {
        this.mViewGroup = mViewGroup;
    }

    public static TabbarManager newInstance(ViewGroup mViewGroup) {
        INSTANCE = new TabbarManager(mViewGroup);
        return INSTANCE;
    }

    /**
     * Call this after the children are in place, because children added later get no listener.
     */
    public void registerListener() {

        int viewChildCount = mViewGroup.getChildCount();
        for (int i = 0; i < viewChildCount; i++) {
            View childView = mViewGroup.getChildAt(i);
            childView.setOnClickListener(viewChildClickListener);
        }
    }

    public void selectMenu(int position) {
        reset();
        // A position outside the child range makes getChildAt return null, and setSelected then
        // throws.
        View viewChild = mViewGroup.getChildAt(position);
        viewChild.setSelected(true);
    }

    public void IsVisibleTopbar(boolean isshow){
        if (isshow) {
            mViewGroup.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the bar from layout, unlike INVISIBLE.
            mViewGroup.setVisibility(View.GONE);
        }
    }
    public void setListener(BottomBarListener mListener) {
        this.mListener = mListener;
    }

    /**
     * After this, every method that reads mViewGroup throws NullPointerException.
     */
    public void clear() {
        if (mViewGroup != null) {
            mViewGroup = null;
        }
        if (INSTANCE != null) {
            INSTANCE = null;
        }
    }

    private View.OnClickListener viewChildClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reset();
            v.setSelected(true);
            // The selection changes even when no listener is set.
            if (mListener != null) {
                mListener.onClick(getViewPosition(v));
            }
        }
    };

    /**
     * Compares by equals and keeps the last match; a view that is not a child yields 0, the same
     * as the first tab.
     */
    private int getViewPosition(View v) {

        int viewChildCount = mViewGroup.getChildCount();
        int position = 0;
        for (int i = 0; i < viewChildCount; i++) {
            if (v.equals(mViewGroup.getChildAt(i))) {
                position = i;
            }
        }
        return position;
    }

    private void reset() {

        int viewChildCount = mViewGroup.getChildCount();

        for (int i = 0; i < viewChildCount; i++) {
            View childView = mViewGroup.getChildAt(i);
            childView.setSelected(false);
        }
    }

    public interface BottomBarListener {
        void onClick(int position);
    }
}
