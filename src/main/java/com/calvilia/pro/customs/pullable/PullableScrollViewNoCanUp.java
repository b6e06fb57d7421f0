/*
 * A ScrollView for pull-to-refresh layouts that allows pull-down only at the top and while
 * enabled, never allows pull-up, and leaves mostly horizontal drags to its children. The Pullable
 * methods report pull state, while onInterceptTouchEvent compares each move with the point
 * recorded at ACTION_DOWN.
 */
package com.calvilia.pro.customs.pullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 *
 * @类名:PullableScrollViewNoCanUp
 * @描述:下拉刷新ScrollView用
 */
public class PullableScrollViewNoCanUp extends ScrollView implements Pullable {

    /**
     * Switched by setPullDown and read by canPullDown.
     */
    private boolean isPullDown = true;

    private float mDownPosX = 0;
    private float mDownPosY = 0;

    public PullableScrollViewNoCanUp(Context context) {
        super(context);
    }

    public PullableScrollViewNoCanUp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollViewNoCanUp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        // True at the top of the content, and only while setPullDown has not turned it off.
        return getScrollY() == 0 && isPullDown;
    }

    @Override
    public boolean canPullUp() {
        // Pull-up load is always disabled for this view.
        return false;
    }

    /**
     * Returns the value it was given, so the call can be used inside an expression.
     */
    public boolean setPullDown(boolean isPullDown) {
        this.isPullDown = isPullDown;
        return isPullDown;
    }


    /**
     * 判断用户滑动方向，横向滑动时不拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float curPosX = 0;
        float curPosY = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownPosX = event.getX();
                mDownPosY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                curPosX = event.getX();
                curPosY = event.getY();
                // Judged afresh on every move with no touch slop: dx 30 and dy 10 returns false,
                // while equal travel on both axes goes to ScrollView's own handling.
                if (Math.abs(curPosX - mDownPosX) > Math.abs(curPosY - mDownPosY)) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
