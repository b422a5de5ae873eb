/*
 * Keeps the id and point list of one drawn line; only the id has a getter.
 */
package model;

import java.util.List;

/** 一次画线的记录，用于撤销 */
public class LineRecord {
    private final String lineId;
    private final List<LinePoint> path;

    public LineRecord(String lineId, List<LinePoint> path) {
        this.lineId = lineId;
        this.path = path;
    }

    public String getLineId() {
        return lineId;
    }
}
