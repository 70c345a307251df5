/*
 * Hosts a single text-to-speech page in a ViewPager with a MagicIndicator title strip, and links
 * the toolbar to that page through EventBus. The next button posts TextSpeechNextEvent.
 * TransToSpeechEvent posts, received on the main thread, switch the loading view and the button
 * text. After recreation the page fragment already in the fragment manager is reused instead of a
 * new one. The activity registers on the bus in initViews and unregisters in onDestroy, stops the
 * page's synthesis in onPause and releases the speech manager on destroy.
 */
package cn.galvevan.videomaker.basics.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;


import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.basics.fragment.BasicSingleWordTransVoiceFragment;
import cn.galvevan.videomaker.bean.event.TextSpeechNextEvent;
import cn.galvevan.videomaker.bean.event.TransToSpeechEvent;
import cn.galvevan.videomaker.fragment.SingleWordTransVoiceFragment;

import app.activitystack.SpeechSynthManager;


import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.ThreadMode;

public class BasicWordTransVoiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each entry becomes one tab, and tab index i selects page i of fragments.
     */
    public static final String[] titles = new String[] {"文字转语音"};

    public View loadingView;
    /**
     * Tracks the selected tab for the indicator once it is attached in initViews.
     */
    public FragmentContainerHelper indicatorHelper = new FragmentContainerHelper();
    public ViewPager viewPager;
    public MagicIndicator magicIndicator;
    public List<Fragment> fragments = new ArrayList<>();
    public TextView nextButton;
    public SpeechSynthManager speechHelper;
    public BasicSingleWordTransVoiceFragment wordFragment;

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_trans_voice;
    }

    @Override
    public void initViews() {
        // EventBus throws when the same subscriber registers twice, so registration is skipped if
        // it is already done.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        findViewById(R.id.tv_back).setOnClickListener(this);
        nextButton = findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);
        loadingView = findViewById(R.id.view_loading);
        viewPager = findViewById(R.id.vp_progress);
        magicIndicator = findViewById(R.id.magic_indicator);

        speechHelper = SpeechSynthManager.getInstance(this);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.normal_text_color));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.colorPrimary));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Updates the indicator and then jumps to the page without a scroll
                        // animation.
                        indicatorHelper.handlePageSelected(index);
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Draws a filled background behind the selected title.
                WrapPagerIndicator badgePagerIndicator = new WrapPagerIndicator(context);
                badgePagerIndicator.setFillColor(ContextCompat.getColor(context, R.color.colorPrimary50));
                return badgePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        indicatorHelper.attachMagicIndicator(magicIndicator);

        // After recreation the fragment manager already holds the restored page fragment, and
        // reusing it avoids a second copy; if several match, the last one found is kept.
        if (getSupportFragmentManager().getFragments().size() > 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BasicSingleWordTransVoiceFragment) {
                    wordFragment = (BasicSingleWordTransVoiceFragment) fragment;
                }
            }
        }
        // On first creation nothing is found, so a new page fragment is made.
        if (wordFragment == null) {
            wordFragment = new BasicSingleWordTransVoiceFragment();
        }
        fragments.add(wordFragment);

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
        // With one page the limit is 1, so the page is never destroyed while swiping.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_next:
                EventBus.getDefault().post(new TextSpeechNextEvent());
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered here so no further events reach this activity once it is being destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // speechHelper is assigned only in initViews. This is non-null here because shouldInit always
        // returns true, so initViews always runs in onCreate.
        speechHelper.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (wordFragment != null) {
            // Stops synthesis whenever the activity leaves the foreground; wordFragment is null
            // only if initViews has not run.
            wordFragment.stopSynthesizing();
        }
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void transToWordStatus(TransToSpeechEvent transToSpeechEvent) {
        // Code 2 shows the loading view and changes the button label; codes 1 and 3 hide it and
        // restore the label; any other code leaves both unchanged.
        switch (transToSpeechEvent.code) {
            case 2:
                loadingView.setVisibility(View.VISIBLE);
                nextButton.setText("转换中");
                break;
            case 1:
            case 3:
                loadingView.setVisibility(View.GONE);
                nextButton.setText("下一步");
                break;
        }
    }
}
