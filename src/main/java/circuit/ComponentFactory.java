/*
 * Builds a Component for a type name from a compact spec string that gives its size, a top and a
 * bottom row of named terminals, and its touch areas. create places each new component on a
 * diagonal offset by the number of existing components. It widens the box when a row holds many
 * pins, spreads the terminals evenly along the top and bottom edges, and finally calls
 * InputUtil.updateForStatus so the internal links match status 0. Vids come from nextVid, which
 * scans the existing components for the highest number already used with the same type.
 * createDefault uses the same placement for text components but gives them no size or terminals.
 */
package circuit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Component;
import model.Terminal;

/**
 * 创建元件：尺寸、接线点（上下两排）、触发区、拖动区和电路内唯一的 vid。
 */
public class ComponentFactory {
    /** 接线点间距不小于 70，大于按下时查找接线点的 60 像素范围 */
    private static final int PIN_SPACING = 70;
    /** 宽,高;上排接线点;下排接线点;触发区（c 中间一块，lr 左右两块） */
    private static final Map<String, String> SPECS = new HashMap<>();

    static {
        // Spec fields are separated by ";": "200,200;com;l1 l2;c" means 200 wide, 200 high, one
        // top pin com, bottom pins l1 and l2, and one middle touch area.
        spec("200,200;com;l1 l2;c", "OnOff");
        spec("280,200;com1 com2;l11 l12 l21 l22;c", "OnOff2");
        spec("280,200;com1 com2;l11 l12 l21 l22;lr", "Off22");
        // An empty last field means no touch area; one spec string is shared by every type listed
        // after it.
        spec("140,180;l;n;", "Lamp", "LedRed", "LedGreen", "LedYellow", "Buzzer");
        spec("140,240;l1;l2;c", "OneAirSwitch", "onePRCD");
        spec("210,240;l1 n1;l2 n2;c", "TwoAirSwitch", "twoPRCD");
        spec("280,240;l11 l21 l31;l12 l22 l32;c", "ThreeAirSwitch", "ThreePRCD", "SkBreaker");
        spec("210,200;i1 i3;i2 i4;c", "SbRed", "SbGreen", "AlSbRed", "AlSbGreen", "ScramSwitch", "TravelSwitch",
                "KnobSwitch", "FloatSwitch");
        spec("420,260;l1 l2 l3 no1 a1;t1 t2 t3 no2 a21;c", "KmNo");
        spec("420,260;l1 l2 l3 nc1 a1;t1 t2 t3 nc2 a21;c", "KmNc");
        spec("420,260;l1 l2 l3 no1 nc1 a1;t1 t2 t3 no2 nc2 a21;c", "KmNoNc");
        spec("420,260;l1 l2 l3 no1 no3 nc1 nc3 a1;t1 t2 t3 no2 no4 nc2 nc4 a2;c", "KmNoNc2");
        spec("420,240;l1 l2 l3 nc1 no1;t1 t2 t3 nc2 no2;c", "FR");
        spec("280,240;a1 com1 com2;a2 no1 nc1 no2 nc2;", "KA8Points");
        spec("280,240;a1 com1 com2 com3 com4;a2 no1 nc1 no2 nc2 no3 nc3 no4 nc4;", "KA14Points");
        spec("280,240;a1 com;a2 no nc;c", "KtPowerOn");
        spec("280,240;a1 com;a2 no nc;", "KtBreaker");
        spec("210,280;l1 n1;l2 n2;", "TwoEnergyMeter");
        spec("210,210;l1 n1;l2 n2;", "Socket");
        spec("140,220;l1;l2;", "Fuse1P");
        spec("210,220;l1 n1;l2 n2;", "Fuse2P");
        spec("280,220;l11 l21 l31;l12 l22 l32;", "Fuse3P");
        spec("210,300;t11 t21;t12 t22;", "TbV");
        spec("350,140;t11 t21 t31 t41;t12 t22 t32 t42;", "TbH");
        spec("100,160;p1;p2;", "Terminal");
        // An empty bottom row, as in "l n;;", gives two top pins, no bottom pins and no touch
        // area.
        spec("210,240;l n;;", "SwitchPower");
        spec("280,280;u v w;;", "Motor");
        spec("490,300;u1 v1 w1 u2 v2 w2;;", "Motor2", "Motor3");
        // The single pin s is not laid out by addRow; create puts it at the centre of the box.
        spec("60,60;s;;", "Source");
    }

    /**
     * Each type maps to one spec; a repeated type would keep only the spec of its last call.
     */
    private static void spec(String spec, String... types) {
        for (String type : types) SPECS.put(type, spec);
    }

