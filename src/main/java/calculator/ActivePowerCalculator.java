/*
 * Computes active power in watts from two known quantities, plus a power factor pf (cosφ) for the
 * AC forms. DC forms use plain products. AC forms scale by lineFactor for line voltage and
 * current, or by phases for per-phase Z or R. Every result is formatted by Results.of with unit W.
 */
package calculator;

import static calculator.Results.lineFactor;
import static calculator.Results.of;
import static calculator.Results.phases;
import static calculator.Results.tan;

/**
 * 有功功率 P（W）。
 */
public class ActivePowerCalculator {
    private static final String UNIT = "W";

    public static String dcFromUI(double u, double i) {
        return of(u * i, UNIT);
    }

    public static String dcFromUR(double u, double r) {
        return of(u * u / r, UNIT);
    }

    public static String dcFromIR(double i, double r) {
        return of(i * i * r, UNIT);
    }

    /**
     * Example: three-phase, 400 V, 10 A, pf 0.8 gives √3·400·10·0.8 ≈ 5542.56 W.
     */
    public static String fromUI(double u, double i, double pf, boolean three) {
        return of(lineFactor(three) * u * i * pf, UNIT);
    }

    public static String fromUZ(double u, double z, double pf, boolean three) {
        return of(u * u * pf / z, UNIT);
    }

    public static String fromUR(double u, double r, double pf, boolean three) {
        return of(u * u * pf * pf / r, UNIT);
    }

    public static String fromIZ(double i, double z, double pf, boolean three) {
        return of(phases(three) * i * i * z * pf, UNIT);
    }

    public static String fromIR(double i, double r, boolean three) {
        return of(phases(three) * i * i * r, UNIT);
    }

    /**
     * P = √(S² − Q²). A Q larger than S makes the root NaN, so Results.of returns its
     * invalid-input text.
     */
    public static String fromSQ(double s, double q) {
        return of(Math.sqrt(s * s - q * q), UNIT);
    }

    public static String fromS(double s, double pf) {
        return of(s * pf, UNIT);
    }

    /**
     * Q divided by tanφ. A pf of 1 makes tanφ zero, and the infinite result becomes the
     * invalid-input text.
     */
    public static String fromQ(double q, double pf) {
        return of(q / tan(pf), UNIT);
    }
}
