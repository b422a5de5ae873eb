/*
 * Holds a line's id together with the point list it had before the line was undone, and exposes
 * both so the line can be put back.
 */
package model;

import java.util.List;

/** 被撤销的连线，用于重做 */
public class LineSnapshot {
    private String lineId;
    private List<LinePoint> beforeLinePathBeanList;

    public LineSnapshot(String lineId, List<LinePoint> beforeLinePathBeanList) {
        this.lineId = lineId;
        this.beforeLinePathBeanList = beforeLinePathBeanList;
    }

    public String getLineId() {
        return lineId;
    }

    public List<LinePoint> getBeforeLinePathBeanList() {
        return beforeLinePathBeanList;
    }
}
