/*
 * Paints a filled circle behind the normal text drawing, using a paint whose colour comes from
 * setBackgroundColor instead of the view background.
 */
package com.syveza.medimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn on a filled circle: setBackgroundColor colours the circle, not the whole square.
 */
public class CircleTextView extends TextView {

    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleTextView(Context context) {
        super(context);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundColor(int color) {
        // The real background is left untouched; invalidate makes onDraw repaint the circle.
        circlePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side: a 100×60 view gets a 30-pixel circle centred at
        // (50, 30). Drawing before super.onDraw keeps the text on top.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        super.onDraw(canvas);
    }
}
