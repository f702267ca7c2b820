/*
 * Holds invite-welfare figures: an invite count, a cash reward, an invite code, an invited value
 * and a list of RewardConfig stages. Both classes implement Serializable and have only getters and
 * setters, with no checks or defaults.
 */
package com.garvera.winner.common.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class InviteWelfareBean implements Serializable {

    private int invite_num;
    private int reward_cash;
    private String invite_code;
    private int invited;
    /**
     * Java serialization of this bean also writes this list and its elements, so the List object
     * stored here must itself be serializable, as ArrayList is; otherwise writing fails with
     * NotSerializableException.
     */
    private List<RewardConfig> invite_reward_config;

    public int getInvite_num() {
        return invite_num;
    }

    public void setInvite_num(int invite_num) {
        this.invite_num = invite_num;
    }

    public int getReward_cash() {
        return reward_cash;
    }

    public void setReward_cash(int reward_cash) {
        this.reward_cash = reward_cash;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public int getInvited() {
        return invited;
    }

    public void setInvited(int invited) {
        this.invited = invited;
    }

    /**
     * Returns the stored reference unchanged, including null when nothing was set.
     */
    public List<RewardConfig> getInvite_reward_config() {
        return invite_reward_config;
    }

    public void setInvite_reward_config(List<RewardConfig> invite_reward_config) {
        this.invite_reward_config = invite_reward_config;
    }

    /**
     * Describes one reward stage: start_num and end_num bounds, a per-stage reward_coin, a
     * total_reward_coin, the stage number with its description, a status and config_json.
     */
    private static class RewardConfig implements Serializable {
        private int start_num;
        private int end_num;
        private long reward_coin;
        private long total_reward_coin;
        private int invite_stage;
        private String invite_stage_desc;
        private int status;
        /**
         * A list of String-to-Long maps; as with the outer list, the concrete List and Map objects
         * must be serializable for the bean to be written.
         */
        private List<Map<String, Long>> config_json;

        public int getStart_num() {
            return start_num;
        }

        public void setStart_num(int start_num) {
            this.start_num = start_num;
        }

        public int getEnd_num() {
            return end_num;
        }

        public void setEnd_num(int end_num) {
            this.end_num = end_num;
        }

        public long getReward_coin() {
            return reward_coin;
        }

        public void setReward_coin(long reward_coin) {
            this.reward_coin = reward_coin;
        }

        public long getTotal_reward_coin() {
            return total_reward_coin;
        }

        public void setTotal_reward_coin(long total_reward_coin) {
            this.total_reward_coin = total_reward_coin;
        }

        public int getInvite_stage() {
            return invite_stage;
        }

        public void setInvite_stage(int invite_stage) {
            this.invite_stage = invite_stage;
        }

        public String getInvite_stage_desc() {
            return invite_stage_desc;
        }

        public void setInvite_stage_desc(String invite_stage_desc) {
            this.invite_stage_desc = invite_stage_desc;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public List<Map<String, Long>> getConfig_json() {
            return config_json;
        }

        public void setConfig_json(List<Map<String, Long>> config_json) {
            this.config_json = config_json;
        }
    }
}
