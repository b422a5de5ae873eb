/*
 * Works on a live list of components and recomputes the circuit they form. Hit tests scan the list
 * from the end, so later entries win. Editing helpers change terminal positions, inside links and
 * statuses in place. refresh builds Nets, a union-find over terminal ids that joins wires and
 * closed contacts but refuses any join between two different sources. It then settles the coils,
 * sets the loads, and copies source and potential onto the ends of each drawn line. After editing
 * links or statuses, callers need refresh to bring terminals and lines up to date; removeComponent
 * calls it itself.
 */
package circuit;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.Component;
import model.LinePoint;
import model.LinkUpdateResult;
import model.Source;
import model.Terminal;
import support.SoundPlayer;

/**
 * 元件的查找、选择、移动、删除和触点操作，以及整个电路的重新计算（refresh）。
 */
public class ComponentEditor {
    /**
     * Hit radius, in the same coordinate space as the terminal x and y values.
     */
    private static final float TERMINAL_RANGE = 60;
    private static final List<String> PHASES = Arrays.asList("L1", "L2", "L3");
    /**
     * Only these types pass through updateCoil. Each is read through an a1 pin and an a2 (or a21)
     * pin.
     */
    private static final List<String> COIL_TYPES = Arrays.asList("KmNo", "KmNc", "KmNoNc", "KmNoNc2",
            "KA8Points", "KA14Points", "KtPowerOn", "KtBreaker");

    /** 有接线点在触点 60 像素内的元件，上层优先 */
    public static Component findByTerminal(List<Component> components, float x, float y) {
        if (components == null) return null;
        // The scan runs backwards so the last matching component in the list is returned.
        for (int i = components.size() - 1; i >= 0; i--) {
            for (Terminal terminal : components.get(i).getInput()) {
                if (GeometryUtil.isNear(terminal.getX(), terminal.getY(), x, y, TERMINAL_RANGE)) return components.get(i);
            }
        }
        return null;
    }

    /** 拖动区包含该点的元件，上层优先 */
    public static Component findByArea(List<Component> components, float x, float y) {
        if (components == null) return null;
        for (int i = components.size() - 1; i >= 0; i--) {
            List<Float> area = components.get(i).getDragArea();
            // The first four drag-area values are passed to GeometryUtil.contains. A null area
            // means the component cannot be hit this way.
            if (area != null && GeometryUtil.contains(area.get(0), area.get(1), area.get(2), area.get(3), x, y)) {
                return components.get(i);
            }
        }
        return null;
    }

    public static void select(Component component, List<Component> components) {
        // Clearing first leaves only this component selected, provided it is in the list.
        clearSelection(components);
        component.setSelected(true);
    }

    public static void clearSelection(List<Component> components) {
        if (components == null) return;
        for (Component component : components) component.setSelected(false);
    }

    /** 接线点、触发区和拖动区随元件平移 */
    public static void moveTerminals(Component component, float dx, float dy) {
        for (Terminal terminal : component.getInput()) {
            terminal.setX(terminal.getX() + dx);
            terminal.setY(terminal.getY() + dy);
        }
        // Copying the touch list keeps the drag area out of the component's own touch list. The
        // zone lists inside are shared, so shifting them moves the component's zones. Only the
        // first two values of each zone shift; later values stay as they are.
        List<List<Float>> zones = new ArrayList<>(component.getTouch());
        if (component.getDragArea() != null) zones.add(component.getDragArea());
        for (List<Float> zone : zones) {
            zone.set(0, zone.get(0) + dx);
            zone.set(1, zone.get(1) + dy);
        }
    }

    /** 与该接线点经导线和内部接通相连的所有接线点及其元件 */
    public static LinkUpdateResult collectLinked(String terminalId, List<Component> components) {
        // These lookup maps are built once per call. owners maps each terminal id to its
        // component's vid.
        Map<String, Terminal> terminals = new HashMap<>();
        Map<String, String> owners = new HashMap<>();
        for (Component component : components) {
            for (Terminal terminal : component.getInput()) {
                terminals.put(terminal.getId(), terminal);
                owners.put(terminal.getId(), component.getVid());
            }
        }
        Set<String> ids = new HashSet<>();
        Set<String> vids = new HashSet<>();
        List<String> queue = new ArrayList<>();
        queue.add(terminalId);
        while (!queue.isEmpty()) {
            // Taking from the end makes this a depth-first walk. ids.add refusing a repeat skips
            // visited terminals, so loops in the wiring end, and unknown ids are skipped. Example:
            // A wired to B and B inside-linked to C returns {A, B, C} and the owners of all three.
            String id = queue.remove(queue.size() - 1);
            Terminal terminal = terminals.get(id);
            if (terminal == null || !ids.add(id)) continue;
            vids.add(owners.get(id));
            queue.addAll(terminal.getLink());
            queue.addAll(terminal.getInsideLink());
        }
        return new LinkUpdateResult(ids, vids);
    }

