/*
 * Holds an invite-task record: a user id, an avatar string, a time value and a list of InviteTask
 * entries, each with a task id, a sub id, a reward amount and a status. Every member is a plain
 * getter or setter except getTask_list, which creates its list on first read.
 */
package com.garvera.winner.common.bean;

import java.util.ArrayList;
import java.util.List;

public class InviteTaskBean {

    private int user_id;
    private String facebook_avatar;
    private long time;
    private List<InviteTask> task_list;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getFacebook_avatar() {
        return facebook_avatar;
    }

    public void setFacebook_avatar(String facebook_avatar) {
        this.facebook_avatar = facebook_avatar;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Never returns null: when the field is unset it first stores a new empty ArrayList, so
     * repeated calls and adds all reach the same list. setTask_list(null) undoes this until the
     * next read.
     */
    public List<InviteTask> getTask_list() {
        if(task_list == null)
            task_list = new ArrayList<>();
        return task_list;
    }

    public void setTask_list(List<InviteTask> task_list) {
        this.task_list = task_list;
    }

    public static class InviteTask {

        private int task_id;
        private int task_sub_id;
        private long reward_amount;
        private int status;

        public int getTask_id() {
            return task_id;
        }

        public void setTask_id(int task_id) {
            this.task_id = task_id;
        }

        public int getTask_sub_id() {
            return task_sub_id;
        }

        public void setTask_sub_id(int task_sub_id) {
            this.task_sub_id = task_sub_id;
        }

        public long getReward_amount() {
            return reward_amount;
        }

        public void setReward_amount(long reward_amount) {
            this.reward_amount = reward_amount;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
