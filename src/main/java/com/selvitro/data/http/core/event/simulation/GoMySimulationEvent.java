package com.selvitro.data.http.core.event.simulation;

/** 跳转到我的仿真 */
public class GoMySimulationEvent {
}
