/*
 * Makes the given tip container visible and plays the shake animation on it; each call starts the
 * animation again.
 */
package agreement;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.selvitro.data.business.base.R;

/**
 * 未勾选协议时显示并抖动提示容器。
 */
public class AgreementTipUtils {
    public static void showTip(View container) {
        container.setVisibility(View.VISIBLE);
        container.startAnimation(AnimationUtils.loadAnimation(container.getContext(), R.anim.shake_anim));
    }
}
