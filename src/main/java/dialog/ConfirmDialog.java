/*
 * Builds a two-button confirm dialog from a fixed layout. The constructor wires both buttons once,
 * and their handlers read the listener field at click time, so the listener may be set after
 * construction. With no listener, either button just dismisses the dialog; with a listener,
 * dismissing is left to the listener.
 */
package dialog;

import android.content.Context;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.rentaren.tools.electrician.expert.R;

/**
 * 确认对话框：标题、消息、确认和取消。
 */
public class ConfirmDialog {

    public static class Builder extends BaseDialog.Builder<Builder> {
        private final TextView titleView;
        private final TextView messageView;
        private final TextView confirmView;
        private final TextView cancelView;
        /**
         * Shared by both buttons; null means the buttons fall back to dismissing.
         */
        private ConfirmDialogListener listener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_confirm);
            titleView = findViewById(R.id.tv_confirm_title);
            messageView = findViewById(R.id.tv_confirm_message);
            confirmView = findViewById(R.id.tv_confirm_ok);
            cancelView = findViewById(R.id.tv_confirm_cancel);
            // The listener receives the built dialog and must dismiss it itself, because this
            // branch does not.
            confirmView.setOnClickListener(v -> {
                if (listener != null) listener.onConfirm(getDialog());
                else dismiss();
            });
            cancelView.setOnClickListener(v -> {
                if (listener != null) listener.onCancel(getDialog());
                else dismiss();
            });
        }

        public Builder setTitle(CharSequence title) {
            titleView.setText(title);
            // The title view is forced visible whenever a title is set.
            titleView.setVisibility(TextView.VISIBLE);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            messageView.setText(message);
            return this;
        }

        public Builder setConfirmText(int id) {
            // Resolves the string resource id, then passes the text to the CharSequence overload.
            return setConfirmText(getContext().getString(id));
        }

        public Builder setConfirmText(CharSequence text) {
            confirmView.setText(text);
            return this;
        }

        public Builder setCancelText(int id) {
            return setCancelText(getContext().getString(id));
        }

        public Builder setCancelText(CharSequence text) {
            cancelView.setText(text);
            return this;
        }

        /**
         * An alias of setConfirmText; setCancel and setListener are likewise plain aliases.
         */
        public Builder setConfirm(CharSequence text) {
            return setConfirmText(text);
        }

        public Builder setCancel(CharSequence text) {
            return setCancelText(text);
        }

        public Builder setOnConfirmListener(ConfirmDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setListener(ConfirmDialogListener listener) {
            return setOnConfirmListener(listener);
        }
    }

    public interface ConfirmDialogListener {
        void onConfirm(BaseDialog dialog);

        void onCancel(BaseDialog dialog);
    }
}
