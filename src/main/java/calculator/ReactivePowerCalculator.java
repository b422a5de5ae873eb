/*
 * Computes reactive power in VAr. sinφ or tanφ is derived from pf by Results.sin and Results.tan.
 * lineFactor is used for line values and phases for per-phase Z or R.
 */
package calculator;

import static calculator.Results.lineFactor;
import static calculator.Results.of;
import static calculator.Results.phases;
import static calculator.Results.sin;
import static calculator.Results.tan;

/**
 * 无功功率 Q（VAr），Q=U·I·sinφ。
 */
public class ReactivePowerCalculator {
    private static final String UNIT = "VAr";

    public static String fromUI(double u, double i, double pf, boolean three) {
        return of(lineFactor(three) * u * i * sin(pf), UNIT);
    }

    /**
     * Example: S 5 VA and P 3 W give 4 VAr. A P above S makes the root NaN and returns the
     * invalid-input text.
     */
    public static String fromPS(double p, double s) {
        return of(Math.sqrt(s * s - p * p), UNIT);
    }

    public static String fromIZ(double i, double z, double pf, boolean three) {
        return of(phases(three) * i * i * z * sin(pf), UNIT);
    }

    public static String fromIR(double i, double r, double pf, boolean three) {
        return of(phases(three) * i * i * r * tan(pf), UNIT);
    }

    public static String fromUZ(double u, double z, double pf, boolean three) {
        return of(u * u * sin(pf) / z, UNIT);
    }

    public static String fromUR(double u, double r, double pf, boolean three) {
        return of(u * u * sin(pf) * pf / r, UNIT);
    }

    /**
     * Example: P 800 W with pf 0.8 gives tanφ = 0.6 / 0.8 = 0.75, so Q is 600 VAr.
     */
    public static String fromP(double p, double pf) {
        return of(p * tan(pf), UNIT);
    }

    public static String fromS(double s, double pf) {
        return of(s * sin(pf), UNIT);
    }
}
