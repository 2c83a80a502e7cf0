/*
 * An EditText with only the two-argument constructor, so it can be inflated from layout XML but
 * not built from a Context alone.
 */
package com.syveza.medimage.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The chat's input field (activity_chat, activity_group_chat).
 */
public class PasteEditText extends EditText {

	public PasteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
