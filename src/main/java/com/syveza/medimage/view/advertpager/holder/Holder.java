package com.syveza.medimage.view.advertpager.holder;

import android.content.Context;
import android.view.View;

/**
 * createView builds a page view; UpdateUI binds the item data for a position.
 */
public interface Holder<T> {
    /**
     * 创建View
     * @param context
     * @return
     */
    public View createView(Context context);

    /**
     * 更新数据
     * @param context
     * @param position
     * @param data
     */
    public void UpdateUI(Context context, int position,T data);
}
