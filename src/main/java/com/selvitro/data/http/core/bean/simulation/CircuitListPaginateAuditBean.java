/*
 * Base of the circuit beans here: both detail beans and the public list item extend it, so all of
 * them share id, name, image and version.
 */
package com.selvitro.data.http.core.bean.simulation;

/** 电路列表的一项：id、名称、图片和版本 */
public class CircuitListPaginateAuditBean {
    /**
     * Stored as a long, while the presenters post ids as strings, so callers convert it.
     */
    private long id;
    private String circuit_name;
    private String circuit_img;
    private String circuit_version;

    public long getId() {
        return id;
    }

    public String getCircuit_name() {
        return circuit_name;
    }

    public String getCircuit_img() {
        return circuit_img;
    }

    public String getCircuit_version() {
        return circuit_version;
    }
}
