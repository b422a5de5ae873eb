/*
 * Extends a terminal for points along a drawn line, adding only a selection flag. The
 * coordinate-only constructor leaves the id null and the link lists empty.
 */
package model;

import java.util.List;

/**
 * 连线上的点。两端的点是接线点的副本（id、连接关系、电位和电源），中间的拐点只有坐标；选中的连线记在第一个点上。
 */
public class LinePoint extends Terminal {
    private boolean select;

    public LinePoint(float x, float y) {
        super(null, x, y);
    }

    public LinePoint(String id, float x, float y, List<String> insideLink, List<String> link, String v, Source source) {
        super(id, x, y);
        setInsideLink(insideLink);
        setLink(link);
        setV(v);
        setSource(source);
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
