package com.calvilia.pro.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image clipped to the largest circle centred in the view (used for
 * avatars).
 */
public class CircleImageView extends ImageView {

    private final Path mOutside = new Path();
    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The area outside the circle is what gets erased.
        mOutside.reset();
        // The radius comes from the shorter side: a 100x60 view gets a circle of radius 30 centred
        // at (50, 30).
        mOutside.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // Inverse fill makes the path cover everything outside the circle.
        mOutside.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn into a layer first, so erasing the corners leaves the views behind
        // it visible.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        // CLEAR erases that area inside the layer only, before the layer is restored.
        canvas.drawPath(mOutside, mClearPaint);
        canvas.restoreToCount(saveCount);
    }
}
