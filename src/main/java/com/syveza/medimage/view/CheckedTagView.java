/*
 * Lays out check box tags, one per Category. The tags either wrap over as many rows as needed,
 * wrap up to a row cap, or sit in one row that ends with an optional trailing text and a
 * right-hand image. setTag inflates the check boxes and forwards their clicks and check changes
 * with the category index. onMeasure then measures every child, adds the trailing views in
 * single-row mode, and calls one of three height helpers. Each helper both computes the height and
 * positions every child with layout(), which is why onLayout is empty. GetAllCheck and setAllCheck
 * read or clear the check states in child order.
 */
package com.syveza.medimage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.Category;

import java.util.ArrayList;
import java.util.List;

public class CheckedTagView extends ViewGroup {

    private static final String TAG = CheckedTagView.class.getSimpleName();

    // 默认的Tag布局
    private static final int DEFAULT_TAG_RESID = R.layout.item_checked_tag;
    /**
     * Fixed once, when the class is first initialized, as 14 times the application's density value
     * at that moment; a styled attribute can replace it.
     */
    private static final int DEFAULT_TEXT_SIZE = (int) (14 * MedimageApplication.mDensity); // px

    private static final int DEFAULT_TEXT_COLOR = R.drawable.tag_interest_tv_color;
    private static final int DEFAULT_TEXT_BACKGROUND = R.drawable.tag_interest_background; // resid
    private static final int DEFAULT_TEXT_BORDER_HORIZONTAL = 8; // px
    private static final int DEFAULT_TEXT_BORDER_VERTICAL = 5; // px
    private static final int DEFAULT_VIEW_BORDER = 6; // px

    /**
     * 默认上下文没有用完的话，是否展示尾部文字，默认是true
     */
    private static final boolean DEFAULT_SHOW_END_TEXT = true;

    // 默认显示最右侧的提示位图
    private static final int DEFAULT_RIGHT_IMAGE = R.mipmap.next_btn;
    private static final boolean DEFAULT_SHOW_RIGHT_IMAGE = true;

    // 默认的尾部文字，默认是省略号
    private static final String DEFAULT_END_TEXT_STRING = " … ";

    private static final boolean DEFAULT_SINGLE_LINE = false;

    private static final boolean DEFAULT_CAN_TAG_CLICK = true;

    /**
     * Stored as the view tag of every category check box. The single-row layout and
     * getTextTotalWidth act only on children carrying it, which leaves out the trailing text and
     * image.
     */
    private static final int TYPE_TEXT_NORMAL = 1;

    private LayoutInflater mInflater;

    private float mTagSize; // 字体大小
    private int mBackground; // Tag背景
    private int mViewBorder; // Container四边的边距
    private int mTagBorderVer; // Tag纵向的间距
    private int mTagBorderHor; // Tag横向的间距
    private OnTagClickListener onTagClickListener;
    private OnTagCheckedListener onTagCheckedListener;
    private List<Boolean> checkedList;
    /**
     * Zero means no row cap; any other value sends multi-row mode through getMaxLineHeight.
     */
    private int maxLine = 0;
    // 尾部的上下文没有用完提示的图片
    private ImageView imageView = null;
    // 尾部的上下文没有用完提示的图片的宽高
    private int imageWidth;
    private int imageHeight;
    // 尾部的上下文没有用完文字提示的TextView
    private TextView endText = null;
    // 尾部的上下文没有用完文字提示的宽高
    private int endTextWidth = 0;
    private int endTextHeight = 0;
    private boolean mSingleLine; // 是否是单行Tag
    private boolean mShowEndText; // 是否展示文字尾部补充
    private String endTextString; // 尾部补充的文字
    private boolean mShowRightImage; // 是否展示最右侧的图片
    private int sizeWidth;
    private int sizeHeight;
    private int mRightImageResId; // 最右侧图片的资源
    private List<Category> tagList;

    public CheckedTagView(Context context) {
        this(context, null);
        checkedList = new ArrayList();
    }

    public CheckedTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        checkedList = new ArrayList();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In single-row mode with tag clicks turned off, every touch is intercepted, so no child,
        // the trailing text included, receives it.
        if (mSingleLine && !mCanTagClick) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public CheckedTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        checkedList = new ArrayList();
        mInflater = LayoutInflater.from(context.getApplicationContext());

