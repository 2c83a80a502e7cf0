/*
 * Declares one callback method, taking an InputObject, for handling text clicks.
 */
package com.syveza.medimage.multiactiontextview;

public interface MultiActionTextviewClickListener {
    void onTextClick(InputObject object);
}
