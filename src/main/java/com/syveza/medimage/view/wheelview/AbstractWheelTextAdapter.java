/*
 * Supplies the wheel's rows. Subclasses give the item count and each item's text, and getItem
 * builds a row view for an index, or reuses the one passed in, and puts that text into its
 * TextView. The constructor decides where rows come from: a TextView made in code, or an inflated
 * layout. The setters change the colour, size and text view id that later getItem calls use.
 */
package com.syveza.medimage.view.wheelview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives the wheel one view per item showing getItemText(index): a plain TextView, or a layout
 * (itemResource) whose TextView is itemTextResource (NO_RESOURCE: the layout is the TextView).
 */
public abstract class AbstractWheelTextAdapter {

    /** The item is a TextView made in code, styled with the text colour and size. */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    protected static final int NO_RESOURCE = 0;

    /**
     * The text colour and size are applied only to rows built in code (itemResourceId equal to
     * TEXT_VIEW_ITEM_RESOURCE); inflated layouts keep their own styling.
     */
    private int textColor = 0xFF585858;
    private int textSize = 24;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, TEXT_VIEW_ITEM_RESOURCE, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        itemResourceId = itemResource;
        itemTextResourceId = itemTextResource;
        // The inflater is fetched once here and is used only when itemResourceId names a layout.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** In sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public View getItem(int index, View convertView, ViewGroup parent) {
        // An out-of-range index gives null, and WheelView's getItemView then skips that row.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                convertView = new TextView(context);
            } else {
                // attachToRoot is false, so parent only supplies layout parameters and the view is
                // not added to it.
                convertView = inflater.inflate(itemResourceId, parent, false);
            }
        }
        // The row view itself is taken only when no text id is set and it is a TextView; otherwise
        // the view with itemTextResourceId is looked up, and if none is found the row is returned
        // without text.
        TextView textView = itemTextResourceId == NO_RESOURCE && convertView instanceof TextView
                ? (TextView) convertView : (TextView) convertView.findViewById(itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            // A null text becomes an empty string, so a reused view never keeps the previous
            // item's text.
            textView.setText(text == null ? "" : text);
            if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                textView.setTextColor(textColor);
                textView.setGravity(Gravity.CENTER);
                // The size is in sp, so it follows the user's font-size setting.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                textView.setLines(1);
            }
        }
        return convertView;
    }
}
