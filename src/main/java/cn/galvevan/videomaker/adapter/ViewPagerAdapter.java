/*
 * Feeds a classic ViewPager from a caller-provided list of BaseFragment pages, with the list index
 * as position and the list size as count. The two-argument constructor resumes only the current
 * page, and the three-argument one lets the caller pick the FragmentPagerAdapter behaviour.
 */
package cn.galvevan.videomaker.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.galvevan.videomaker.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    public List<BaseFragment> fragments = new ArrayList<>();

    public ViewPagerAdapter(@NonNull FragmentManager fm, List<BaseFragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    public ViewPagerAdapter(@NonNull FragmentManager fm, List<BaseFragment> fragments, int behavior) {
        super(fm, behavior);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * The item id is taken from each fragment's hashCode rather than from its index, so the id the
     * pager uses to find an existing fragment follows the instance rather than its slot.
     */
    @Override
    public long getItemId(int position) {
        return fragments.get(position).hashCode();
    }
}
