/*
 * Shows a highlight guide over one view of the current activity, dimming the rest with a fixed
 * mask color and no shadow, and returns the shown HighLight to the caller. The position callback
 * shifts the guide layout by a margin that depends on which guide layout was chosen.
 */
package com.syveza.medimage.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;

import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.view.HighLight;

/**
 * 显示引导页工具类
 */
public class ShowGuideUtils {

	/**
	 * @param context 上下文
	 * @param layoutGuideId 显示引导图的样式视图ID
	 * @param anchor  视图锚点
	 * @param viewId 待引导对象
	 * @param desc 引导文字
	 * @return  高亮
	 */
	public static HighLight showGuide(final Context context, final int layoutGuideId, int anchor,
			final int viewId, String desc) {
		// context must be an Activity or the cast throws; anchor is looked up in that activity's
		// views.
		HighLight mHightLight = new HighLight(context).anchor(((Activity) context).findViewById(anchor))
				.addHighLight(viewId, layoutGuideId, desc, new HighLight.OnPosCallback() {
					@Override
					public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
						if (layoutGuideId == R.layout.layout_guide_center) {//当控件放在正中央时，需要设置MarginTop
							if(viewId==R.id.main_fab||viewId==R.id.add_image){
								// For these two views the highlight rectangle grows by
								// getDpValue(15) on every side.
								rectF.set(rectF.left-getDpValue(15),rectF.top-getDpValue(15),rectF.right+getDpValue(15),rectF.bottom+getDpValue(15));
							}
							marginInfo.topMargin = getDpValue(250);
						}else if(layoutGuideId==R.layout.layout_guide_bottom){
							marginInfo.bottomMargin = getDpValue(250);
						}
					}
		});
		mHightLight.maskColor(context.getResources().getColor(R.color.color1f2633));
		mHightLight.shadow(false);
		mHightLight.show();
		return mHightLight;
	}

	/**
	 * Runs the value through Dp2PxUtil.px2dip using the application context.
	 */
	private static int getDpValue(float pxValue){
		return Dp2PxUtil.px2dip(MedimageApplication.getInstance().getApplicationContext(), pxValue);
	}
}
