/*
 * Lays out tag text views in one of three ways: flowing over as many rows as needed, limited to
 * maxLine rows, or in a single row that ends in an end text and a right image. setTags and setTag
 * replace every child with views inflated from mTagResId; each is marked with TYPE_TEXT_NORMAL in
 * its view tag and reports its list index to the OnTagClickListener. Positions are assigned inside
 * onMeasure: after measuring the children it calls initSingleLineView and then one of three height
 * helpers, which place children with child.layout and return the height. onLayout is left empty.
 */
package com.syveza.medimage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.Tag;

import java.util.List;

public class TagView extends ViewGroup {

    @SuppressWarnings("unused")
    private static final String TAG = TagView.class.getSimpleName();
    /**
     * 自定义属性
     */
    private float mTagSize;
    private ColorStateList mTagColor;
    private int mBackground;
    /**
     * Outer margin: added before the first tag, at the start of each row after a wrap, and below
     * the last row.
     */
    private int mViewBorder;
    private int mTagBorderHor;
    /**
     * In the multi-line modes this is the extra vertical gap between rows; single-line placement
     * also adds it as a horizontal offset.
     */
    private int mTagBorderVer;
    private boolean mCanTagClick;
    private int mRightImageResId;
    private boolean mSingleLine;
    private boolean mShowRightImage;
    private boolean mShowEndText;
    private String endTextString;
    private int mTagResId;
    /**
     * 默认值
     */
    private static final int DEFAULT_TEXT_SIZE = (int)(14*MedimageApplication.mDensity);
    /**
     * These defaults are handed to getDimensionPixelSize, which returns a default unchanged, so
     * they are raw pixels and are not scaled by density.
     */
    private static final int DEFAULT_TEXT_BORDER_HORIZONTAL = 8;
    private static final int DEFAULT_TEXT_BORDER_VERTICAL = 5;
    private static final int DEFAULT_TEXT_BACKGROUND = R.drawable.tag_group_background;
    private static final int DEFAULT_VIEW_BORDER = 6;
    private static final boolean DEFAULT_CAN_TAG_CLICK = true;
    private static final int DEFAULT_RIGHT_IMAGE = R.mipmap.next_btn;
    private static final boolean DEFAULT_SHOW_RIGHT_IMAGE = true;
    private static final boolean DEFAULT_SHOW_END_TEXT = true;
    private static final String DEFAULT_END_TEXT_STRING = " … ";
    private static final boolean DEFAULT_SINGLE_LINE = false;
    private static final int DEFAULT_TAG_RESID = R.layout.item_tag;

    private int maxLine = 0;
    private LayoutInflater mInflater;
    private ImageView imageView = null;
    /**
     * Measured size of the right image; both stay 0 when no image has been built, so the
     * single-line width checks then reserve nothing for it.
     */
    private int imageWidth, imageHeight;
    /**
     * Size of the end text; getSingleTotalHeight resets the width to 0 when all tags fit, so no
     * room is reserved for it.
     */
    private int endTextWidth = 0, endTextHeight = 0;
    private TextView endText = null;

    private int sizeWidth, sizeHeight;
    private OnTagClickListener onTagClickListener;

    // 常量
    private static final int TYPE_TEXT_NORMAL = 1;

