/*
 * Text-to-speech screen with two tabs, single-voice and multi-voice, each a fragment in a
 * ViewPager under a MagicIndicator title bar. It reuses fragments the fragment manager restored
 * and creates the missing ones. Title taps move the pager, and page changes update the indicator
 * through FragmentContainerHelper. Over EventBus it posts TextSpeechNextEvent when next is tapped,
 * and it handles TransToSpeechEvent by showing or hiding the loading view and relabelling that
 * button. Pausing stops playback in both fragments, and destroy unregisters from EventBus and
 * releases the speech manager.
 */
package cn.galvevan.videomaker.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.activitystack.SpeechSynthManager;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.bean.event.TextSpeechNextEvent;
import cn.galvevan.videomaker.bean.event.TransToSpeechEvent;
import cn.galvevan.videomaker.fragment.MultipleVoiceTransSpeechFragment;
import cn.galvevan.videomaker.fragment.SingleWordTransVoiceFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文字转语音的页面
 */
public class WordTransVoiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index order must match the fragments list: 0 is the single-voice fragment and 1 the
     * multi-voice one.
     */
    public static final String[] TITLES = new String[]{"单人配音", "多人配音"};
    public TextView tvNext;
    public View loadingView;
    /**
     * Receives page-selected positions so the indicator highlights the matching title.
     */
    public FragmentContainerHelper pagerNavigatorHelper = new FragmentContainerHelper();
    public List<Fragment> fragments = new ArrayList<>();
    public ViewPager viewPager;
    public MagicIndicator magicIndicator;
    public SingleWordTransVoiceFragment singleFragment;
    public MultipleVoiceTransSpeechFragment multipleFragment;
    public SpeechSynthManager ttsPlayer;


    @Override
    public int getLayoutId() {
        return R.layout.activity_word_trans_voice;
    }

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        return true;
    }

    @Override
    public void initViews() {
        // EventBus refuses to register the same subscriber twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvNext = findViewById(R.id.tv_next);
        tvNext.setOnClickListener(this);
        loadingView = findViewById(R.id.include_progress_view);
        viewPager = findViewById(R.id.vp_container);
        magicIndicator = findViewById(R.id.magic_indicator);
        // The instance obtained here is released in onDestroy.
        ttsPlayer = SpeechSynthManager.getInstance(this);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                indicator.setFillColor(ContextCompat.getColor(context, R.color.orange_ff9));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                // The navigator passes indexes from 0 to getCount()-1, so TITLES[index] stays in
                // range.
                simplePagerTitleView.setText(TITLES[index]);
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.color_30));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.color_ff));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // false switches pages without the smooth-scroll animation.
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        pagerNavigatorHelper.attachMagicIndicator(magicIndicator);
        // After recreation the fragment manager restores the pager's fragments, and
        // FragmentPagerAdapter reuses them instead of calling getItem. Picking them up here keeps
        // singleFragment and multipleFragment pointing at the fragments actually shown.
        if (getSupportFragmentManager().getFragments().size() > 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SingleWordTransVoiceFragment) {
                    singleFragment = (SingleWordTransVoiceFragment) fragment;
                } else if (fragment instanceof MultipleVoiceTransSpeechFragment) {
                    multipleFragment = (MultipleVoiceTransSpeechFragment) fragment;
                }
            }
        }
        if (singleFragment == null) {
            singleFragment = new SingleWordTransVoiceFragment();
        }
        if (multipleFragment == null) {
            multipleFragment = new MultipleVoiceTransSpeechFragment();
        }
        // Added in TITLES order, single first and multiple second.
        fragments.add(singleFragment);
        fragments.add(multipleFragment);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        // A limit of 2 keeps both fragments alive, so onPause can reach either one.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pagerNavigatorHelper.handlePageSelected(position);
            }
        });
        viewPager.setCurrentItem(0, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next:
                EventBus.getDefault().post(new TextSpeechNextEvent());
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ttsPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Both fragments may be playing, since both stay alive, so each is stopped.
        if (multipleFragment != null) {
            multipleFragment.stopPlayback();
        }
        if (singleFragment != null) {
            singleFragment.stopIfSynthesizing();
        }
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void transToWordStatus(TransToSpeechEvent event) {
        // Codes 1 and 3 hide the loading view and restore the next label, code 2 shows the loading
        // view, and any other code changes nothing. ThreadMode.MAIN keeps these view updates on
        // the main thread.
        switch (event.code) {
            case 1:
            case 3:
                loadingView.setVisibility(View.GONE);
                tvNext.setText("下一步");
                break;
            case 2: //转换中
                loadingView.setVisibility(View.VISIBLE);
                tvNext.setText("转换中");
                break;
        }
    }
}
