package com.selvitro.data.http.core.event.simulation;

/** 收藏或取消收藏成功 */
public class CollectCircuitSuccessEvent {
}
