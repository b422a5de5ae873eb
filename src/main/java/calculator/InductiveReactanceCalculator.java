/*
 * Evaluates Xl = 2πfL and solves it for L or f. Example: f 50 Hz and L 0.1 H give about 31.42 Ω.
 */
package calculator;

import static calculator.Results.of;

/**
 * 感抗 Xl=2πfL（Ω），及由感抗求电感（H）或频率（Hz）。
 */
public class InductiveReactanceCalculator {

    public static String fromFL(double f, double l) {
        return of(2 * Math.PI * f * l, "Ω");
    }

    public static String fromXlF(double xl, double f) {
        return of(xl / (2 * Math.PI * f), "H");
    }

    public static String fromXlL(double xl, double l) {
        return of(xl / (2 * Math.PI * l), "Hz");
    }
}
