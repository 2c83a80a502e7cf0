/*
 * A RelativeLayout that the user drags or rotates with one finger. On ACTION_DOWN it records the
 * raw screen position and picks a mode: a touch inside a square of minDistance (20dp) at the
 * top-left corner means rotate, anything else means drag. Dragging adds each move to totalX and
 * totalY and applies them as translation; rotating adds the change in angle around the view's
 * centre to the current rotation. Offsets and rotation carry over from one gesture to the next.
 */
package com.syveza.medimage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class MarkView extends RelativeLayout {

    /**
     * 最近一次的触点位置
     */
    private int lastX = -1;
    private int lastY = -1;

    /**
     * 当前位置（相对于初始位置的偏移量）
     */
    private int totalX = 0;
    private int totalY = 0;

    /**
     * 判定为旋转图标区域的范围
     */
    private int minDistance = (int)TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

    /**
     * 转动的角度
     */
    private float mAngle = 0;

    /**
     * 一开始的角度
     */
    private float initAngle;

    /**
     * 标记是否开始旋转
     */
    private boolean isRotate;

    public MarkView(Context context) {
        this(context, null);
    }

    public MarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录最后位置
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                //判断是否是旋转
                isRotate = isNear((int)event.getX(), (int)event.getY());
                //记录这一次执行旋转的位置
                initAngle = getAngle(event.getRawX(), event.getRawY());
                break;

            case MotionEvent.ACTION_MOVE:
                // Drag example: lastX 100, a move to raw x 112 gives moveX 12, so totalX grows by
                // 12 and lastX becomes 112.
                if (!isRotate) {
                    int currentX = (int) event.getRawX();
                    int currentY = (int) event.getRawY();
                    //计算移动的距离
                    int moveX = currentX - lastX, moveY = currentY - lastY;
                    //移动View
                    move(moveX, moveY);
                    lastX = currentX;
                    lastY = currentY;
                }else{
                    // Rotation adds only the angle change since the previous event (or since
                    // ACTION_DOWN), so the existing rotation is kept and builds up step by step.
                    Log.e("isRotate","isRotate");
                    //获取对应的旋转角度
                    float angle = getAngle(event.getRawX(), event.getRawY());
                    //进行对应的旋转
                    setRotation(angle - initAngle + getRotation());
                    //记录这一次选择的结束
                    initAngle = angle;
                }
                break;

            default:
                break;
        }
        //将事件继续往下传
        return super.onTouchEvent(event);
    }

    /**
     * 判定这一次的点击的位置是否是旋转图标的位置
     */
    private boolean isNear(int downX, int downY) {
        System.out.println(downX + " " + downY);
        // Uses coordinates local to the view. At a density of 2, minDistance is 40px, so a touch
        // at (30, 10) returns true and one at (50, 10) returns false.
        return downX < minDistance && downY < minDistance;
    }

    /**
     * 移动MarkView
     * @param moveX x轴移动的距离
     * @param moveY y轴移动的距离
     */
    private void move(int moveX, int moveY) {
        //总位移要加上这一次的位移
        totalX += moveX;
        // The totals count from the view's first layout position, because translation is applied
        // relative to the laid-out position, not to the last one.
        totalY += moveY;
        //设置移动距离（相对于layout的初始位置）
        setTranslationX(totalX);
        setTranslationY(totalY);
    }

    /**
     * Finds the view's screen centre as the parent's screen origin plus left or top, translation
     * and half the width or height, then turns the touch offset into degrees by quadrant. Traced:
     * (-10, -10) is quadrant 2, giving 45; (10, -10) is quadrant 1, giving 180 - 45 = 135.
     */
    private float getAngle(double xTouch, double yTouch) {
        System.out.println(getTop() + "top");
        int[] parentLocation = new int[2];
        ((View) getParent()).getLocationOnScreen(parentLocation);
        double x = xTouch - (parentLocation[0] + getWidth() / 2 + getTranslationX() + getLeft());
        double y = yTouch - (parentLocation[1] + getHeight() / 2 + getTranslationY() + getTop());
        switch (getQuadrant(x, y)) {
            case 1:
            case 4:
                return (float) ((Math.PI + Math.atan(y / x)) * 180 / Math.PI);
            case 2:
                return (float) (Math.atan(y / x) * 180 / Math.PI);
            case 3:
                return (float) ((2 * Math.PI + Math.atan(y / x)) * 180 / Math.PI);

        }
        return 0;
    }

    /**
     * 右上=1，左上=2，左下=3，右下=4
     */
    private static int getQuadrant(double x, double y) {
        // y grows downward on screen, so y <= 0 means above the centre; x == 0 counts as left and
        // y == 0 counts as top.
        return x > 0 ? y > 0 ? 4 : 1 : y > 0 ? 3 : 2;
    }

}
