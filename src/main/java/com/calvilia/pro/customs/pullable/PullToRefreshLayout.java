package com.calvilia.pro.customs.pullable;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds one content view that implements Pullable. Pulling the content down while it can pull
 * down shows the header; released past the header height it calls onRefresh once and stays open
 * until refreshFinish. Pulling up while the content can pull up does the same with the footer,
 * onLoadMore and loadmoreFinish. The header and footer are made here.
 */
public class PullToRefreshLayout extends ViewGroup {

    /** 刷新/加载成功 */
    public static final int SUCCEED = 0;

    /**
     * State codes. Only RELEASE_TO_REFRESH and RELEASE_TO_LOAD turn into a callback on ACTION_UP.
     */
    private static final int INIT = 0;                // 初始状态
    private static final int RELEASE_TO_REFRESH = 1;  // 释放刷新
    private static final int REFRESHING = 2;          // 正在刷新
    private static final int RELEASE_TO_LOAD = 3;     // 释放加载
    private static final int LOADING = 4;             // 正在加载

    /** 手指移动距离与内容移动距离之比 */
    private static final float RATIO = 2f;

    private int state = INIT;
    private OnRefreshListener mListener;
    private final TextView headerView;
    private final TextView footerView;
    /** Header and footer height, also the distance a pull has to pass. */
    private final int refreshDist;
    /** Content offset while pulled down (>= 0) or up (<= 0). */
    private float pullDownY;
    private float pullUpY;
    private float lastY;
    private float downX;
    private float downY;
    private boolean resetLastY;
    /** This gesture moves the content; the child has had ACTION_CANCEL. */
    private boolean pulling;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60dp in pixels, e.g. 180 at density 3.
        refreshDist = (int) (60 * getResources().getDisplayMetrics().density);
        // Added in the constructor, so the header and footer come before the children inflated
        // from the layout file.
        headerView = createTip(context);
        footerView = createTip(context);
        setState(INIT);
    }

    private TextView createTip(Context context) {
        TextView tip = new TextView(context);
        tip.setGravity(Gravity.CENTER);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tip.setTextColor(Color.GRAY);
        addView(tip, new LayoutParams(LayoutParams.MATCH_PARENT, refreshDist));
        return tip;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    private void setState(int to) {
        state = to;
        // INIT resets both tip texts. Every other state rewrites only the tip it belongs to.
        switch (state) {
            case INIT:
                headerView.setText("下拉刷新");
                footerView.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                headerView.setText("释放立即刷新");
                break;
            case REFRESHING:
                headerView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                footerView.setText("释放立即加载");
                break;
            case LOADING:
                footerView.setText("正在加载...");
                break;
        }
    }

    /**
     * 完成刷新操作，收起头部
     *
     * @param refreshResult SUCCEED; the header closes at once whatever the result
     */
    public void refreshFinish(int refreshResult) {
        // Ignored unless a refresh is open, so a late or repeated call does nothing.
        if (state == REFRESHING) {
            pullDownY = 0;
            setState(INIT);
            requestLayout();
        }
    }

    /**
     * 完成加载操作，收起底部
     *
     * @param refreshResult SUCCEED; the footer closes at once whatever the result
     */
    public void loadmoreFinish(int refreshResult) {
        if (state == LOADING) {
            pullUpY = 0;
            setState(INIT);
            requestLayout();
        }
    }

    /** The first child that implements Pullable. */
    private Pullable getPullable() {
        // Null when no child implements Pullable. Every move then goes straight to the children.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                return (Pullable) getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                downX = ev.getX();
                downY = ev.getY();
                // Each gesture starts unpulled. An open refresh or load keeps its offset.
                pulling = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Another finger changes which y getY() reports, so the next move starts afresh.
                resetLastY = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (resetLastY) {
                    lastY = ev.getY();
                    resetLastY = false;
                }
                // Half the finger travel: with RATIO 2 a 100px move shifts the content 50px, so
                // passing a 60dp pull takes 120dp of finger.
                float dy = (ev.getY() - lastY) / RATIO;
                // lastY advances even on moves that are ignored below, so blocked moves never add
                // up into a jump later.
                lastY = ev.getY();
                Pullable content = getPullable();
                // While a refresh or load is open, the content scrolls normally and the offset
                // stays put.
                if (content == null || state == REFRESHING || state == LOADING) {
                    break;
                }
                if (!pulling && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    // A sideways drag (a banner being swiped) never starts a pull.
                    break;
                }
                // An open pull keeps following the finger. A new one needs a downward move, no
                // upward offset and the content at its top. E.g. with refreshDist 180, pullDownY
                // 170 and dy 15 give 185, which switches to RELEASE_TO_REFRESH.
                if (pullDownY > 0 || (dy > 0 && pullUpY == 0 && content.canPullDown())) {
                    // Pushing back stops at zero, so the same move never turns into an upward
                    // pull.
                    pullDownY = Math.max(0, pullDownY + dy);
                    setState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
                } else if (pullUpY < 0 || (dy < 0 && pullDownY == 0 && content.canPullUp())) {
                    pullUpY = Math.min(0, pullUpY + dy);
                    setState(-pullUpY >= refreshDist ? RELEASE_TO_LOAD : INIT);
                } else if (!pulling) {
                    break;
                }
                requestLayout();
                if (!pulling) {
                    // The content stops handling this gesture (no scroll, no click).
                    pulling = true;
                    // Sent once per gesture, so the content drops its pressed state and scroll
                    // tracking.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                // Consumed: the content never sees the moves of a pull.
                return true;
            case MotionEvent.ACTION_UP:
                // Only a release past the mark fires a callback. The listener runs inside this
                // dispatch and may call refreshFinish at once.
                if (state == RELEASE_TO_REFRESH) {
                    // Held open at the header height until refreshFinish.
                    pullDownY = refreshDist;
                    setState(REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    pullUpY = -refreshDist;
                    setState(LOADING);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                } else if (state == INIT) {
                    pullDownY = 0;
                    pullUpY = 0;
                }
                requestLayout();
                // The content already had ACTION_CANCEL, so the up of a pull is not passed on.
                if (pulling) {
                    pulling = false;
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops an unfinished pull but leaves an open refresh or load
                // in place.
                if (state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD || state == INIT) {
                    pullDownY = 0;
                    pullUpY = 0;
                    setState(INIT);
                    requestLayout();
                }
                if (pulling) {
                    pulling = false;
                    return true;
                }
                break;
        }
        super.dispatchTouchEvent(ev);
        // The whole gesture keeps coming here even when the content does not take it.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The header and footer get full width and refreshDist height from their LayoutParams.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The header sits just above the content, the footer just below the layout's height;
        // both move with the content and are clipped while it is not pulled.
        int offset = (int) (pullDownY + pullUpY);
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerView) {
                // With offset 0 and refreshDist 180 the header spans -180..0, wholly above the
                // view. At offset 180 it spans 0..180.
                child.layout(0, offset - refreshDist, width, offset);
            } else if (child == footerView) {
                child.layout(0, offset + height, width, offset + height + refreshDist);
            } else {
                // The content keeps its measured width, not the layout width.
                child.layout(0, offset, child.getMeasuredWidth(), offset + child.getMeasuredHeight());
            }
        }
    }

    /**
     * 刷新/加载回调
     */
    public interface OnRefreshListener {
        /** 刷新操作 */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /** 加载操作 */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
