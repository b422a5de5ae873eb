/*
 * Derives cosφ as a bare number: active power over apparent power in its various forms, or R over
 * Z. The unit is empty, so Results.of appends nothing.
 */
package calculator;

import static calculator.Results.lineFactor;
import static calculator.Results.of;
import static calculator.Results.phases;

/**
 * 功率因数 cosφ（无单位）。
 */
public class PowerFactorCalculator {
    private static final String UNIT = "";

    public static String fromUIP(double u, double i, double p, boolean three) {
        return of(p / (lineFactor(three) * u * i), UNIT);
    }

    /**
     * sinφ is taken as Q over the apparent power, then cosφ = √(1 − sin²). A sinφ above 1 gives
     * NaN and the invalid-input text.
     */
    public static String fromUIQ(double u, double i, double q, boolean three) {
        double sin = q / (lineFactor(three) * u * i);
        return of(Math.sqrt(1 - sin * sin), UNIT);
    }

    public static String fromUPZ(double u, double p, double z, boolean three) {
        return of(p * z / (u * u), UNIT);
    }

    public static String fromIPZ(double i, double p, double z, boolean three) {
        return of(p / (phases(three) * i * i * z), UNIT);
    }

    public static String fromPS(double p, double s) {
        return of(p / s, UNIT);
    }

    /**
     * Example: P 3 and Q 4 give 3 / 5 = 0.6.
     */
    public static String fromPQ(double p, double q) {
        return of(p / Math.sqrt(p * p + q * q), UNIT);
    }

    public static String fromSQ(double s, double q) {
        return of(Math.sqrt(s * s - q * q) / s, UNIT);
    }

    public static String fromRZ(double r, double z) {
        return of(r / z, UNIT);
    }
}