        // Each value is read by index from the TagView styleable, falling back to the defaults
        // above, and the array is recycled once every value is copied into a field.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TagView,
                defStyle, defStyle);
        mTagSize = a.getDimension(3, DEFAULT_TEXT_SIZE);
        mBackground = a.getResourceId(0,
                DEFAULT_TEXT_BACKGROUND);
        mViewBorder = a.getDimensionPixelSize(2,
                DEFAULT_VIEW_BORDER);
        mTagBorderHor = a.getDimensionPixelSize(6,
                DEFAULT_TEXT_BORDER_HORIZONTAL);
        maxLine = a.getInteger(7, 0);

        mTagBorderVer = a.getDimensionPixelSize(5,
                DEFAULT_TEXT_BORDER_VERTICAL);
        mCanTagClick = a.getBoolean(13, DEFAULT_CAN_TAG_CLICK);
        mRightImageResId = a.getResourceId(12, DEFAULT_RIGHT_IMAGE);
        mSingleLine = a.getBoolean(8, DEFAULT_SINGLE_LINE);
        // 单行tag视图才有效
        mShowRightImage = a.getBoolean(10,
                DEFAULT_SHOW_RIGHT_IMAGE);
        // 单行tag视图才有效
        mShowEndText = a.getBoolean(9, DEFAULT_SHOW_END_TEXT);
        // 单行tag视图才有效
        endTextString = a.getString(11);

        // Inflated for every tag and for the trailing text, so its root must be a CheckBox for
        // setTag's cast. The default background and text size are applied only when the default
        // layout is in use.
        mTagResId = a.getResourceId(14, DEFAULT_TAG_RESID);
        a.recycle();
    }

    /**
     * Left empty because child positions are set by the height helpers during onMeasure.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        sizeWidth = MeasureSpec.getSize(widthMeasureSpec); // 宽度
        sizeHeight = MeasureSpec.getSize(heightMeasureSpec); // 高度
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        initSingleLineView(widthMeasureSpec, heightMeasureSpec);

        // 起始的x y 坐标
        int x = 0;
        // Every helper replaces y with the first child's bottom, so this start value only survives
        // when there are no children.
        int y = mTagBorderVer;

        int height;
        if (mSingleLine) {
            height = getSingleTotalHeight(x, y);
        } else {
            if (maxLine != 0) {
                height = getMaxLineHeight(x, y, maxLine);
            } else {
                height = getMultiTotalHeight(x, y);
            }
        }

        // An EXACTLY height is kept as given. AT_MOST and UNSPECIFIED both take the computed
        // height, which is not limited to the AT_MOST size.
        setMeasuredDimension(sizeWidth, heightMode == MeasureSpec.EXACTLY ? sizeHeight
                : height);

    }

    /**
     * Creates the arrow image and the trailing text once each and re-measures them on every pass.
     * It adds them back when they are detached, as after setTag's removeAllViews, always after the
     * tags, so tag child indexes still equal category indexes.
     */
    private void initSingleLineView(int widthMeasureSpec, int heightMeasureSpec) {
        if (mSingleLine) {
            // 如果是单行并且展示最后右侧图片
            if (mShowRightImage) {
                if (imageView == null) {
                    imageView = new ImageView(getContext());
                    imageView.setImageResource(mRightImageResId);
                    imageView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                measureChild(imageView, widthMeasureSpec, heightMeasureSpec);
                imageWidth = imageView.getMeasuredWidth();
                imageHeight = imageView.getMeasuredHeight();
                if (imageView.getParent() == null) {
                    addView(imageView);
                }
            }

            // 如果是单行需要添加结尾文字
            if (mShowEndText) {
                if (endText == null) {
                    // Inflated with a null parent, so the layout's root parameters are dropped and
                    // replaced by the wrap-content ones set below.
                    endText = (TextView) mInflater.inflate(mTagResId, null);

                    if (mTagResId == DEFAULT_TAG_RESID) {
                        endText.setBackgroundResource(mBackground);
                        endText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTagSize); // 设置字体大小
                    }

                    ViewGroup.LayoutParams lp = new LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    endText.setLayoutParams(lp);
                    endText.setText(endTextString == null || endTextString.equals("") ?
                            DEFAULT_END_TEXT_STRING : endTextString);
                    endText.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (onTagClickListener != null) {
                                // Position -1 tells the listener that the trailing text, not a
                                // category tag, was tapped.
                                onTagClickListener.onTagClick(v, -1);
                            }
                        }
                    });
                }

                measureChild(endText, widthMeasureSpec, heightMeasureSpec);
                endTextHeight = endText.getMeasuredHeight();
                endTextWidth = endText.getMeasuredWidth();
                if (endText.getParent() == null) {
                    addView(endText);
                }
            }
        }
    }

    /**
     * 在单行类型得到所有Tag的总共高度
     *
     * @param x
     * @param y
     * @return
     */
    private int getSingleTotalHeight(int x, int y) {

        x += mViewBorder; // 加上左侧边距

        // When all tags fit in the width left of the image, the trailing text is hidden and its
        // width zeroed, so it reserves no space in the fit test below.
        int textPartleft = getTextTotalWidth();
        boolean showEndText = endText != null;
        if (textPartleft < (sizeWidth - imageWidth)) {
            showEndText = false;
            endTextWidth = 0;
        }

        // Walks every child, trailing views included. x is the right edge of the current child,
        // and y, set from the first child, is the row's bottom.
        for (int index = 0; index < getChildCount(); index++) {

            View child = getChildAt(index);
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();

            // 求一个基准线
            if (index == 0) {
                x += cWidth;
                y = cHeight + mViewBorder;
            } else {
                x += cWidth + mTagBorderHor;
            }

            // 只有正常类型的Tag才显示
            if (child.getTag() != null && (int) child.getTag() == TYPE_TEXT_NORMAL) {

                // 加起来的长度马上大于屏幕了
                if (x + mTagBorderHor + mViewBorder + mViewBorder + endTextWidth + imageWidth >= sizeWidth) {
                    // The row stops once a tag's right edge plus one gap, both side borders, the
                    // trailing text and the image reach the width. x is then pulled back so the
                    // trailing text follows the last tag that fit. Example: with width 300, image
                    // 20, trailing text 30, border 6, gap 8 and tags 100 wide, the second tag ends
                    // at 214 and fits (214+8+12+30+20=284). The third reaches 322 and ends the
                    // loop with x back at 216.
                    x -= cWidth + mViewBorder;
                    break;
                }
                child.layout(x - cWidth + mTagBorderVer, y - cHeight, x + mTagBorderVer, y);
            }
        }
        // 尾部有出现一个end text如“...”样式的提示
        if (showEndText) {
            // Placed right of the last fitted tag with the same bottom; when hidden it is
            // collapsed to a zero-size rectangle.
            endText.layout(x + mTagBorderVer + mViewBorder, y - endTextHeight,
                    x + mTagBorderVer + mViewBorder + endTextWidth, y);
        } else if (endText != null) {
            endText.layout(0, 0, 0, 0);
        }
        // +mViewBorder上下做偏移，在height上加上
        y = y + mViewBorder;

        if (imageView != null) {
            imageView.layout(sizeWidth - imageWidth - mViewBorder, (y - imageHeight) / 2,
                    sizeWidth - mViewBorder, (y - imageHeight) / 2
                            + imageHeight);
        }
        return y;
    }

    /**
     * 在不是单行类型的情况下，获得总共的Tag高度
     */
    private int getMultiTotalHeight(int x, int y) {
        // A tag that would pass the width starts a new row at the left border, one vertical gap
        // plus its own height lower. Example: width 300, border 6, gaps 8 and 5, tags 100×40. The
        // first two tags sit at 14–114 and 120–220 with bottom 46, and the third reaches 318, so
        // it wraps to 14–114 with bottom 91. The height returned is 97.
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            x += cWidth + mViewBorder;

            // 第一个Tag
            if (index == 0) {
                y = cHeight + mViewBorder;
            }

            // 要换行了
            if (x + mTagBorderHor + mViewBorder <= sizeWidth) {
                child.layout(x - cWidth + mTagBorderHor, y - cHeight, x + mTagBorderHor, y);
            } else {
                // After a wrap, the next tag is measured from this tag's right edge, and the new
                // row's bottom depends only on the wrapping tag's height.
                x = mViewBorder;
                y = y + mTagBorderVer + cHeight;
                child.layout(x + mTagBorderHor, y - cHeight, x + cWidth + mTagBorderHor, y);
                x += cWidth;
            }
        }
        return y + mViewBorder;
    }

    /**
     * Works like getMultiTotalHeight but counts rows. The first tag that would open row maxLine+1
     * ends the pass, so it and all later tags get no layout call here. In the example above with
     * maxLine 1, the third tag stops it and 52 is returned.
     */
    private int getMaxLineHeight(int x, int y, int maxLine) {
        int line = 0;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            x += cWidth + mViewBorder;

            // 第一个Tag
            if (index == 0) {
                y = cHeight + mViewBorder;
                line = 1;
            }

            // 要换行了
            if (x + mTagBorderHor + mViewBorder <= sizeWidth) {
                child.layout(x - cWidth + mTagBorderHor, y - cHeight, x + mTagBorderHor, y);
            } else {
                x = mViewBorder;
                line++;
                if (line > maxLine) {
                    return y + mViewBorder;
                }
                y = y + mTagBorderVer + cHeight;
                child.layout(x + mTagBorderHor, y - cHeight, x + cWidth + mTagBorderHor, y);
                x += cWidth;
            }
        }
        return y + mViewBorder;
    }

    /**
     * 得到当前所有Text模式的Tag的总共宽度
     *
     * @return
     */
    private int getTextTotalWidth() {
        int textWidth = 0;
        if (getChildCount() == 0) {
            return 0;
        } else {
            for (int index = 0; index < getChildCount(); index++) {

                View child = getChildAt(index);
                if (child.getTag() != null && (int) child.getTag() == TYPE_TEXT_NORMAL) {
                    textWidth += child.getMeasuredWidth() + mViewBorder;
                }
            }
            // Each tag adds its width plus one border, and two gaps are added once. No children
            // gives 0, while children with no tags at all give twice the gap.
            return textWidth + mTagBorderHor * 2;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return super.generateLayoutParams(attrs);
    }

    // Tag是否可以点击
    private boolean mCanTagClick;
    private int mTagResId; // 自己指定的Tag

    /**
     * Overloads View.setTag, so passing a List rebuilds the tags rather than storing an object
     * tag. All children, the trailing views too, are removed first, and a null or empty list
     * leaves the group empty.
     */
    public void setTag(List<Category> tagList) {
        this.tagList = tagList;
        removeAllViews();
        if (tagList != null && tagList.size() > 0) {
            for (int i = 0; i < tagList.size(); i++) {
                CheckBox childTag = (CheckBox) mInflater.inflate(mTagResId, null);

                if (mTagResId == DEFAULT_TAG_RESID) {
                    childTag.setBackgroundResource(mBackground);
                    childTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTagSize);
                }

                LayoutParams lp = new LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                childTag.setLayoutParams(lp);
                childTag.setText(tagList.get(i).getTagName());
                childTag.setTag(TYPE_TEXT_NORMAL);
                // The initial state is set before the change listener is attached, so building the
                // tags fires no OnTagChecked calls, while later state changes such as from
                // setAllCheck do.
                childTag.setChecked(tagList.get(i).isSelected());
                if (tagList.get(i).isSelected()) {
                    Log.e("getTagName",tagList.get(i).getTagName());
                }
                final int index = i;
                childTag.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (onTagClickListener != null) {
                            onTagClickListener.onTagClick(v, index);
                        }
                   }
                });

                childTag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (onTagCheckedListener != null) {
                            onTagCheckedListener.OnTagChecked(buttonView, index, isChecked);
                        }
                    }
                });

                addView(childTag);
            }
        }
        postInvalidate();
    }

    /**
     * Child 0 is never touched. When true, every other check box child is unchecked. When false, nothing
     * changes.
     */
    public void setAllCheck(boolean isAllCheck) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i != 0 && child instanceof CheckBox) {
                if (isAllCheck) {
                    ((CheckBox) child).setChecked(false);
                }
            }

        }
    }

    public List<Boolean> GetAllCheck() {
        // The same list instance is cleared and refilled on each call, so an earlier result
        // changes too. It has one entry per check box child, in child order.
        checkedList.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CheckBox) {
                checkedList.add(((CheckBox) child).isChecked());
            }
        }
        return checkedList;
    }

    /**
     * Positions follow child order, which matches category order. In single-row mode the arrow
     * image comes after the tags, and casting it throws ClassCastException.
     */
    public CheckBox getChildItem(int position){
        return (CheckBox)getChildAt(position);
    }

    /**
     * Only stores the flag and requests no new layout, so it takes effect on the next measure
     * pass.
     */
    public void singleLine(boolean isSingleLine) {
        this.mSingleLine = isSingleLine;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setOnTagCheckedListener(OnTagCheckedListener onTagCheckedListener) {
        this.onTagCheckedListener = onTagCheckedListener;
    }

    public interface OnTagClickListener {
        void onTagClick(View view, int position);
    }

    public interface OnTagCheckedListener {
        void OnTagChecked(View view, int position, boolean isChecked);
    }


}
