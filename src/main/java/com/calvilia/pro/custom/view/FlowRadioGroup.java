/*
 * A RadioGroup that wraps its buttons into rows. onMeasure walks the visible children, moves to a
 * new row when the next one would overflow the content width, and sums the row heights. onLayout
 * repeats the same walk to place each child with its margins. GONE children are skipped in both
 * passes, so they take no space.
 */
package com.calvilia.pro.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * RadioGroup that lays its buttons out left to right and starts a new row when the next button
 * no longer fits (attribute choices on the goods detail screen).
 */
public class FlowRadioGroup extends RadioGroup {

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // The content width available for a row, with padding removed from the spec size.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With UNSPECIFIED width there is no limit to wrap against, so all children stay on one
        // row.
        boolean wrap = widthMode != MeasureSpec.UNSPECIFIED;
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // Each child is measured against the group's own specs with nothing counted as used,
            // so its width does not shrink to the space left in the row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Widths and heights include margins, so the spacing between buttons counts toward the
            // row limit.
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // x > 0 keeps at least one child in every row, so a child wider than maxWidth gets a
            // row of its own instead of an empty row before it. For example, with maxWidth 300 and
            // widths 120, 120, 120, the rows hold 240 and then 120.
            if (wrap && x > 0 && x + childWidth > maxWidth) {
                // 换行
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += childWidth;
            // The measured content width is the widest row, not the sum of all children.
            width = Math.max(width, x);
            rowHeight = Math.max(rowHeight, childHeight);
        }
        // The final row is still open after the loop, so its height is added here.
        height += rowHeight;
        // resolveSize lets an EXACTLY spec override the computed size and an AT_MOST spec cap it.
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit in the group's own coordinates, taken from the laid-out width rather
        // than the measure spec.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // This uses the same rule as measurement, with x past the left padding in place of x >
            // 0, so the first child in a row is never pushed down.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                y += rowHeight;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            // Margins offset the child inside its slot, and the slot is advanced by the width
            // including margins.
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }
    }
}
