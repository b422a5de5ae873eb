/*
 * Draws attention to an unfilled input row by shaking its edit box and showing a toast made of a
 * prefix and the box's hint.
 */
package form;

import android.view.animation.AnimationUtils;

import com.rentaren.tools.electrician.expert.R;
import com.rentaren.tools.electrician.expert.widget.DetailInputItemView;

import util.ToastUtil;

public class InputHint {
    /** 提示填写该行：前缀加输入框的提示文字，如“请输入电压U”，并抖动输入框 */
    public static void prompt(DetailInputItemView item, String prefix) {
        item.getEdText().startAnimation(AnimationUtils.loadAnimation(item.getContext(), R.anim.shake_anim));
        ToastUtil.show(prefix + item.getEdText().getHint());
    }
}
