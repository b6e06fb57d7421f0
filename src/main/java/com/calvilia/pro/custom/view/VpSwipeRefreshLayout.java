/*
 * A SwipeRefreshLayout that stops intercepting a touch gesture once it turns mostly horizontal, so
 * a horizontally scrolling child can take it. ACTION_DOWN records the start point and each
 * ACTION_MOVE compares travel on both axes. mIsVpDragger keeps the hand-off decision for the rest
 * of the gesture until UP or CANCEL.
 */
package com.calvilia.pro.custom.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VpSwipeRefreshLayout extends SwipeRefreshLayout{
    private float startY;
    private float startX;

    //记录viewPager是否拖拽的标记
    private boolean mIsVpDragger;
    /**
     * Device-scaled minimum travel before a move counts as a horizontal drag.
     */
    private final int mTouchSlop;
    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsVpDragger) {
                    return false;//如果viewpager正在拖拽中，那么不拦截它的事件，直接return false；
                }
                //获取当前手指位置
                float endY = ev.getY();
                float endX = ev.getX();
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);
                //如果X轴位移大于Y轴位移，那么将事件交给viewPager处理。
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsVpDragger = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsVpDragger = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
