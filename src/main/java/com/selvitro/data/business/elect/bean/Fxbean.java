/*
 * Read-only formula entry: a number, a name and an address. It has no setters, so it is filled
 * only when the server list is parsed.
 */
package com.selvitro.data.business.elect.bean;

/**
 * 公式页：计算 id、名称和地址。
 */
public class Fxbean {
    private int fx_num;
    private String fx_name;
    private String fx_url;

    public int getFx_num() {
        return fx_num;
    }

    public String getFx_name() {
        return fx_name;
    }

    public String getFx_url() {
        return fx_url;
    }
}
