/*
 * Stand-in for the widget library's CountdownView (not served by any registry): a TextView
 * whose start() disables it and counts down in seconds, then restores its text.
 */
package com.hjq.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountdownView extends TextView implements Runnable {
    private int totalSecond = 60;
    private int currentSecond;
    private CharSequence recordText;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalTime(int totalSecond) {
        this.totalSecond = totalSecond;
    }

    public void start() {
        recordText = getText();
        setEnabled(false);
        currentSecond = totalSecond;
        post(this);
    }

    public void stop() {
        currentSecond = 0;
        setText(recordText);
        setEnabled(true);
        removeCallbacks(this);
    }

    @Override
    public void run() {
        if (currentSecond == 0) {
            stop();
        } else {
            setText(currentSecond-- + " s");
            postDelayed(this, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
