/*
 * Holds the mutable state of one element on the canvas: position and size, text and color,
 * terminals, touch and drag regions, editing and pressing flags, and delay countdown fields. Every
 * field has a getter. All fields except type, vid and touch have setters, so callers change the
 * object in place.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * 画布上的元件。touch 为触发区（每个 [x, y, w, h]），dragArea 为编辑时可拖动的区域，坐标都是画布坐标。
 * status 为开关、线圈或负载的状态；pressed 表示正被手按住；延时继电器的时间单位为秒。
 */
public class Component {
    /**
     * Neither type nor vid has a setter, so both stay fixed after construction.
     */
    private String type;
    private String vid;
    private float left;
    private float top;
    private float w;
    private float h;
    private int status;
    private String text;
    private String color;
    /**
     * Starts as an empty list, not null, so terminals can be added right away. setInput swaps in
     * the caller's own list.
     */
    private List<Terminal> input = new ArrayList<>();
    /**
     * Can only be filled through getTouch, because it has no setter.
     */
    private List<List<Float>> touch = new ArrayList<>();
    /**
     * Has no initializer, so it stays null until setDragArea is called.
     */
    private List<Float> dragArea;
    private boolean selected;
    private boolean pressed;
    private boolean changeStatusOfLastTime;
    /**
     * currDelayTime is stored exactly as given, with no check that it stays within totalDelayTime.
     */
    private int totalDelayTime;
    private int currDelayTime;
    /** 延时开始的时刻（SystemClock.uptimeMillis），0 为未开始 */
    private transient long delayStartTime;

    public Component(String type, String vid) {
        this.type = type;
        this.vid = vid;
    }

    public String getType() {
        return type;
    }

    public String getVid() {
        return vid;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getW() {
        return w;
    }

    public void setW(float w) {
        this.w = w;
    }

    public float getH() {
        return h;
    }

    public void setH(float h) {
        this.h = h;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public List<Terminal> getInput() {
        return input;
    }

    public void setInput(List<Terminal> input) {
        this.input = input;
    }

    public List<List<Float>> getTouch() {
        return touch;
    }

    public List<Float> getDragArea() {
        return dragArea;
    }

    public void setDragArea(List<Float> dragArea) {
        this.dragArea = dragArea;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean isChangeStatusOfLastTime() {
        return changeStatusOfLastTime;
    }

    public void setChangeStatusOfLastTime(boolean changeStatusOfLastTime) {
        this.changeStatusOfLastTime = changeStatusOfLastTime;
    }

    public int getTotalDelayTime() {
        return totalDelayTime;
    }

    public void setTotalDelayTime(int totalDelayTime) {
        this.totalDelayTime = totalDelayTime;
    }

    public int getCurrDelayTime() {
        return currDelayTime;
    }

    public void setCurrDelayTime(int currDelayTime) {
        this.currDelayTime = currDelayTime;
    }

    public long getDelayStartTime() {
        return delayStartTime;
    }

    public void setDelayStartTime(long delayStartTime) {
        this.delayStartTime = delayStartTime;
    }
}
