package bus;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用内事件总线（EventBus）。
 */
public class AppEventBus {
    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
