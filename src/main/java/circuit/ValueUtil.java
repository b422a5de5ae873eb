/*
 * Null-safe string comparison where null never counts as equal.
 */
package circuit;

public class ValueUtil {
    /**
     * 线圈两端的值相同且不为空。refresh 在线圈得电时给两端写同一个线圈电压（如 “L-N”），失电时写空，
     * 所以相等即线圈得电。
     */
    public static boolean valuesEqual(String a, String b) {
        return a != null && a.equals(b);
    }
}
