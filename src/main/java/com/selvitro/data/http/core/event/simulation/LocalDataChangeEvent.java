package com.selvitro.data.http.core.event.simulation;

/** 本地电路数据变化 */
public class LocalDataChangeEvent {
}
