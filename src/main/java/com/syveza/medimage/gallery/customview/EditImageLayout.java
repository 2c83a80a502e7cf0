/*
 * Hosts a photo editor as stacked children: the cropped photo at index 0, one shared sticker view
 * at index 1 for arrow and circle marks, and draggable text labels above both. setEditImageView
 * must run first, because it binds the PhotoInfo that the other methods read and write. PhotoInfo
 * holds tags and stickers: label moves are copied into its tag list by nativeId, and
 * saveStickState copies the stickers into it. viewCount tracks the child index for the next label.
 * Each label's touch listener drags it within this layout's bounds and reports short taps to the
 * OnLabelClickListener.
 */
package com.syveza.medimage.gallery.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.FeedMark;
import com.syveza.medimage.gallery.Sticker;
import com.syveza.medimage.gallery.entity.PhotoInfo;
import com.syveza.medimage.gallery.entity.StickerInfo;
import com.syveza.medimage.gallery.entity.TagItem;
import com.syveza.medimage.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class EditImageLayout extends FrameLayout {

    /**
     * Label under an active touch, set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL;
     * null when no label is being touched.
     */
    private LabelView currentLabel;
    /**
     * Child index where the next label is inserted: 1 sits just above the photo at 0, and it rises
     * to 2 once the sticker view takes index 1, so labels always stack above both.
     */
    private int viewCount = 1;
    private List<LabelView> labels = new ArrayList<LabelView>();
    private LayoutInflater inflater;
    /**
     * Offset between the raw touch point and the label's left and top margins at ACTION_DOWN; one
     * pair is shared by all labels because only one drag is tracked at a time.
     */
    private int _xDelta;
    private int _yDelta;
    private OnLabelClickListener onLabelClickListener;
    /**
     * Offset of the touch point inside the touched view; downLabelX and downLabelY hold the raw
     * down point that the click test measures against.
     */
    private float labelX;
    private float labelY;
    private float downLabelX;
    private float downLabelY;
    private Context context;
    private LayoutParams params;
    private int size;
    private CropImageView editImageView;
    private PhotoInfo photoInfo;
    private StickerView stickerView;

    public EditImageLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public EditImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void setOnLabelClickListener(OnLabelClickListener onLabelClickListener) {
        this.onLabelClickListener = onLabelClickListener;
    }

    /**
     * Only labels registered through addLabel are accepted; null clears the current label, and any
     * other view leaves all state unchanged, so the click test would then use the previous down
     * point.
     */
    public void setCurrentLabel(LabelView currentLabel, float rawX, float rawY) {
        if (labels.contains(currentLabel)) {
            this.currentLabel = currentLabel;
            int[] location = new int[2];
            currentLabel.getLocationOnScreen(location);
            labelX = rawX - location[0];
            labelY = rawY - location[1];
            downLabelX = rawX;
            downLabelY = rawY;
        } else if (currentLabel == null) {
            this.currentLabel = null;
        }
    }

    /**
     * Records the same touch offsets and down point for any view, but leaves currentLabel as it
     * is.
     */
    public void setCurrentview(View view, float rawX, float rawY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        labelX = rawX - location[0];
        labelY = rawY - location[1];
        downLabelX = rawX;
        downLabelY = rawY;
    }

    /**
     * With addToPhotoInfo true, the label's own TagItem object joins photoInfo's list, so later
     * position updates on it appear there directly; photoInfo must already be set by
     * setEditImageView.
     */
    public void addLabel(LabelView currentLabel, boolean addToPhotoInfo) {
        labels.add(currentLabel);
        if (addToPhotoInfo) {
            photoInfo.getTagItemList().add(currentLabel.getTagInfo());
        }
    }

    /**
     * Removes the photoInfo entry whose nativeId matches this label's TagItem; the loop stops at
     * the first match so it never keeps iterating a list it has just changed.
     */
    public void removeLabel(LabelView currentLabel) {
        this.currentLabel = null;
        labels.remove(currentLabel);
        for (TagItem tagItem : photoInfo.getTagItemList()) {
            if (tagItem.getNativeId() == currentLabel.getTagInfo().getNativeId()) {
                photoInfo.getTagItemList().remove(tagItem);
                break;
            }
        }
        removeView(currentLabel);
        // Keeps the next insertion index in step with the one child that was removed.
        viewCount--;
    }

    private void initView() {
        inflater = LayoutInflater.from(context);
        // 60 dp converted to pixels for the current screen, e.g. 180 px at a density of 3.
        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context
                .getApplicationContext().getResources().getDisplayMetrics());
        params = new LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Must be called before any tag or sticker method, since they read photoInfo; the photo goes
     * in at index 0 so every mark draws above it.
     */
    public void setEditImageView(PhotoInfo photoInfo, Bitmap bmp) {
        this.photoInfo = photoInfo;
        editImageView = new CropImageView(context, photoInfo);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(editImageView, 0, layoutParams);
        editImageView.setImageBitmap(bmp);
        // Stickers are restored before tags so the sticker view claims index 1 and the labels land
        // above it.
        if (photoInfo.getStickerInfoList() != null && photoInfo.getStickerInfoList().size() > 0) {
            for (StickerInfo stickerInfo : photoInfo.getStickerInfoList()) {
                // type 1 = arrow, type 2 = circle
                if (stickerInfo.getType() == 1) {
                    addArrowMarkStick(stickerInfo.getMatrixValue());
                } else if (stickerInfo.getType() == 2) {
                    addCircleMarkStick(stickerInfo.getMatrixValue());
                }
            }
        }
        if (photoInfo.getTagItemList() != null && photoInfo.getTagItemList().size() > 0) {
            // Uses the TagItem overload, which does not add the item to photoInfo again, because
            // these entries already come from that list.
            for (TagItem tag : photoInfo.getTagItemList()) {
                addTagMark(tag);
            }
        }
    }

    public CropImageView getEditImageView() {
        return editImageView;
    }

    /**
     * Creates a new tag from a FeedMark, taking the next id from the shared Constants.tagIdCount
     * counter, and registers it in both labels and photoInfo before placing it near the centre.
     */
    public void addTagMark(final FeedMark feedMark) {
        final TagItem tagItem = new TagItem();
        tagItem.setNativeId(Constants.tagIdCount++);
        tagItem.setMarkName(feedMark.getMarkName());
        final LabelView labelView = new LabelView(context);
        labelView.init(tagItem);
        // Called before addTo so the sticker view already holds index 1 and viewCount has moved
        // past it.
        initStickView();
        addLabel(labelView, true);

        // Copies the label's new pixel position into each photoInfo entry with the same nativeId.
        labelView.setOnLocationChangedListener(new LabelView.OnLocationChangedListener() {
            @Override
            public void OnLocationChanged(TagItem tagItem) {
                for (TagItem ti : photoInfo.getTagItemList()) {
                    if (ti.getNativeId() == tagItem.getNativeId()) {
                        ti.setX(tagItem.getX());
                        ti.setY(tagItem.getY());
                    }
                }
            }
        });
        labelView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Raw screen coordinates stay valid while the label moves under the finger,
                // whereas view-relative ones would shift with it.
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        setCurrentLabel(labelView, event.getRawX(), event.getRawY());
                        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        // Example: a raw X of 300 on a label with leftMargin 120 gives a delta of
                        // 180, so a move to X 350 sets leftMargin to 170.
                        _xDelta = X - lParams.leftMargin;
                        _yDelta = Y - lParams.topMargin;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        float upX = event.getRawX();
                        float upY = event.getRawY();
                        // a short movement counts as a click
                        double sq = Math.sqrt(Math.abs(upX - downLabelX) * Math.abs(upX - downLabelX) + Math.abs(upY - downLabelY) * Math.abs(upY - downLabelY));
                        // Example: a finger that ends 3 px right and 4 px down of where it started
                        // has moved 5 px, which is under 15, so this counts as a click.
                        if (sq < 15) {
                            if (onLabelClickListener != null) {
                                onLabelClickListener.onClick(currentLabel);
                            }
                        }
                        // Cleared after both clicks and drags, so no label is current between
                        // gestures.
                        currentLabel = null;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.leftMargin = X - _xDelta;
                        layoutParams.topMargin = Y - _yDelta;
                        // Largest margins that keep the whole label inside this layout; e.g. a
                        // 1080 px wide layout and a 200 px label allow leftMargin 0 to 880.
                        int maxMarginLeft = getWidth() - view.getWidth();
                        int maxMarginTop = getHeight() - view.getHeight();
                        if (layoutParams.leftMargin < 0) {
                            layoutParams.leftMargin = 0;
                        } else if (layoutParams.leftMargin > maxMarginLeft) {
                            layoutParams.leftMargin = maxMarginLeft;
                        }
                        if (layoutParams.topMargin < 0) {
                            layoutParams.topMargin = 0;
                        } else if (layoutParams.topMargin > maxMarginTop) {
                            layoutParams.topMargin = maxMarginTop;
                        }
                        view.setLayoutParams(layoutParams);
                        LabelView label = (LabelView) view;
                        // Updates the label's TagItem and fires its location listener, which
                        // copies the position into photoInfo.
                        label.updateLocation(layoutParams.leftMargin, layoutParams.topMargin);
                        break;
                }

                view.invalidate();
                // Consuming every event keeps the MOVE and UP events of the gesture coming to this
                // label.
                return true;
            }
        });

        // With init true, LabelView ignores the left and top passed here and centres itself from
        // its text length.
        labelView.addTo(EditImageLayout.this, viewCount++, MedimageApplication.mWidth / 2, MedimageApplication.mHeight / 2, true);
    }

    /**
     * Restores a saved tag at its stored pixel position; its touch handling matches the FeedMark
     * overload, but the item is not added to photoInfo.
     */
    public void addTagMark(final TagItem tagItem) {
        final LabelView labelView = new LabelView(context);
        labelView.init(tagItem);
        initStickView();
        addLabel(labelView, false);

        labelView.setOnLocationChangedListener(new LabelView.OnLocationChangedListener() {
            @Override
            public void OnLocationChanged(TagItem tagItem) {
                for (TagItem ti : photoInfo.getTagItemList()) {
                    if (ti.getNativeId() == tagItem.getNativeId()) {
                        ti.setX(tagItem.getX());
                        ti.setY(tagItem.getY());
                    }
                }
            }
        });
        labelView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        setCurrentLabel(labelView, event.getRawX(), event.getRawY());
                        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        _xDelta = X - lParams.leftMargin;
                        _yDelta = Y - lParams.topMargin;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        float upX = event.getRawX();
                        float upY = event.getRawY();
                        // a short movement counts as a click
                        double sq = Math.sqrt(Math.abs(upX - downLabelX) * Math.abs(upX - downLabelX) + Math.abs(upY - downLabelY) * Math.abs(upY - downLabelY));
                        if (sq < 15) {
                            if (onLabelClickListener != null) {
                                onLabelClickListener.onClick(currentLabel);
                            }
                        }
                        currentLabel = null;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.leftMargin = X - _xDelta;
                        layoutParams.topMargin = Y - _yDelta;
                        int maxMarginLeft = getWidth() - view.getWidth();
                        int maxMarginTop = getHeight() - view.getHeight();
                        if (layoutParams.leftMargin < 0) {
                            layoutParams.leftMargin = 0;
                        } else if (layoutParams.leftMargin > maxMarginLeft) {
                            layoutParams.leftMargin = maxMarginLeft;
                        }
                        if (layoutParams.topMargin < 0) {
                            layoutParams.topMargin = 0;
                        } else if (layoutParams.topMargin > maxMarginTop) {
                            layoutParams.topMargin = maxMarginTop;
                        }
                        view.setLayoutParams(layoutParams);
                        LabelView label = (LabelView) view;
                        label.updateLocation(layoutParams.leftMargin, layoutParams.topMargin);
                        break;
                }

                view.invalidate();
                return true;
            }
        });

        // The stored x and y are used directly as the left and top margins.
        labelView.addTo(EditImageLayout.this, viewCount++, tagItem.getX(), tagItem.getY(), false);
    }

    /**
     * Creates the sticker view on first use only; the increment moves later labels above it.
     */
    private void initStickView() {
        if (stickerView == null) {
            stickerView = new StickerView(context);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(stickerView, 1, layoutParams);
            viewCount++;
        }
    }

    /**
     * Type 1 is the arrow, matching the type that setEditImageView reads back; matrixValue comes
     * from a saved StickerInfo, or null for a new mark.
     */
    public void addArrowMarkStick(float[] matrixValue) {
        initStickView();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.mark_arrow);
        if (matrixValue != null) {
            stickerView.addWaterMark(EditImageLayout.this, bitmap, 1, matrixValue);
        } else {
            stickerView.addWaterMark(EditImageLayout.this, bitmap, 1, null);
        }
    }

    /**
     * Type 2 is the circle; matrixValue is treated the same way as in addArrowMarkStick.
     */
    public void addCircleMarkStick(float[] matrixValue) {
        initStickView();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.mark_circle);
        if (matrixValue != null) {
            stickerView.addWaterMark(EditImageLayout.this, bitmap, 2, matrixValue);
        } else {
            stickerView.addWaterMark(EditImageLayout.this, bitmap, 2, null);
        }
    }

    /**
     * Replaces photoInfo's sticker list with each sticker's type and matrix; with no stickers
     * nothing is written, so any earlier list stays.
     */
    public void saveStickState() {
        if (photoInfo != null && stickerView != null && stickerView.getStickers() != null && stickerView.getStickers().size() > 0) {
            List<StickerInfo> stickerInfos = new ArrayList<>();
            for (Sticker sticker : stickerView.getStickers()) {
                StickerInfo stickerInfo = new StickerInfo();
                stickerInfo.setType(sticker.getType());
                stickerInfo.setMatrixValue(sticker.getMatrixValue());
                stickerInfos.add(stickerInfo);
            }
            photoInfo.setStickerInfoList(stickerInfos);
        }
    }

    /**
     * Keeps the photo at index 0 and removes the sticker view and all labels; dropping the sticker
     * reference makes the next mark create a new one. The lists in photoInfo are not touched.
     */
    public void removeAllMarks() {
        if (getChildCount() > 1) {
            removeViews(1, getChildCount() - 1);
        }
        labels.clear();
        if (stickerView != null) {
            stickerView = null;
        }
        viewCount = 1;
    }

    /**
     * Also removes the photo, so setEditImageView is needed to show an image again.
     */
    public void removeAllMarksAndView() {
        removeAllViews();
        labels.clear();
        if (stickerView != null) {
            stickerView = null;
        }
        viewCount = 1;
    }

    /**
     * Sticker focus is cleared, but the stickers themselves stay visible; only labels are set to
     * GONE.
     */
    public void hideTags() {
        if (stickerView != null) {
            stickerView.clearFocusSticker();
        }
        if (labels != null && labels.size() != 0) {
            for (LabelView label : labels) {
                label.setVisibility(GONE);
            }
        }
    }

    public void showTags() {
        if (labels != null && labels.size() != 0) {
            for (LabelView label : labels) {
                label.setVisibility(VISIBLE);
            }
        }
    }

    public interface OnLabelClickListener {
        void onClick(LabelView currentLable);
    }
}