    /** 删除元件及接在它上面的连线 */
    public static void removeComponent(List<Component> components, Map<String, List<LinePoint>> lines, String vid) {
        // Only the first component with this vid is removed, then the loop stops.
        for (int i = 0; i < components.size(); i++) {
            if (!components.get(i).getVid().equals(vid)) continue;
            Component removed = components.remove(i);
            if (lines != null) {
                // Looping over a copy of the keys lets entries be removed from the map while the
                // loop runs.
                for (String lineId : new ArrayList<>(lines.keySet())) {
                    for (Terminal terminal : removed.getInput()) {
                        // Line ids are matched as starting with "<terminalId>_" or ending with
                        // "_<terminalId>". Any line touching a terminal of the removed component
                        // is dropped.
                        if (lineId.startsWith(terminal.getId() + "_") || lineId.endsWith("_" + terminal.getId())) {
                            DefaultCircuitLoader.removeLine(components, lines, lineId);
                        }
                    }
                }
            }
            break;
        }
        // refresh runs even when no component matched the vid.
        refresh(components, lines);
    }

    /** 断开这一组接线点的全部内部接通 */
    public static void resetPins(Component component, List<String> ids, int index, int touchIndex,
                                 List<Component> components, Map<String, List<LinePoint>> lines) {
        // Each id loses its inside links on the list entry at index, and those links are also
        // removed from its partners.
        for (String id : ids) unlink(components.get(index), id);
    }

    public static void toggleStatus(Component component, int index, int touchIndex, List<Component> components) {
        // The status is read and written on the list entry at index, not on the passed component.
        Component live = components.get(index);
        int status = live.getStatus();
        if (live.getType().equals("Off22")) {
            // 左触发区切换第一组（0 与 2、1 与 3），右触发区切换第二组（0 与 3、1 与 2）
            int[] next = touchIndex == 0 ? new int[]{2, 3, 0, 1} : new int[]{3, 2, 1, 0};
            live.setStatus(next[status]);
        } else {
            // For other types, 1 becomes 0 and any other status becomes 1.
            live.setStatus(status == 1 ? 0 : 1);
        }
    }

    public static void setPressStatus(Component component, int status, boolean pressed, int index, int touchIndex,
                                      List<Component> components) {
        // Both values are set on the list entry at index.
        components.get(index).setStatus(status);
        components.get(index).setPressed(pressed);
    }

    /** com 从 from 切换到 to：断开 from，接通 to */
    public static void switchPins(Component component, List<Component> components, Map<String, List<LinePoint>> lines,
                                  int index, String com, String from, String to, SoundPlayer soundPlayer) {
        // Unlinking from first means the short-circuit check in connectPins sees the nets without
        // the old contact.
        disconnectPin(component, components, lines, index, from);
        connectPins(component, components, lines, index, com, to, soundPlayer);
    }

    /**
     * 接通元件 index 内的两个接线点。两边已接到不同电源时为短路：播放错误音，不接通。
     */
    public static void connectPins(Component component, List<Component> components, Map<String, List<LinePoint>> lines,
                                   int index, String a, String b, SoundPlayer soundPlayer) {
        Component live = components.get(index);
        Terminal ta = InputUtil.findById(live.getInput(), a);
        Terminal tb = InputUtil.findById(live.getInput(), b);
        // If either pin id is missing on this component, nothing changes and no sound plays.
        if (ta == null || tb == null) return;
        // Nets are built fresh from the current links. Because Nets never joins two sources, each
        // pin reports the source that reaches it before this contact closes.
        Nets nets = new Nets(components);
        Source sa = nets.sourceOf(a);
        Source sb = nets.sourceOf(b);
        // Two different sources at the two pins would be shorted by this contact. The same source,
        // or no source on one side, is allowed.
        if (sa != null && sb != null && !sa.getId().equals(sb.getId())) {
            if (soundPlayer != null) soundPlayer.play(SoundIds.error());
            return;
        }
        // Each pin lists the other once, so links stay symmetric and free of duplicates.
        if (!ta.getInsideLink().contains(b)) ta.getInsideLink().add(b);
        if (!tb.getInsideLink().contains(a)) tb.getInsideLink().add(a);
    }

