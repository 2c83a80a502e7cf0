/*
 * Shows the elements of an array on the wheel, one code-built TextView row per element, in array
 * order.
 */
package com.syveza.medimage.view.wheelview;

import android.content.Context;

/**
 * Wheel items from an array; each shows its toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        T item = items[index];
        // CharSequence elements pass through as they are, keeping any styled spans; other objects
        // use toString.
        return item instanceof CharSequence ? (CharSequence) item : item.toString();
    }
}
