/*
 * Modifies the home card list in place: it adds placeholder cards with card_type 5 at regular
 * slots and, when no card has type 1, appends one card of type 11 and logs
 * "ga_home_nocardsreminder". The same list object is returned.
 */
package com.garvera.winner.strategy.card;

import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.bean.HomeDataBean;

import java.util.List;

public class CardInsertStrategy implements CardStrategy{

    @Override
    public List<HomeDataBean.CardDataBean> apply(List<HomeDataBean.CardDataBean> list) {
        int size = list.size();
        // A one-item list gets its placeholder after that item: [c0] becomes [c0, 5]. This branch
        // does not use the formula below.
        if(size == 1){
            HomeDataBean.CardDataBean AD = new HomeDataBean.CardDataBean();
            AD.setCard_type(5);
            list.add(1,AD);
        }else{
            // Slot count is floor((size-2)/3)+1, with slots at 2, 5, 8 and so on. For size 7:
            // floor(5/3)+1 = 2, giving positions 5 and 2. For size 0: floor(-0.67)+1 = 0, so
            // nothing is inserted.
            int count = (int) Math.floor((size*1.0f-2)/3)+1;
            // Inserts from the highest slot down so that each insertion leaves the lower target
            // indices unshifted. Size 7 ends as c0,c1,AD,c2,c3,c4,AD,c5,c6.
            for(int i=count-1; i>=0; i--){
                int position = i*3 + 2;
                // Skips any slot past the current end, because add(index) accepts at most
                // list.size().
                if (position > list.size()) continue;
                HomeDataBean.CardDataBean AD = new HomeDataBean.CardDataBean();
                AD.setCard_type(5);
                list.add(position, AD);
            }
        }

        boolean hasGame = false;
        for(HomeDataBean.CardDataBean data:list){
            if (data.getCard_type() == 1) {
                hasGame = true;
                break;
            }
        }
        // Runs after the insertions, so an empty input list ends as a single type-11 card.
        if(hasGame==false){
            HomeDataBean.CardDataBean AD = new HomeDataBean.CardDataBean();
            AD.setCard_type(11);
            list.add(AD);
            AnalyticsTracker.logAction("ga_home_nocardsreminder");
        }
        return list;
    }

}
