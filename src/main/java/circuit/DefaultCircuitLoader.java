/*
 * Keeps wires in step with component terminals. A wire is a path of LinePoint stored under a line
 * id of the form "terminalA_terminalB". While a component is dragged, updateHighlights rebuilds
 * preview segments from each attached path's neighbouring point to the terminal's new spot. When
 * the drag ends, applyMove moves the path ends there. removeLine and clearLines delete wires and
 * remove each end's id from the other terminal's link list, then clearLines calls
 * ComponentEditor.refresh. updateLineSources writes a potential and a source onto matching path
 * ends.
 */
package circuit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.ColorLine;
import model.Component;
import model.LinePoint;
import model.Source;
import model.Terminal;

/**
 * 连线的增删和随元件移动，以及载入电路时的连线处理。
 */
public class DefaultCircuitLoader {

    /** 载入不显示连线的电路：去掉这些连线在元件接线点上的连接关系，元件回到未接线的状态 */
    public static void load(List<Component> components, Map<String, List<LinePoint>> lines) {
        // Every line is removed, so after loading no terminal keeps a link taken from those lines,
        // and the circuit is recalculated.
        clearLines(components, lines);
    }

    /** 拖动中：接在该元件上的每条连线，从相邻的拐点到接线点新位置画一条高亮线 */
    public static void updateHighlights(Component dragged, Map<String, List<LinePoint>> lines, List<ColorLine> highlights) {
        highlights.clear();
        if (lines == null) return;
        for (List<LinePoint> path : lines.values()) {
            // The colour comes from the source on the first point of the path, with black when
            // there is none.
            String color = path.get(0).getSource() == null || path.get(0).getSource().getColor() == null
                    ? "#000000" : path.get(0).getSource().getColor();
            // Both ends are checked, and each path needs at least two points for the neighbour
            // lookup.
            for (int end : new int[]{0, path.size() - 1}) {
                Terminal terminal = InputUtil.findById(dragged.getInput(), String.valueOf(path.get(end).getId()));
                if (terminal != null) {
                    LinePoint neighbour = path.get(end == 0 ? 1 : path.size() - 2);
                    highlights.add(new ColorLine(color, neighbour, new LinePoint(terminal.getX(), terminal.getY())));
                }
            }
        }
    }

    /** 拖动结束：连线端点移到接线点新位置，必要时加一个拐点保持横平竖直 */
    public static void applyMove(Component dragged, Map<String, List<LinePoint>> lines, List<ColorLine> highlights) {
        if (lines == null) return;
        for (List<LinePoint> path : lines.values()) {
            // The last end is handled before the first: an insert at index 1 for the first end
            // would shift the last point, and the last index was computed once before the loop.
            for (int end : new int[]{path.size() - 1, 0}) {
                LinePoint point = path.get(end);
                Terminal terminal = InputUtil.findById(dragged.getInput(), String.valueOf(point.getId()));
                if (terminal == null) continue;
                point.setX(terminal.getX());
                point.setY(terminal.getY());
                LinePoint neighbour = path.get(end == 0 ? 1 : end - 1);
                // If the moved end and its neighbour share neither x nor y, a corner is added:
                // neighbour (100, 50) and end (160, 80) get (100, 80) between them.
                if (neighbour.getX() != point.getX() && neighbour.getY() != point.getY()) {
                    path.add(end == 0 ? 1 : end, new LinePoint(neighbour.getX(), point.getY()));
                }
            }
        }
    }

    /** 删除连线，并去掉两端接线点之间的连接关系 */
    public static void removeLine(List<Component> components, Map<String, List<LinePoint>> lines, String lineId) {
        // Nothing changes when the id is unknown; a removed line's terminals are found by
        // splitting the id on "_", which works because vids and pin names hold no "_".
        if (lines == null || lines.remove(lineId) == null) return;
        String[] ends = lineId.split("_");
        for (Component component : components) {
            for (Terminal terminal : component.getInput()) {
                if (terminal.getId().equals(ends[0])) terminal.getLink().remove(ends[1]);
                if (terminal.getId().equals(ends[1])) terminal.getLink().remove(ends[0]);
            }
        }
    }

    /** 删除全部连线并重新计算电路 */
    public static void clearLines(List<Component> components, Map<String, List<LinePoint>> lines) {
        if (lines != null) {
            // Keys are copied first because removeLine removes entries from the map being
            // iterated.
            for (String lineId : new ArrayList<>(lines.keySet())) removeLine(components, lines, lineId);
        }
        ComponentEditor.refresh(components, lines);
    }

    /** 端点在 inputIds 中的连线改用新的电位和电源 */
    public static Map<String, List<LinePoint>> updateLineSources(Map<String, List<LinePoint>> lines, Set<String> inputIds,
                                                                 String v, Source source) {
        // Unlike the other methods, lines must not be null here. Both ends are updated when either
        // end's id is in inputIds.
        for (List<LinePoint> path : lines.values()) {
            LinePoint first = path.get(0);
            LinePoint last = path.get(path.size() - 1);
            if (inputIds.contains(first.getId()) || inputIds.contains(last.getId())) {
                for (LinePoint point : new LinePoint[]{first, last}) {
                    point.setV(v);
                    point.setSource(source);
                }
            }
        }
        return lines;
    }
}
