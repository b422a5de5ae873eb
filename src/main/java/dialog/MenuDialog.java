/*
 * Builds a dialog that lists arbitrary objects, each shown by its string form in a plain list row.
 * A click dismisses the dialog and passes the listener the position and the original object; the
 * cancel button dismisses and then notifies the listener. The listener's type parameter is not
 * checked against the list, so it must match the element type passed to setList.
 */
package dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.rentaren.tools.electrician.expert.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表选择对话框。
 */
public class MenuDialog {

    public static class Builder extends BaseDialog.Builder<Builder> {
        private final ArrayAdapter<Object> adapter;
        private final TextView titleView;
        /**
         * Mirrors the adapter's contents so a click returns the original object rather than the
         * text shown.
         */
        private final List<Object> data = new ArrayList<>();
        @SuppressWarnings("rawtypes")
        private OnListener listener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_menu);
            titleView = findViewById(R.id.tv_menu_title);
            ListView listView = findViewById(R.id.lv_menu_list);
            adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this::onItemClick);
            findViewById(R.id.tv_menu_cancel).setOnClickListener(v -> {
                dismiss();
                if (listener != null) listener.onCancel(getDialog());
            });
        }

        public Builder setTitle(CharSequence title) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setList(List<?> list) {
            // Replaces the contents rather than appending; data and adapter are cleared and
            // refilled together so their positions stay aligned.
            data.clear();
            data.addAll(list);
            adapter.clear();
            adapter.addAll(list);
            return this;
        }

        public Builder setListener(OnListener<?> listener) {
            this.listener = listener;
            return this;
        }

        @SuppressWarnings("unchecked")
        private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dismisses before notifying, so the callback runs after this dialog has started
            // closing.
            dismiss();
            if (listener != null) listener.onSelected(getDialog(), position, data.get(position));
        }
    }

    public interface OnListener<T> {
        void onSelected(BaseDialog dialog, int position, T data);

        void onCancel(BaseDialog dialog);
    }
}
