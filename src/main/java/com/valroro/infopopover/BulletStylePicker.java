package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A RadioButtonPicker used for choosing between bullet styles.
 */
public class BulletStylePicker extends RadioButtonPicker {

    public BulletStylePicker(Context context, AttributeSet attr) {
        super(context, attr);
        // Set after super() so it overrides whatever the base constructor assigned.
        allowDeselect = true;
        // Each button toggles on its own (PageStyleToggleListener reads which are checked).
        enableMultiSelect(true);
    }
}
