/*
 * Solves voltage in volts, as line voltage for three-phase. DC uses Ohm's law and U = P/I. AC from
 * current divides a power by lineFactor·I, with pf or sinφ as needed. From power with Z or R it
 * takes a square root, dividing by pf or sinφ where the formula needs it. Results.of formats every
 * value in V.
 */
package calculator;

import static calculator.Results.lineFactor;
import static calculator.Results.of;
import static calculator.Results.sin;

/**
 * 电压 U（V），三相为线电压。由功率和每相阻抗求线电压时单相、三相公式相同（P=U²·cosφ/Z）。
 */
public class VoltageCalculator {
    private static final String UNIT = "V";

    public static String dcFromIP(double i, double p) {
        return of(p / i, UNIT);
    }

    public static String dcFromIR(double i, double r) {
        return of(i * r, UNIT);
    }

    public static String dcFromPR(double p, double r) {
        return of(Math.sqrt(p * r), UNIT);
    }

    /**
     * Example: three-phase, I 10 A, P 5542.56 W, pf 0.8 gives about 400 V.
     */
    public static String fromIP(double i, double p, double pf, boolean three) {
        return of(p / (lineFactor(three) * i * pf), UNIT);
    }

    public static String fromIS(double i, double s, boolean three) {
        return of(s / (lineFactor(three) * i), UNIT);
    }

    public static String fromIQ(double i, double q, double pf, boolean three) {
        return of(q / (lineFactor(three) * i * sin(pf)), UNIT);
    }

    public static String fromIZ(double i, double z) {
        return of(i * z, UNIT);
    }

    /**
     * I·R is the resistive part of the drop; dividing by cosφ gives I·Z.
     */
    public static String fromIR(double i, double r, double pf) {
        return of(i * r / pf, UNIT);
    }

    public static String fromPZ(double p, double z, double pf, boolean three) {
        return of(Math.sqrt(p * z / pf), UNIT);
    }

    public static String fromSZ(double s, double z, boolean three) {
        return of(Math.sqrt(s * z), UNIT);
    }

    public static String fromQZ(double q, double z, double pf, boolean three) {
        return of(Math.sqrt(q * z / sin(pf)), UNIT);
    }

    /**
     * From P = U²·cos²φ / R, U = √(P·R)/cosφ. Example: P 800 W, R 8 Ω, pf 0.8 gives 80 / 0.8 = 100
     * V.
     */
    public static String fromPR(double p, double r, double pf, boolean three) {
        return of(Math.sqrt(p * r) / pf, UNIT);
    }

    public static String fromSR(double s, double r, double pf, boolean three) {
        return of(Math.sqrt(s * r / pf), UNIT);
    }

    /**
     * Q = U²·sinφ·cosφ / R solved for U. A pf of 1 makes the divisor zero, which gives the
     * invalid-input text.
     */
    public static String fromQR(double q, double r, double pf, boolean three) {
        return of(Math.sqrt(q * r / (sin(pf) * pf)), UNIT);
    }
}
