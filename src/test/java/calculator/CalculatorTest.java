/*
 * Checks each static calculator method against values worked by hand from the AC and DC formulas,
 * with a power factor of 0.8 throughout. The methods return text of a number followed by a unit.
 * The helper is() compares only the leading number, within a tolerance, so rounding in the output
 * still passes. A few exact string checks fix the formatting and the invalid-input text. The last
 * two tests cover unit-prefix parsing and how parseFactor turns an angle, sine or tangent into a
 * cosine, or refuses with a negative value.
 */
package calculator;

import org.junit.Test;

import constant.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Expectations are worked out from the formulas by hand (cosφ 0.8: sinφ 0.6, tanφ 0.75). */
public class CalculatorTest {
    private static final double PF = 0.8;
    /**
     * √3 is the three-phase factor in the line-voltage formulas.
     */
    private static final double R3 = Math.sqrt(3);

    private static void is(double expected, String actual) {
        // Only the text before the first space is parsed, so "3 A" gives 3. Text without a number
        // fails with NumberFormatException.
        String number = actual.split(" ")[0];
        // The tolerance is the larger of 0.006 and 0.1 % of the expected value. For example, 1000
        // / (230 × 0.8) = 5.4348 is compared within 0.006, so a printed "5.43 A" passes, while
        // 1000 is compared within 1. The full returned text is the failure message.
        assertEquals(actual, expected, Double.parseDouble(number), Math.max(0.006, Math.abs(expected) * 1e-3));
    }

    @Test
    public void current() {
        // DC current is I = P / U = 24 / 12 = 2.
        is(2, CurrentCalculator.dcFromUP(12, 24));
        is(3, CurrentCalculator.dcFromUR(12, 4));
        // This uses I = √(P / R) = √(16 / 4) = 2.
        is(2, CurrentCalculator.dcFromPR(16, 4));
        // Single-phase I = P / (U·cosφ) = 1000 / 184 ≈ 5.43. The three-phase case adds √3 and
        // gives 1000 / 554.3 ≈ 1.80.
        is(1000 / (230 * PF), CurrentCalculator.fromUP(230, 1000, PF, false));
        is(1000 / (R3 * 400 * PF), CurrentCalculator.fromUP(400, 1000, PF, true));
        is(1000 / (R3 * 400), CurrentCalculator.fromUS(400, 1000, true));
        // Reactive power uses sinφ: 600 / (230 × 0.6) ≈ 4.35.
        is(600 / (230 * 0.6), CurrentCalculator.fromUQ(230, 600, PF, false));
        is(2, CurrentCalculator.fromUZ(100, 50));
        // Since Z = R / cosφ, I = U·cosφ / R = 100 × 0.8 / 40 = 2.
        is(100 * PF / 40, CurrentCalculator.fromUR(100, 40, PF));
        // P = I²·Z·cosφ gives √(1000 / 40) = 5 for single phase. Three-phase divides by 3 more:
        // √(1000 / 120) ≈ 2.89.
        is(Math.sqrt(1000 / (50 * PF)), CurrentCalculator.fromPZ(1000, 50, PF, false));
        is(Math.sqrt(1000 / (3 * 50 * PF)), CurrentCalculator.fromPZ(1000, 50, PF, true));
        is(Math.sqrt(1000 / (3 * 50.0)), CurrentCalculator.fromSZ(1000, 50, true));
        is(Math.sqrt(600 / (50 * 0.6)), CurrentCalculator.fromQZ(600, 50, PF, false));
        // Three-phase P = 3·I²·R needs no factor: √(1000 / 120) ≈ 2.89.
        is(Math.sqrt(1000 / (3 * 40.0)), CurrentCalculator.fromPR(1000, 40, true));
        // S = I²·R / cosφ, so I = √(1000 × 0.8 / 40) = √20 ≈ 4.47.
        is(Math.sqrt(1000 * PF / 40), CurrentCalculator.fromSR(1000, 40, PF, false));
        // Q = 3·I²·R·tanφ gives √(600 / 90) ≈ 2.58.
        is(Math.sqrt(600 / (3 * 40 * 0.75)), CurrentCalculator.fromQR(600, 40, PF, true));
        // A whole result prints without decimals.
        assertEquals("3 A", CurrentCalculator.dcFromUR(12, 4));
        // A zero resistance gives the invalid-input text instead of a number.
        assertEquals("输入值无效", CurrentCalculator.dcFromUR(12, 0));
    }

