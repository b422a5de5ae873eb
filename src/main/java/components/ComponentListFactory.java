/*
 * Builds the component picker list from a fixed table of type key, display name and mipmap image.
 * It returns a new list in table order on every call. An entry is marked member-only only when the
 * caller asks for marking and its key is in VIP_TYPES. Otherwise every flag is false.
 */
package components;

import com.selvitro.data.business.simulation.R;
import com.selvitro.data.business.simulation.bean.SelectCompBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 添加元器件列表。
 */
public class ComponentListFactory {
    /** 需开通会员才能添加的元件 */
    private static final List<String> VIP_TYPES = Arrays.asList("KmNoNc2", "KA8Points", "KA14Points",
            "KtPowerOn", "KtBreaker", "Motor2", "Motor3");

    /**
     * canUseVip 为 true 时会员元件带会员标记，添加前要检查会员；为 false（已是会员）时全部可直接添加。
     */
    public static List<SelectCompBean> create(boolean canUseVip) {
        // Each row is {type key, name, mipmap id}. Keys are compared exactly against VIP_TYPES,
        // case included, so a new member-only component needs its exact key listed there. Some
        // rows share an image, such as the latching buttons and the plain buttons.
        Object[][] items = {
                {"Text", "文本", R.mipmap.comp_text}, {"OnOff", "单控开关", R.mipmap.comp_on_off11},
                {"OnOff2", "双联开关", R.mipmap.comp_on_off21}, {"Off22", "双控开关", R.mipmap.comp_off22_0},
                {"Lamp", "灯泡", R.mipmap.comp_lamb_0}, {"LedRed", "红色指示灯", R.mipmap.comp_led_red_1},
                {"LedGreen", "绿色指示灯", R.mipmap.comp_led_green_1}, {"LedYellow", "黄色指示灯", R.mipmap.comp_led_yellow_1},
                {"OneAirSwitch", "1P空开", R.mipmap.comp_kk_1p_0}, {"TwoAirSwitch", "2P空开", R.mipmap.comp_kk_2p_0},
                {"ThreeAirSwitch", "3P空开", R.mipmap.comp_kk_3p_0}, {"onePRCD", "1P漏保", R.mipmap.comp_rcd_1p_0},
                {"twoPRCD", "2P漏保", R.mipmap.comp_rcd_2p_0}, {"ThreePRCD", "3P漏保", R.mipmap.comp_rcd_3p_0},
                {"SkBreaker", "断路器", R.mipmap.comp_sk_breaker_0}, {"SbRed", "红色按钮", R.mipmap.comp_sb_red_0},
                {"SbGreen", "绿色按钮", R.mipmap.comp_sb_green_0}, {"AlSbRed", "自锁红按钮", R.mipmap.comp_sb_red_0},
                {"AlSbGreen", "自锁绿按钮", R.mipmap.comp_sb_green_0}, {"ScramSwitch", "急停开关", R.mipmap.comp_scram_switch_0},
                {"KnobSwitch", "旋钮开关", R.mipmap.comp_knob_switch_0}, {"TravelSwitch", "行程开关", R.mipmap.comp_travel_switch_0},
                {"FloatSwitch", "浮球开关", R.mipmap.comp_float_switch_0}, {"KmNo", "接触器(常开)", R.mipmap.comp_km_no},
                {"KmNc", "接触器(常闭)", R.mipmap.comp_km_nc}, {"KmNoNc", "接触器(开闭)", R.mipmap.comp_km_nonc},
                {"KmNoNc2", "接触器(两开两闭)", R.mipmap.comp_km_nonc2}, {"FR", "热继电器", R.mipmap.comp_fr_0},
                {"KA8Points", "8脚中间继电器", R.mipmap.comp_ka_8_points_0}, {"KA14Points", "14脚中间继电器", R.mipmap.comp_ka_14_points_0},
                {"KtPowerOn", "通电延时继电器", R.mipmap.comp_kt_power_on_delay_0}, {"KtBreaker", "断电延时继电器", R.mipmap.comp_kt_beaker_delay_0},
                {"Buzzer", "蜂鸣器", R.mipmap.comp_buzzer_0}, {"TwoEnergyMeter", "电能表", R.mipmap.comp_energy_meter_2p},
                {"Socket", "插座", R.mipmap.comp_cz}, {"Fuse1P", "1P熔断器", R.mipmap.comp_fuse_1p},
                {"Fuse2P", "2P熔断器", R.mipmap.comp_fuse_2p}, {"Fuse3P", "3P熔断器", R.mipmap.comp_fuse_3p},
                {"TbV", "接线端子(竖)", R.mipmap.comp_terminal_strip_v}, {"TbH", "接线端子(横)", R.mipmap.comp_terminal_strip_h},
                {"Terminal", "接线柱", R.mipmap.comp_terminal}, {"SwitchPower", "开关电源", R.mipmap.comp_switch_power},
                {"Motor", "电动机", R.mipmap.comp_motor}, {"Motor2", "星三角电动机", R.mipmap.comp_motor2},
                {"Motor3", "双速电动机", R.mipmap.comp_motor3},
        };
        // A fresh list on each call, so callers can change it without affecting later calls.
        List<SelectCompBean> list = new ArrayList<>();
        for (Object[] item : items) {
            // Casts depend on every row keeping three values in this order, and the third one
            // unboxes from Integer. With canUseVip true, 7 of the 45 rows are flagged. With false,
            // none are.
            list.add(new SelectCompBean((String) item[0], (String) item[1], (Integer) item[2],
                    canUseVip && VIP_TYPES.contains(item[0])));
        }
        return list;
    }
}
