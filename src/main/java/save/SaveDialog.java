/*
 * Shows a dialog with a name field and an image preview. Its two buttons both go through save,
 * which trims the name and passes it with a publish flag to the registered listener. The caller
 * fills the preview through getImageView and may prefill the name.
 */
package save;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;

import com.hjq.base.BaseDialog;
import com.rentaren.tools.electrician.expert.R;

/**
 * 云端保存对话框：电路名称、截图预览，发布或存为草稿。
 */
public class SaveDialog extends BaseDialog {
    private final EditText nameView;
    private final ImageView imageView;
    private OnSaveListener listener;

    public SaveDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_save);
        nameView = findViewById(R.id.et_save_name);
        imageView = findViewById(R.id.iv_save_image);
        findViewById(R.id.tv_save_publish).setOnClickListener(v -> save(true));
        findViewById(R.id.tv_save_draft).setOnClickListener(v -> save(false));
    }

    /**
     * A tap does nothing when no listener is set. The dialog is not closed here, so closing it is
     * left to the listener.
     */
    private void save(boolean isPublish) {
        if (listener != null) listener.onSave(nameView.getText().toString().trim(), isPublish);
    }

    public void setDefaultName(String name) {
        nameView.setText(name);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setOnDialogClickListener(OnSaveListener listener) {
        this.listener = listener;
    }

    public interface OnSaveListener {
        void onSave(String name, boolean isPublish);
    }
}
