/*
 * Another user's profile: every inherited field plus whether the current user follows them.
 */
package com.selvitro.data.http.core.bean.simulation;

import com.selvitro.data.http.core.bean.auth.UserDetailBean;

/** 其他用户的资料：is_focus 1 未关注，2 已关注 */
public class UserDetailPublicBean extends UserDetailBean {
    private int is_focus;

    public int getIs_focus() {
        return is_focus;
    }
}
