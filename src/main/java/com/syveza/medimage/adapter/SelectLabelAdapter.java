package com.syveza.medimage.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Label rows: "item_tv" is the label text and "item_cb" the Boolean checked state of the row's
 * CheckBox, bound by SimpleAdapter. The caller's list is kept by reference, so rows added to it
 * show after notifyDataSetChanged.
 */
public class SelectLabelAdapter extends SimpleAdapter {

    public SelectLabelAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                              String[] from, int[] to) {
        super(context, data, resource, from, to);
    }
}
