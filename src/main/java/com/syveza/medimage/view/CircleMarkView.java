/*
 * Builds a mark overlay in code from a background, a 40-unit mark image centred in the layout, a
 * 12-unit rotate handle at the top left and a 12-unit delete icon at the bottom right, each size
 * multiplied by the application's density value. setUpResize, called at the end of initView, lets
 * a drag on the handle scale and rotate the mark about its centre. The same drag carries the
 * handle along to the mark's rotated bottom-right corner. The touch listener keeps its starting
 * values in its own fields between the down and move events.
 */
package com.syveza.medimage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;

public class CircleMarkView extends RelativeLayout {
    private ImageView markView;// The mark image view.
    private Context context;
    private ImageView controlIv;// The control button.
    private ImageView deleteIv;

    public CircleMarkView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public CircleMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleMarkView(Context context) {
        this(context, null, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * The init method for the marker view.
     */
    private void initView() {
        this.setBackgroundResource(R.mipmap.mark_bg);

        markView = new ImageView(context);
        markView.setImageResource(R.mipmap.mark);
        LayoutParams marklayoutParams = new LayoutParams((int) (40 * MedimageApplication.mDensity), (int) (40 * MedimageApplication.mDensity));
        marklayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        markView.setLayoutParams(marklayoutParams);

        controlIv = new ImageView(context);
        controlIv.setImageResource(R.mipmap.mark_rotate);
        LayoutParams controlIvlayoutParams = new LayoutParams((int) (12 * MedimageApplication.mDensity), (int) (12 * MedimageApplication.mDensity));
        controlIv.setLayoutParams(controlIvlayoutParams);

        deleteIv = new ImageView(context);
        deleteIv.setImageResource(R.mipmap.mark_delete);
        LayoutParams deleteParams = new LayoutParams((int) (12 * MedimageApplication.mDensity), (int) (12 * MedimageApplication.mDensity));
        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteIv.setLayoutParams(deleteParams);

        addView(markView);
        addView(controlIv);
        addView(deleteIv);

        setUpResize();
    }

    /**
     * Touch handle method for resize the mark.
     */
    public void setUpResize() {
        // Returns true for every event, so the move events of the same gesture keep reaching this
        // listener.
        controlIv.setOnTouchListener(new OnTouchListener() {

            /**
             * The x y positon for the rotate and resize
             */
            float startX,startY,centerX,centerY,startR,startA,startScale,startRotation;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {// 触点按下时所有参数
                    centerX = (markView.getLeft() + markView.getRight()) / 2.0f;// 相对于父布局中心点

                    centerY = (markView.getTop() + markView.getBottom()) / 2.0f;// 相比于父布局中心点
                    // startX and startY turn screen coordinates into offsets from the mark centre.
                    // At the down event rawX − startX equals the handle's x minus centerX, and
                    // during moves it adds the finger's travel to that offset, as long as the
                    // layout itself stays in place.
                    startX = motionEvent.getRawX() - controlIv.getX()
                            + centerX;// 移位后相对于中点的x
                    startY = motionEvent.getRawY() - controlIv.getY()
                            + centerY;// 移位后相对于中点的y
                    // Example: centre (60,60) and handle at (110,110) give startR ≈ 70.7 and
                    // startA = 45°. Dragging 50 px right and down gives r ≈ 141.4 at the same
                    // angle, so the scale doubles and the rotation is unchanged.
                    startR = (float) Math.hypot(motionEvent.getRawX()
                            - startX, motionEvent.getRawY() - startY);// 开始时，点到中点的距离
                    startA = (float) Math.toDegrees(Math.atan2(
                            motionEvent.getRawY() - startY, motionEvent.getRawX() - startX));// 开始时与中点的角度
                    startScale = markView.getScaleX();// markView开始放大倍数
                    startRotation = markView.getRotation();// markView开始旋转角度
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    float r = (float) Math.hypot(motionEvent.getRawX()
                            - startX, motionEvent.getRawY() - startY);// 现在的点到中点的距离
                    float a = (float) Math.toDegrees(Math.atan2(
                            motionEvent.getRawY() - startY, motionEvent.getRawX()
                                    - startX));
                    // A startR of 0, with the handle on the centre, would make this scale infinite
                    // or NaN.
                    float scale = r / startR * startScale; // 最新放大倍数
                    float rotation = a - startA + startRotation;// 最新旋转角度（此角度需弧度化）
                    markView.setScaleX(scale);// 放大
                    markView.setScaleY(scale);
                    markView.setRotation(rotation);// 旋转
                    //旋转后，markView为了能让右下角的按钮与之同步旋转
                    //旋转点设置为按钮控件的左上角

                    controlIv
                            .setX((float) (centerX + Math.hypot(
                                    markView.getWidth(),
                                    markView.getHeight())
                                    / 2
                                    * scale
                                    * Math.cos(Math.toRadians(rotation)
                                    + Math.atan2(markView.getHeight(),
                                    markView.getWidth()))));
                    // Together with setX above, places the handle's top-left corner half the
                    // mark's diagonal times the scale away from the centre. The angle is the
                    // rotation plus the diagonal's own angle, which is the mark's scaled, rotated
                    // bottom-right corner.
                    controlIv.setY((float) (centerY + Math.hypot(
                            markView.getWidth(), markView.getHeight())
                            / 2
                            * scale
                            * Math.sin(Math.toRadians(rotation)
                            + Math.atan2(markView.getHeight(),
                            markView.getWidth()))));
                    // A zero pivot rotates the handle about its top-left corner, the point just
                    // placed on the mark's corner.
                    controlIv.setPivotX(0.0f);
                    controlIv.setPivotY(0.0f);
                    controlIv.setRotation(rotation);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                }
                return true;
            }
        });


    }

}
