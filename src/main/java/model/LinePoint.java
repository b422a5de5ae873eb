package model;

import java.util.List;

/**
 * 连线上的点。两端的点带接线点 id、连接关系、电位和电源，中间的拐点只有坐标。
 */
public class LinePoint {
    private String id;
    private float x;
    private float y;
    private List<String> insideLink;
    private List<String> link;
    private String v;
    private Source source;
    private boolean select;

    public LinePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public LinePoint(String id, float x, float y, List<String> insideLink, List<String> link, String v, Source source) {
        this(x, y);
        this.id = id;
        this.insideLink = insideLink;
        this.link = link;
        this.v = v;
        this.source = source;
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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
