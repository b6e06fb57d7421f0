package com.calvilia.pro.custom.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small count label (cart count, unread messages, order counts) shown over the top-right corner
 * of a target view. The target is wrapped in a FrameLayout that takes its place in its parent,
 * with the same index and layout params; the badge starts hidden.
 */
public class BadgeView extends TextView {

    private final GradientDrawable mBackground = new GradientDrawable();

    /**
     * target must already sit in a ViewGroup, or getParent() gives null here. Each BadgeView wraps
     * the target in one more FrameLayout.
     */
    public BadgeView(Context context, View target) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        int padH = (int) (5 * density);
        int padV = (int) (1 * density);
        setPadding(padH, padV, padH, padV);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (16 * density));
        // Half the 16dp minimum width, so a 16dp-tall badge has fully round ends.
        mBackground.setCornerRadius(8 * density);
        setBackground(mBackground);
        setVisibility(View.GONE);

        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        // The index was taken before removal, so the container takes the target's slot; the target
        // must leave its parent before it can join the container.
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        // The container takes over the target's own layout params; the target gets new FrameLayout
        // params below.
        parent.addView(container, index, lp);
        // The target keeps its whole place inside the container.
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams badgeLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        // The badge sits 2dp in from the top and right edges.
        badgeLp.setMargins(0, (int) (2 * density), (int) (2 * density), 0);
        container.addView(this, badgeLp);
    }

    /**
     * 设置角标背景色(圆角)
     */
    public void setBadgeBackgroundColor(int color) {
        mBackground.setColor(color);
        // The drawable was changed in place, so the view must redraw.
        invalidate();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Shows the badge when it is hidden and hides it when it is shown.
     */
    public void toggle() {
        if (getVisibility() == View.VISIBLE) {
            hide();
        } else {
            show();
        }
    }
}
