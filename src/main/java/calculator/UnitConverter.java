/*
 * Turns text typed into input fields into numbers in base units. Each parse method strips the
 * expected base suffix from the chosen unit label, maps the remaining SI prefix to a factor, and
 * multiplies the parsed number by it. parseFactor converts one of the four kinds listed in
 * Constants.FACTOR_TYPES into cosφ, with -1 as its rejection value. Null or unparseable text
 * becomes NaN, which passes on to the calculators.
 */
package calculator;

import constant.Constants;

/**
 * 把输入的数值按所选单位换算成基本单位（V、A、Ω、W/VAr/VA、Hz、H、F）。
 */
public class UnitConverter {

    public static double parseVoltage(String text, String unit) {
        return parse(text, unit, "V");
    }

    public static double parseCurrent(String text, String unit) {
        return parse(text, unit, "A");
    }

    public static double parseResistance(String text, String unit) {
        return parse(text, unit, "Ω");
    }

    public static double parsePower(String text, String unit) {
        // A label ending in neither VAr nor VA is treated as watts. Example: "kVAr" has base VAr
        // and prefix k, so it scales by 1000.
        String base = unit.endsWith("VAr") ? "VAr" : unit.endsWith("VA") ? "VA" : "W";
        return parse(text, unit, base);
    }

    public static double parseFrequency(String text, String unit) {
        return parse(text, unit, "Hz");
    }

    public static double parseInductance(String text, String unit) {
        return parse(text, unit, "H");
    }

    public static double parseCapacitance(String text, String unit) {
        return parse(text, unit, "F");
    }

    /**
     * 由参数种类和输入文字求 cosφ；不是数字或超出范围时返回负数。
     * cosφ 取 (0, 1]，相位角取 [0, 90) 度，sinφ 取 [0, 1)，tanφ 不小于 0。
     */
    public static double parseFactor(String kind, String text) {
        double value = number(text);
        if (Double.isNaN(value)) return -1;
        // The index of the matching FACTOR_TYPES entry decides how the number is read: 0 as cosφ
        // itself, 1 as an angle in degrees, 2 as sinφ, 3 as tanφ.
        if (kind.equals(Constants.FACTOR_TYPES[0])) {
            return value > 0 && value <= 1 ? value : -1;
        } else if (kind.equals(Constants.FACTOR_TYPES[1])) {
            // Example: 36.87 degrees gives a cosφ of about 0.8.
            return value >= 0 && value < 90 ? Math.cos(Math.toRadians(value)) : -1;
        } else if (kind.equals(Constants.FACTOR_TYPES[2])) {
            return value >= 0 && value < 1 ? Math.sqrt(1 - value * value) : -1;
        } else if (kind.equals(Constants.FACTOR_TYPES[3])) {
            // cosφ = 1/√(1 + tan²). Example: tanφ 0.75 gives 0.8.
            return value >= 0 ? 1 / Math.sqrt(1 + value * value) : -1;
        }
        return -1;
    }

    private static double parse(String text, String unit, String base) {
        // Example: unit "mA" with base "A" leaves prefix "m", so "12" parses to 0.012. A unit that
        // does not end with the base leaves an empty prefix.
        String prefix = unit.endsWith(base) ? unit.substring(0, unit.length() - base.length()) : "";
        return number(text) * prefixFactor(prefix);
    }

    private static double prefixFactor(String prefix) {
        switch (prefix) {
            case "G": return 1e9;
            case "M": return 1e6;
            case "k": return 1e3;
            case "m": return 1e-3;
            // Both the micro sign and the Greek letter mu map to 1e-6.
            case "µ":
            case "μ": return 1e-6;
            case "n": return 1e-9;
            case "p": return 1e-12;
            // An empty or unknown prefix scales by 1.
            default: return 1;
        }
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return Double.NaN;
        }
    }
}
