/*
 * Pages one ScratcherFragment per card plus one extra page; every page is a fresh fragment with no
 * arguments, since each fragment reads its card from the hosting activity. setPrimaryItem records
 * the page currently shown so getCurrentFragment can return it.
 */
package com.garvera.winner.ui.scratch;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garvera.winner.common.bean.HomeDataBean;

import java.util.List;

public class ScratcherFragmentAdapter extends FragmentPagerAdapter {
    private List<HomeDataBean.CardDataBean> allCards;
    /**
     * Last page the pager made primary; null before the first setPrimaryItem call.
     */
    private ScratcherFragment mCurrentFragment;

    public ScratcherFragmentAdapter(FragmentManager fm, List<HomeDataBean.CardDataBean> allCards) {
        super(fm);
        this.allCards = allCards;
    }

    @Override
    public Fragment getItem(int i) {
        return new ScratcherFragment();
    }

    @Override
    public int getCount() {
        // One page more than there are cards, so an empty list still gives a single page.
        return allCards.size() + 1;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return (ScratcherFragment) super.instantiateItem(container, position);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        mCurrentFragment = (ScratcherFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public ScratcherFragment getCurrentFragment() {
        return mCurrentFragment;
    }
}
