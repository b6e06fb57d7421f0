package com.calvilia.pro.customs.pullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 *
 * @类名:PullableListView
 * @描述:下拉刷新、上拉加载用的ListView
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        // An empty list, or the first row fully shown at the top.
        if (getCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        // The first row must be at position 0 with its top not above the top padding.
        return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= getPaddingTop();
    }

    @Override
    public boolean canPullUp() {
        // The last row shown with its bottom inside the list.
        if (getCount() == 0) {
            return false;
        }
        // Child views are indexed from the first visible row, e.g. rows 3 to 9 shown puts the last
        // at child 6.
        View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
        return getLastVisiblePosition() == getCount() - 1 && last != null
                && last.getBottom() <= getMeasuredHeight() - getPaddingBottom();
    }
}
