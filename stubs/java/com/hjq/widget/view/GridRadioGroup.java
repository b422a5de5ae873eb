/*
 * Stand-in for the widget library's GridRadioGroup (not served by any registry): a RadioGroup
 * whose buttons share one row.
 */
package com.hjq.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * Buttons share one row here, not a grid.
 */
public class GridRadioGroup extends RadioGroup {
    public GridRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
