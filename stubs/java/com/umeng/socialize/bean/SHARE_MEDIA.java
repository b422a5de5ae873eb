/*
 * Stand-in for the share SDK's platform enum (sign-in service, not rebuilt).
 */
package com.umeng.socialize.bean;

/**
 * Far fewer platforms than the SDK.
 */
public enum SHARE_MEDIA {
    WEIXIN, QQ, SINA
}
