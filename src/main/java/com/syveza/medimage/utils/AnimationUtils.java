/*
 * Runs property animations on a given view: a scale pulse, a grow-in, a horizontal slide and a
 * vertical slide with fade. Each method builds ObjectAnimators and starts them at once, running
 * grouped ones in parallel through an AnimatorSet. The slide methods return their started animator
 * so callers can listen to it or cancel it.
 */
package com.syveza.medimage.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.syveza.medimage.application.MedimageApplication;

public class AnimationUtils {
    /**
     * 控件缩放出现动画
     */
    public static void setScaleAnimation(View view) {

        // Keyframes 1, 2, 1 double the view's size and bring it back over 900 ms, so the view ends
        // at its starting scale.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleX", 1, 2f, 1);
        anim1.setDuration(900);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", 1, 2f, 1);
        anim2.setDuration(900);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(anim1, anim2);
        animSet.start();
    }

    /**
     * 控件缩放出现动画
     */
    public static void setMiniScaleAnimation(View view) {

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleX", 1, 1.5f, 1);
        anim1.setDuration(900);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", 1, 1.5f, 1);
        anim2.setDuration(900);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(anim1, anim2);
        animSet.start();
    }

    /**
     * 控件出场动画
     */
    public static void setLandingAnimation(View view) {

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleX", 0, 1);
        anim1.setDuration(900);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", 0, 1);
        anim2.setDuration(900);
        // Alpha starts at 0.8, not 0, so the view is mostly visible while it grows from zero size.
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "alpha", 0.8f, 1);
        anim3.setDuration(900);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(anim1, anim2,anim3);
        animSet.start();
    }

    /**
     * 朋友圈发送动画
     */
    public static ObjectAnimator setSendAnimStart(View target) {
        // Slides the view right by MedimageApplication.mWidth pixels in 150 ms; setSendAnimEnd
        // runs the same path back to the laid-out position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX", 0, MedimageApplication.mWidth);
        animator.setDuration(150);
        animator.start();
        return animator;
    }
    public static ObjectAnimator setSendAnimEnd(View target) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX", MedimageApplication.mWidth,0);
        animator.setDuration(150);
        animator.start();
        return animator;
    }

    /**
     *未读消息提醒控件渐消失动画
     */
    public static void unreadDisappear(View target) {
        // Moves the view up by its own measured height, so it must already be measured; a height
        // of 0 leaves it in place. It fades only to 0.2, not fully out.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(target, "translationY", 0,-target.getMeasuredHeight());
        anim1.setDuration(900);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(target, "alpha",1,0.2f);
        anim2.setDuration(900);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim1,anim2);
        animatorSet.start();
    }
    public static ObjectAnimator unreadAppear(View target) {
        // Reverses only the slide; alpha is untouched, so a view faded by unreadDisappear stays at
        // 0.2 unless reset.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(target, "translationY",-target.getMeasuredHeight(),0);
        anim1.setDuration(900);
        anim1.start();
        return anim1;
    }

}
