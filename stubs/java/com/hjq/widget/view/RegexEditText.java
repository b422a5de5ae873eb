/*
 * Stand-in for the widget library's RegexEditText (not served by any registry): a plain EditText.
 */
package com.hjq.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Applies no regex input filter.
 */
public class RegexEditText extends EditText {
    public RegexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