    public static void disconnectPin(Component component, List<Component> components, Map<String, List<LinePoint>> lines,
                                     int index, String pin) {
        unlink(components.get(index), pin);
    }

    private static void unlink(Component component, String pin) {
        Terminal terminal = InputUtil.findById(component.getInput(), pin);
        if (terminal == null) return;
        // The pin is removed from every partner's list before its own list is cleared, which keeps
        // the links symmetric.
        for (String other : terminal.getInsideLink()) {
            Terminal t = InputUtil.findById(component.getInput(), other);
            if (t != null) t.getInsideLink().remove(pin);
        }
        terminal.getInsideLink().clear();
    }

    /**
     * 重新计算整个电路：按导线和闭合的内部触点划分网络，每个网络取到达的电源；负载两端接到两个不同电源时工作；
     * 线圈得电吸合、失电释放（被手按住的接触器保持），延时继电器按时钟计时。线圈动作会改变网络，所以重复计算直到稳定。
     * 本次状态有变化或正在计时的元件标记 changeStatusOfLastTime，视图据此再刷新一次。
     */
    public static void refresh(List<Component> components, Map<String, List<LinePoint>> lines) {
        if (components == null) return;
        // Flags are reset first, so only changes made by this call stay marked.
        for (Component component : components) component.setChangeStatusOfLastTime(false);
        Nets nets = new Nets(components);
        // Each pass that changes a coil rebuilds the nets, because a status change can alter
        // contacts. The 20-pass cap stops coils that keep flipping each other; whatever states the
        // last pass left then stand.
        for (int pass = 0; pass < 20; pass++) {
            boolean changed = false;
            for (Component component : components) {
                if (COIL_TYPES.contains(component.getType())) changed |= updateCoil(component, nets);
            }
            if (!changed) break;
            nets = new Nets(components);
        }
        // Loads read the nets after the coils have settled.
        for (Component component : components) updateLoad(component, nets);
        if (lines != null) {
            for (List<LinePoint> path : lines.values()) {
                // Only the first and last point of each line take a source and potential, and only
                // when their id is a known terminal.
                for (LinePoint point : Arrays.asList(path.get(0), path.get(path.size() - 1))) {
                    if (point.getId() != null && nets.terminals.containsKey(point.getId())) {
                        point.setSource(nets.sourceOf(point.getId()));
                        point.setV(nets.terminals.get(point.getId()).getV());
                    }
                }
            }
        }
    }

    private static Terminal pin(Component component, String name) {
        // Pin ids take the form "<vid>&<name>"; for example, vid "k1" with name "a1" looks up
        // "k1&a1".
        return InputUtil.findById(component.getInput(), component.getVid() + "&" + name);
    }

    /** 两端分别接到两个不同的电源 */
    private static boolean powered(Nets nets, Terminal a, Terminal b) {
        if (a == null || b == null) return false;
        Source sa = nets.sourceOf(a.getId());
        Source sb = nets.sourceOf(b.getId());
        // Both pins on the same source, or either without one, count as unpowered.
        return sa != null && sb != null && !sa.getId().equals(sb.getId());
    }

