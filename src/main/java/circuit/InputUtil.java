/*
 * Finds terminals by full id or by suffix, copies link data from new line ends onto terminals, and
 * sets the internal connections a component's status closes. updateForStatus clears each
 * terminal's insideLink. It then asks closedPairs for "pin-pin" pairs for the type and status, and
 * links the terminals named vid&pin in both directions. A pair naming a pin that the component
 * lacks is skipped, so one pair list serves several types with different pin sets.
 */
package circuit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import model.Component;
import model.LinePoint;
import model.Source;
import model.Terminal;

/**
 * 接线点的查找、连接和按状态接通的内部触点。
 */
public class InputUtil {

    /**
     * Returns the first terminal with exactly this id, or null.
     */
    public static Terminal findById(List<Terminal> inputs, String id) {
        for (Terminal terminal : inputs) {
            if (terminal.getId().equals(id)) return terminal;
        }
        return null;
    }

    /** key 为 “&名称” 后缀 */
    public static Terminal findByKey(List<Terminal> inputs, String key) {
        // Returns the first terminal in list order whose id ends with key; the "&" in key keeps
        // pin l1 from matching a terminal id ending in xl1.
        for (Terminal terminal : inputs) {
            if (terminal.getId().endsWith(key)) return terminal;
        }
        return null;
    }

    /** 把新连线两端的连接关系、电位和电源写回元件上的接线点 */
    public static void linkTerminals(List<Component> components, Component sourceComponent, Component targetComponent,
                                     LinePoint sourcePoint, LinePoint targetPoint) {
        apply(findById(sourceComponent.getInput(), sourcePoint.getId()), sourcePoint);
        apply(findById(targetComponent.getInput(), targetPoint.getId()), targetPoint);
    }

    private static void apply(Terminal terminal, LinePoint point) {
        // A terminal that is not found is skipped without error.
        if (terminal == null) return;
        for (String id : point.getLink()) {
            // Links are only added here, never removed, and duplicates are avoided.
            if (!terminal.getLink().contains(id)) terminal.getLink().add(id);
        }
        // Potential and source are overwritten even when the point carries null.
        terminal.setV(point.getV());
        terminal.setSource(point.getSource());
    }

    /** 给这些元件上 id 在 inputIds 中的接线点设置电位和电源 */
    public static void applySource(List<Component> components, Set<String> inputIds, Set<String> compVids, String v, Source source) {
        for (Component component : components) {
            // A terminal is updated only if its component's vid is in compVids and its own id is
            // in inputIds.
            if (!compVids.contains(component.getVid())) continue;
            for (Terminal terminal : component.getInput()) {
                if (inputIds.contains(terminal.getId())) {
                    terminal.setV(v);
                    terminal.setSource(source);
                }
            }
        }
    }

    /** 按元件类型和状态重设内部接通的触点（含固定的内部连接），返回同一列表 */
    public static List<Terminal> updateForStatus(String vid, String type, int status, List<Terminal> inputs) {
        // Clearing first drops the links of the previous status, so switching status never leaves
        // both sides closed.
        for (Terminal terminal : inputs) terminal.getInsideLink().clear();
        for (String pair : closedPairs(type, status)) {
            String[] pins = pair.split("-");
            Terminal a = findById(inputs, vid + "&" + pins[0]);
            Terminal b = findById(inputs, vid + "&" + pins[1]);
            // Pins missing on the component make the pair a no-op: TwoAirSwitch has only l1, l2,
            // n1 and n2, so l11-l12 and the other three-pole pairs are skipped.
            if (a != null && b != null) {
                a.getInsideLink().add(b.getId());
                b.getInsideLink().add(a.getId());
            }
        }
        return inputs;
    }

    private static Collection<String> closedPairs(String type, int status) {
        List<String> pairs = new ArrayList<>();
        switch (type) {
            case "OnOff":
                // Status 1 closes com to l1, and every other status closes com to l2.
                pairs.add(status == 1 ? "com-l1" : "com-l2");
                break;
            case "OnOff2":
                pairs.addAll(status == 1 ? Arrays.asList("com1-l11", "com2-l21") : Arrays.asList("com1-l12", "com2-l22"));
                break;
            case "Off22":
                // Off22 has four states: 1 closes l11 and l21, 2 closes l11 and l22, 3 closes l12
                // and l21, and any other status closes l12 and l22.
                pairs.add(status == 1 || status == 2 ? "com1-l11" : "com1-l12");
                pairs.add(status == 1 || status == 3 ? "com2-l21" : "com2-l22");
                break;
            case "OneAirSwitch": case "TwoAirSwitch": case "ThreeAirSwitch":
            case "onePRCD": case "twoPRCD": case "ThreePRCD": case "SkBreaker":
                // These types close contacts only at status 1; at any other status nothing is
                // linked.
                if (status == 1) pairs.addAll(Arrays.asList("l1-l2", "n1-n2", "l11-l12", "l21-l22", "l31-l32"));
                break;
            case "SbRed": case "SbGreen": case "AlSbRed": case "AlSbGreen":
            case "ScramSwitch": case "TravelSwitch": case "FloatSwitch":
                pairs.add(status == 1 ? "i1-i2" : "i3-i4");
                break;
            case "KnobSwitch":
                // KnobSwitch closes i1-i2 at status 0 and i3-i4 at status 3; other statuses close
                // nothing.
                if (status == 0) pairs.add("i1-i2");
                if (status == 3) pairs.add("i3-i4");
                break;
            case "KmNo": case "KmNc": case "KmNoNc": case "KmNoNc2":
                // KmNo has no nc pins, so at status 0 it gets no links; only KmNoNc2 has the
                // no3/no4 and nc3/nc4 pins.
                pairs.addAll(status == 1 ? Arrays.asList("l1-t1", "l2-t2", "l3-t3", "no1-no2", "no3-no4")
                        : Arrays.asList("nc1-nc2", "nc3-nc4"));
                break;
            case "FR":
                // FR's main contacts l-t are always closed; only its auxiliary contact depends on
                // status.
                pairs.addAll(Arrays.asList("l1-t1", "l2-t2", "l3-t3", status == 1 ? "no1-no2" : "nc1-nc2"));
                break;
            case "KA8Points": case "KA14Points":
                // KA8Points has only com1 and com2, so n = 3 and 4 are skipped for it; no pair
                // links the coil pins a1 and a2.
                for (int n = 1; n <= 4; n++) pairs.add("com" + n + (status == 1 ? "-no" : "-nc") + n);
                break;
            case "KtPowerOn":
                // KtPowerOn switches to no at status 2, while KtBreaker does so at status 1.
                pairs.add(status == 2 ? "com-no" : "com-nc");
                break;
            case "KtBreaker":
                pairs.add(status == 1 ? "com-no" : "com-nc");
                break;
            case "TwoEnergyMeter": case "Socket": case "Fuse1P": case "Fuse2P": case "Fuse3P":
                // Fixed internal connections that hold whatever the status.
                pairs.addAll(Arrays.asList("l1-l2", "n1-n2", "l11-l12", "l21-l22", "l31-l32"));
                break;
            case "TbV": case "TbH":
                pairs.addAll(Arrays.asList("t11-t12", "t21-t22", "t31-t32", "t41-t42"));
                break;
            case "Terminal":
                pairs.add("p1-p2");
                break;
            // Other types, such as lamps, motors, sources and text, get no internal links.
            default:
                break;
        }
        return pairs;
    }
}
