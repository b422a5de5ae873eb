package animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 弹窗从底部滑入、滑出的动画。
 */
public class AnimationFactory {
    private static final AnimationFactory INSTANCE = new AnimationFactory();
    private AnimationStyle style = AnimationStyle.SHOW;

    public static AnimationFactory getInstance() {
        return INSTANCE;
    }

    public AnimationFactory setStyle(AnimationStyle style) {
        this.style = style;
        return this;
    }

    public Animation buildShowAnimation() {
        return slide(1f, 0f);
    }

    public Animation buildDismissAnimation() {
        return slide(0f, 1f);
    }

    private Animation slide(float from, float to) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        animation.setDuration(style == AnimationStyle.SHOW ? 250 : 200);
        return animation;
    }
}
