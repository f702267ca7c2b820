package com.garvera.winner.common.bean;

/**
 * Result of entering a friend's invite code: the inviter and the cash it paid.
 */
public class SubmitInviteCodeResultBean {
    private int share_get_money;//单位分
    private long user_id;
    private String invite_code;

    public int getShare_get_money() {
        return share_get_money;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getInvite_code() {
        return invite_code;
    }
}
