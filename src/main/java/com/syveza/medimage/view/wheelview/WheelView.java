/*
 * Draws adapter rows straight onto its canvas instead of holding them as children. getItemView
 * builds, measures and caches each row at the wheel's width, and onDraw translates each cached row
 * to its place around the centre band. Touch moves feed doScroll, which turns pixel offsets into
 * current-item changes and keeps the remainder in scrollingOffset. On release, a fling or a settle
 * runs through the animation runnable posted on the main-looper handler, which feeds the
 * scroller's steps back into doScroll. The isScrolling flag makes each started notification pair
 * with exactly one finished notification.
 */
package com.syveza.medimage.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: it shows visibleItems rows of its adapter with the current item in
 * the middle between two lines. Dragging or flinging it moves the current item (changing
 * listeners hear each step); when it comes to rest it settles on the nearest item and the
 * scrolling listeners hear that it finished.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /**
     * The duration of the settle animation, in milliseconds, passed to Scroller.startScroll.
     */
    private static final int SETTLE_DURATION = 300;

    private AbstractWheelTextAdapter viewAdapter;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private int currentItem = 0;
    /**
     * 0 means not yet measured; getItemHeight fills it in on demand.
     */
    private int itemHeight = 0;
    // how far the rows are drawn moved down from their resting place, in pixels
    private int scrollingOffset = 0;
    private boolean isScrolling = false;

    private LinearLayout itemsParent;
    /**
     * Row views are cached by item index. They are dropped when the adapter or the view size
     * changes, so no row from an old adapter or width is drawn.
     */
    private SparseArray<View> itemViews = new SparseArray<View>();
    private Paint linePaint = new Paint();

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    private int lastScrollerY;
    /**
     * Tells the runnable what kind of animation it is driving: when a settle ends, the scroll
     * finishes; when a fling ends, a settle follows.
     */
    private boolean settling;
    /**
     * The main looper makes the posted animation frames run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        itemsParent = new LinearLayout(context);
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics()));
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Clamps the current item into the new adapter's range; an empty adapter gives 0.
        if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
            currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
        }
        itemViews.clear();
        itemHeight = 0;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside the adapter's items is ignored.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
            return;
        }
        // Dropping any partial drag offset makes the chosen item show centred.
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Listeners hear about real changes only, never about a repeat of the same index.
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private View getItemView(int index) {
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
            return null;
        }
        View view = itemViews.get(index);
        if (view == null) {
            view = viewAdapter.getItem(index, null, itemsParent);
            if (view == null) {
                return null;
            }
            // The width is at least 1 so the row can be measured before layout; onSizeChanged
            // clears the cache, so these rows are rebuilt at the real width.
            int width = Math.max(getWidth(), 1);
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, width, view.getMeasuredHeight());
            itemViews.put(index, view);
        }
        return view;
    }

    private int getItemHeight() {
        if (itemHeight == 0) {
            View first = getItemView(0);
            // Row 0's measured height is used for every row. With no row 0, or a zero height, the
            // fallback is 40dp.
            itemHeight = first != null && first.getMeasuredHeight() > 0 ? first.getMeasuredHeight()
                    : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height fits visibleItems rows plus padding; for example, 5 rows of 40px with no
        // padding ask for 200px, which resolveSize may then cut to the parent's limit.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // item views are laid out at the wheel's width
        itemViews.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null) {
            return;
        }
        int h = getItemHeight();
        // The top of the centre band, where the current item sits when the offset is 0; for a
        // height of 200 and h of 40 this gives 80.
        int centerTop = (getHeight() - h) / 2;
        // One extra row is drawn beyond each visible half, so rows slide in during a drag; with
        // visibleItems 5, half is 3 and rows currentItem-3 to currentItem+3 are drawn.
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View view = getItemView(i);
            if (view == null) {
                continue;
            }
            canvas.save();
            // Row i is placed (i - currentItem) rows from the centre band and shifted by the
            // running drag offset.
            canvas.translate(0, centerTop + (i - currentItem) * h + scrollingOffset);
            view.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
    }

    /**
     * Moves the rows by delta pixels (down is positive); each whole item passed changes the
     * current item. The first and last items can't be pulled past the middle.
     */
    private void doScroll(int delta) {
        int h = getItemHeight();
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero, so only whole rows passed count. A positive
        // offset (dragging down) lowers the index. Example: h 40, offset 55, currentItem 5 gives
        // steps 1, pos 4 and rest 15.
        int steps = scrollingOffset / h;
        int pos = currentItem - steps;
        if (pos < 0) {
            pos = 0;
        } else if (pos >= count) {
            pos = count - 1;
        }
        int rest = scrollingOffset - (currentItem - pos) * h;
        if (pos != currentItem) {
            // setCurrentItem notifies listeners and zeroes the offset, which is why rest is stored
            // after this call.
            setCurrentItem(pos);
        }
        if ((pos == 0 && rest > 0) || (pos == count - 1 && rest < 0)) {
            rest = 0;
        }
        scrollingOffset = rest;
        invalidate();
    }

    private void startScrolling() {
        if (!isScrolling) {
            isScrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrolling) {
            isScrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /**
     * Brings the rows to rest on the nearest item, then reports the end of the scroll.
     */
    private void settle() {
        int h = getItemHeight();
        int target = 0;
        // Rounds to the nearest row. For h 40, an offset of 25 targets 40 (distance 15), and
        // doScroll then moves one item; an offset of -10 targets 0 (distance 10).
        if (scrollingOffset > h / 2) {
            target = h;
        } else if (scrollingOffset < -h / 2) {
            target = -h;
        }
        int distance = target - scrollingOffset;
        if (distance == 0) {
            finishScrolling();
            return;
        }
        settling = true;
        // The scroller starts at y 0 and the runnable feeds only differences, so the last position
        // must start at 0 too.
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, distance, SETTLE_DURATION);
        handler.post(animation);
    }

    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            // Each frame passes the scroller's movement since the previous frame to doScroll.
            doScroll(y - lastScrollerY);
            lastScrollerY = y;
            if (more && !scroller.isFinished()) {
                // The runnable reposts itself about every 16ms while the scroller is still moving.
                handler.postDelayed(this, 16);
            } else if (settling) {
                settling = false;
                // When a settle ends, the offset is forced to 0 to drop leftover rounding pixels
                // before listeners hear that the scroll finished.
                scrollingOffset = 0;
                invalidate();
                finishScrolling();
            } else {
                // When a fling ends, the wheel settles on the nearest row, which either starts
                // another animation or reports the finish.
                settle();
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            // Events are consumed even when the wheel is disabled or has no adapter.
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling or settle, so the finger takes over from the
                // current offset. isScrolling stays set, so no second started notification is
                // sent.
                handler.removeCallbacks(animation);
                scroller.forceFinished(true);
                settling = false;
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // This stops a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                startScrolling();
                // The drag distance since the last event, in pixels; the int cast drops the
                // fraction on each event.
                doScroll((int) (event.getY() - lastTouchY));
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units of 1000 give pixels per second; more than 300 counts as a fling.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A tap that never moved never started scrolling, so nothing follows it.
                if (isScrolling && Math.abs(velocity) > 300) {
                    // a fling: move on, then settle
                    settling = false;
                    lastScrollerY = 0;
                    // The bounds are so wide they never stop the fling; doScroll's clamp is what
                    // holds the rows at the first and last items.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    handler.post(animation);
                } else if (isScrolling) {
                    settle();
                }
                break;
        }
        return true;
    }
}
