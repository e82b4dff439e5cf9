/*
 * Serves a fixed list of Fragments to a ViewPager, with optional per-page titles. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed, while the other pages
 * are held at started.
 */
package com.braredor.scan.scanningking.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * androidx ViewPager 的页面适配器：固定的一组 Fragment，可选每页标题（titles 可为 null）。
 */
public class XFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragmentList;
    private final String[] titles;

    public XFragmentAdapter(@NonNull FragmentManager fm, List<Fragment> fragmentList, String[] titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // A null list becomes an empty pager, while a given list is used as is.
        this.fragmentList = fragmentList == null ? new ArrayList<Fragment>() : fragmentList;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A missing title array, or a page beyond its length, yields null instead of an exception.
        if (titles != null && position >= 0 && position < titles.length) {
            return titles[position];
        }
        return null;
    }
}
