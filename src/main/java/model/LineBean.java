/*
 * Pairs a line id with its ordered point list, keeping the given list itself.
 */
package model;

import java.util.List;

/** 保存的连线：id 与路径 */
public class LineBean {
    private String id;
    private List<LinePoint> path;

    public LineBean(String id, List<LinePoint> path) {
        this.id = id;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public List<LinePoint> getPath() {
        return path;
    }
}
