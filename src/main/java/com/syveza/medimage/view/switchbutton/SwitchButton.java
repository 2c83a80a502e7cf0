package com.syveza.medimage.view.switchbutton;

import android.content.Context;
import android.util.AttributeSet;

/**
 * On/off switch (com.kyleduo.switchbutton): a CompoundButton, so setChecked, isChecked and
 * setOnCheckedChangeListener work as on a CheckBox.
 */
public class SwitchButton extends com.kyleduo.switchbutton.SwitchButton {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
