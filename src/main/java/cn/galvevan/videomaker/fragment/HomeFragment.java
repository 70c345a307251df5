/*
 * Home screen fragment with a tab strip above a two-page pager (drafts and video tutorials) and an
 * image banner loaded from the network. initViews registers with EventBus, fills three tab titles,
 * sets up the pager and indicator, and starts the first banner load. onResume, becoming visible
 * and page changes each post a BannerRefreshEvent, which bannerRefresh turns into a new load
 * unless the bannerLoading flag is set. A successful load caches the banner list as JSON in
 * preferences and shows it, while a failed load falls back to that cache. The third tab launches
 * an activity instead of selecting a page, and page changes are reported to an optional
 * HomeStateListener.
 */
package cn.galvevan.videomaker.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.WebActivity;
import cn.galvevan.videomaker.activity.WordTransVoiceActivity;
import cn.galvevan.videomaker.adapter.BannerImageAdapter;
import cn.galvevan.videomaker.adapter.ViewPagerAdapter;
import cn.galvevan.videomaker.base.BaseFragment;
import cn.galvevan.videomaker.basics.activity.BasicWordTransVoiceActivity;
import cn.galvevan.videomaker.bean.BannerEntity;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.event.BannerRefreshEvent;
import cn.galvevan.videomaker.view.NoScrollViewPager;
import cn.galvevan.videomaker.view.ScaleTransitionPagerTitleView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import app.util.AppHelper;
import app.util.PrefsHelper;
import app.util.StringUtils;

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

import listener.HomeStateListener;

import agreement.AgreementHelper;

