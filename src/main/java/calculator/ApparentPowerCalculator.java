/*
 * Computes apparent power in VA using the Results helpers. Sources are voltage and current, P and
 * Q, current or voltage with impedance, and P or Q with pf. Each value is formatted by Results.of.
 */
package calculator;

import static calculator.Results.lineFactor;
import static calculator.Results.of;
import static calculator.Results.phases;
import static calculator.Results.sin;

/**
 * 视在功率 S（VA），S=U·I。
 */
public class ApparentPowerCalculator {
    private static final String UNIT = "VA";

    public static String dcFromUI(double u, double i) {
        return of(u * i, UNIT);
    }

    public static String fromUI(double u, double i, boolean three) {
        return of(lineFactor(three) * u * i, UNIT);
    }

    /**
     * Example: P 3 W and Q 4 VAr give √(9 + 16) = 5 VA.
     */
    public static String fromPQ(double p, double q) {
        return of(Math.sqrt(p * p + q * q), UNIT);
    }

    public static String fromIZ(double i, double z, boolean three) {
        return of(phases(three) * i * i * z, UNIT);
    }

    /**
     * phases·I²·R is the active power; dividing by pf turns it into apparent power. A pf of 0
     * yields the invalid-input text.
     */
    public static String fromIR(double i, double r, double pf, boolean three) {
        return of(phases(three) * i * i * r / pf, UNIT);
    }

    public static String fromUZ(double u, double z, boolean three) {
        return of(u * u / z, UNIT);
    }

    public static String fromUR(double u, double r, double pf, boolean three) {
        return of(u * u * pf / r, UNIT);
    }

    public static String fromP(double p, double pf) {
        return of(p / pf, UNIT);
    }

    public static String fromQ(double q, double pf) {
        // sin(pf) is √(1 − pf²), so a pf of 1 divides by zero and returns the invalid-input text.
        return of(q / sin(pf), UNIT);
    }
}
