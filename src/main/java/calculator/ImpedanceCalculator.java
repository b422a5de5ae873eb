/*
 * Finds per-phase impedance in ohms. Current-based forms divide a power by phases·I², adjusted by
 * pf or sinφ. Voltage-based forms use U² directly. fromR divides resistance by cosφ. Results.of
 * formats each value in Ω.
 */
package calculator;

import static calculator.Results.of;
import static calculator.Results.phases;
import static calculator.Results.sin;

/**
 * 阻抗 Z（Ω），三相为每相阻抗（星形接法，U 为线电压）。
 */
public class ImpedanceCalculator {
    private static final String UNIT = "Ω";

    public static String fromUI(double u, double i) {
        return of(u / i, UNIT);
    }

    public static String fromUP(double u, double p, double pf, boolean three) {
        return of(u * u * pf / p, UNIT);
    }

    public static String fromUS(double u, double s, boolean three) {
        return of(u * u / s, UNIT);
    }

    public static String fromUQ(double u, double q, double pf, boolean three) {
        return of(u * u * sin(pf) / q, UNIT);
    }

    public static String fromIP(double i, double p, double pf, boolean three) {
        // Example: three-phase, I 10 A, P 2400 W, pf 0.8 gives 2400 / (3·100·0.8) = 10 Ω.
        return of(p / (phases(three) * i * i * pf), UNIT);
    }

    public static String fromIS(double i, double s, boolean three) {
        return of(s / (phases(three) * i * i), UNIT);
    }

    public static String fromIQ(double i, double q, double pf, boolean three) {
        return of(q / (phases(three) * i * i * sin(pf)), UNIT);
    }

    /**
     * Example: R 8 Ω with pf 0.8 gives 10 Ω.
     */
    public static String fromR(double r, double pf) {
        return of(r / pf, UNIT);
    }
}
