/*
 * Provides event hooks that each write one info log line under a single tag. It also reads one
 * flag from the private statistics preferences.
 */
package stats;

import android.content.Context;
import android.util.Log;

import app.AppContext;

/**
 * 统计事件。统计服务不在本程序中，这里只记日志；是否已看过激励视频读本地记录。
 */
public class StatisticsHelper {
    private static final String TAG = "StatisticsHelper";

    public static void onEnterPreview() {
        Log.i(TAG, "enter preview");
    }

    public static void onCircuitSaved() {
        Log.i(TAG, "circuit saved");
    }

    public static void onSaveAsPublic() {
        Log.i(TAG, "save as public");
    }

    public static void onSaveAsDraft() {
        Log.i(TAG, "save as draft");
    }

    public static boolean isRewardWatched() {
        // Returns false when the reward_watched key has never been stored.
        return AppContext.get().getSharedPreferences("statistics", Context.MODE_PRIVATE).getBoolean("reward_watched", false);
    }
}
