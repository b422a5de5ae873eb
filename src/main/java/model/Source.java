/*
 * Stores a supply's id, wire color and wire width. There are no setters, so all three stay fixed
 * after construction.
 */
package model;

/**
 * 电源：id 为相线或零线名称（L、N、L1…），color 为连线颜色，size 为连线宽度。
 */
public class Source {
    private String id;
    private String color;
    private int size;

    public Source(String id, String color, int size) {
        this.id = id;
        this.color = color;
        this.size = size;
    }

    public String getId() {
        return id;
    }

    public String getColor() {
        return color;
    }

    public int getSize() {
        return size;
    }
}
