/*
 * Shows a short toast. When called off the main thread, it reposts itself to the main looper, and
 * that second call takes the direct branch.
 */
package util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.AppContext;

public class ToastUtil {
    public static void show(CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppContext.get(), text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> show(text));
        }
    }
}