    @Test
    public void voltage() {
        is(12, VoltageCalculator.dcFromIP(2, 24));
        is(12, VoltageCalculator.dcFromIR(3, 4));
        is(8, VoltageCalculator.dcFromPR(16, 4));
        // U = P / (I·cosφ) = 1000 / 4 = 250.
        is(1000 / (5 * PF), VoltageCalculator.fromIP(5, 1000, PF, false));
        is(1000 / (R3 * 5 * PF), VoltageCalculator.fromIP(5, 1000, PF, true));
        is(1000 / (R3 * 5), VoltageCalculator.fromIS(5, 1000, true));
        is(600 / (5 * 0.6), VoltageCalculator.fromIQ(5, 600, PF, false));
        is(100, VoltageCalculator.fromIZ(2, 50));
        // U = I·R / cosφ = 2 × 40 / 0.8 = 100.
        is(2 * 40 / PF, VoltageCalculator.fromIR(2, 40, PF));
        // In the three-phase case the √3 cancels (P = U²·cosφ / Z), so the result equals single
        // phase: √(1000 × 50 / 0.8) = 250.
        is(Math.sqrt(1000 * 50 / PF), VoltageCalculator.fromPZ(1000, 50, PF, true));
        is(Math.sqrt(1000 * 50.0), VoltageCalculator.fromSZ(1000, 50, false));
        is(Math.sqrt(600 * 50 / 0.6), VoltageCalculator.fromQZ(600, 50, PF, false));
        // P = U²·cos²φ / R, so U = √(P·R) / cosφ = 200 / 0.8 = 250.
        is(Math.sqrt(1000 * 40.0) / PF, VoltageCalculator.fromPR(1000, 40, PF, false));
        is(Math.sqrt(1000 * 40 / PF), VoltageCalculator.fromSR(1000, 40, PF, true));
        // Q = U²·sinφ·cosφ / R gives √(24000 / 0.48) ≈ 223.6.
        is(Math.sqrt(600 * 40 / (0.6 * PF)), VoltageCalculator.fromQR(600, 40, PF, false));
    }

    @Test
    public void resistanceAndImpedance() {
        is(4, ResistanceCalculator.dcFromUI(12, 3));
        // R = U² / P = 144 / 24 = 6.
        is(144 / 24.0, ResistanceCalculator.dcFromUP(12, 24));
        is(24 / 4.0, ResistanceCalculator.dcFromIP(2, 24));
        is(50 * PF, ResistanceCalculator.fromUI(100, 2, PF));
        // R = U²·cos²φ / P = 52900 × 0.64 / 1000 ≈ 33.86.
        is(230 * 230 * PF * PF / 1000, ResistanceCalculator.fromUP(230, 1000, PF, false));
        // The three-phase flag leaves R = U²·cosφ / S unchanged: 52.9 × 0.8 = 42.32.
        is(230 * 230 / 1000.0 * PF, ResistanceCalculator.fromUS(230, 1000, PF, true));
        is(230 * 230 * 0.6 / 600 * PF, ResistanceCalculator.fromUQ(230, 600, PF, false));
        // Three-phase R = P / (3·I²) = 1000 / 75 ≈ 13.33.
        is(1000 / (3 * 25.0), ResistanceCalculator.fromIP(5, 1000, true));
        is(1000 / 25.0 * PF, ResistanceCalculator.fromIS(5, 1000, PF, false));
        // X = Q / (3·I²) = 8, and R = X / tanφ ≈ 10.67.
        is(600 / (3 * 25.0) / 0.75, ResistanceCalculator.fromIQ(5, 600, PF, true));
        is(40, ResistanceCalculator.fromZ(50, PF));

        is(50, ImpedanceCalculator.fromUI(100, 2));
        // Z = U²·cosφ / P is the same for three-phase: 42.32.
        is(230 * 230 * PF / 1000, ImpedanceCalculator.fromUP(230, 1000, PF, true));
        is(230 * 230 / 1000.0, ImpedanceCalculator.fromUS(230, 1000, false));
        is(230 * 230 * 0.6 / 600, ImpedanceCalculator.fromUQ(230, 600, PF, false));
        is(1000 / (25 * PF), ImpedanceCalculator.fromIP(5, 1000, PF, false));
        // Z = P / (3·I²·cosφ) = 1000 / 60 ≈ 16.67.
        is(1000 / (3 * 25 * PF), ImpedanceCalculator.fromIP(5, 1000, PF, true));
        is(1000 / (3 * 25.0), ImpedanceCalculator.fromIS(5, 1000, true));
        is(600 / (25 * 0.6), ImpedanceCalculator.fromIQ(5, 600, PF, false));
        is(50, ImpedanceCalculator.fromR(40, PF));
    }

