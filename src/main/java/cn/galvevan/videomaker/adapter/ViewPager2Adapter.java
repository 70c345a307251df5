/*
 * Supplies a ViewPager2 with pages from a caller-provided list of BaseFragment instances, so the
 * page position is the list index and the page count is the list size.
 */
package cn.galvevan.videomaker.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import cn.galvevan.videomaker.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ViewPager2Adapter extends FragmentStateAdapter {

    public List<BaseFragment> fragments = new ArrayList<>();

    public ViewPager2Adapter(@NonNull FragmentActivity fragmentActivity, List<BaseFragment> fragments) {
        super(fragmentActivity);
        // The list is kept by reference, not copied, so later changes to the caller's list change
        // what createFragment and getItemCount return.
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