    private static boolean updateCoil(Component component, Nets nets) {
        Terminal a1 = pin(component, "a1");
        // A coil without an a2 pin uses a21 instead.
        Terminal a2 = pin(component, "a2") != null ? pin(component, "a2") : pin(component, "a21");
        boolean energised = powered(nets, a1, a2);
        // 线圈两端记线圈电压：得电时两端相同（如 “L-N”），失电时为空
        String coilVoltage = energised ? nets.sourceOf(a1.getId()).getId() + "-" + nets.sourceOf(a2.getId()).getId() : null;
        a1.setV(coilVoltage);
        a2.setV(coilVoltage);
        // A pressed component still gets its coil voltage but keeps its status. It returns false,
        // so it never causes another pass.
        if (component.isPressed()) return false;
        int status = component.getStatus();
        int next = status;
        // uptimeMillis counts from boot and does not follow changes to the wall clock, so delays
        // keep their length.
        long now = SystemClock.uptimeMillis();
        // KtPowerOn statuses: 0 off, 1 timing, 2 timed out. Power arriving at 0 starts timing,
        // losing power resets to 0, and once at 2 it stays while powered. Example: a total of 5 s,
        // started 3.4 s ago, gives elapsed 3, so it stays at 1 and is flagged for another refresh.
        if (component.getType().equals("KtPowerOn")) {
            if (!energised) {
                next = 0;
                component.setCurrDelayTime(0);
                component.setDelayStartTime(0);
            } else if (status == 0) {
                next = 1;
                component.setDelayStartTime(now);
                component.setCurrDelayTime(0);
            }
            if (next == 1) {
                int elapsed = (int) ((now - component.getDelayStartTime()) / 1000);
                component.setCurrDelayTime(Math.min(elapsed, component.getTotalDelayTime()));
                if (elapsed >= component.getTotalDelayTime()) next = 2;
                else component.setChangeStatusOfLastTime(true);
            }
        } else if (component.getType().equals("KtBreaker")) {
            if (energised) {
                next = 1;
                component.setCurrDelayTime(0);
                component.setDelayStartTime(0);
            } else if (status == 1) {
                if (component.getDelayStartTime() == 0) component.setDelayStartTime(now);
                int elapsed = (int) ((now - component.getDelayStartTime()) / 1000);
                component.setCurrDelayTime(Math.min(elapsed, component.getTotalDelayTime()));
                if (elapsed >= component.getTotalDelayTime()) {
                    next = 0;
                    component.setDelayStartTime(0);
                } else {
                    component.setChangeStatusOfLastTime(true);
                }
            }
        } else {
            // All other coil types follow the coil directly: 1 when powered, 0 when not.
            next = energised ? 1 : 0;
        }
        // A coil with no change returns false, which lets refresh leave its loop.
        if (next == status) return false;
        component.setStatus(next);
        // The new status goes to InputUtil.updateForStatus along with the component's pins, then
        // the change is flagged.
        InputUtil.updateForStatus(component.getVid(), component.getType(), next, component.getInput());
        component.setChangeStatusOfLastTime(true);
        return true;
    }

    private static void updateLoad(Component component, Nets nets) {
        switch (component.getType()) {
            case "Lamp": case "LedRed": case "LedGreen": case "LedYellow": case "Buzzer":
                // Two-terminal loads turn on when l and n reach different sources.
                component.setStatus(powered(nets, pin(component, "l"), pin(component, "n")) ? 1 : 0);
                break;
            case "Motor": {
                int direction = direction(nets, pin(component, "u"), pin(component, "v"), pin(component, "w"));
                component.setStatus(direction);
                break;
            }
            case "Motor2": {
                // 星形：u2 v2 w2 接在一起；三角形：u1-w2、v1-u2、w1-v2 相接
                int direction = direction(nets, pin(component, "u1"), pin(component, "v1"), pin(component, "w1"));
                boolean star = nets.joined(pin(component, "u2"), pin(component, "v2"))
                        && nets.joined(pin(component, "v2"), pin(component, "w2"));
                boolean delta = nets.joined(pin(component, "u1"), pin(component, "w2"))
                        && nets.joined(pin(component, "v1"), pin(component, "u2"))
                        && nets.joined(pin(component, "w1"), pin(component, "v2"));
                // Status codes: 0 stopped; 1 or 2 in star; 3 or 4 in delta (direction + 2). Star
                // is tested first. Example: reverse in delta gives 4.
                component.setStatus(direction == 0 ? 0 : star ? direction : delta ? direction + 2 : 0);
                break;
            }
            case "Motor3": {
                // 低速：u1 v1 w1 接电源；高速：u2 v2 w2 接电源且 u1 v1 w1 接在一起
                int low = direction(nets, pin(component, "u1"), pin(component, "v1"), pin(component, "w1"));
                int high = direction(nets, pin(component, "u2"), pin(component, "v2"), pin(component, "w2"));
                boolean joined = nets.joined(pin(component, "u1"), pin(component, "v1"))
                        && nets.joined(pin(component, "v1"), pin(component, "w1"));
                // A high-speed wiring returns 1 or 2 and takes priority. Otherwise the low-speed
                // wiring returns 3 or 4 (direction + 2). Example: low-speed forward gives 3.
                component.setStatus(high != 0 && joined ? high : low != 0 ? low + 2 : 0);
                break;
            }
            default:
                break;
        }
    }

