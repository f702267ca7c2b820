/*
 * Carries a list of RankItem entries, a separate my_rank entry and two reward numbers. The list,
 * my_rank and both strings start non-null, so readers get empty values instead of null.
 */
package com.garvera.winner.common.bean;

import java.util.ArrayList;
import java.util.List;

public class RankBean {
    public static class RankItem {
        public int rank;
        public String nick_name = "";
        public long Coin;
        public String avatar = "";
    }

    public List<RankItem> rank_list = new ArrayList<>();
    public RankItem my_rank = new RankItem();
    public int rank_reward = 0;
    public long open_reward_ts = 0;
}
