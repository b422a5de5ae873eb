/*
 * Event carrying the index of the home tab to switch to. The index is fixed once built.
 */
package com.selvitro.data.http.core.event;

/** 首页切换到第 index 页 */
public class TabEvent {
    private final int index;

    public TabEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
