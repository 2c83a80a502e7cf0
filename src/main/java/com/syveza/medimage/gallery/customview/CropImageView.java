/*
 * Shows one photo being edited and lets the user either paint over it or crop it. setImageBitmap
 * keeps a mutable copy of the picture with a canvas on it, and redraws the photo's kept strokes
 * onto that copy. Paint touches are mapped to picture pixels through the inverse image matrix,
 * drawn straight into the copy, and stored in photoInfo when the finger lifts. Crop touches move a
 * frame held in view coordinates, limited to the picture's on-screen rectangle. getCroppedImage
 * maps that frame back to picture pixels to cut the result.
 */
package com.syveza.medimage.gallery.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.syveza.medimage.gallery.entity.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture being edited, fitted in the view, with three actions (setAction): 0 shows it;
 * 1 paints over it with the finger (to hide what must not be shown), each stroke kept in the
 * photo's path list so it is painted again when the photo is shown again; 2 shows a crop frame
 * that can be moved and resized by its corners, and getCroppedImage gives the part inside it.
 */
public class CropImageView extends ImageView {

    private static final int ACTION_PAINT = 1;
    private static final int ACTION_CROP = 2;
    private static final int STROKE_COLOR = 0xFF3C3C3C;

    /**
     * Null when the view is built from XML; strokes are then painted but not kept.
     */
    private PhotoInfo photoInfo;
    private int action = 0;
    /**
     * The picture actually shown: every stroke is drawn into it through mBitmapCanvas.
     */
    private Bitmap mBitmap;
    private Canvas mBitmapCanvas;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint();
    private final Paint maskPaint = new Paint();
    /**
     * The stroke being drawn, as flat x, y pairs in picture pixels, from ACTION_DOWN until the
     * finger lifts; null between strokes.
     */
    private List<Float> currentStroke;

    /**
     * The crop frame in view coordinates; it exists only in crop mode.
     */
    private RectF cropRect;
    /**
     * The picture's on-screen rectangle from the last getImageRect call; moveFrame keeps the frame
     * inside it.
     */
    private RectF imageRect;
    private int dragCorner = -1; // 0 left-top, 1 right-top, 2 right-bottom, 3 left-bottom, 4 move
    private float lastX, lastY;
    /**
     * Measured in dp: at density 2 the corner grab radius is 48 pixels and the smallest frame side
     * is 96 pixels.
     */
    private final float touchRadius;
    private final float minCropSize;

