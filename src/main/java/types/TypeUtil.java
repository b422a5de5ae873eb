/*
 * Sorts component type strings into groups by checking three fixed lists, and steps the knob
 * status cycle. Every breaker type also counts as a toggle type.
 */
package types;

import java.util.Arrays;
import java.util.List;

/**
 * 元件类型分组。
 */
public class TypeUtil {
    private static final List<String> BREAKERS = Arrays.asList("OneAirSwitch", "TwoAirSwitch", "ThreeAirSwitch",
            "onePRCD", "twoPRCD", "ThreePRCD", "SkBreaker");
    private static final List<String> TOGGLES = Arrays.asList("OnOff", "OnOff2", "Off22", "AlSbRed", "AlSbGreen",
            "ScramSwitch", "FR");
    private static final List<String> PRESSES = Arrays.asList("SbRed", "SbGreen", "TravelSwitch", "KmNo", "KmNc",
            "KmNoNc", "KmNoNc2");

    /** 空开、漏保和断路器 */
    public static boolean isBreakerType(String type) {
        return BREAKERS.contains(type);
    }

    /** 点击切换状态的元件 */
    public static boolean isToggleType(String type) {
        // For example, "SkBreaker" is not in TOGGLES but is a breaker, so this returns true.
        return TOGGLES.contains(type) || isBreakerType(type);
    }

    /** 按下时动作、抬起时复位的元件 */
    public static boolean isPressType(String type) {
        return PRESSES.contains(type);
    }

    /** 旋钮开关依次 0、1、3、2：0 为 I1-I2 闭合，3 为 I3-I4 闭合，1 和 2 为断开 */
    public static int nextKnobStatus(int status) {
        switch (status) {
            case 0: return 1;
            case 1: return 3;
            case 3: return 2;
            // Any status other than 0, 1 and 3, including 2, returns 0.
            default: return 0;
        }
    }
}
