/*
 * Adds a tappable clear icon to EditText's right compound-drawable slot. updateClearIcon runs on
 * every focus and text change, putting the icon in only while the field is focused and non-empty.
 * onTouchEvent checks that the icon is actually in that slot before treating a release over the
 * right padding as a clear. The icon is a drawn ClearDrawable, so no image resource is needed.
 */
package com.calvilia.pro.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon at its right end, shown while it has focus and holds text; tapping
 * the icon empties the box.
 */
public class ClearEditText extends EditText {

    /**
     * A single instance, so onTouchEvent can check by identity whether the icon is currently
     * shown.
     */
    private Drawable mClearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The icon is 18dp square; at density 2.0 that is 36 px.
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        mClearDrawable = new ClearDrawable();
        // Bounds must be set by hand, because setCompoundDrawables uses each drawable's existing
        // bounds instead of its intrinsic size.
        mClearDrawable.setBounds(0, 0, size, size);
        updateClearIcon();
    }

    /**
     * Shows the icon only while focused with text; the other compound drawables are kept.
     */
    private void updateClearIcon() {
        // onTextChanged already runs from the EditText constructor, before the icon exists.
        if (mClearDrawable == null) {
            return;
        }
        boolean visible = isFocused() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Slot 2 is the right drawable. The left, top and bottom drawables are passed back
        // unchanged, so only the right one is ever replaced.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch released on the right padding area, where the icon sits, clears the text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mClearDrawable
                && event.getX() >= getWidth() - getTotalPaddingRight()
                && event.getX() <= getWidth() - getPaddingRight()) {
            setText("");
        }
        // The event still goes to EditText, so cursor and focus handling run even when the text
        // was just cleared.
        return super.onTouchEvent(event);
    }

    /**
     * 清除图标：灰色圆点上的白色叉号
     */
    private static class ClearDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Kept here and reapplied in draw, because Paint.setColor also overwrites the paint's
         * alpha.
         */
        private int alpha = 255;

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // The circle fills the shorter side of the bounds, so non-square bounds still draw a
            // circle.
            float r = Math.min(b.width(), b.height()) / 2f;
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#c8c8c8"));
            paint.setAlpha(alpha);
            canvas.drawCircle(cx, cy, r, paint);
            // The cross arms reach 0.4 of the radius from the centre. With r = 18 that gives d =
            // 7.2 and a stroke of 3.6.
            float d = r * 0.4f;
            paint.setColor(Color.WHITE);
            paint.setAlpha(alpha);
            paint.setStrokeWidth(r * 0.2f);
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
            canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent, since the corners outside the circle are left undrawn.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
