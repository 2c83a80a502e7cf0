/*
 * Callback contract that receives the position of a clicked item.
 */
package com.syveza.medimage.view.advertpager.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
