/*
 * Puts plain text, labelled "result", on the system clipboard, using the application context
 * returned by AppContext.get.
 */
package clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import app.AppContext;

public class ClipboardUtil {
    public static void copy(String text) {
        ClipboardManager manager = (ClipboardManager) AppContext.get().getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("result", text));
    }
}
