/*
 * Starts other screens from the simulation module: login, a user page, the membership purchase and
 * the app's launch screen. The user page is addressed by a class name string, so this module needs
 * no compile-time reference to that class.
 */
package navigation;

import android.content.Context;
import android.content.Intent;

import com.rentaren.tools.electrician.expert.ui.LoginActivity;

import billing.VipBilling;

/**
 * 模拟模块到其他页面的跳转。
 */
public class NavigationHelper {
    private static final String USER_CENTER = "com.rentaren.tools.electrician.expert.ui.simulation.usercenter.UserCenterActivity";

    public static void goToLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /** 用户主页：tab 为初始标签，showType 1 为自己的主页 */
    public static void openUserPage(Context context, String userId, int tab, int showType) {
        Intent intent = new Intent().setClassName(context, USER_CENTER);
        intent.putExtra("user_id", userId);
        intent.putExtra("tab", tab);
        intent.putExtra("show_type", showType);
        context.startActivity(intent);
    }

    /** 开通会员，交给应用商店的支付 */
    public static void goToVip(Context context) {
        VipBilling.purchaseVip(context);
    }

    /** 回到本应用的首页（启动页） */
    public static void goToHome(Context context) {
        // getLaunchIntentForPackage returns null when the package has no launcher entry, and in
        // that case nothing is started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) context.startActivity(intent);
    }
}
