/*
 * User profile from the server: id, nickname and avatar, counts of fans, followed users and
 * circuits, and two membership flags stored as ints.
 */
package com.selvitro.data.http.core.bean.auth;

/**
 * 服务器返回的用户资料。
 */
public class UserDetailBean {
    private String user_id;
    private String nickname;
    private String avatar_url;
    private int fans_user_num;
    private int focus_user_num;
    private int circuit_num;
    private int is_vip;
    private int is_expert_vip;

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public int getFans_user_num() {
        return fans_user_num;
    }

    public int getFocus_user_num() {
        return focus_user_num;
    }

    public int getCircuit_num() {
        return circuit_num;
    }

    /**
     * Only the value 1 means true, and 0 or any other number means false. The next method follows
     * the same rule.
     */
    public boolean isVip() {
        return is_vip == 1;
    }

    public boolean isExpertVip() {
        return is_expert_vip == 1;
    }
}