    @Test
    public void powers() {
        is(36, ActivePowerCalculator.dcFromUI(12, 3));
        is(36, ActivePowerCalculator.dcFromUR(12, 4));
        is(36, ActivePowerCalculator.dcFromIR(3, 4));
        is(230 * 5 * PF, ActivePowerCalculator.fromUI(230, 5, PF, false));
        // P = √3·U·I·cosφ ≈ 2771.
        is(R3 * 400 * 5 * PF, ActivePowerCalculator.fromUI(400, 5, PF, true));
        is(230 * 230 * PF / 50, ActivePowerCalculator.fromUZ(230, 50, PF, false));
        // P = U²·cos²φ / R = 52900 × 0.64 / 40 = 846.4.
        is(230 * 230 * PF * PF / 40, ActivePowerCalculator.fromUR(230, 40, PF, true));
        is(3 * 25 * 50 * PF, ActivePowerCalculator.fromIZ(5, 50, PF, true));
        is(25 * 40, ActivePowerCalculator.fromIR(5, 40, false));
        // This uses P = √(S² − Q²). The next two lines use P = S·cosφ and P = Q / tanφ, and all
        // three give 800.
        is(800, ActivePowerCalculator.fromSQ(1000, 600));
        is(800, ActivePowerCalculator.fromS(1000, PF));
        is(800, ActivePowerCalculator.fromQ(600, PF));

        is(230 * 5 * 0.6, ReactivePowerCalculator.fromUI(230, 5, PF, false));
        is(R3 * 400 * 5 * 0.6, ReactivePowerCalculator.fromUI(400, 5, PF, true));
        // Q = √(S² − P²) = 600.
        is(600, ReactivePowerCalculator.fromPS(800, 1000));
        is(3 * 25 * 50 * 0.6, ReactivePowerCalculator.fromIZ(5, 50, PF, true));
        // Q = I²·R·tanφ = 1000 × 0.75 = 750.
        is(25 * 40 * 0.75, ReactivePowerCalculator.fromIR(5, 40, PF, false));
        is(230 * 230 * 0.6 / 50, ReactivePowerCalculator.fromUZ(230, 50, PF, false));
        // Q = U²·sinφ·cosφ / R = 52900 × 0.48 / 40 = 634.8.
        is(230 * 230 * 0.6 * PF / 40, ReactivePowerCalculator.fromUR(230, 40, PF, true));
        is(600, ReactivePowerCalculator.fromP(800, PF));
        is(600, ReactivePowerCalculator.fromS(1000, PF));

        is(36, ApparentPowerCalculator.dcFromUI(12, 3));
        is(R3 * 400 * 5, ApparentPowerCalculator.fromUI(400, 5, true));
        // S = √(P² + Q²) = 1000.
        is(1000, ApparentPowerCalculator.fromPQ(800, 600));
        is(3 * 25 * 50, ApparentPowerCalculator.fromIZ(5, 50, true));
        // S = I²·R / cosφ = 1000 / 0.8 = 1250.
        is(25 * 40 / PF, ApparentPowerCalculator.fromIR(5, 40, PF, false));
        is(230 * 230 / 50.0, ApparentPowerCalculator.fromUZ(230, 50, false));
        is(230 * 230 * PF / 40, ApparentPowerCalculator.fromUR(230, 40, PF, true));
        is(1000, ApparentPowerCalculator.fromP(800, PF));
        is(1000, ApparentPowerCalculator.fromQ(600, PF));
        // Apparent power carries VA and reactive power carries VAr, and is() ignores both
        // suffixes.
        assertTrue(ApparentPowerCalculator.fromPQ(800, 600).endsWith(" VA"));
        assertTrue(ReactivePowerCalculator.fromP(800, PF).endsWith(" VAr"));
    }

    @Test
    public void powerFactor() {
        // cosφ = P / (U·I) = 1000 / 1250 = 0.8. Three-phase divides by √3 more, giving ≈ 0.289.
        is(PF, PowerFactorCalculator.fromUIP(250, 5, 1000, false));
        is(1000 / (R3 * 400 * 5), PowerFactorCalculator.fromUIP(400, 5, 1000, true));
        // sinφ = 750 / 1250 = 0.6, so cosφ = √(1 − 0.36) = 0.8.
        is(PF, PowerFactorCalculator.fromUIQ(250, 5, 750, false));
        // cosφ = P·Z / U² = 50000 / 62500 = 0.8, the same for three-phase.
        is(1000 * 50 / (250.0 * 250), PowerFactorCalculator.fromUPZ(250, 1000, 50, true));
        // cosφ = P / (3·I²·Z) = 1000 / 3750 ≈ 0.267.
        is(1000 / (3 * 25 * 50.0), PowerFactorCalculator.fromIPZ(5, 1000, 50, true));
        is(PF, PowerFactorCalculator.fromPS(800, 1000));
        is(PF, PowerFactorCalculator.fromPQ(800, 600));
        is(PF, PowerFactorCalculator.fromSQ(1000, 600));
        is(PF, PowerFactorCalculator.fromRZ(40, 50));
        // The factor has no unit suffix.
        assertEquals("0.8", PowerFactorCalculator.fromRZ(40, 50));
    }

