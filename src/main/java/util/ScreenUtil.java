/*
 * Reads the display size in pixels from the application resources. The getScreen methods return
 * the same values as getWidth and getHeight.
 */
package util;

import app.AppContext;

/** 屏幕宽高（像素） */
public class ScreenUtil {

    public static int getWidth() {
        return AppContext.get().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight() {
        return AppContext.get().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return getWidth();
    }

    public static int getScreenHeight() {
        return getHeight();
    }
}
