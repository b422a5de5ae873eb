/*
 * Strips every non-digit and parses what is left; a digit string beyond the int range makes
 * parseInt throw.
 */
package version;

public class CircuitVersionUtils {
    /** 电路版本号取其中的数字，如 "102"、"1.0.2" 都为 102；没有数字为 0 */
    public static int parseVersion(String version) {
        String digits = version == null ? "" : version.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
