/*
 * Keeps the Application passed to init in a static field so get can return it as a Context; get
 * returns null until init runs.
 */
package app;

import android.app.Application;
import android.content.Context;

/**
 * 全局 Application 上下文，由 Application.onCreate 设置。
 */
public class AppContext {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context get() {
        return application;
    }
}
