/*
 * Shows a dialog with content and contact fields. The submit button passes both trimmed texts to
 * the listener, and the cancel button only notifies it. Neither button closes the dialog here, and
 * when no listener is set the taps do nothing.
 */
package widget;

import android.content.Context;
import android.widget.EditText;

import com.hjq.base.BaseDialog;
import com.rentaren.tools.electrician.expert.R;

/**
 * 意见反馈对话框：内容和联系方式。
 */
public class FeedbackDialog extends BaseDialog {
    private final EditText contentView;
    private final EditText contactView;
    private FeedbackDialogListener listener;

    public FeedbackDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_feedback);
        contentView = findViewById(R.id.et_feedback_content);
        contactView = findViewById(R.id.et_feedback_contact);
        findViewById(R.id.tv_feedback_submit).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSubmit(contentView.getText().toString().trim(), contactView.getText().toString().trim());
            }
        });
        findViewById(R.id.tv_feedback_cancel).setOnClickListener(v -> {
            if (listener != null) listener.onCancel();
        });
    }

    /**
     * Returns the field itself, whose text is untrimmed, unlike the text passed to onSubmit.
     */
    public EditText getContentView() {
        return contentView;
    }

    public EditText getContactView() {
        return contactView;
    }

    public void setOnDialogClickListener(FeedbackDialogListener listener) {
        this.listener = listener;
    }

    public interface FeedbackDialogListener {
        void onSubmit(String content, String contact);

        void onCancel();
    }
}
