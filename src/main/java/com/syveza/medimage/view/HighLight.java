/*
 * Builds an overlay over an anchor view. The caller chains the setters and addHighLight, then
 * calls show. show measures each listed view against the overlay's parent, lets its position
 * callback adjust the rect and place a guide layout, and attaches the overlay. The inner view
 * draws the mask around the collected rects and takes every touch. A release inside any rect calls
 * remove and then the click callback. remove detaches the overlay, so show can build it again.
 */
package com.syveza.medimage.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide overlay: darkens the screen (the mask colour) except for the highlighted views, and
 * shows beside each the guide layout with its text. A tap on a highlighted view closes the
 * overlay and calls the click callback with the id given to setClickCallback; the skip button
 * closes it and calls the skip callback.
 */
public class HighLight {

    /**
     * Pixel margins for a guide layout; addGuide truncates each to int and picks the edges to
     * measure from by which ones are nonzero.
     */
    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    public interface OnPosCallback {
        /**
         * rightMargin and bottomMargin: from the view's right edge and top edge to the overlay's
         * right and bottom. rectF (the view's bounds) may be changed, marginInfo places the guide.
         */
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public interface OnClickCallback {
        void onHightLightClick(int id);
    }

    public interface OnSkipClickCallback {
        void onSkipClick();
    }

    /**
     * One addHighLight entry, kept in insertion order until show reads it; a layoutId of 0 means
     * no guide is inflated.
     */
    private static class ViewPosInfo {
        int viewId;
        int layoutId;
        String desc;
        OnPosCallback onPosCallback;
    }

    private Context mContext;
    private View mAnchor;
    private List<ViewPosInfo> mViewPosInfos = new ArrayList<ViewPosInfo>();
    private int maskColor = 0xCC000000;
    private boolean shadow = true;
    private OnClickCallback clickCallback;
    /**
     * The single id passed to the click callback, whichever highlighted rect is tapped.
     */
    private int clickId;
    private OnSkipClickCallback skipClickCallback;
    /**
     * Set only while an overlay is shown; show returns early while it is set, and remove clears
     * it.
     */
    private HightLightView mHightLightView;

    public HighLight(Context context) {
        mContext = context;
        // Precondition: context must be an Activity, or this cast throws; the default anchor is
        // the activity's content view.
        mAnchor = ((Activity) context).findViewById(android.R.id.content);
    }

    /**
     * The overlay covers this view; the highlighted views are looked up in it.
     */
    public HighLight anchor(View anchor) {
        mAnchor = anchor;
        return this;
    }

    public HighLight maskColor(int maskColor) {
        this.maskColor = maskColor;
        return this;
    }

    /**
     * With shadow a light frame is drawn round each highlighted view.
     */
    public HighLight shadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    /**
     * Entries are only collected here; each view's position and size are read when show runs.
     */
    public HighLight addHighLight(int viewId, int decorLayoutId, String desc, OnPosCallback onPosCallback) {
        ViewPosInfo info = new ViewPosInfo();
        info.viewId = viewId;
        info.layoutId = decorLayoutId;
        info.desc = desc;
        info.onPosCallback = onPosCallback;
        mViewPosInfos.add(info);
        return this;
    }

    public HighLight setClickCallback(OnClickCallback clickCallback, int id) {
        this.clickCallback = clickCallback;
        this.clickId = id;
        return this;
    }

    public HighLight setSkipClickCallback(OnSkipClickCallback skipClickCallback) {
        this.skipClickCallback = skipClickCallback;
        return this;
    }

    /**
     * Converts density-independent pixels to pixels, truncating: at density 3.0, dp(16) is 48.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    /**
     * The overlay goes into the anchor when it is a FrameLayout, else over the whole window.
     */
    public void show() {
        if (mHightLightView != null) {
            return;
        }
        // A FrameLayout anchor holds the overlay itself; any other anchor leads to its root view,
        // cast to ViewGroup.
        ViewGroup parent = mAnchor instanceof FrameLayout ? (ViewGroup) mAnchor : (ViewGroup) mAnchor.getRootView();
        mHightLightView = new HightLightView(mContext);
        int[] parentLocation = new int[2];
        // The parent's window position is subtracted below, so the rects are in the overlay's own
        // coordinates.
        parent.getLocationInWindow(parentLocation);
        for (ViewPosInfo info : mViewPosInfos) {
            // Ids not found under the anchor are skipped, with no rect and no guide.
            View target = mAnchor.findViewById(info.viewId);
            if (target == null) {
                continue;
            }
            int[] location = new int[2];
            target.getLocationInWindow(location);
            // Example: parent at (0, 50) in the window and target at (100, 300), sized 80×40,
            // gives the rect (100, 250, 180, 290).
            RectF rect = new RectF(location[0] - parentLocation[0], location[1] - parentLocation[1],
                    location[0] - parentLocation[0] + target.getWidth(), location[1] - parentLocation[1] + target.getHeight());
            MarginInfo marginInfo = new MarginInfo();
            if (info.onPosCallback != null) {
                // With a 1080×1800 parent and that rect, the callback gets 900 and 1550; a rect it
                // changes is what gets highlighted and hit-tested.
                info.onPosCallback.getPos(parent.getWidth() - rect.right, parent.getHeight() - rect.top, rect, marginInfo);
            }
            mHightLightView.rects.add(rect);
            addGuide(info, marginInfo);
        }
        // The skip button is added after the guides, so it sits above them; it closes the overlay
        // before its callback runs.
        TextView skip = new TextView(mContext);
        skip.setText("跳过");
        skip.setTextColor(Color.WHITE);
        skip.setPadding(dp(16), dp(8), dp(16), dp(8));
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
                if (skipClickCallback != null) {
                    skipClickCallback.onSkipClick();
                }
            }
        });
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        skipParams.topMargin = dp(24);
        mHightLightView.addView(skip, skipParams);
        // Added as the parent's last child, so the overlay lies above its other children and fills
        // it.
        parent.addView(mHightLightView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The guide layout, its first TextView showing the description, placed by marginInfo: from
     * the bottom when a bottom margin is set, else from the top.
     */
    private void addGuide(ViewPosInfo info, MarginInfo marginInfo) {
        if (info.layoutId == 0) {
            return;
        }
        // Inflated against the overlay without attaching, so it is added once, with the margins
        // below.
        View guide = LayoutInflater.from(mContext).inflate(info.layoutId, mHightLightView, false);
        TextView descView = findTextView(guide);
        // The description goes to the first TextView found depth-first; without one, or without a
        // description, the layout keeps its own text.
        if (descView != null && info.desc != null) {
            descView.setText(info.desc);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) marginInfo.topMargin;
        lp.bottomMargin = (int) marginInfo.bottomMargin;
        lp.leftMargin = (int) marginInfo.leftMargin;
        lp.rightMargin = (int) marginInfo.rightMargin;
        // Example: bottomMargin 300 and rightMargin 0 put the guide 300 pixels above the overlay's
        // bottom, aligned left; zero margins mean top and left.
        lp.gravity = (marginInfo.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP)
                | (marginInfo.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT);
        mHightLightView.addView(guide, lp);
    }

    private static TextView findTextView(View view) {
        // Depth-first, in child order; returns null when the tree holds no TextView.
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void remove() {
        // Without an attached overlay this only clears the field, so it may be called before show
        // or more than once.
        if (mHightLightView != null && mHightLightView.getParent() != null) {
            ((ViewGroup) mHightLightView.getParent()).removeView(mHightLightView);
        }
        mHightLightView = null;
    }

    private class HightLightView extends FrameLayout {
        final List<RectF> rects = new ArrayList<RectF>();
        private final Paint maskPaint = new Paint();
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        HightLightView(Context context) {
            super(context);
            // Turns drawing on for this FrameLayout so onDraw paints the mask.
            setWillNotDraw(false);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(dp(2));
            framePaint.setColor(0x66FFFFFF);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The colour is read on every draw, so a later maskColor call shows at the next
            // redraw.
            maskPaint.setColor(maskColor);
            int w = getWidth();
            int h = getHeight();
            // With no rect, the whole area is darkened.
            if (rects.isEmpty()) {
                canvas.drawRect(0, 0, w, h, maskPaint);
                return;
            }
            // the mask round all highlighted rects, outside their union
            Path maskPath = new Path();
            for (RectF r : rects) {
                maskPath.addRect(r, Path.Direction.CW);
            }
            // Inverse winding fills everything outside the rects, so highlighted areas stay clear
            // even where rects overlap.
            maskPath.setFillType(Path.FillType.INVERSE_WINDING);
            canvas.drawPath(maskPath, maskPaint);
            if (shadow) {
                for (RectF rect : rects) {
                    canvas.drawRect(rect, framePaint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only the release is tested, against the rects in order; the first hit closes the
            // overlay and reports clickId once.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (RectF rect : rects) {
                    if (rect.contains(event.getX(), event.getY())) {
                        remove();
                        if (clickCallback != null) {
                            clickCallback.onHightLightClick(clickId);
                        }
                        break;
                    }
                }
            }
            // the screen under the mask takes no touches
            return true;
        }
    }
}
