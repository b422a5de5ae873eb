package com.selvitro.data.http.core.event.auth;

/** 登录成功 */
public class LoginEvent {
}
