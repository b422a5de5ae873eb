/*
 * Options for the parameter input box; index 0 is the power factor.
 */
package constant;

public class Constants {
    /**
     * 参数输入框可填写的量，第一项为功率因数本身。
     */
    public static final String[] FACTOR_TYPES = {"功率因数cosφ", "相位角φ(°)", "无功因数sinφ", "tanφ"};
}