    @Test
    public void reactancesAndDividers() {
        is(2 * Math.PI * 50 * 0.1, InductiveReactanceCalculator.fromFL(50, 0.1));
        // With XL = 2π·5 and f = 50, L = XL / (2πf) = 0.1. The next line solves for f = XL / (2πL)
        // = 50.
        is(0.1, InductiveReactanceCalculator.fromXlF(2 * Math.PI * 5, 50));
        is(50, InductiveReactanceCalculator.fromXlL(2 * Math.PI * 5, 0.1));
        is(1 / (2 * Math.PI * 50 * 1e-4), CapacitiveReactanceCalculator.fromFC(50, 1e-4));
        // A small capacitance prints as the plain decimal 0.0001, not in exponent form.
        assertEquals("0.0001 F", CapacitiveReactanceCalculator.fromXcF(1 / (2 * Math.PI * 50 * 1e-4), 50));
        is(50, CapacitiveReactanceCalculator.fromXcC(1 / (2 * Math.PI * 50 * 1e-4), 1e-4));

        // Series divider: U = U2·(R1 + R2) / R2 = 8 × 3 / 2 = 12. The next line reverses this: U2
        // = 12 × 2 / 3 = 8.
        is(12, DividerCalculator.fromU2R1R2(8, 1, 2));
        is(8, DividerCalculator.fromU1R1R2(12, 1, 2));
        // R1 = R2·(U1 − U2) / U2 = 2 × 4 / 8 = 1, and R2 = R1·U2 / (U1 − U2) = 8 / 4 = 2.
        is(1, DividerCalculator.fromU1U2R2(12, 8, 2));
        is(2, DividerCalculator.fromU1U2R1(12, 8, 1));
        // Current divider: I1 = I·R2 / (R1 + R2) = 3 × 2 / 3 = 2, and I2 = I·R1 / (R1 + R2) = 1.
        assertEquals("2 A", DividerCalculator.branchCurrent1(3, 1, 2));
        assertEquals("1 A", DividerCalculator.branchCurrent2(3, 1, 2));
    }

    @Test
    public void unitPrefixesConvertToBaseUnits() {
        // The prefix scales the value to base units: 0.22 kV is 220 V.
        assertEquals(220, UnitConverter.parseVoltage("0.22", "kV"), 1e-9);
        assertEquals(0.005, UnitConverter.parseCurrent("5", "mA"), 1e-12);
        assertEquals(2e6, UnitConverter.parseResistance("2", "MΩ"), 1e-6);
        assertEquals(1500, UnitConverter.parsePower("1.5", "kVAr"), 1e-9);
        assertEquals(1500, UnitConverter.parsePower("1.5", "kVA"), 1e-9);
        assertEquals(3e6, UnitConverter.parsePower("3", "MW"), 1e-6);
        assertEquals(50, UnitConverter.parseFrequency("50", "Hz"), 1e-9);
        assertEquals(2e-6, UnitConverter.parseInductance("2", "µH"), 1e-15);
        assertEquals(4.7e-9, UnitConverter.parseCapacitance("4.7", "nF"), 1e-18);
        // Text that is not a number gives NaN rather than throwing.
        assertTrue(Double.isNaN(UnitConverter.parseVoltage("abc", "V")));
    }

    @Test
    public void parseFactorGivesCosOrRefuses() {
        // The test relies on the order of FACTOR_TYPES: cosine, angle, sine, tangent.
        String cos = Constants.FACTOR_TYPES[0], angle = Constants.FACTOR_TYPES[1];
        String sin = Constants.FACTOR_TYPES[2], tan = Constants.FACTOR_TYPES[3];
        assertEquals(0.9, UnitConverter.parseFactor(cos, "0.9"), 1e-12);
        // The angle is in degrees: cos 60° = 0.5.
        assertEquals(0.5, UnitConverter.parseFactor(angle, "60"), 1e-12);
        // A sine of 0.6 gives cosφ = √(1 − 0.36) = 0.8. A tangent of 0.75 gives cosφ = 1 / √(1 +
        // 0.5625) = 0.8.
        assertEquals(PF, UnitConverter.parseFactor(sin, "0.6"), 1e-12);
        assertEquals(PF, UnitConverter.parseFactor(tan, "0.75"), 1e-12);
        // The refused cases are a cosine of zero, above one, negative, non-numeric or empty; an
        // angle of 90° or below zero; a sine of 1; and a negative tangent.
        for (String[] refused : new String[][]{{cos, "0"}, {cos, "1.2"}, {cos, "-0.5"}, {cos, "x"}, {cos, ""},
                {angle, "90"}, {angle, "-1"}, {sin, "1"}, {tan, "-1"}}) {
            // Refusal is signalled only by a negative return value, and the message names the kind
            // and the text.
            assertTrue(refused[0] + " " + refused[1], UnitConverter.parseFactor(refused[0], refused[1]) < 0);
        }
    }
}
