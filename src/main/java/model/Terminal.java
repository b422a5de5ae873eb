/*
 * Holds terminal state used by component terminals and line points: a fixed id, a movable
 * position, two link lists, and the potential and source that have been reached. The list setters
 * store the caller's list itself, so one list passed to two terminals is shared between them.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * 元件的接线点。id 为 “元件vid&名称”；link 为导线另一端的接线点 id；insideLink 为元件内部接通的接线点 id
 * （闭合的触点和固定的内部连接）；source 为所在网络到达的电源，v 为其电位（电源 id），线圈两端为线圈电压。
 */
public class Terminal {
    private String id;
    private float x;
    private float y;
    /**
     * Both lists start empty, so an unwired terminal reports empty lists rather than null, unless
     * a setter later passes null.
     */
    private List<String> link = new ArrayList<>();
    private List<String> insideLink = new ArrayList<>();
    /**
     * Both start null, and nothing in this class keeps v and source in step.
     */
    private String v;
    private Source source;

    public Terminal(String id, float x, float y) {
        this.id = id;
        this.x = x;
        this.y = y;
    }

    public String getId() {
        return id;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public List<String> getLink() {
        return link;
    }

    public void setLink(List<String> link) {
        this.link = link;
    }

    public List<String> getInsideLink() {
        return insideLink;
    }

    public void setInsideLink(List<String> insideLink) {
        this.insideLink = insideLink;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }
}
