/*
 * Fragment that hosts a pager of audio pages under a row of text tabs built from categories
 * fetched from the server. initViews may show the title bar, builds the tab colors and requests
 * the categories. On success it sets dataLoaded and builds one DubbingFragment per category plus
 * two local audio pages; on failure it builds only the two local pages. Tab taps and page changes
 * both keep a single tab selected, and currentFragment tracks the shown page so that visibility
 * changes reach it. Becoming visible again before the data has loaded runs initViews again.
 */
package cn.galvevan.videomaker.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.ViewPagerAdapter;
import cn.galvevan.videomaker.base.BaseFragment;
import cn.galvevan.videomaker.bean.AudioCategoryBean;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.view.NoScrollViewPager;

import ui.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import network.ApiManager;

import util.function.ThrowingConsumer;

/**
 * description:文案fragment
 */

public class CopywriterFragment extends BaseFragment {
    /**
     * When isShowTitle is true, initViews makes the title bar visible; otherwise the bar keeps its
     * layout visibility.
     */
    public static CopywriterFragment newInstance(boolean isShowTitle) {
        CopywriterFragment copywriterFragment = new CopywriterFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowTitle", isShowTitle);
        copywriterFragment.setArguments(bundle);
        return copywriterFragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_dubbing;
    }
    /**
     * Set only when the category request succeeds. Until then, each time the fragment becomes
     * visible initViews runs again, which rebuilds the local-only tabs shown after a failure.
     */
    public boolean dataLoaded;
    @BindView(R.id.title)
    public RelativeLayout title;
    @BindView(R.id.ll_copywriter)
    public LinearLayout llCopywriter;
    @BindView(R.id.vp_copywriter)
    public NoScrollViewPager vpCopywriter;
    public List<BaseFragment> fragments = new ArrayList<>();
    public ViewPagerAdapter pagerAdapter;
    /**
     * Kept so that buildTabs can remove the previous listener before adding a new one; otherwise
     * each rebuild would stack another listener on the pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    public BaseFragment currentFragment;
    public List<TextView> tabViews = new ArrayList<>();

    @Override
    public void initViews() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            boolean isShowTitle = bundle.getBoolean("isShowTitle", false);
            if (isShowTitle) {
                title.setVisibility(View.VISIBLE);
            }
        }
        // The unselected state is written as the negated attribute. ColorStateList uses the first
        // entry that matches, so selected tabs get the theme text color and all others get the sub
        // color.
        final int[][] states = new int[][]{
                new int[]{-android.R.attr.state_selected},//添加了两种状态，android:state_selected:表示是否选择此属性值
                new int[]{android.R.attr.state_selected},
        };
        final int[] colors = new int[]{
                getResources().getColor(R.color.dialog_text_sub_color),//定义对应状态的颜色
                getResources().getColor(R.color.app_theme_text_color),
        };
        final ColorStateList tabColors = new ColorStateList(states, colors);//状态选择器
        addDisposable(ApiManager.getInstance().getApiService().getAudioCategories("2")
                .compose(this.getSchedulerTransformer())
                .subscribe(new ThrowingConsumer<BaseResponse<List<AudioCategoryBean>>>() {
                    @Override
                    public void accept(BaseResponse<List<AudioCategoryBean>> listBaseResponse) throws Throwable {
                        dataLoaded = true;
                        buildTabs(listBaseResponse.getData(), tabColors);
                    }
                }, new ThrowingConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // On failure there are only two tabs, "我的音频" and "本地音频".
                        buildTabs(null, tabColors);
                    }
                }));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwarding the hint keeps the child page that is shown in step with this fragment's own
        // visibility.
        if (!isVisibleToUser) {
            if (null != currentFragment) {
                currentFragment.setUserVisibleHint(false);
            }
        } else {
            // Repeats the whole setup, including the category request, while no success has
            // arrived. The isAdded and context checks keep it from running before the fragment is
            // attached.
            if (!dataLoaded && isAdded() && getContext() != null) {
                initViews();
            }
            if (null != currentFragment) {
                currentFragment.setUserVisibleHint(true);
            }
        }
    }

    public final void buildTabs(List<AudioCategoryBean> cateList, ColorStateList tabColors) {

        // On a rebuild, the old pages are detached from the pager and removed from the child
        // fragment manager at once, before the new adapter is created.
        if (pagerAdapter != null) {
            vpCopywriter.setAdapter(null);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (BaseFragment fragment : fragments) {
                transaction.remove(fragment);
            }
            transaction.commitNowAllowingStateLoss();
        }
        fragments.clear();
        llCopywriter.removeAllViews();
        tabViews.clear();
        if (cateList == null) {
            for (int i = 0; i < 2; i++) {
                TextView tabView = new TextView(getContext());
                if (i == 0) {
                    fragments.add(LocalAudioFragment.newInstance(true));
                    tabView.setText("我的音频");
                } else {
                    fragments.add(LocalMusicFileFragment.newInstance(true));
                    tabView.setText("本地音频");
                }
                tabView.setTextColor(tabColors);
                tabView.setBackground(getResources().getDrawable(R.drawable.sel_video_tab));
                tabView.setTextSize(15);
                tabView.setGravity(Gravity.CENTER);
                tabView.setSelected(false);
                tabView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(getContext(), 88.0), ViewGroup.LayoutParams.MATCH_PARENT));
                // The tag stores the tab's index so the click handler can map the tab to its page.
                tabView.setTag(i);
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        vpCopywriter.setCurrentItem(position);
                        for (TextView tv : tabViews) {
                            tv.setSelected(false);
                        }
                        tabViews.get(position).setSelected(true);
                    }
                });
                llCopywriter.addView(tabView);
                tabViews.add(tabView);
            }
        } else {
            // With n categories there are n + 2 tabs: indices 0 to n-1 are server categories,
            // index n is "我的音频" and n+1 is "本地音频". For example, 3 categories give tabs 0 to 2 for
            // them and tabs 3 and 4 for the local pages.
            for (int i = 0; i < cateList.size() + 2; i++) {
                TextView tabView = new TextView(getContext());
                if (i < cateList.size()) {
                    tabView.setText(cateList.get(i).getName());
                    fragments.add(DubbingFragment.newInstanceHome(cateList.get(i).getCate_id(), true));
                } else if (i == cateList.size()) {
                    fragments.add(LocalAudioFragment.newInstance(true));
                    tabView.setText("我的音频");
                } else {
                    fragments.add(LocalMusicFileFragment.newInstance(true));
                    tabView.setText("本地音频");
                }
                tabView.setTextColor(tabColors);
                tabView.setBackground(getResources().getDrawable(R.drawable.sel_video_tab));
                tabView.setTextSize(15);
                tabView.setGravity(Gravity.CENTER);
                tabView.setSelected(false);
                tabView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(getContext(), 88.0), ViewGroup.LayoutParams.MATCH_PARENT));
                tabView.setTag(i);
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves the pager and selects only this tab. The page change listener then
                        // selects the same tab again and updates currentFragment.
                        int position = (int) v.getTag();
                        vpCopywriter.setCurrentItem(position);
                        for (TextView tv : tabViews) {
                            tv.setSelected(false);
                        }
                        tabViews.get(position).setSelected(true);
                    }
                });
                llCopywriter.addView(tabView);
                tabViews.add(tabView);
            }
        }
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragments, 0);
        vpCopywriter.setAdapter(pagerAdapter);
        // The offscreen limit equals the number of pages, so every page is kept alive rather than
        // destroyed when it leaves the screen.
        vpCopywriter.setOffscreenPageLimit(fragments.size());
        if (pageChangeListener != null) {
            vpCopywriter.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (TextView tv : tabViews) {
                    tv.setSelected(false);
                }
                tabViews.get(position).setSelected(true);
                // currentFragment follows both swipes and tab taps, so setUserVisibleHint always
                // reaches the page being shown.
                currentFragment = fragments.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        vpCopywriter.addOnPageChangeListener(pageChangeListener);
        // The first tab and currentFragment are set directly here rather than left to
        // onPageSelected. Both branches always build at least two pages, so index 0 exists.
        tabViews.get(0).setSelected(true);
        vpCopywriter.setCurrentItem(0);
        currentFragment = fragments.get(0);
    }
}
