/*
 * Builds a dialog with hour, minute and second wheels whose limits can be narrowed and whose
 * starting value comes from a colon-separated string. Confirm passes all three wheel values to the
 * listener and leaves closing the dialog to it. Cancel notifies the listener or, if there is none,
 * dismisses the dialog.
 */
package dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.rentaren.tools.electrician.expert.R;

/**
 * 时间选择对话框：时、分、秒三个滚轮（时默认隐藏）。
 */
public class TimeSelectDialog {

    public static class Builder extends BaseDialog.Builder<Builder> {
        private final NumberPicker hourPicker;
        private final NumberPicker minutePicker;
        private final NumberPicker secondPicker;
        private TimePickerListener listener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_time_select);
            hourPicker = findViewById(R.id.np_hour);
            minutePicker = findViewById(R.id.np_minute);
            secondPicker = findViewById(R.id.np_second);
            // Only the maxima are set; the minima stay at the picker default of 0, giving ranges
            // of 0 to 23, 0 to 59 and 0 to 59.
            hourPicker.setMaxValue(23);
            minutePicker.setMaxValue(59);
            secondPicker.setMaxValue(59);
            findViewById(R.id.tv_time_ok).setOnClickListener(v -> {
                // Confirm does not dismiss the dialog, and with no listener it does nothing.
                if (listener != null) {
                    // The hour value is reported even while its wheel is hidden, so a caller
                    // showing only minutes and seconds still receives it: 0 unless setDefaultTime
                    // set another value.
                    listener.onSelected(getDialog(), hourPicker.getValue(), minutePicker.getValue(), secondPicker.getValue());
                }
            });
            findViewById(R.id.tv_time_cancel).setOnClickListener(v -> {
                if (listener != null) listener.onCancel(getDialog());
                else dismiss();
            });
        }

        public Builder setTitle(CharSequence title) {
            ((TextView) findViewById(R.id.tv_time_title)).setText(title);
            return this;
        }

        public Builder setConfirmText(CharSequence text) {
            ((TextView) findViewById(R.id.tv_time_ok)).setText(text);
            return this;
        }

        public Builder setCancelText(CharSequence text) {
            ((TextView) findViewById(R.id.tv_time_cancel)).setText(text);
            return this;
        }

        public Builder setMaxMinute(int max) {
            // Narrows the minute wheel; for example, 30 allows values from 0 to 30.
            minutePicker.setMaxValue(max);
            return this;
        }

        public Builder setMaxSecond(int max) {
            secondPicker.setMaxValue(max);
            return this;
        }

        /** 显示时、分、秒三个滚轮 */
        public Builder setHourMinuteSecond() {
            // Only the hour wheel is turned on here; the visibility of the minute and second
            // wheels is left to the layout.
            hourPicker.setVisibility(View.VISIBLE);
            return this;
        }

        /** time 为 “时:分:秒” */
        public Builder setDefaultTime(String time) {
            // Needs at least three numeric parts: "01:30:05" sets 1, 30 and 5, while fewer parts
            // or non-digit text throw an exception.
            String[] parts = time.split(":");
            hourPicker.setValue(Integer.parseInt(parts[0]));
            minutePicker.setValue(Integer.parseInt(parts[1]));
            secondPicker.setValue(Integer.parseInt(parts[2]));
            return this;
        }

        public Builder setOnTimeSelectListener(TimePickerListener listener) {
            this.listener = listener;
            return this;
        }
    }

    public interface TimePickerListener {
        void onSelected(BaseDialog dialog, int hour, int minute, int second);

        void onCancel(BaseDialog dialog);
    }
}
