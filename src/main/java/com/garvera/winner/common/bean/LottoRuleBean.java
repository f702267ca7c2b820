/*
 * Holds lotto reward rules as six LottoRewardBean fields, one for each match count from 1 to 6,
 * each naming a reward type and an int amount. All members are plain getters and setters; both
 * classes are Serializable, so serializing the rule bean also writes every non-null reward it
 * holds.
 */
package com.garvera.winner.common.bean;

import java.io.Serializable;

public class LottoRuleBean implements Serializable {

    /**
     * Any of the six fields may be null when it was never set; the getters return it unchanged, so
     * callers must check before reading the type or amount. The class enforces no order between
     * the six amounts.
     */
    private LottoRewardBean match_1_reward;
    private LottoRewardBean match_2_reward;
    private LottoRewardBean match_3_reward;
    private LottoRewardBean match_4_reward;
    private LottoRewardBean match_5_reward;

    private LottoRewardBean match_6_reward;

    public LottoRewardBean getMatch_1_reward() {
        return match_1_reward;
    }

    public void setMatch_1_reward(LottoRewardBean match_1_reward) {
        this.match_1_reward = match_1_reward;
    }

    public LottoRewardBean getMatch_2_reward() {
        return match_2_reward;
    }

    public void setMatch_2_reward(LottoRewardBean match_2_reward) {
        this.match_2_reward = match_2_reward;
    }

    public LottoRewardBean getMatch_3_reward() {
        return match_3_reward;
    }

    public void setMatch_3_reward(LottoRewardBean match_3_reward) {
        this.match_3_reward = match_3_reward;
    }

    public LottoRewardBean getMatch_4_reward() {
        return match_4_reward;
    }

    public void setMatch_4_reward(LottoRewardBean match_4_reward) {
        this.match_4_reward = match_4_reward;
    }

    public LottoRewardBean getMatch_5_reward() {
        return match_5_reward;
    }

    public void setMatch_5_reward(LottoRewardBean match_5_reward) {
        this.match_5_reward = match_5_reward;
    }

    public LottoRewardBean getMatch_6_reward() {
        return match_6_reward;
    }

    public void setMatch_6_reward(LottoRewardBean match_6_reward) {
        this.match_6_reward = match_6_reward;
    }

    /**
     * A reward_type code and an amount; both default to 0.
     */
    public static class LottoRewardBean implements Serializable {

        private int reward_type;
        private int amount;

        public int getReward_type() {
            return reward_type;
        }

        public void setReward_type(int reward_type) {
            this.reward_type = reward_type;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }
}