    public CropImageView(Context context, PhotoInfo photoInfo) {
        // Runs the XML constructor first so the paints and sizes are set up, then attaches the
        // photo.
        this(context, (AttributeSet) null);
        this.photoInfo = photoInfo;
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minCropSize = 48 * density;
        strokePaint.setColor(STROKE_COLOR);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics()));
        // Translucent black used to darken the picture outside the crop frame.
        maskPaint.setColor(0x99000000);
    }

    /**
     * Shows a copy of bm with the photo's kept strokes painted on it.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm == null) {
            mBitmap = null;
            mBitmapCanvas = null;
            super.setImageBitmap(null);
            return;
        }
        // A Canvas can only draw into a mutable bitmap, so an immutable one is copied. A mutable
        // bitmap is used as it is, so strokes land in the caller's bitmap.
        mBitmap = bm.isMutable() ? bm : bm.copy(Bitmap.Config.ARGB_8888, true);
        mBitmapCanvas = new Canvas(mBitmap);
        // strokes are as wide as 1/30 of the picture's shorter side
        strokePaint.setStrokeWidth(Math.max(4, Math.min(mBitmap.getWidth(), mBitmap.getHeight()) / 30f));
        // Kept strokes are in picture pixels, so they land in the same place whatever size the
        // view has.
        if (photoInfo != null) {
            for (float[] stroke : photoInfo.getPathList()) {
                drawStroke(stroke);
            }
        }
        super.setImageBitmap(mBitmap);
    }

    /**
     * 0 shows the picture, 1 paints, 2 crops (the frame starts a tenth inside the picture).
     */
    public void setAction(int action) {
        this.action = action;
        if (action == ACTION_CROP) {
            RectF image = getImageRect();
            // Without a drawable the frame stays null, and crop touches then go to the default
            // ImageView handling.
            if (image != null) {
                cropRect = new RectF(image);
                // Example: a picture shown at 600x400 gets a frame inset by 60 and 40, which is
                // 480x320 and centred.
                cropRect.inset(image.width() / 10, image.height() / 10);
            }
        } else {
            cropRect = null;
        }
        invalidate();
    }

    private RectF getImageRect() {
        if (getDrawable() == null) {
            return null;
        }
        // Maps the drawable's bounds through the FIT_CENTER image matrix, then shifts by the
        // padding, because that matrix is relative to the content area.
        imageRect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getImageMatrix().mapRect(imageRect);
        imageRect.offset(getPaddingLeft(), getPaddingTop());
        return imageRect;
    }

    /**
     * Maps view coordinates to the picture's pixels.
     */
    private float[] toBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        // Padding is removed before inverting the image matrix, which mirrors getImageRect.
        float[] point = {x - getPaddingLeft(), y - getPaddingTop()};
        inverse.mapPoints(point);
        return point;
    }

    private void drawStroke(float[] stroke) {
        // A stroke needs at least one x, y pair.
        if (mBitmapCanvas == null || stroke.length < 2) {
            return;
        }
        Path path = new Path();
        path.moveTo(stroke[0], stroke[1]);
        for (int i = 2; i + 1 < stroke.length; i += 2) {
            path.lineTo(stroke[i], stroke[i + 1]);
        }
        // A one-point stroke gets a 0.1-pixel segment so that a tap leaves a round dot of the
        // stroke width.
        if (stroke.length == 2) {
            path.lineTo(stroke[0] + 0.1f, stroke[1]);
        }
        mBitmapCanvas.drawPath(path, strokePaint);
    }

    /**
     * The part of the picture inside the crop frame (the whole picture when not cropping). The
     * kept strokes are in the result, so the photo's path list is emptied.
     */
    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        // The list is cleared on both paths, cropped or not, so the strokes are not painted a
        // second time if the result is shown here again.
        if (photoInfo != null) {
            photoInfo.getPathList().clear();
        }
        if (cropRect == null) {
            // The painted bitmap itself, not a copy.
            return mBitmap;
        }
        float[] leftTop = toBitmap(cropRect.left, cropRect.top);
        float[] rightBottom = toBitmap(cropRect.right, cropRect.bottom);
        // Clamps to the bitmap. Example on a 480x400 bitmap with the frame mapped to (-3.2,
        // 10.7)-(500.9, 300.2): x = 0, y = 10, w = min(480, 504) = 480, h = min(390, 289) = 289.
        // Math.max(1, ...) below keeps createBitmap from getting a zero size.
        int x = Math.max(0, (int) leftTop[0]);
        int y = Math.max(0, (int) leftTop[1]);
        int w = Math.min(mBitmap.getWidth() - x, (int) (rightBottom[0] - leftTop[0]));
        int h = Math.min(mBitmap.getHeight() - y, (int) (rightBottom[1] - leftTop[1]));
        return Bitmap.createBitmap(mBitmap, x, y, Math.max(1, w), Math.max(1, h));
    }

    /**
     * The part of a picture of the whole window inside the crop frame; top is how far this view's
     * parent starts below the top of that picture.
     */
    public Bitmap getSubsetBitmap(Bitmap windowBitmap, int top) {
        // The frame is in view coordinates; adding the view's offset in its parent and top turns
        // it into window-picture coordinates.
        RectF frame = cropRect != null ? cropRect : getImageRect();
        int x = (int) (getLeft() + frame.left);
        int y = (int) (top + getTop() + frame.top);
        return Bitmap.createBitmap(windowBitmap, x, y, (int) frame.width(), (int) frame.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (action == ACTION_CROP && cropRect != null) {
            // Above and below take the full width; left and right fill only the frame's band, so
            // the four pieces never overlap and the darkening is even.
            canvas.drawRect(0, 0, getWidth(), cropRect.top, maskPaint);
            canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), maskPaint);
            canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, maskPaint);
            canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, maskPaint);
            canvas.drawRect(cropRect, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In paint or crop mode every touch is consumed, so ImageView never sees it.
        if (action == ACTION_PAINT && mBitmap != null) {
            return paint(event);
        }
        if (action == ACTION_CROP && cropRect != null) {
            return crop(event);
        }
        return super.onTouchEvent(event);
    }

    private boolean paint(MotionEvent event) {
        // Mapping to picture pixels makes the stroke follow the picture rather than the view.
        float[] point = toBitmap(event.getX(), event.getY());
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = new ArrayList<Float>();
                currentStroke.add(point[0]);
                currentStroke.add(point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                // Null when a move arrives without a preceding ACTION_DOWN.
                if (currentStroke != null) {
                    int n = currentStroke.size();
                    // Draws only the new segment, from the last stored point to this one, straight
                    // into the bitmap.
                    mBitmapCanvas.drawLine(currentStroke.get(n - 2), currentStroke.get(n - 1), point[0], point[1], strokePaint);
                    currentStroke.add(point[0]);
                    currentStroke.add(point[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentStroke != null) {
                    float[] stroke = new float[currentStroke.size()];
                    for (int i = 0; i < stroke.length; i++) {
                        stroke[i] = currentStroke.get(i);
                    }
                    // Strokes with moves were already painted segment by segment; a single tap was
                    // not, so it is drawn here as a dot.
                    if (stroke.length == 2) {
                        drawStroke(stroke);
                    }
                    if (photoInfo != null) {
                        photoInfo.getPathList().add(stroke);
                    }
                    currentStroke = null;
                }
                break;
        }
        // Redraw to show what was just painted into the bitmap.
        invalidate();
        return true;
    }

    private boolean crop(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The order of these corners gives the dragCorner numbers used by moveFrame.
                float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                        {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
                dragCorner = -1;
                // The first corner within touchRadius wins when two are in reach.
                for (int i = 0; i < corners.length; i++) {
                    if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= touchRadius) {
                        dragCorner = i;
                        break;
                    }
                }
                // A touch outside the frame and away from the corners leaves dragCorner at -1, so
                // moveFrame changes nothing until the next down.
                if (dragCorner == -1 && cropRect.contains(x, y)) {
                    dragCorner = 4;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta since the previous event; lastX and lastY are updated on every event,
                // including the down.
                moveFrame(x - lastX, y - lastY);
                break;
            default:
                // Lifting, cancelling or any pointer change ends the drag.
                dragCorner = -1;
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /**
     * Moves the held corner (or the whole frame) by dx, dy, keeping the frame inside the picture
     * and no smaller than minCropSize.
     */
    private void moveFrame(float dx, float dy) {
        // Uses the rectangle cached by setAction; it is computed again only if none is cached.
        RectF bounds = imageRect != null ? imageRect : getImageRect();
        if (bounds == null) {
            return;
        }
        RectF r = cropRect;
        switch (dragCorner) {
            case 4:
                // Clamps the move so the frame stays inside the picture. Example: with bounds 0 to
                // 600 and a frame from 20 to 500, dx = -50 becomes max(-20, min(100, -50)) = -20.
                dx = Math.max(bounds.left - r.left, Math.min(bounds.right - r.right, dx));
                dy = Math.max(bounds.top - r.top, Math.min(bounds.bottom - r.bottom, dy));
                r.offset(dx, dy);
                break;
            case 0:
                // Each moved edge stays inside the picture and at least minCropSize from the
                // opposite edge. Example: with minCropSize 96 and right 400, dragging left to 350
                // stops at 304.
                r.left = Math.max(bounds.left, Math.min(r.right - minCropSize, r.left + dx));
                r.top = Math.max(bounds.top, Math.min(r.bottom - minCropSize, r.top + dy));
                break;
            case 1:
                r.right = Math.min(bounds.right, Math.max(r.left + minCropSize, r.right + dx));
                r.top = Math.max(bounds.top, Math.min(r.bottom - minCropSize, r.top + dy));
                break;
            case 2:
                r.right = Math.min(bounds.right, Math.max(r.left + minCropSize, r.right + dx));
                r.bottom = Math.min(bounds.bottom, Math.max(r.top + minCropSize, r.bottom + dy));
                break;
            case 3:
                r.left = Math.max(bounds.left, Math.min(r.right - minCropSize, r.left + dx));
                r.bottom = Math.min(bounds.bottom, Math.max(r.top + minCropSize, r.bottom + dy));
                break;
        }
    }
}