    /** 三端接到三个不同的相线：L1 L2 L3 顺序为正转 1，逆序为反转 2，否则 0 */
    private static int direction(Nets nets, Terminal u, Terminal v, Terminal w) {
        if (u == null || v == null || w == null) return 0;
        int iu = phase(nets.sourceOf(u.getId()));
        int iv = phase(nets.sourceOf(v.getId()));
        int iw = phase(nets.sourceOf(w.getId()));
        // A missing phase, or any two pins on the same phase, gives 0.
        if (iu < 0 || iv < 0 || iw < 0 || iu == iv || iv == iw || iu == iw) return 0;
        // Example: u on L1 (0) and v on L2 (1) give (1 − 0 + 3) % 3 = 1, forward. u on L1 and v on
        // L3 give 2, reverse. With three distinct phases, u and v fix the order.
        return (iv - iu + 3) % 3 == 1 ? 1 : 2;
    }

    private static int phase(Source source) {
        // A source not named L1, L2 or L3 gives -1.
        return source == null ? -1 : PHASES.indexOf(source.getId());
    }

    /**
     * 按导线（link）和内部接通（insideLink）划分的网络。电源元件的接线点带自己的电源；
     * 会把两个不同电源接在一起的连接是短路，不导通。算完后每个接线点记下所在网络的电源和电位。
     */
    private static class Nets {
        /**
         * Package-visible so refresh can check whether a line end is a known terminal and read its
         * potential.
         */
        final Map<String, Terminal> terminals = new HashMap<>();
        /**
         * Maps each id to its parent id; a root maps to itself.
         */
        private final Map<String, String> parent = new HashMap<>();
        /**
         * Holds, under each root id, the source of that net. It starts with one entry per terminal
         * of a Source component.
         */
        private final Map<String, Source> sources = new HashMap<>();

        Nets(List<Component> components) {
            for (Component component : components) {
                for (Terminal terminal : component.getInput()) {
                    terminals.put(terminal.getId(), terminal);
                    parent.put(terminal.getId(), terminal.getId());
                    if (component.getType().equals("Source")) sources.put(terminal.getId(), terminal.getSource());
                }
            }
            for (Terminal terminal : terminals.values()) {
                // Wires are joined before inside links. So when a closed contact would bridge two
                // sources joined by wire, the contact is the connection refused.
                for (String id : terminal.getLink()) union(terminal.getId(), id);
            }
            for (Terminal terminal : terminals.values()) {
                for (String id : terminal.getInsideLink()) union(terminal.getId(), id);
            }
            // Every terminal gets its net's source, and as its potential the source id, or null if
            // unpowered.
            for (Terminal terminal : terminals.values()) {
                Source source = sourceOf(terminal.getId());
                terminal.setSource(source);
                terminal.setV(source == null ? null : source.getId());
            }
        }

        private String find(String id) {
            String root = parent.get(id);
            if (root == null) return null;
            while (!root.equals(parent.get(root))) root = parent.get(root);
            // Only this id is pointed straight at the root. Intermediate nodes keep their old
            // parents.
            parent.put(id, root);
            return root;
        }

        private void union(String a, String b) {
            String ra = find(a);
            String rb = find(b);
            if (ra == null || rb == null || ra.equals(rb)) return;
            Source sa = sources.get(ra);
            Source sb = sources.get(rb);
            // Joining two different sources would be a short, so the nets stay apart.
            if (sa != null && sb != null && !sa.getId().equals(sb.getId())) return;
            parent.put(rb, ra);
            // rb now sits under ra. If only rb's net had a source, the source moves to ra so the
            // merged root keeps it.
            if (sa == null && sb != null) sources.put(ra, sb);
        }

        Source sourceOf(String id) {
            String root = find(id);
            return root == null ? null : sources.get(root);
        }

        boolean joined(Terminal a, Terminal b) {
            // Two terminals are joined when they share a root, that is, when they are in the same
            // net.
            return a != null && b != null && find(a.getId()).equals(find(b.getId()));
        }
    }
}
