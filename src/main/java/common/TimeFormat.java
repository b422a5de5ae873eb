/*
 * Turns a seconds count into zero-padded minutes and seconds. Minutes have no upper limit, so 3725
 * gives 62:05.
 */
package common;

import java.util.Locale;

public class TimeFormat {
    /** 秒数显示为 分:秒，如 90 为 01:30 */
    public static String formatDuration(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
