/*
 * Lets the user browse voice categories in tabs, pick a voice, and return it to the caller.
 * loadCategories fetches the category list over the network and prepends a local hot entry.
 * setupTabs then builds one AudioPeopleFragment per category and wires the ViewPager to a
 * MagicIndicator tab strip. A choice made inside a fragment arrives as an AudioPeopleEvent on
 * EventBus, which puts voice_people and people_name into the result and finishes the activity.
 * Pause and resume are forwarded to every fragment so their playback follows the activity, and a
 * failed load shows an error view whose retry button reloads.
 */
package cn.galvevan.videomaker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.PeopleVoiceCategorysBean;
import cn.galvevan.videomaker.bean.event.AudioPeopleEvent;
import cn.galvevan.videomaker.dialog.LoadingDialog;
import cn.galvevan.videomaker.fragment.AudioPeopleFragment;
import cn.galvevan.videomaker.view.ScaleTransitionPagerTitleView;

import io.reactivex.rxjava3.functions.Consumer;

import io.reactivex.rxjava3.schedulers.Schedulers;

import network.ApiManager;

import prefs.PreferenceStore;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioPeopleActivity extends BaseActivity
{
    @BindView(R.id.magic_indicator)
    public MagicIndicator magicIndicator;
    @BindView(R.id.voice_people_vp)
    public ViewPager voicePeopleVp;
    @BindView(R.id.tab_content)
    public LinearLayout tabContent;
    /**
     * Shown in place of tabContent whenever loading fails or returns no categories.
     */
    @BindView(R.id.ll_network_error)
    public LinearLayout llNetworkError;

    /**
     * 分类数据列表
     */
    private List<PeopleVoiceCategorysBean> categoryList = new ArrayList<>();
    /**
     * 对应tabs的fragment列表
     */
    private List<AudioPeopleFragment> fragmentList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_audio_people;
    }

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        return true;
    }


    @Override
    public void initViews()
    {
        // The registration check stops a repeated initViews from registering twice, which EventBus
        // would reject with an exception.
        if(!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }

        loadCategories();
    }

    //加载分类数据
    private void loadCategories() {
        //先隐藏数据加载错误页面，加载失败时再显示
        llNetworkError.setVisibility(View.GONE);
        //获取分类数据
        addDisposable(ApiManager.getInstance().getApiService()
            .getAnchorCategories(PreferenceStore.getInstance(BaseApplication.context).getString("access_token"))
            //切换线程
            .compose(AudioPeopleActivity::applySchedulers)
            .subscribe(new Consumer<BaseResponse<List<PeopleVoiceCategorysBean>>>() {
                @Override
                public void accept(BaseResponse<List<PeopleVoiceCategorysBean>> response) throws Throwable
                {
                    // Success with at least one category replaces the list, with a local 热门 entry
                    // marked hot placed first. For example, three server categories give four
                    // tabs, with the hot tab at index 0. A null or empty list is handled like a
                    // failure.
                    if (response.getData() != null && response.getData().size() > 0)
                    {
                        categoryList.clear();//清空列表
                        PeopleVoiceCategorysBean hotBean = new PeopleVoiceCategorysBean();
                        hotBean.setName("热门");
                        hotBean.setHot(1);
                        categoryList.add(hotBean);
                        categoryList.addAll(response.getData());
                        //显示多个tab的方法
                        setupTabs();
                        tabContent.setVisibility(View.VISIBLE);
                        // Each outcome of the request dismisses the loading dialog, which the
                        // retry button shows before reloading.
                        LoadingDialog.dismissDialog();
                    }
                    else
                    {
                        tabContent.setVisibility(View.GONE);
                        llNetworkError.setVisibility(View.VISIBLE);
                        LoadingDialog.dismissDialog();
                    }
                }
                //接受上面的Throwable的消息
            },new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    LoadingDialog.dismissDialog();
                    tabContent.setVisibility(View.GONE);
                    llNetworkError.setVisibility(View.VISIBLE);
                }
            })
        );
    }

    /**
     * 显示多个tab的方法
     */
    private void setupTabs()
    {
        //先清空列表
        fragmentList.clear();

        // fragmentList is the same list the adapter reads. It is cleared and refilled in category
        // order so that fragment i always matches tab i.
        for(PeopleVoiceCategorysBean bean : categoryList)
        {
            fragmentList.add(AudioPeopleFragment.newInstance(bean.getCate_id(), bean.isHot()));
        }

        CommonNavigator commonNavigator = new CommonNavigator(this);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return categoryList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                ScaleTransitionPagerTitleView scaleTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                scaleTransitionPagerTitleView.setText(categoryList.get(index).getName());
                scaleTransitionPagerTitleView.setTextSize(18);
                scaleTransitionPagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                scaleTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.color_42506B));
                scaleTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.color_3E5AFC));
                scaleTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int currentItem = voicePeopleVp.getCurrentItem();
                        // Neighbouring tabs, e.g. 2 to 3, scroll smoothly; farther jumps such as 0
                        // to 3 switch without animation.
                        if (currentItem != -1 && Math.abs(index - currentItem) != 1) {
                            voicePeopleVp.setCurrentItem(index, false);
                        } else {
                            voicePeopleVp.setCurrentItem(index);
                        }
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(scaleTransitionPagerTitleView);
                badgePagerTitleView.setAutoCancelBadge(true);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setRoundRadius(UIUtil.dip2px(context, 5));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(ContextCompat.getColor(context, 2131034238));
                return indicator;
            }
        });

        // A new adapter is made on every setupTabs call, so a retry rebuilds the pager from the
        // refreshed list.
        voicePeopleVp.setAdapter(new AudioAdapter(getSupportFragmentManager(), fragmentList));
        magicIndicator.setNavigator(commonNavigator);
        //设置ViewPager能缓存的页卡数
        voicePeopleVp.setOffscreenPageLimit(categoryList.size());
        //将ViewPager和MagicIndicator进行绑定
        ViewPagerHelper.bind(magicIndicator, voicePeopleVp);
    }


    @OnClick(R.id.back_view)
    public void onClick() {
        finish();
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Reaches every fragment whether or not it is visible. fragmentList is empty until
        // categories load, so nothing happens before then.
        for(AudioPeopleFragment f : fragmentList)
        {
            f.pausePlayback();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        for(AudioPeopleFragment f : fragmentList)
        {
            f.resumePlayback();
        }
    }

    /**
     * Delivered on the main thread, as its annotation requests, because it sets the result and
     * finishes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void use(AudioPeopleEvent event) {
        Intent intent = new Intent();
        intent.putExtra("voice_people", event.getVoice());
        intent.putExtra("people_name", event.getName());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Subscribes on the io scheduler and delivers on the main thread, so the success and error
     * consumers in loadCategories can touch views.
     */
    public static ObservableSource applySchedulers(Observable upstream)
    {
        return upstream
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io());
    }

    @OnClick({R.id.back_view, R.id.retry})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_view://返回按钮
                finish();
                break;
            case R.id.retry://重试按钮
                // The dialog shown here is dismissed by whichever outcome loadCategories reaches.
                LoadingDialog.showOnMainThread(this, "");
                loadCategories();
                break;
        }
    }

    public class AudioAdapter extends FragmentPagerAdapter
    {
        public List<AudioPeopleFragment> fragments;

        public AudioAdapter(@NonNull FragmentManager fm, List<AudioPeopleFragment> audioPeopleFragments)
        {
            super(fm);
            // Keeps the activity's own fragmentList rather than a copy, so getCount and getItem
            // see its current contents.
            fragments = audioPeopleFragments;
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }
    }

}
