/*
 * Holds a saved circuit's scale together with its component and line lists, keeping the given list
 * references as they are.
 */
package model;

import java.util.List;

/** 保存的电路：缩放比例、元件和连线 */
public class CircuitBean {
    private float scale;
    private List<Component> comps;
    private List<LineBean> lines;

    public CircuitBean(float scale, List<Component> comps, List<LineBean> lines) {
        this.scale = scale;
        this.comps = comps;
        this.lines = lines;
    }

    public float getScale() {
        return scale;
    }

    public List<Component> getComps() {
        return comps;
    }

    public List<LineBean> getLines() {
        return lines;
    }
}
