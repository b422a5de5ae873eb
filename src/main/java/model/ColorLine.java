/*
 * Pairs two line points with a color string. Every field is final, so all three are set once in
 * the constructor and only read afterwards.
 */
package model;

/** 拖动元件时显示的高亮线段 */
public class ColorLine {
    private final String colorStr;
    private final LinePoint startLinePath;
    private final LinePoint endLinePath;

    public ColorLine(String colorStr, LinePoint startLinePath, LinePoint endLinePath) {
        this.colorStr = colorStr;
        this.startLinePath = startLinePath;
        this.endLinePath = endLinePath;
    }

    public String getColorStr() {
        return colorStr;
    }

    public LinePoint getStartLinePath() {
        return startLinePath;
    }

    public LinePoint getEndLinePath() {
        return endLinePath;
    }
}
