/*
 * Solves current in amperes. DC uses Ohm's law and P = I²R. AC divides a power by lineFactor·U,
 * with pf or sinφ as needed. From per-phase Z or R it takes the square root of power over
 * phases·impedance. Results.of formats each value in A, so a zero divisor or a negative root
 * returns its invalid-input text instead of a number.
 */
package calculator;

import static calculator.Results.lineFactor;
import static calculator.Results.of;
import static calculator.Results.phases;
import static calculator.Results.sin;
import static calculator.Results.tan;

/**
 * 电流 I（A）。交流：单相 P=U·I·cosφ；三相 P=√3·U·I·cosφ，U 为线电压，Z、R 为每相阻抗、电阻。
 */
public class CurrentCalculator {
    private static final String UNIT = "A";

    public static String dcFromUP(double u, double p) {
        return of(p / u, UNIT);
    }

    public static String dcFromUR(double u, double r) {
        return of(u / r, UNIT);
    }

    public static String dcFromPR(double p, double r) {
        return of(Math.sqrt(p / r), UNIT);
    }

    /**
     * Example: three-phase, P 5542.56 W, U 400 V, pf 0.8 gives 5542.56 / (√3·400·0.8) ≈ 10 A.
     */
    public static String fromUP(double u, double p, double pf, boolean three) {
        return of(p / (lineFactor(three) * u * pf), UNIT);
    }

    public static String fromUS(double u, double s, boolean three) {
        return of(s / (lineFactor(three) * u), UNIT);
    }

    /**
     * Reactive power is divided by U·sinφ. A pf of 1 makes sinφ zero, which gives the
     * invalid-input text.
     */
    public static String fromUQ(double u, double q, double pf, boolean three) {
        return of(q / (lineFactor(three) * u * sin(pf)), UNIT);
    }

    public static String fromUZ(double u, double z) {
        return of(u / z, UNIT);
    }

    public static String fromUR(double u, double r, double pf) {
        return of(u * pf / r, UNIT);
    }

    /**
     * Example: single-phase, P 800 W, Z 10 Ω, pf 0.8 gives √(800 / 8) = 10 A.
     */
    public static String fromPZ(double p, double z, double pf, boolean three) {
        return of(Math.sqrt(p / (phases(three) * z * pf)), UNIT);
    }

    public static String fromSZ(double s, double z, boolean three) {
        return of(Math.sqrt(s / (phases(three) * z)), UNIT);
    }

    public static String fromQZ(double q, double z, double pf, boolean three) {
        return of(Math.sqrt(q / (phases(three) * z * sin(pf))), UNIT);
    }

    public static String fromPR(double p, double r, boolean three) {
        return of(Math.sqrt(p / (phases(three) * r)), UNIT);
    }

    public static String fromSR(double s, double r, double pf, boolean three) {
        return of(Math.sqrt(s * pf / (phases(three) * r)), UNIT);
    }

    /**
     * Uses Q = phases·I²·R·tanφ solved for I. tan(pf) comes from Results and is zero when pf is 1.
     */
    public static String fromQR(double q, double r, double pf, boolean three) {
        return of(Math.sqrt(q / (phases(three) * r * tan(pf))), UNIT);
    }
}
