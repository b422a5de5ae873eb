/*
 * Computes resistance in ohms. DC forms use Ohm's law, U²/P and P/I². AC forms first find an
 * impedance-like value, then multiply by pf or divide by tanφ to keep only the resistive part.
 * Current-based power forms divide by phases, and Results.of formats the value in Ω.
 */
package calculator;

import static calculator.Results.of;
import static calculator.Results.phases;
import static calculator.Results.sin;
import static calculator.Results.tan;

/**
 * 电阻 R（Ω），交流时 R=Z·cosφ，三相为每相电阻。
 */
public class ResistanceCalculator {
    private static final String UNIT = "Ω";

    public static String dcFromUI(double u, double i) {
        return of(u / i, UNIT);
    }

    public static String dcFromUP(double u, double p) {
        return of(u * u / p, UNIT);
    }

    public static String dcFromIP(double i, double p) {
        return of(p / (i * i), UNIT);
    }

    /**
     * U/I is the impedance, and multiplying by cosφ gives R. Example: 230 V, 10 A, pf 0.8 gives
     * 18.4 Ω.
     */
    public static String fromUI(double u, double i, double pf) {
        return of(u / i * pf, UNIT);
    }

    public static String fromUP(double u, double p, double pf, boolean three) {
        return of(u * u * pf * pf / p, UNIT);
    }

    public static String fromUS(double u, double s, double pf, boolean three) {
        return of(u * u / s * pf, UNIT);
    }

    public static String fromUQ(double u, double q, double pf, boolean three) {
        return of(u * u * sin(pf) / q * pf, UNIT);
    }

    public static String fromIP(double i, double p, boolean three) {
        return of(p / (phases(three) * i * i), UNIT);
    }

    public static String fromIS(double i, double s, double pf, boolean three) {
        return of(s / (phases(three) * i * i) * pf, UNIT);
    }

    /**
     * Q/(phases·I²) is the per-phase reactance, and dividing by tanφ gives R. A pf of 1 makes tanφ
     * zero, which gives the invalid-input text.
     */
    public static String fromIQ(double i, double q, double pf, boolean three) {
        return of(q / (phases(three) * i * i) / tan(pf), UNIT);
    }

    public static String fromZ(double z, double pf) {
        return of(z * pf, UNIT);
    }
}
