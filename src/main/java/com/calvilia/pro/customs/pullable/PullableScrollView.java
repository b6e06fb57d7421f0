package com.calvilia.pro.customs.pullable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 *
 * @类名:PullableScrollView
 * @描述:下拉刷新、上拉加载用的ScrollView
 */
public class PullableScrollView extends ScrollView implements Pullable {

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        // Only at the very top.
        return getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        // Only once scrolled to the bottom of the child (or when the child is shorter than the view).
        if (getChildCount() == 0) {
            return false;
        }
        // E.g. a 1000px child in an 800px view can pull up once scrollY reaches 200. A shorter
        // child gives a negative bound, which is always met.
        return getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
    }
}
