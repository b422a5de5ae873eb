/*
 * Opens this app's page in an app store, or shows a toast when no store can handle the link.
 */
package utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import util.ToastUtil;

public class AppUtils {
    /** 打开应用商店中本应用的页面 */
    public static void openAppMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK lets the intent start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("未找到应用商店");
        }
    }

    /** 更新应用：到应用商店的页面 */
    public static void startUpdate(Context context) {
        openAppMarket(context);
    }
}
