/*
 * Stand-in for SwipeMenuListView's menu (com.baoyz.swipemenulistview.SwipeMenu): the items a swipe reveals on a
 * row, left to right.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    SwipeMenu() {
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
