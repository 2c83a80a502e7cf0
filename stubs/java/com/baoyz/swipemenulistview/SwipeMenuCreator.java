/*
 * Stand-in for SwipeMenuListView's menu creator (com.baoyz.swipemenulistview.SwipeMenuCreator): fills the menu
 * of a row.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
