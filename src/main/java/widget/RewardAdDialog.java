/*
 * Shows a dialog with watch-video, membership and cancel buttons, each forwarded to one listener
 * method when a listener is set. The first two buttons can be hidden independently. GONE removes a
 * button from the layout instead of leaving a blank gap.
 */
package widget;

import android.content.Context;
import android.view.View;

import com.hjq.base.BaseDialog;
import com.rentaren.tools.electrician.expert.R;

/**
 * 解锁对话框：看视频解锁或开通会员。
 */
public class RewardAdDialog extends BaseDialog {
    private RewardAdDialogListener listener;

    public RewardAdDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_reward_ad);
        findViewById(R.id.tv_reward_ad).setOnClickListener(v -> {
            if (listener != null) listener.onWatchAd();
        });
        findViewById(R.id.tv_reward_vip).setOnClickListener(v -> {
            if (listener != null) listener.onVip();
        });
        findViewById(R.id.tv_reward_cancel).setOnClickListener(v -> {
            // Cancel only notifies the listener; the dialog does not close itself here.
            if (listener != null) listener.cancel();
        });
    }

    public void setShowVipOption(boolean show) {
        findViewById(R.id.tv_reward_vip).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShowAdOption(boolean show) {
        findViewById(R.id.tv_reward_ad).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setOnDialogClickListener(RewardAdDialogListener listener) {
        this.listener = listener;
    }

    public interface RewardAdDialogListener {
        void onWatchAd();

        void onVip();

        void cancel();
    }
}
