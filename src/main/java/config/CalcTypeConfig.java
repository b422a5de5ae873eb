/*
 * Supplies, per calculation id and mode, the combinations of known quantities a user can pick, the
 * title shown for each combination, the units offered for each symbol, and whether a combination
 * also reads the parameter input box. A combination is a slash-separated list of symbols. getTitle
 * splits it and looks up each symbol in NAMES, and toList turns a whole array into titles for a
 * selection list. getTypes picks the DC or AC table by mode, and needsFactor checks a separate
 * table, but only for AC.
 */
package config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 各计算（id 10 到 21）可选的已知量组合、单位和参数输入框。
 */
public class CalcTypeConfig {
    /**
     * Maps each symbol to its quantity name and is filled once in the static block; getTitle shows
     * a symbol that is not listed here on its own.
     */
    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        for (String symbol : new String[]{"U", "U1", "U2"}) NAMES.put(symbol, "电压");
        for (String symbol : new String[]{"R", "R1", "R2"}) NAMES.put(symbol, "电阻");
        NAMES.put("I", "电流");
        NAMES.put("Z", "阻抗");
        NAMES.put("P", "有功功率");
        NAMES.put("Q", "无功功率");
        NAMES.put("S", "视在功率");
        NAMES.put("f", "频率");
        NAMES.put("L", "电感");
        NAMES.put("C", "电容值");
        NAMES.put("Xl", "感抗");
        NAMES.put("Xc", "容抗");
    }

    /** 直流（mode 0）的组合 */
    private static String[] dcTypes(int id) {
        // Only ids 10, 11, 12, 14 and 16 have a DC-specific list; every other id, such as 13 or
        // 18, falls through to the AC list.
        switch (id) {
            case 10: return new String[]{"U/P", "U/R", "P/R"};
            case 11: return new String[]{"I/P", "I/R", "P/R"};
            case 12: return new String[]{"U/I", "U/P", "I/P"};
            case 14: return new String[]{"U/I", "U/R", "I/R"};
            case 16: return new String[]{"U/I"};
            default: return acTypes(id);
        }
    }

    /** 交流（mode 1 到 3）的组合 */
    private static String[] acTypes(int id) {
        switch (id) {
            case 10: return new String[]{"U/P", "U/S", "U/Q", "U/Z", "U/R", "P/Z", "S/Z", "Q/Z", "P/R", "S/R", "Q/R"};
            case 11: return new String[]{"I/P", "I/S", "I/Q", "I/Z", "I/R", "P/Z", "S/Z", "Q/Z", "P/R", "S/R", "Q/R"};
            case 12: return new String[]{"U/I", "U/P", "U/S", "U/Q", "I/P", "I/S", "I/Q", "Z"};
            case 13: return new String[]{"U/I", "U/P", "U/S", "U/Q", "I/P", "I/S", "I/Q", "R"};
            case 14: return new String[]{"U/I", "U/Z", "U/R", "I/Z", "I/R", "S/Q", "S", "Q"};
            case 15: return new String[]{"U/I", "P/S", "I/Z", "I/R", "U/Z", "U/R", "P", "S"};
            case 16: return new String[]{"U/I", "P/Q", "I/Z", "I/R", "U/Z", "U/R", "P", "Q"};
            case 17: return new String[]{"U/I/P", "U/I/Q", "U/P/Z", "I/P/Z", "P/S", "P/Q", "S/Q", "R/Z"};
            case 18: return new String[]{"f/L", "Xl/f", "Xl/L"};
            case 19: return new String[]{"f/C", "Xc/f", "Xc/C"};
            case 20: return new String[]{"U2/R1/R2", "U1/R1/R2", "U1/U2/R2", "U1/U2/R1"};
            case 21: return new String[]{"I/R1/R2"};
            // An unknown id yields one empty combination, which getTitle turns into an empty
            // title, so toList returns a single blank entry rather than an empty list.
            default: return new String[]{""};
        }
    }

    /** 交流时读取参数输入框的组合 */
    private static String[] factorTypes(int id) {
        switch (id) {
            case 10: return new String[]{"U/P", "U/Q", "U/R", "P/Z", "Q/Z", "P/R", "S/R", "Q/R"};
            case 11: return new String[]{"I/P", "I/Q", "I/R", "P/Z", "Q/Z", "P/R", "S/R", "Q/R"};
            case 12: return new String[]{"U/I", "U/P", "U/S", "U/Q", "I/S", "I/Q", "Z"};
            case 13: return new String[]{"U/P", "U/Q", "I/P", "I/Q", "R"};
            case 14: return new String[]{"U/I", "U/Z", "U/R", "I/Z", "S", "Q"};
            case 15: return new String[]{"U/I", "I/Z", "I/R", "U/Z", "U/R", "P", "S"};
            case 16: return new String[]{"I/R", "U/R", "P", "Q"};
            // Empty for every other id, so needsFactor is false for ids 17 to 21 and for any
            // unknown id.
            default: return new String[0];
        }
    }

    public static String[] getTypes(int id, int mode) {
        // Any mode other than 0 selects the AC table, which covers modes 1 to 3.
        return mode == 0 ? dcTypes(id) : acTypes(id);
    }

    /** 第一项为默认单位 */
    public static String[] getUnits(String symbol) {
        switch (symbol) {
            case "U": case "U1": case "U2": return new String[]{"V", "kV", "mV"};
            case "I": return new String[]{"A", "kA", "mA"};
            case "R": case "R1": case "R2": case "Z": case "Xl": case "Xc": return new String[]{"Ω", "kΩ", "MΩ"};
            case "P": return new String[]{"W", "kW", "MW"};
            case "Q": return new String[]{"VAr", "kVAr", "MVAr"};
            case "S": return new String[]{"VA", "kVA", "MVA"};
            case "f": return new String[]{"Hz", "kHz", "MHz"};
            case "L": return new String[]{"H", "mH", "µH"};
            case "C": return new String[]{"F", "mF", "µF", "nF", "pF"};
            // An unknown symbol gets a single empty unit, so callers still receive a non-empty
            // array.
            default: return new String[]{""};
        }
    }

    /** 例如 "U/P" 为 "电压U、有功功率P" */
    public static String getTitle(String type) {
        StringBuilder title = new StringBuilder();
        for (String symbol : type.split("/")) {
            // The separator goes only between items: for "U1/U2/R2" the loop appends three
            // name-plus-symbol pairs joined by two separators.
            if (title.length() > 0) title.append("、");
            String name = NAMES.get(symbol);
            // A symbol with no name is appended alone, so "X" stays "X".
            title.append(name == null ? "" : name).append(symbol);
        }
        return title.toString();
    }

    public static boolean needsFactor(int id, boolean isDc, String type) {
        // DC never reads the factor box. For AC the exact combination string must appear in
        // factorTypes, so id 16 with "P/Q" gives false even though acTypes offers it.
        return !isDc && Arrays.asList(factorTypes(id)).contains(type);
    }

    /** 选择列表显示的名称 */
    public static List<String> toList(String[] types) {
        List<String> list = new ArrayList<>();
        // Order is kept, so a position in the list maps back to the same index in the array passed
        // in.
        for (String type : types) list.add(getTitle(type));
        return list;
    }
}
