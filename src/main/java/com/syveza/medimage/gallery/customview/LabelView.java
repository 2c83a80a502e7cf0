/*
 * Shows one tag as an icon with text, added to a FrameLayout through margins. Its TagItem copy
 * holds the position in pixels and as percentages of the parent's size, and each position change
 * is reported to an optional listener. The icon keeps pulsing once the label has been added.
 */
package com.syveza.medimage.gallery.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.gallery.entity.TagItem;

public class LabelView extends LinearLayout {

    private static final int ANIMATIONEACHOFFSET = 600;
    private ImageView labelIcon;
    private TextView labelTxtRight;

    /**
     * The label's own TagItem; only setupLocation writes its position fields.
     */
    private TagItem tagInfo = new TagItem();
    private OnLocationChangedListener onLocationChangedListener;
    /**
     * Divisors for the percentage position; they stay 0 until draw or the counted addTo sets them.
     */
    private float parentWidth = 0;
    private float parentHeight = 0;
    private int lastX = -1;
    private int lastY = -1;
    private int totalX = -1;
    private int totalY = -1;
    private int left = -1;
    private int top = -1;
    private int imageWidth = 0;

    public LabelView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.photo_tag_layout,
                this);
        labelIcon = (ImageView) findViewById(R.id.label_icon);
        labelTxtRight = (TextView) findViewById(R.id.label_text_right);
    }

    public LabelView(Context context, AttributeSet attr) {
        super(context, attr);

        LayoutInflater.from(context).inflate(R.layout.photo_tag_layout,
                this);
        labelIcon = (ImageView) findViewById(R.id.label_icon);
        labelTxtRight = (TextView) findViewById(R.id.label_text_right);
    }

    public void setOnLocationChangedListener(
            OnLocationChangedListener onLocationChangedListener) {
        this.onLocationChangedListener = onLocationChangedListener;
    }

    public TagItem getTagInfo() {
        return tagInfo;
    }

    /**
     * Copies only the name and nativeId; the position is set later by setupLocation.
     */
    public void init(TagItem tagItem) {
        tagInfo.setMarkName(tagItem.getMarkName());
        tagInfo.setNativeId(tagItem.getNativeId());
        labelTxtRight.setText(tagItem.getMarkName());
    }

    /**
     * Treats the parent as square by using its width as its height, and falls back to the app's
     * screen width when the parent has not been laid out yet.
     */
    public void draw(ViewGroup parent, int left, int top, boolean isLeft) {
        parentWidth = parent.getWidth();
        if (parentWidth <= 0) {
            parentWidth = MedimageApplication.mWidth;
        }
        setImageWidth((int) parentWidth);
        parentHeight = parentWidth;
        setupLocation(left, top);
        parent.addView(this);
    }

    /**
     * Inserts the label at child index count of the parent.
     */
    public void addTo(ViewGroup parent,int count,int left,int top, boolean init) {
        parentWidth = parent.getWidth();
        if (parentWidth <= 0) {
            parentWidth = MedimageApplication.mWidth;
        }
        setImageWidth((int) parentWidth);
        parentHeight = parent.getHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        if (init) {
            // center the label horizontally, estimating its width from the text length
            params.topMargin = (int) (parentHeight / 2 - 10 * MedimageApplication.mDensity);
            params.leftMargin = (int) (parentWidth / 2 - tagInfo.getMarkName().length()*13*MedimageApplication.mDensity / 2 - 10 * MedimageApplication.mDensity);
        } else {
            params.topMargin = top;
            params.leftMargin = left;
        }
        parent.addView(this, count, params);
        // Runs after addView, so the listener sees the final margins.
        setupLocation(params.leftMargin, params.topMargin);
        wave();
    }

    /**
     * Uses the given margins as they are and appends the label after the parent's other children.
     */
    public void addTo(ViewGroup parent, int left, int top) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = top;
        params.leftMargin = left;
        parent.addView(this, params);
        setupLocation(params.leftMargin, params.topMargin);
        wave();
    }

    /**
     * Stores the position as pixels and as whole percentages of the parent; e.g. left 432 in a
     * 1080 px parent is 40 %, and 510 of 1080 truncates to 47 %.
     */
    private void setupLocation(int left, int top) {
        this.left = left;
        this.top = top;
        tagInfo.setX(left);
        tagInfo.setY(top);
        tagInfo.setLeftPercent((int) (left / parentWidth * 100));
        tagInfo.setTopPercent((int) (top / parentHeight * 100));
        if (onLocationChangedListener != null) {
            onLocationChangedListener.OnLocationChanged(tagInfo);
        }
    }

    private void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    /**
     * Falls back to the screen width when no positive width has been set.
     */
    private int getImageWidth() {
        if (imageWidth <= 0) {
            return MedimageApplication.mWidth;
        }
        return imageWidth;
    }

    /**
     * Pulses only the icon forever: it scales from 0.6 to 1 around its centre while fading from
     * full to 0.1 alpha, over 1800 ms per cycle.
     */
    public void wave() {
        AnimationSet as = new AnimationSet(true);
        as.setRepeatMode(Animation.RESTART);
        ScaleAnimation sa = new ScaleAnimation(0.6f, 1f, 0.6f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        sa.setDuration(1800);
        sa.setRepeatCount(Animation.INFINITE);
        AlphaAnimation aniAlp = new AlphaAnimation(1.0f, 0.1f);
        aniAlp.setRepeatCount(Animation.INFINITE);
        as.setDuration(1800);
        as.addAnimation(sa);
        as.addAnimation(aniAlp);
        labelIcon.startAnimation(as);
    }

    /**
     * Negative coordinates are clamped to 0 before they are stored and reported.
     */
    public void updateLocation(int x, int y) {
        setupLocation(x < 0 ? 0 : x, y < 0 ? 0 : y);
    }

    public interface OnLocationChangedListener {
        void OnLocationChanged(TagItem tagItem);
    }
}
