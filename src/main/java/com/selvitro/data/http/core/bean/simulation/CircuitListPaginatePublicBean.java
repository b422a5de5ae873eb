/*
 * Public list item with author, collect count and collect state. Unlike the detail beans, the
 * count and state have setters, so a row can change them in place without a reload.
 */
package com.selvitro.data.http.core.bean.simulation;

/** 公开电路列表的一项：另有作者、收藏数和当前用户的收藏状态（1 未收藏，2 已收藏） */
public class CircuitListPaginatePublicBean extends CircuitListPaginateAuditBean {
    private int collect_num;
    private int is_focus;
    private CircuitDetailPublicBean.User user;

    public int getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(int collect_num) {
        this.collect_num = collect_num;
    }

    public int getIs_focus() {
        return is_focus;
    }

    public void setIs_focus(int is_focus) {
        this.is_focus = is_focus;
    }

    public CircuitDetailPublicBean.User getUser() {
        return user;
    }
}
