/*
 * Holds the marks drawn over the photo, each a bitmap with its own matrix, kept in the order they
 * were added. Touch handling picks the topmost mark under ACTION_DOWN as the focused one. It then
 * drags the focused mark with one finger, or scales and turns it about its centre with two. The
 * matrices go out through getStickers and come back through addWaterMark, so a layout can be saved
 * and rebuilt.
 */
package com.syveza.medimage.gallery.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.syveza.medimage.gallery.Sticker;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer of marks (arrow, circle) over the photo being edited. The focused mark has a frame
 * and a delete dot at its top-left corner: one finger drags it, two fingers scale and turn it, a
 * tap on the dot removes it. A touch on a mark focuses it; a touch elsewhere goes to the views
 * below.
 */
public class StickerView extends View {

    /**
     * matrix maps the bitmap's pixels to view coordinates: translation from placing and dragging,
     * scale and rotation from two fingers.
     */
    private static class Item {
        Bitmap bitmap;
        int type;
        Matrix matrix = new Matrix();

        /**
         * The axis-aligned box around the transformed bitmap; its centre is the pivot for scaling
         * and turning.
         */
        RectF bounds() {
            RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(rect);
            return rect;
        }

        /**
         * Maps the touch back into the bitmap's own pixels, so a turned or scaled mark is hit only
         * on its actual area, not on its bounding box.
         */
        boolean contains(float x, float y) {
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            float[] point = {x, y};
            inverse.mapPoints(point);
            return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
        }
    }

    /**
     * Draw order: later marks are painted over earlier ones, and the hit test walks backwards so
     * the topmost mark wins.
     */
    private final List<Item> items = new ArrayList<Item>();
    private Item focused;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float deleteRadius;
    private float lastX, lastY;
    /**
     * Finger spacing and angle at the previous two-finger event; each move applies only the change
     * since then.
     */
    private float lastDistance, lastAngle;
    /**
     * Set when a second finger lands on a focused mark and kept until the gesture ends. Once one
     * finger lifts, moves do nothing, so the mark does not jump to the remaining finger.
     */
    private boolean twoFingers;

    public StickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        deleteRadius = 10 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        framePaint.setColor(0xFFFFFFFF);
        deletePaint.setColor(0xFFE04040);
    }

    /**
     * Adds a mark of the given type (1 arrow, 2 circle) showing bitmap, placed by matrixValue (the
     * 9 values of its matrix, as getStickers gives them) or, when that is null, in the middle of
     * the editing layout. The new mark is focused.
     */
    public void addWaterMark(EditImageLayout layout, Bitmap bitmap, int type, float[] matrixValue) {
        Item item = new Item();
        item.bitmap = bitmap;
        item.type = type;
        if (matrixValue != null) {
            item.matrix.setValues(matrixValue);
        } else {
            // Before layout this view's size is 0, so the editing layout's size is used.
            int width = getWidth() > 0 ? getWidth() : layout.getWidth();
            int height = getHeight() > 0 ? getHeight() : layout.getHeight();
            // Centres the unscaled bitmap. Example: a 200x100 bitmap on a 1080x1500 view is moved
            // by (440, 700).
            item.matrix.postTranslate((width - bitmap.getWidth()) / 2f, (height - bitmap.getHeight()) / 2f);
        }
        items.add(item);
        focused = item;
        invalidate();
    }

    /**
     * The marks with their type and matrix values, in the order they were added.
     */
    public List<Sticker> getStickers() {
        List<Sticker> stickers = new ArrayList<Sticker>();
        for (Item item : items) {
            Sticker sticker = new Sticker();
            float[] values = new float[9];
            // Each sticker gets its own array of the 9 matrix values, in the order
            // Matrix.setValues takes them back.
            item.matrix.getValues(values);
            sticker.setType(item.type);
            sticker.setMatrixValue(values);
            stickers.add(sticker);
        }
        return stickers;
    }

    /**
     * No mark is focused: none has a frame (before the picture is saved).
     */
    public void clearFocusSticker() {
        focused = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Item item : items) {
            canvas.drawBitmap(item.bitmap, item.matrix, null);
        }
        if (focused != null) {
            // The bitmap's four corners mapped through the matrix, so the frame turns with the
            // mark. The (i + 2) % 8 index closes the outline from the last corner back to the
            // first.
            float[] corners = {0, 0, focused.bitmap.getWidth(), 0, focused.bitmap.getWidth(), focused.bitmap.getHeight(), 0, focused.bitmap.getHeight()};
            focused.matrix.mapPoints(corners);
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], framePaint);
            }
            // The delete dot sits on the mapped (0, 0) corner, so it moves and turns with the
            // mark.
            canvas.drawCircle(corners[0], corners[1], deleteRadius, deletePaint);
        }
    }

    private boolean onDeleteDot(float x, float y) {
        if (focused == null) {
            return false;
        }
        float[] corner = {0, 0};
        focused.matrix.mapPoints(corner);
        // The tap area is 1.5 times the drawn radius: at density 3, a dot of 30 pixels takes taps
        // within 45 pixels.
        return Math.hypot(x - corner[0], y - corner[1]) <= deleteRadius * 1.5;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // In degrees from -180 to 180. A jump from 179 to -179 gives a turn of -358 degrees, which
        // lands in the same place as +2.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Checked before the hit test so the dot works even where it sticks out beyond the
                // mark.
                if (onDeleteDot(x, y)) {
                    items.remove(focused);
                    focused = null;
                    invalidate();
                    return true;
                }
                focused = null;
                // Walks from the last-added mark down, so the mark drawn on top is the one
                // focused.
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (items.get(i).contains(x, y)) {
                        focused = items.get(i);
                        break;
                    }
                }
                invalidate();
                if (focused == null) {
                    // Returning false on the down gives up the whole gesture, so the views below
                    // receive it.
                    return false;
                }
                twoFingers = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts scaling and turning; further fingers are ignored.
                if (focused != null && event.getPointerCount() == 2) {
                    twoFingers = true;
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (focused == null) {
                    break;
                }
                if (twoFingers && event.getPointerCount() >= 2) {
                    float d = distance(event);
                    float a = angle(event);
                    RectF bounds = focused.bounds();
                    // Skips scaling when the two fingers started at the same spot, which would
                    // divide by zero.
                    if (lastDistance > 0) {
                        // Example: fingers moving from 100 to 150 pixels apart scale by 1.5. The
                        // pivot is the centre before this event's change.
                        focused.matrix.postScale(d / lastDistance, d / lastDistance, bounds.centerX(), bounds.centerY());
                    }
                    focused.matrix.postRotate(a - lastAngle, bounds.centerX(), bounds.centerY());
                    lastDistance = d;
                    lastAngle = a;
                } else if (!twoFingers) {
                    // Follows the first pointer by its delta since the last event.
                    focused.matrix.postTranslate(x - lastX, y - lastY);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            default:
                // Up or cancel ends the gesture, so the next one starts in one-finger mode.
                twoFingers = false;
                break;
        }
        // Updated on every event, so a drag measures from the latest position, including the down.
        lastX = x;
        lastY = y;
        return true;
    }
}
