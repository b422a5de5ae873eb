/*
 * Evaluates 1/(2π·a·b) for each pair of reactance, frequency and capacitance. Example: f 50 Hz and
 * C 1e-4 F give about 31.83 Ω.
 */
package calculator;

import static calculator.Results.of;

/**
 * 容抗 Xc=1/(2πfC)（Ω），及由容抗求电容（F）或频率（Hz）。
 */
public class CapacitiveReactanceCalculator {

    public static String fromFC(double f, double c) {
        return of(1 / (2 * Math.PI * f * c), "Ω");
    }

    public static String fromXcF(double xc, double f) {
        return of(1 / (2 * Math.PI * f * xc), "F");
    }

    public static String fromXcC(double xc, double c) {
        return of(1 / (2 * Math.PI * xc * c), "Hz");
    }
}
