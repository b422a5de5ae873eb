/*
 * Shared helpers for the calculator classes. of formats a value with its unit, lineFactor and
 * phases supply the single- or three-phase multipliers, and sin and tan derive sinφ and tanφ from
 * cosφ.
 */
package calculator;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * 计算结果的显示和公用换算。
 */
final class Results {
    static final double SQRT3 = Math.sqrt(3);

    private Results() {
    }

    /** 数值加单位：不小于 1 时保留两位小数，小于 1 时保留四位有效数字，去掉末尾的 0 */
    static String of(double value, String unit) {
        // A zero divisor or a negative square root in a calculator ends up here, and the user sees
        // a message instead of a number.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "输入值无效";
        }
        // Example: 5542.5626 becomes 5542.56, and 0.0318310 becomes 0.03183 (four significant
        // digits). Values below 1 round from the exact binary value of the double.
        BigDecimal decimal = Math.abs(value) >= 1
                ? BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP)
                : new BigDecimal(value).round(new MathContext(4));
        // stripTrailingZeros can leave an exponent form; toPlainString writes 600.00 as "600".
        String text = decimal.stripTrailingZeros().toPlainString();
        return unit.isEmpty() ? text : text + " " + unit;
    }

    /** 线电压与线电流之比：三相 √3，单相 1 */
    static double lineFactor(boolean threePhase) {
        return threePhase ? SQRT3 : 1;
    }

    /** 由每相阻抗求总功率：三相 3，单相 1 */
    static double phases(boolean threePhase) {
        return threePhase ? 3 : 1;
    }

    static double sin(double cos) {
        // Valid for cos in [0, 1]. A cos above 1 makes the root NaN.
        return Math.sqrt(1 - cos * cos);
    }

    static double tan(double cos) {
        return sin(cos) / cos;
    }
}
