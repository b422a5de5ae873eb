package calculator;

import static calculator.Results.of;

/**
 * 两个电阻的分压与分流。分压：R1、R2 串联，U1 为总电压，U2 为 R2 两端电压，U2=U1·R2/(R1+R2)。
 * 分流：R1、R2 并联，总电流 I，I1=I·R2/(R1+R2)，I2=I·R1/(R1+R2)。
 */
public class DividerCalculator {

    /** 求总电压 U1 */
    public static String fromU2R1R2(double u2, double r1, double r2) {
        return of(u2 * (r1 + r2) / r2, "V");
    }

    /** 求 R2 两端电压 U2 */
    public static String fromU1R1R2(double u1, double r1, double r2) {
        return of(u1 * r2 / (r1 + r2), "V");
    }

    /** 求 R1 */
    public static String fromU1U2R2(double u1, double u2, double r2) {
        // Example: U1=12 V, U2=4 V, R2=2 Ω give R1=2·8/4=4 Ω.
        return of(r2 * (u1 - u2) / u2, "Ω");
    }

    /** 求 R2 */
    public static String fromU1U2R1(double u1, double u2, double r1) {
        // U1 equal to U2 divides by zero and shows as invalid input.
        return of(r1 * u2 / (u1 - u2), "Ω");
    }

    public static String branchCurrent1(double i, double r1, double r2) {
        return of(i * r2 / (r1 + r2), "A");
    }

    public static String branchCurrent2(double i, double r1, double r2) {
        return of(i * r1 / (r1 + r2), "A");
    }
}
