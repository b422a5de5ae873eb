/*
 * Builds the starting source components for a new circuit from parallel name and color arrays, one
 * source per name. The two templates for other app packages return the same lists as the 220V and
 * 380V templates.
 */
package template;

import java.util.ArrayList;
import java.util.List;

import circuit.ComponentEditor;
import circuit.ComponentFactory;
import model.Component;
import model.Source;

/**
 * 新电路的模板：画布上方一排电源点，每个电源有自己的颜色。
 */
public class CircuitTemplates {
    private static final int WIRE_WIDTH = 6;

    /** 220V：相线 L、零线 N */
    public static List<Component> getDefaultTemplate() {
        return sources(new String[]{"L", "N"}, new String[]{"#D32F2F", "#1976D2"});
    }

    /** 380V：相线 L1、L2、L3 与零线 N */
    public static List<Component> get380Template() {
        return sources(new String[]{"L1", "L2", "L3", "N"}, new String[]{"#FBC02D", "#388E3C", "#D32F2F", "#1976D2"});
    }

    /** 其他应用包的模板，与 380V 相同 */
    public static List<Component> getCircuitSimulationTemplate() {
        return get380Template();
    }

    /** 其他应用包的模板，与 220V 相同 */
    public static List<Component> getWiringTemplate() {
        return getDefaultTemplate();
    }

    private static List<Component> sources(String[] names, String[] colors) {
        List<Component> components = new ArrayList<>();
        // colors must be at least as long as names, because both arrays are indexed by the same i.
        for (int i = 0; i < names.length; i++) {
            Component source = ComponentFactory.create("Source", components);
            // dx and dy move the factory's position to x = 100 + 150 * i and y = 100. For i = 2,
            // the left edge lands at 400.
            float dx = 100 + 150 * i - source.getLeft();
            float dy = 100 - source.getTop();
            source.setLeft(source.getLeft() + dx);
            source.setTop(source.getTop() + dy);
            // The terminals are shifted by the same offsets so they stay on the moved component.
            ComponentEditor.moveTerminals(source, dx, dy);
            source.setText(names[i]);
            source.setColor(colors[i]);
            // Only the first terminal gets the source and the potential, both named after the
            // component text.
            source.getInput().get(0).setSource(new Source(names[i], colors[i], WIRE_WIDTH));
            source.getInput().get(0).setV(names[i]);
            components.add(source);
        }
        return components;
    }
}
