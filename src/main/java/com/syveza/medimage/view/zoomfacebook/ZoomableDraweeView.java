/*
 * Holds one Matrix, mTransform, that onDraw applies to the canvas before Fresco draws, so zooming
 * and panning change only how the image is drawn, not the view's bounds. onTouchEvent passes every
 * event to a scale detector, a gesture detector and the Fresco controller. The scale and scroll
 * callbacks post-multiply the matrix and then clamp its translation, and a double tap resets it to
 * identity.
 */
package com.syveza.medimage.view.zoomfacebook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

/**
 * A Fresco image (its hierarchy and controller set by the caller) that pinching zooms between 1x
 * and MAX_SCALE and dragging pans while zoomed; a double tap returns to 1x. The picture can't be
 * moved away from the view's edges. Taps and long presses still reach the view's listeners.
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {

    private static final float MAX_SCALE = 3.0f;

    /**
     * Starts as identity and only ever gets uniform scales and translations, so MSCALE_X gives the
     * zoom.
     */
    private final Matrix mTransform = new Matrix();
    /**
     * A reused buffer for getValues, so events don't allocate.
     */
    private final float[] mValues = new float[9];
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // The product is clamped and then the ratio target/scale is applied, so the total
                // scale stays within 1 to MAX_SCALE. Example: scale 2.5 and factor 1.5 give 3.75,
                // clamped to 3, so the matrix is scaled by 1.2.
                float target = Math.max(1.0f, Math.min(MAX_SCALE, scale * factor));
                // Scaling about the focus keeps the point between the fingers in place.
                mTransform.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                limitTranslation();
                invalidate();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1.0f) {
                    // The distances are the previous position minus the current one, so they are
                    // negated to make the picture follow the finger.
                    mTransform.postTranslate(-distanceX, -distanceY);
                    limitTranslation();
                    invalidate();
                    // While panning a zoomed picture, the parent may not intercept the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mTransform.reset();
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Waiting for a confirmed single tap keeps a double tap from also clicking.
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    private float getScale() {
        mTransform.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /**
     * Keeps the scaled picture covering the view: no gap at any edge.
     */
    private void limitTranslation() {
        mTransform.getValues(mValues);
        float scale = mValues[Matrix.MSCALE_X];
        // Example: width 1000 and scale 2 give minX -1000. The x translation is clamped into
        // -1000..0, so the scaled picture's edges never come inside the view's edges.
        float minX = getWidth() - getWidth() * scale;
        float minY = getHeight() - getHeight() * scale;
        float x = Math.max(minX, Math.min(0, mValues[Matrix.MTRANS_X]));
        float y = Math.max(minY, Math.min(0, mValues[Matrix.MTRANS_Y]));
        // Post-translating by the difference changes only the translation and leaves the scale
        // alone.
        mTransform.postTranslate(x - mValues[Matrix.MTRANS_X], y - mValues[Matrix.MTRANS_Y]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring keeps the transform from reaching anything drawn after this view.
        int saveCount = canvas.save();
        canvas.concat(mTransform);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // the controller (tap to retry) sees the touches too; clicks come from the gesture detector
        if (getController() != null) {
            getController().onTouchEvent(event);
        }
        // Every event is consumed, so the view keeps receiving the whole gesture.
        return true;
    }
}
