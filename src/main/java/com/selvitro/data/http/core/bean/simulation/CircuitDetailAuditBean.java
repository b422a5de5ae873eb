package com.selvitro.data.http.core.bean.simulation;

/** 待审核电路的详情 */
public class CircuitDetailAuditBean extends CircuitDetailMyBean {
}