    /**
     * type must be a key of SPECS; for any other name SPECS.get returns null and the split below
     * throws NullPointerException.
     */
    public static Component create(String type, List<Component> components) {
        Component component = new Component(type, nextVid(type, components));
        // Offset steps by 60 and repeats every 8 components: with 3 existing components left is
        // 330 and top is 480, and with 8 it is back to 150 and 300.
        float left = 150 + 60 * (components.size() % 8);
        float top = 300 + 60 * (components.size() % 8);
        component.setLeft(left);
        component.setTop(top);
        // The limit -1 keeps trailing empty fields, so "60,60;s;;" still splits into four parts
        // and spec[2] and spec[3] can be read.
        String[] spec = SPECS.get(type).split(";", -1);
        String[] size = spec[0].split(",");
        List<String> topPins = pins(spec[1]);
        List<String> bottomPins = pins(spec[2]);
        int row = Math.max(topPins.size(), bottomPins.size());
        // With 2 or more pins in a row, the width is raised to (row + 1) * 70 when that is larger:
        // KA14Points has 9 bottom pins, so 700 replaces 280, while Motor2 with 6 pins gets 490,
        // the same as its spec.
        float w = row < 2 ? Float.parseFloat(size[0]) : Math.max(Float.parseFloat(size[0]), (row + 1) * PIN_SPACING);
        float h = Float.parseFloat(size[1]);
        component.setW(w);
        component.setH(h);
        if (type.equals("Source")) {
            component.getInput().add(new Terminal(component.getVid() + "&s", left + w / 2, top + h / 2));
        } else {
            // addRow reads the component's left and width, so setLeft and setW must already have
            // run; the top row sits at y = top and the bottom row at top + h.
            addRow(component, topPins, top);
            addRow(component, bottomPins, top + h);
        }
        // A touch area is [x, y, w, h] covering the middle 40% of the height; "lr" splits that
        // band into a left half and a right half.
        if (spec[3].equals("c")) {
            component.getTouch().add(Arrays.asList(left, top + h * 0.3f, w, h * 0.4f));
        } else if (spec[3].equals("lr")) {
            component.getTouch().add(Arrays.asList(left, top + h * 0.3f, w / 2, h * 0.4f));
            component.getTouch().add(Arrays.asList(left + w / 2, top + h * 0.3f, w / 2, h * 0.4f));
        }
        component.setDragArea(dragArea(left, top, w, h));
        // Only types starting with "Kt" get a total delay time, fixed here at 5.
        if (type.startsWith("Kt")) component.setTotalDelayTime(5);
        InputUtil.updateForStatus(component.getVid(), type, 0, component.getInput());
        return component;
    }

    /** 文本元件，宽高在绘制时测量 */
    public static Component createDefault(String text, List<Component> components) {
        // Text components get no size, terminals or drag area here.
        Component component = new Component("Text", nextVid("Text", components));
        component.setText(text);
        component.setLeft(150 + 60 * (components.size() % 8));
        component.setTop(300 + 60 * (components.size() % 8));
        return component;
    }

    /**
     * Returns a resizable ArrayList, unlike the fixed-size Arrays.asList lists used for touch
     * areas.
     */
    public static List<Float> dragArea(float x, float y, float w, float h) {
        return new ArrayList<>(Arrays.asList(x, y, w, h));
    }

    private static List<String> pins(String row) {
        // An empty field gives an empty list; otherwise the list is fixed-size and backed by the
        // split array.
        return row.isEmpty() ? new ArrayList<>() : Arrays.asList(row.split(" "));
    }

    private static void addRow(Component component, List<String> pins, float y) {
        // Pins split the width into equal gaps: with w 200 and 2 pins the spacing is about 66.7,
        // so the pins sit at left + 66.7 and left + 133.3.
        float spacing = component.getW() / (pins.size() + 1);
        for (int i = 0; i < pins.size(); i++) {
            component.getInput().add(new Terminal(component.getVid() + "&" + pins.get(i),
                    component.getLeft() + spacing * (i + 1), y));
        }
    }

    /** 类型名加序号，如 Lamp1；不含 “&” 和 “_”，连线 id 依赖于此 */
    private static String nextVid(String type, List<Component> components) {
        // Only vids made of the type followed by digits alone count, so for type KmNo a vid
        // KmNoNc1 is skipped; gaps are not reused (Lamp1 and Lamp3 give Lamp4), and an empty list
        // gives Lamp1.
        int max = 0;
        for (Component component : components) {
            String vid = component.getVid();
            if (vid.startsWith(type) && vid.substring(type.length()).matches("\\d+")) {
                max = Math.max(max, Integer.parseInt(vid.substring(type.length())));
            }
        }
        return type + (max + 1);
    }
}