    /**
     * singleLine rebuilds the children from this string list, not from tagList.
     */
    private List<String> tags;
    private List<Tag> tagList;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context.getApplicationContext());

        // 下标对应 R.styleable.TagView 中各属性的位置
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TagView, defStyle, defStyle);
        mTagSize = typedArray.getDimension(3, DEFAULT_TEXT_SIZE);
        mTagColor = typedArray.getColorStateList(1);
        if (mTagColor == null) {
            // Without the attribute, tags keep the text colour of the default item layout.
            mTagColor = context.getResources().getColorStateList(R.color.text_666666);
        }
        mBackground = typedArray.getResourceId(0, DEFAULT_TEXT_BACKGROUND);
        mViewBorder = typedArray.getDimensionPixelSize(2, DEFAULT_VIEW_BORDER);
        mTagBorderHor = typedArray.getDimensionPixelSize(6, DEFAULT_TEXT_BORDER_HORIZONTAL);
        maxLine = typedArray.getInteger(7, 0);
        mTagBorderVer = typedArray.getDimensionPixelSize(5, DEFAULT_TEXT_BORDER_VERTICAL);
        mCanTagClick = typedArray.getBoolean(13, DEFAULT_CAN_TAG_CLICK);
        mRightImageResId = typedArray.getResourceId(12, DEFAULT_RIGHT_IMAGE);
        mSingleLine = typedArray.getBoolean(8, DEFAULT_SINGLE_LINE);
        mShowRightImage = typedArray.getBoolean(10, DEFAULT_SHOW_RIGHT_IMAGE);
        mShowEndText = typedArray.getBoolean(9, DEFAULT_SHOW_END_TEXT);
        // May be null when the attribute is unset; initSingleLineView then uses
        // DEFAULT_END_TEXT_STRING.
        endTextString = typedArray.getString(11);
        mTagResId = typedArray.getResourceId(14, DEFAULT_TAG_RESID);

        typedArray.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 标签不可点击且为单行模式时，拦截子View的事件
        if (!mCanTagClick && mSingleLine) {
            // Returning true sends every touch to this group, so neither the tag children nor the
            // end text receive clicks in this mode.
            return true;
        }

        return super.onInterceptTouchEvent(event);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        // 调用此函数后，子View的width/height可以被正确读取
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // 初始化单行模式下需要的View
        initSingleLineView(widthMeasureSpec, heightMeasureSpec);

        int lineWidth = 0;
        // Each helper overwrites lineHeight at the first child. With no children at all, the
        // multi-line modes return mTagBorderVer + mViewBorder, which is 5 + 6 = 11 px with the
        // defaults.
        int lineHeight = mTagBorderVer;
        int totalHeight = 0;

        if (mSingleLine) {
            totalHeight = getSingleTotalHeight(lineWidth, lineHeight);

        } else {
            if (maxLine != 0) {
                totalHeight = getMaxLineHeight(lineWidth, lineHeight, maxLine);
            } else {
                totalHeight = getMultiTotalHeight(lineWidth, lineHeight);
            }
        }

        // we are done. just set the size.
        setMeasuredDimension(sizeWidth, heightMode == MeasureSpec.EXACTLY ? sizeHeight : totalHeight);

    }


    /**
     * Children keep the positions the height helpers gave them with child.layout during onMeasure.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }


    /**
     * Builds the right image and the end text for single-line mode and adds them as children. They
     * carry no TYPE_TEXT_NORMAL tag, so getTextTotalWidth skips them. They follow the tags, so they
     * are built only when no child or a tag comes last, not again on every measure pass.
     */
    private void initSingleLineView(int widthMeasureSpec, int heightMeasureSpec) {
        if (mSingleLine && (getChildCount() == 0 || getChildAt(getChildCount() - 1).getTag() != null)) {
            if (mShowRightImage) {
                imageView = new ImageView(getContext());
                imageView.setImageResource(mRightImageResId);

                LayoutParams params = new LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                measureChild(imageView, widthMeasureSpec, heightMeasureSpec);
                imageWidth = imageView.getMeasuredWidth();
                imageHeight = imageView.getMeasuredHeight();

                addView(imageView);
            }

            if (mShowEndText) {
                // Inflated without a parent, so layout params are set by hand below before the
                // view is measured.
                endText = (TextView) mInflater.inflate(mTagResId, null);
                // Only the default item layout is restyled from the attributes; a custom mTagResId
                // keeps its own look, the same as in setTags.
                if (mTagResId == R.layout.item_tag) {
                    endText.setBackgroundResource(mBackground);
                    endText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTagSize);
                    endText.setTextColor(mTagColor);
                }
                LayoutParams params = new LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                endText.setLayoutParams(params);
                if (endTextString != null && !endTextString.equals("")) {
                    endText.setText(endTextString);
                } else {
                    endText.setText(DEFAULT_END_TEXT_STRING);
                }
                measureChild(endText, widthMeasureSpec, heightMeasureSpec);
                endTextHeight = endText.getMeasuredHeight();
                endTextWidth = endText.getMeasuredWidth();
                addView(endText);

                endText.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (onTagClickListener != null) {
                            // -1 tells the end text apart from tag positions, which start at 0.
                            onTagClickListener.onTagClick(-1);
                        }
                    }
                });
            }
        }
    }

    /**
     * Places tags left to right in one row until the next one would crowd out the room kept for
     * gaps, the end text and the right image. It then places the end text after the last placed
     * tag, centres the image at the right edge and returns the row height.
     */
    private int getSingleTotalHeight(int lineWidth, int lineHeight) {
        int totalHeight = 0;
        lineWidth += mViewBorder;
        int textTotalWidth = getTextTotalWidth();
        // 说明：（sizeWidth - imageWidth） = （sizeWidth - imageWidth - 2 * mViewBorder） +
        // mViewBorder，其中（sizeWidth - imageWidth - 2 * mViewBorder）为能用的
        // 如果textTotalWidth小于可用的宽度，说明不需要显示EndText
        if (textTotalWidth < (sizeWidth - imageWidth)) {
            endText = null;
            endTextWidth = 0;
        }
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            // The first child fixes the row height; later children only extend lineWidth, and all
            // of them are bottom-aligned to lineHeight.
            if (i == 0) {
                lineWidth += cWidth;
                lineHeight = cHeight + mViewBorder;
            } else {
                lineWidth += cWidth + mTagBorderHor;
            }
            // The image and end text children add to lineWidth above but are not placed here.
            if (child.getTag() != null && (Integer) child.getTag() == TYPE_TEXT_NORMAL) {
                // 需要限制行宽度，得预留出endText的宽度和imageWidth的宽度
                if (lineWidth + mTagBorderHor + mViewBorder + mViewBorder + endTextWidth + imageWidth >= sizeWidth) {
                    // 如果已不能再容纳其他的，则，加上预留的使用完后，跳出循环
                    lineWidth -= (mViewBorder + cWidth);
                    break;
                }
                child.layout(lineWidth - cWidth + mTagBorderVer, lineHeight - cHeight,
                        lineWidth + mTagBorderVer, lineHeight);
            }
        }
        // 在已排好的标签后面展示endText
        if (endText != null) {
            endText.layout(lineWidth + mViewBorder + mTagBorderVer,
                    lineHeight - endTextHeight,
                    lineWidth + mViewBorder + mTagBorderVer + endTextWidth,
                    lineHeight);
        }
        totalHeight = lineHeight + mViewBorder;
        // 右侧显示的图片，也得加上距底的border
        if (imageView != null) {
            // Right-aligned inside mViewBorder and centred vertically: totalHeight 60 and
            // imageHeight 20 give a top of 20 and a bottom of 40.
            imageView.layout(sizeWidth - imageWidth - mViewBorder,
                    (totalHeight - imageHeight) / 2,
                    sizeWidth - mViewBorder,
                    (totalHeight - imageHeight) / 2 + imageHeight);
        }

        return totalHeight;
    }

    /**
     * 多行模式
     */
    private int getMultiTotalHeight(int lineWidth, int lineHeight) {
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();

            lineWidth += cWidth + mViewBorder;
            if (i == 0) {
                // Only the first child sets the first row's height; each wrap adds the wrapping
                // child's height plus mTagBorderVer.
                lineHeight = cHeight + mViewBorder;
            }

            // Example with mViewBorder 6 and mTagBorderHor 8: the first tag in any row starts at x
            // 14. At sizeWidth 300, a lineWidth of 290 gives 304 > 300, so that tag moves to x 14
            // on a new row and lineWidth becomes 6 plus its width.
            if (lineWidth + mTagBorderHor + mViewBorder > sizeWidth) {
                lineWidth = mViewBorder;
                lineHeight += (cHeight + mTagBorderVer);
                child.layout(lineWidth + mTagBorderHor,
                        lineHeight - cHeight,
                        lineWidth + cWidth + mTagBorderHor,
                        lineHeight);

                lineWidth += cWidth;
            } else {
                child.layout(lineWidth - cWidth + mTagBorderHor,
                        lineHeight - cHeight,
                        lineWidth + mTagBorderHor,
                        lineHeight);
            }
        }
        return lineHeight + mViewBorder;
    }

    /* (non-Javadoc)
     * @see android.view.View#generateLayoutParams(android.util.AttributeSet)
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return super.generateLayoutParams(attrs);
    }


    // 计算所有标签（不含endText和右侧图片）的总宽度
    private int getTextTotalWidth() {
        // With the defaults, tags 100 and 80 px wide give (106 + 86) + 16 = 208; with no children
        // the result is 0.
        if (getChildCount() == 0) {
            return 0;
        }
        int totalChildWidth = 0;
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getTag() == null || (Integer) child.getTag() != TYPE_TEXT_NORMAL) {
                continue;
            }
            totalChildWidth += child.getMeasuredWidth() + mViewBorder;
        }
        return 2 * mTagBorderHor + totalChildWidth;

    }


    /**
     * 待显示的标签
     *
     * @param textTags 以List<String>的方式传进来
     */
    public void setTags(List<String> textTags) {
        tags = textTags;
        // Removing every child also drops the single-line image and end text. initSingleLineView
        // adds them again on the next measure, because the last child is then a tag or there is no
        // child.
        this.removeAllViews();

        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                TextView child = (TextView) mInflater.inflate(mTagResId, null);
                // 如果默认实现的item，需要重新设置样式，自定义样式不管
                if (mTagResId == R.layout.item_tag) {
                    child.setBackgroundResource(mBackground);
                    child.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTagSize);
                    child.setTextColor(mTagColor);
                }

                LayoutParams params = new LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                child.setLayoutParams(params);
                child.setText(textTags.get(i));
                child.setTag(TYPE_TEXT_NORMAL);
                // Copied into a final local so that each listener reports the index of its own
                // item in textTags.
                final int finalI = i;
                child.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (onTagClickListener != null) {
                            onTagClickListener.onTagClick(finalI);
                        }
                    }
                });
                this.addView(child);
            }
        }

        this.postInvalidate();
    }

    /**
     * Works like setTags but uses each Tag's getName() as the text. Because the parameter is a
     * List<Tag>, such a call selects this overload instead of View.setTag(Object).
     */
    public void setTag(List<Tag> textTags) {
        tagList = textTags;
        this.removeAllViews();

        if (tagList != null && tagList.size() > 0) {
            for (int i = 0; i < tagList.size(); i++) {
                TextView child = (TextView) mInflater.inflate(mTagResId, null);
                // 如果默认实现的item，需要重新设置样式，自定义样式不管
                if (mTagResId == R.layout.item_tag) {
                    child.setBackgroundResource(mBackground);
                    child.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTagSize);
                    child.setTextColor(mTagColor);
                }

                LayoutParams params = new LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                child.setLayoutParams(params);
                child.setText(textTags.get(i).getName());
                child.setTag(TYPE_TEXT_NORMAL);
                final int finalI = i;
                child.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (onTagClickListener != null) {
                            onTagClickListener.onTagClick(finalI);
                        }
                    }
                });
                this.addView(child);
            }
        }

        this.postInvalidate();
    }

    /**
     * Rebuilds the children from the last list given to setTags; if only setTag(List<Tag>) was
     * used, tags is null and every child is removed.
     */
    public void singleLine(boolean singleLine) {
        this.mSingleLine = singleLine;
        setTags(tags);
    }

    /**
     * Follows the same flow as getMultiTotalHeight, but counts rows and returns as soon as a wrap
     * would open row maxLine + 1. That child and all later ones are left unplaced in this pass.
     */
    private int getMaxLineHeight(int lineWidth, int lineHeight, int maxLine) {
        int lines = 0;
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();

            lineWidth += cWidth + mViewBorder;

            if (i == 0) {
                lines = 1;
                lineHeight = cHeight + mViewBorder;
            }
            if (lineWidth + mTagBorderHor + mViewBorder > sizeWidth) {
                lineWidth = mViewBorder;
                // Example: with maxLine 2, the second wrap raises lines to 3, so the height of the
                // first two rows is returned.
                if (++lines > maxLine) {
                    return lineHeight + mViewBorder;
                }
                lineHeight += (cHeight + mTagBorderVer);
                child.layout(lineWidth + mTagBorderHor,
                        lineHeight - cHeight,
                        lineWidth + cWidth + mTagBorderHor,
                        lineHeight);

                lineWidth += cWidth;
            } else {
                child.layout(lineWidth - cWidth + mTagBorderHor,
                        lineHeight - cHeight,
                        lineWidth + mTagBorderHor,
                        lineHeight);
            }


        }
        return lineHeight + mViewBorder;
    }

    /**
     * 标签的点击回调接口
     */
    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        // Only one listener is held and a new call replaces the old one; null turns click
        // reporting off, since both click handlers check for it.
        this.onTagClickListener = onTagClickListener;
    }

    public interface OnTagClickListener {
        /**
         * position is the index in the list passed to setTags or setTag, or -1 for the end text.
         */
        void onTagClick(int position);
    }

}
