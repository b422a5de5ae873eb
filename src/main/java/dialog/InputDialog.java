/*
 * Builds a dialog that collects either one line of text or, after setList, one choice from a
 * single-choice list. Confirm and cancel go to whichever listener is set: confirm tries the list
 * listener first, while cancel tries the text listener first. The dialog closes on confirm only if
 * setAutoDismiss(true) was called; otherwise the listener must dismiss it.
 */
package dialog;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.rentaren.tools.electrician.expert.R;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 输入对话框：标题、输入框、确认和取消；设了列表（setList）时改为从列表中单选。
 */
public class InputDialog {

    public static class Builder extends BaseDialog.Builder<Builder> {
        private final TextView titleView;
        private final EditText inputView;
        private final ListView listView;
        private InputDialogListener listener;
        private InputListener<String> listListener;
        /**
         * Defaults to false, so confirm leaves the dialog open unless this is turned on.
         */
        private boolean autoDismiss;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_input);
            titleView = findViewById(R.id.tv_input_title);
            inputView = findViewById(R.id.et_input);
            listView = findViewById(R.id.lv_input_list);
            findViewById(R.id.tv_input_ok).setOnClickListener(v -> confirm());
            findViewById(R.id.tv_input_cancel).setOnClickListener(v -> {
                // The text listener is tried first here, while confirm tries the list listener
                // first, so with both set, cancel and confirm reach different listeners.
                if (listener != null) listener.onCancel(getDialog());
                else if (listListener != null) listListener.onCancel(getDialog());
                else dismiss();
            });
        }

        private void confirm() {
            if (listListener != null) {
                HashMap<Integer, String> selected = new HashMap<>();
                // Stays INVALID_POSITION unless setSingleSelect set a choice mode, because a
                // ListView in its default no-choice mode tracks no checked item.
                int position = listView.getCheckedItemPosition();
                if (position != ListView.INVALID_POSITION) {
                    // The map holds at most one entry, keyed by position: picking the third item
                    // gives {2=its text}, and nothing checked gives an empty map.
                    selected.put(position, (String) listView.getItemAtPosition(position));
                }
                listListener.onConfirm(getDialog(), selected);
            } else if (listener != null) {
                // The text is trimmed, so input made only of spaces arrives as an empty string.
                listener.onConfirm(getDialog(), inputView.getText().toString().trim());
            }
            // Runs after the listener, and also when no listener is set.
            if (autoDismiss) dismiss();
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

        /** 确认后是否自动关闭（默认不关闭，由监听决定） */
        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /** 改为从这些项中选择 */
        public Builder setList(String... items) {
            listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice,
                    Arrays.asList(items)));
            listView.setVisibility(View.VISIBLE);
            // The text box is hidden, so results are expected through the list listener.
            inputView.setVisibility(View.GONE);
            return this;
        }

        public Builder setSingleSelect() {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            return this;
        }

        public Builder setSelect(int position) {
            // Has no effect until setSingleSelect has been called, because a ListView ignores
            // checks in its default no-choice mode.
            listView.setItemChecked(position, true);
            return this;
        }

        public Builder setListener(InputListener<String> listener) {
            this.listListener = listener;
            return this;
        }
    }

    /** 列表选择的结果：选中项的位置和文字 */
    public interface InputListener<T> {
        void onConfirm(BaseDialog dialog, HashMap<Integer, T> selected);

        void onCancel(BaseDialog dialog);
    }

    public interface InputDialogListener {
        void onConfirm(BaseDialog dialog, String content);

        void onCancel(BaseDialog dialog);
    }
}
