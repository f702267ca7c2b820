/*
 * Carries a login result: the session token and user id, plus the Loot switch, the split-coin
 * visibility flag and the two-dollar verification state. Each is a plain field with a getter and
 * setter.
 */
package com.garvera.winner.common.bean;

public class TokenBean {
    /**
     * Package-private, like every field here, so classes in the same package can read these fields
     * without the getters.
     */
    String token;
    String user_id;


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    int loot_activity_status = 1;//Loot任务开关。1=开；2=关

    public int getLoot_activity_status() {
        return loot_activity_status;
    }

    public void setLoot_activity_status(int loot_activity_status) {
        this.loot_activity_status = loot_activity_status;
    }

    int three_nologin_status = 0;//1看到瓜分金币。0不看
    public int getThree_nologin_status() {
        return three_nologin_status;
    }

    public void setThree_nologin_status(int three_nologin_status) {
        this.three_nologin_status = three_nologin_status;
    }

    int two_dollars;

    public int getTwo_dollars() {
        return two_dollars;
    }

    public void setTwo_dollars(int two_dollars) {
        this.two_dollars = two_dollars;
    }

    /**
     * Prints the token and user id in full, together with both switches.
     */
    @Override
    public String toString() {
        return "TokenBean{" +
                "token='" + token + '\'' +
                ", user_id='" + user_id + '\'' +
                ", loot_activity_status=" + loot_activity_status +
                ", three_nologin_status=" + three_nologin_status +
                '}';
    }
}
