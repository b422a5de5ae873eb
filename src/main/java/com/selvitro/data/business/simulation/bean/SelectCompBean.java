/*
 * Immutable entry for the component picker: a type key, a display name, a mipmap resource id for
 * the image, and a member-only flag. ComponentListFactory builds every entry. The flag is true
 * only when the factory is asked to mark member components.
 */
package com.selvitro.data.business.simulation.bean;

/** 元器件列表的一项：类型、名称、图片和是否为会员元件 */
public class SelectCompBean {
    private final String type;
    private final String name;
    private final int picture;
    private final boolean vip;

    public SelectCompBean(String type, String name, int picture, boolean vip) {
        this.type = type;
        this.name = name;
        this.picture = picture;
        this.vip = vip;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getPicture() {
        return picture;
    }

    public boolean isVip() {
        return vip;
    }
}
