package dialog;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.rentaren.tools.electrician.expert.R;

/**
 * 输入对话框：标题、输入框、确认和取消。
 */
public class InputDialog {

    public static class Builder extends BaseDialog.Builder<Builder> {
        private final TextView titleView;
        private final EditText inputView;
        private InputDialogListener listener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_input);
            titleView = findViewById(R.id.tv_input_title);
            inputView = findViewById(R.id.et_input);
            findViewById(R.id.tv_input_ok).setOnClickListener(v -> {
                if (listener != null) listener.onConfirm(getDialog(), inputView.getText().toString().trim());
            });
            findViewById(R.id.tv_input_cancel).setOnClickListener(v -> {
                if (listener != null) listener.onCancel(getDialog());
                else dismiss();
            });
        }

        public Builder setTitle(CharSequence title) {
            titleView.setText(title);
            return this;
        }

        public Builder setContent(CharSequence content) {
            inputView.setText(content);
            return this;
        }

        public Builder setListener(InputDialogListener listener) {
            this.listener = listener;
            return this;
        }
    }

    public interface InputDialogListener {
        void onConfirm(BaseDialog dialog, String content);

        void onCancel(BaseDialog dialog);
    }
}
