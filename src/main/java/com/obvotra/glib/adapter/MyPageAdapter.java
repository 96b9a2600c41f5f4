/*
 * Feeds a view pager from two parallel lists held as given. The fragment list sets the page count
 * and supplies page i's fragment, and the title list supplies page i's title. The title list
 * therefore needs at least as many entries as the fragment list, or getPageTitle throws for the
 * later pages.
 */
package com.obvotra.glib.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments; page i is titled titles.get(i).
 */
public class MyPageAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final List<String> titles;

    public MyPageAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
