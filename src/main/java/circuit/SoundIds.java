/*
 * Maps a component type to a raw sound resource id, testing the breaker check first, then the "Km"
 * prefix, and otherwise using the click sound.
 */
package circuit;

import com.selvitro.data.business.simulation.R;

import types.TypeUtil;

/** 元件音效的资源 id */
public class SoundIds {

    public static int error() {
        return R.raw.erro_short;
    }

    /** 空开、漏保和断路器为 kk 声，接触器为吸合声，其余开关为咔哒声 */
    public static int forType(String type) {
        if (TypeUtil.isBreakerType(type)) {
            return R.raw.comp_onoff_kk;
        }
        if (type.startsWith("Km")) {
            return R.raw.com_km_va;
        }
        return R.raw.comp_onoff_click;
    }
}
