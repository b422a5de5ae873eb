/*
 * Stand-in for the app store's billing service that sells the VIP and expert VIP memberships (a
 * billing service is not rebuilt): every purchase request answers unpaid and changes no flag.
 */
package billing;

import android.content.Context;
import android.widget.Toast;

public class VipBilling {
    private static int requests;

    /** Opens the membership purchase; the stand-in answers that nothing was paid. */
    public static boolean purchaseVip(Context context) {
        requests++;
        Toast.makeText(context, "会员购买服务暂不可用，未开通会员", Toast.LENGTH_SHORT).show();
        return false;
    }

    /** How many purchase requests reached the billing service. */
    public static int requestCount() {
        return requests;
    }
}
