package com.selvitro.data.http.core.event.auth;

/** 关闭所有登录页面 */
public class FinishLoginActivityEvent {
}
