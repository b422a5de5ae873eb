/*
 * A list dialog for choosing how to save, reusing the list dialog with String items and typed
 * aliases for its setters.
 */
package dialog;

import android.content.Context;

import java.util.List;

/**
 * 保存方式选择对话框（列表选择）。
 */
public class SaveTypeDialog {

    public static class Builder extends MenuDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public Builder setTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }

        public Builder setItems(List<String> items) {
            setList(items);
            return this;
        }

        public Builder setOnItemSelectListener(SaveTypeListener<String> listener) {
            setListener(listener);
            return this;
        }
    }

    public interface SaveTypeListener<T> extends MenuDialog.OnListener<T> {
    }
}