import network.ApiManager;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.magic_indicator)
    public MagicIndicator magicIndicator;
    @BindView(R.id.view_pager)
    public NoScrollViewPager mViewPager;
    @BindView(R.id.banner)
    public Banner mBanner;

    /**
     * Tab labels read by the indicator adapter; initViews refills it with three entries while the
     * pager gets only two fragments.
     */
    public List<String> titles = new ArrayList<>();
    /**
     * Set in initViews to the first pager page and handed out by getDraftBoxFragment; null before
     * initViews runs.
     */
    public DraftBoxFragment draftBoxFragment;
    /**
     * Set true when a banner request starts and cleared only in the error handler, so after a
     * successful load every later BannerRefreshEvent is ignored, while after a failure the next
     * event retries.
     */
    public boolean bannerLoading;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_home;
    }

    /**
     * Optional page-selection callback; every use is null-checked, so leaving it unset just skips
     * the notifications.
     */
    public HomeStateListener pageChangeListener;


    /**
     * banner数据刷新
     *
     * @param bannerRefreshEvent 刷新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bannerRefresh(BannerRefreshEvent bannerRefreshEvent) {
        // 加载Banner
        if (!bannerLoading) {
            // The flag check keeps the repeated events from onResume, setUserVisibleHint and
            // onPageSelected from starting a new request while one is marked as running.
            loadBanner();
        }
    }

    @Override
    public void onDestroy() {
        // Registration happens in initViews; the check covers a fragment destroyed before it
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground asks for a banner refresh; bannerRefresh decides whether
        // a load actually starts.
        EventBus.getDefault().post(new BannerRefreshEvent());
    }

    @Override
    public void initViews() {
        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        titles.clear();
        titles.add("草稿");
        titles.add("视频教程");
        titles.add("文字转语音");

        // 添加数据
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(draftBoxFragment = new DraftBoxFragment());
        fragments.add(new VideoTutorialFragment());
        // The adapter holds only the draft and tutorial fragments, so pager positions are 0 and 1;
        // the third title is handled by its click listener rather than by a page.
        mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragments, 0));
        initIndicator();

        // The first load starts directly and sets bannerLoading, so refresh events posted before
        // it ends are dropped.
        loadBanner();
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                EventBus.getDefault().post(new BannerRefreshEvent());
                super.onPageSelected(position);
                // Page 0 reports through onTabStateShown and page 1 through onHomeStateChanged,
                // each with the new position; nothing is sent when no listener is set.
                if (position == 0 && pageChangeListener != null)
                    pageChangeListener.onTabStateShown(position);
                else if (pageChangeListener != null)
                    pageChangeListener.onHomeStateChanged(position);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible posts a refresh; the tab click handler calls this with false
        // before starting an activity, which posts nothing.
        if (isVisibleToUser) {
            EventBus.getDefault().post(new BannerRefreshEvent());
        }
    }

    public final void showBanner(List<BannerEntity> bannerEntities) {
        // A null or empty list leaves the banner as it was, so an empty response never clears
        // images already shown.
        if (bannerEntities == null || bannerEntities.isEmpty())
            return;
        // Each call rebuilds the adapter and circle indicator (6dp normal, 12dp selected width)
        // and restarts the banner; the lifecycle observer ties the banner to this fragment's
        // lifecycle.
        mBanner.addBannerLifecycleObserver(this)//添加生命周期自动处理解除订阅
                .setAdapter(new BannerImageAdapter(bannerEntities))
                .setIndicator(new CircleIndicator(getContext()))
                .setBannerRound(UIUtil.dip2px(getContext(), 5.0))
                .setIndicatorSelectedColor(Color.parseColor("#E9445A"))
                .setIndicatorNormalColor(Color.parseColor("#9b7ac0"))
                .setIndicatorWidth(UIUtil.dip2px(getContext(), 6.0), UIUtil.dip2px(getContext(), 12.0))
                .start();

        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // Data that is not a BannerEntity is ignored; otherwise the entry's name and url
                // open in WebActivity.
                if (data instanceof BannerEntity) {
                    BannerEntity bean = (BannerEntity) data;
                    WebActivity.start(getContext(), bean.getName(), bean.getUrl());
                }
            }
        });
    }

    /**
     * Builds the tab strip and links it to the pager; the offscreen limit of 2 keeps both pager
     * pages created, since the pager holds only two.
     */
    public final void initIndicator() {
        // 添加预加载数量
        mViewPager.setOffscreenPageLimit(2);
        magicIndicator.setBackgroundColor(getResources().getColor(R.color.color_act_bg));
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // With adjust mode off the titles keep their own widths and the strip can scroll instead
        // of stretching to fill the width.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Null-safe count; the list is initialized at its declaration, so this is normally
                // three.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                // Each title is a scaling text view wrapped in a badge container; auto-cancel
                // removes a badge once its tab is selected.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(titles.get(position));
                titleView.setTextSize(18);
                titleView.setNormalColor(getResources().getColor(R.color.color_color_666666));
                titleView.setSelectedColor(getResources().getColor(R.color.color_black_2_2_2));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tab 2 has no page: with the agreement accepted it opens
                        // WordTransVoiceActivity only when requireLogin returns true, otherwise
                        // BasicWordTransVoiceActivity opens without a login check; tabs 0 and 1
                        // switch the pager.
                        if (position == 2) {
                            if (AgreementHelper.isAgreed())
                            {
                                if (AppHelper.requireLogin(getActivity())) {
                                    // Marks the fragment hidden before leaving, which posts no
                                    // refresh; the next onResume posts one.
                                    setUserVisibleHint(false);
                                    startActivity(new Intent(getActivity(), WordTransVoiceActivity.class));
                                }
                            } else {
                                setUserVisibleHint(false);
                                startActivity(new Intent(getActivity(), BasicWordTransVoiceActivity.class));
                            }
                        } else
                            mViewPager.setCurrentItem(position);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(titleView);
                badgePagerTitleView.setAutoCancelBadge(true);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A fixed 20dp by 3dp line with 1.5dp rounded ends, offset 7dp from the bottom;
                // MODE_EXACTLY uses that width instead of the title width, and the two
                // interpolators move its ends at different rates during swipes.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setRoundRadius(UIUtil.dip2px(context, 1.5d));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setYOffset(UIUtil.dip2px(context, 7d));
                indicator.setLineHeight(UIUtil.dip2px(context, 3d));
                indicator.setLineWidth(UIUtil.dip2px(context, 20d));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(Color.parseColor("#DC3C50"));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                // Weights are read only in adjust mode, which this navigator turns off.
                return 0.5f;
            }
        });
        // The navigator must be set before binding so the pager's scroll and selection events
        // drive these titles and the line.
        magicIndicator.setNavigator(commonNavigator);

        //绑定指示器和ViewPager
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * 加载首页banner
     */
    public final void loadBanner() {
        // Set before subscribing and cleared only on error, as described at the field.
        bannerLoading = true;
        addDisposable(ApiManager.getInstance().getApiService().getBannerList("sylbt")
                .compose(getSchedulerTransformer())
                .subscribe(new Consumer<BaseResponse<List<BannerEntity>>>() {
                    @Override
                    public void accept(BaseResponse<List<BannerEntity>> listBaseResponse) throws Throwable {
                        // The payload is cached before display, so the latest successful list is
                        // what the error path replays; a null data field is written by Gson as
                        // "null", which later parses back to null and is skipped.
                        PrefsHelper.putStringSync(getActivity(), "home_banner_cache", new Gson().toJson(listBaseResponse.getData()));
                        showBanner(listBaseResponse.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Clearing the flag here lets the next BannerRefreshEvent retry the
                        // request.
                        bannerLoading = false;
                        /** 取缓存数据*/
                        String bannerCache = PrefsHelper.getString(getActivity(), "home_banner_cache", "");
                        // A missing or empty cache shows nothing, and a cached list shows only if
                        // it parses to at least one entry; the error is printed either way.
                        if (!StringUtils.isStringEmpty(bannerCache)) {
                            List<BannerEntity> bannerEntities = new Gson().fromJson(bannerCache, new TypeToken<List<BannerEntity>>() {
                            }.getType());
                            if (bannerEntities != null && bannerEntities.size() > 0) {
                                showBanner(bannerEntities);
                            }
                        }
                        throwable.printStackTrace();
                    }
                }));
    }

    public DraftBoxFragment getDraftBoxFragment() {
        // Returns the instance built in initViews, or null before views are initialized.
        return draftBoxFragment;
    }

    public void setPageChangeListener(HomeStateListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }
}
