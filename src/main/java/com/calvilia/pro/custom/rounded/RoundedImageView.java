package com.calvilia.pro.custom.rounded;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image with rounded corners (goods pictures and avatars in the lists).
 */
public class RoundedImageView extends ImageView {

    /** 圆角半径(dp) */
    private static final float CORNER_RADIUS_DP = 5;

    private final Path mOutside = new Path();
    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius in pixels: at density 2, 5dp gives 10px.
        mRadius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The area outside the rounded rectangle is what gets erased.
        mOutside.reset();
        mOutside.addRoundRect(new RectF(0, 0, w, h), mRadius, mRadius, Path.Direction.CW);
        // Inverse fill makes the path cover everything outside the rounded rectangle.
        mOutside.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn into a layer first, so erasing the corners leaves the views behind
        // it visible.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        // CLEAR turns the covered pixels transparent inside the layer only.
        canvas.drawPath(mOutside, mClearPaint);
        // Restoring draws the layer, with its cut corners, onto the real canvas.
        canvas.restoreToCount(saveCount);
    }
}
