/*
 * Gives ViewPager2 the caller's own Fragment instances instead of creating new ones. Each instance
 * gets a stable id through an IdentityHashMap, so the same object keeps its id after reordering,
 * while a replacement instance, even an equal one, gets a new id.
 */
package com.braredor.scan.scanningking.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * ViewPager2 的页面适配器：每页就是列表里已建好的 Fragment 实例，调用方可直接从自己的列表取当前页。
 * 每个 Fragment 实例有自己的 item id，列表换了新实例后不会复用旧页面。
 */
public class ViewPageAdapter extends FragmentStateAdapter {

    private final List<Fragment> fragmentList;
    private final Map<Fragment, Long> ids = new IdentityHashMap<>();
    private long nextId = 1;

    public ViewPageAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<Fragment> fragmentList) {
        super(fragmentManager, lifecycle);
        this.fragmentList = fragmentList == null ? new ArrayList<Fragment>() : fragmentList;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The list's own instance is returned, so the caller can reach the page directly.
        return fragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        return fragmentList.size();
    }

    @Override
    public long getItemId(int position) {
        Fragment fragment = fragmentList.get(position);
        Long id = ids.get(fragment);
        if (id == null) {
            // Ids start at 1 and only grow. For example, positions 0 and 1 get 1 and 2, and a new
            // fragment placed at 1 gets 3.
            id = nextId++;
            ids.put(fragment, id);
        }
        return id;
    }

    @Override
    public boolean containsItem(long itemId) {
        for (Fragment fragment : fragmentList) {
            Long id = ids.get(fragment);
            if (id != null && id == itemId) return true;
        }
        return false;
    }
}
