/*
 * Public circuit detail: the own-circuit detail plus collect state, collect count and author. The
 * nested User type is also used as the author of public list items.
 */
package com.selvitro.data.http.core.bean.simulation;

/** 公开电路的详情：收藏状态（1 未收藏，2 已收藏）、收藏数和作者 */
public class CircuitDetailPublicBean extends CircuitDetailMyBean {
    private int is_focus;
    private int collect_num;
    private User user;

    public int getIs_focus() {
        return is_focus;
    }

    public int getCollect_num() {
        return collect_num;
    }

    public User getUser() {
        return user;
    }

    /** 作者；is_focus_user 1 未关注，2 已关注 */
    public static class User {
        /**
         * Kept as a string, the same form that followUser posts as user_id.
         */
        private String id;
        private String nickname;
        private String avatar_url;
        private int is_focus_user;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public int getIs_focus_user() {
            return is_focus_user;
        }
    }
}
