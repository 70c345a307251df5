/*
 * Hosts the app's main screen, where a bottom navigation bar drives a four-page ViewPager2 (home,
 * copywriter, picture album, settings) with swiping turned off, so pages change only through
 * setCurrentItem calls. Every tab except home first passes an agreement check, and the freehand
 * entry opens a dialog instead of a page. A floating tip above the bar bobs up and down only while
 * the home page is current, homeState is 0 and there are no drafts. It is hidden when another tab
 * opens or the home state changes. The activity registers with EventBus in initViews, unregisters
 * in onDestroy, and on every resume starts a background thread for cache and font work.
 */
package cn.galvevan.videomaker.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.core.ProjectStorage;
import app.core.UserSession;

import butterknife.BindView;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.ViewPager2Adapter;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.base.BaseFragment;
import cn.galvevan.videomaker.bean.VideoElementEntity;
import cn.galvevan.videomaker.bean.event.HomeAnimationSwitch;
import cn.galvevan.videomaker.dialog.FreehandDialogFragment;
import cn.galvevan.videomaker.fragment.CopywriterFragment;
import cn.galvevan.videomaker.fragment.HomeFragment;
import cn.galvevan.videomaker.fragment.PictureAlbumFragment;
import cn.galvevan.videomaker.fragment.SettingFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.gyf.immersionbar.ImmersionBar;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import agreement.AgreementHelper;

import anim.AnimConstants;

import app.activitystack.FontManager;
import app.activitystack.ObjectCache;

import callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import listener.HomeStateListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import prefs.PreferenceStore;

import app.util.AppHelper;
import app.util.ClickUtil;
import app.util.ListCacheWriter;

/**
 * Receives home state callbacks from HomeFragment through HomeStateListener, which initViews sets
 * on that fragment.
 */
public class HomeActivity extends BaseActivity implements HomeStateListener {

    @BindView(R.id.bnve)
    public BottomNavigationViewEx bnve;

    @BindView(R.id.viewpager2)
    public ViewPager2 viewpager2;

    @BindView(R.id.rlFreehandTipContainer)
    public RelativeLayout rlFreehandTipContainer;

    /**
     * Kept so the navigation handler can set user-visible hints; each fragment's pager index is
     * fixed by the order in which initViews adds it.
     */
    public CopywriterFragment copywriterFragment;

    public PictureAlbumFragment pictureAlbumFragment;

    public HomeFragment homeFragment;

    /**
     * 首页当前状态
     */
    public int homeState = 0;

    public ProjectStorage repository;

    @SuppressLint("RestrictedApi")
    @Override
    public void initViews() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.bg_white)
                .statusBarDarkFont(false, 0.7f)
                .fitsSystemWindows(true)
                .navigationBarEnable(false)
                .init();
        repository = ProjectStorage.getInstance();
        // From here on, homeAnimationListener receives every HomeAnimationSwitch posted on the
        // default bus.
        EventBus.getDefault().register(this);
        initPlugins();

        bnve.enableAnimation(false);
        bnve.enableItemShiftingMode(false);
        bnve.enableShiftingMode(false);


        // Page index equals list position: 0 home, 1 copywriter, 2 picture album, 3 settings. The
        // navigation handler and openSettingsTab hard-code these indices.
        List<BaseFragment> fragments = new ArrayList<>();
        homeFragment = new HomeFragment();
        // homeState is written only through the HomeStateListener methods below, so this is what
        // lets the home page control the tip.
        homeFragment.setPageChangeListener(this);
        fragments.add(homeFragment);
        copywriterFragment = CopywriterFragment.newInstance(true);
        fragments.add(copywriterFragment);
        pictureAlbumFragment = new PictureAlbumFragment();
        fragments.add(pictureAlbumFragment);
        fragments.add(new SettingFragment());
        viewpager2.setAdapter(new ViewPager2Adapter(this, fragments));
        // With swiping off, the page can change only through the navigation handler,
        // openSettingsTab or other setCurrentItem calls.
        viewpager2.setUserInputEnabled(false);
        // A limit of 4 with only 4 pages keeps every page within range, so no fragment is torn
        // down when another page is shown.
        viewpager2.setOffscreenPageLimit(4);
        //这里切换viewpager2和fragment的CurrentItem
        bnve.setCurrentItem(0);
        // The initial selection above is made before this listener is installed, so it does not
        // run the handler.
        bnve.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                final int itemId = item.getItemId();
                // The switch tests the captured itemId rather than onClick's id argument, and this
                // method returns whatever handleIdClick returns.
                return ClickUtil.handleIdClick(itemId, new ClickUtil.ClickListenerAdapter() {
                    @Override
                    public boolean onClick(int id) {
                        switch (itemId) {
                            case R.id.bottom_nav_homepage:
                                // The copywriter page stays attached offscreen, so each other tab
                                // explicitly tells it that it is no longer visible.
                                getCopywriterFragment(HomeActivity.this).setUserVisibleHint(false);
                                // Passing false jumps straight to the page without the scroll
                                // animation; the other tabs do the same.
                                viewpager2.setCurrentItem(0, false);
                                // Returning home brings the tip back only if the draft box is
                                // empty.
                                showTipIfNoElements();
                                break;
                            case R.id.bottom_nav_copywriter:
                                // If the agreement is not yet accepted, the page is not switched
                                // here. onDecline then runs bnve.setCurrentItem(0).
                                if(!AgreementHelper.checkAgreement(HomeActivity.this, new AgreementHelper.AgreementCallback() {
                                    @Override
                                    public void onDecline() {
                                        bnve.setCurrentItem(0);
                                        return;
                                    }
                                })){
                                    break;
                                }
                                // show copywriter
                                getCopywriterFragment(HomeActivity.this).setUserVisibleHint(true);
                                viewpager2.setCurrentItem(1, false);
                                hideFreehandTip();
                                break;
                            case R.id.bottom_nav_freehand:
                                if(!AgreementHelper.checkAgreement(HomeActivity.this, new AgreementHelper.AgreementCallback() {
                                    @Override
                                    public void onDecline() {
                                        bnve.setCurrentItem(0);
                                        return;
                                    }
                                })){
                                    // Unlike the other tabs, a failed check here returns false
                                    // instead of breaking out to the final return true.
                                    return false;
                                }
                                // show freehand
                                getCopywriterFragment(HomeActivity.this).setUserVisibleHint(false);
                                // The dialog opens only when requireLogin returns true; no page is
                                // switched in either case.
                                if(AppHelper.requireLogin(HomeActivity.this)){
                                    FreehandDialogFragment.showDialog(getSupportFragmentManager());
                                }
                                // 不选中该菜单项
                                return false;
                            case R.id.bottom_nav_picturealbum:
                                if(!AgreementHelper.checkAgreement(HomeActivity.this, new AgreementHelper.AgreementCallback() {
                                    @Override
                                    public void onDecline() {
                                        bnve.setCurrentItem(0);
                                        return;
                                    }
                                })){
                                    break;
                                }
                                // show pic album
                                getCopywriterFragment(HomeActivity.this).setUserVisibleHint(false);
                                // The album page is the only one besides the copywriter page whose
                                // visibility hint is set here.
                                getPictureAlbumFragment(HomeActivity.this).setUserVisibleHint(true);
                                viewpager2.setCurrentItem(2, false);
                                hideFreehandTip();
                                break;
                            case R.id.bottom_nav_settings:
                                if(!AgreementHelper.checkAgreement(HomeActivity.this, new AgreementHelper.AgreementCallback() {
                                    @Override
                                    public void onDecline() {
                                        bnve.setCurrentItem(0);
                                        return;
                                    }
                                })){
                                    break;
                                }
                                openSettingsTab();
                                break;
                            default:
                                break;
                        }
                        // Reached by every break, including a failed agreement check on the
                        // copywriter, album and settings tabs.
                        return true;
                    }
                });
            }
        });

        if (UserSession.isLoggedIn()) {
            // 创建用户相关的目录
            int userId = Integer.parseInt(PreferenceStore.getInstance(BaseApplication.instance).getString("user_id"));
            UserSession.createUserDirs(userId);
        }

        // The tip starts hidden and is shown later only through the event handler or the home
        // state callbacks.
        hideFreehandTip();

        Log.i("HomeActivity","android.os.Build.MODEL = "+android.os.Build.MODEL);
    }

    @SuppressLint("RestrictedApi")
    public final void startFreehandTipAnimation() {
        // Both guards confine the tip to the home page in state 0; otherwise the method returns
        // and the tip's current visibility is left as it is.
        if (homeState != 0){
            return;
        }
        if (viewpager2.getCurrentItem() != 0){
            return;
        }

        rlFreehandTipContainer.setVisibility(View.VISIBLE);
        // The selected and default colours are the same, so the third navigation label keeps this
        // colour whether or not it is selected.
        bnve.getLargeLabelAt(2).setTextColor(createTextColorStateList(Color.parseColor("#DC3C50"), Color.parseColor("#DC3C50")));

        // 系统动画时长缩放为 0 时不播放动画
        boolean animationEnabled = true;
        try {
            // field.get(null) works because the field is static. Any failure, such as the field
            // being absent or access being refused, leaves animationEnabled true.
            java.lang.reflect.Field field = ValueAnimator.class.getDeclaredField("sDurationScale");
            field.setAccessible(true);
            float durationScale = ((float) field.get(null));
            if (durationScale == 0.0f){
                animationEnabled = false;
            }
        }catch (Exception e){
            animationEnabled = true;
        }

        if (animationEnabled){
            // Cancelling the previous animator stops two animations from driving translationY at
            // once when this method runs again.
            if (tipAnimator != null) {
                tipAnimator.cancel();
            }
            // Moves the container from 0 to -20 pixels and, with REVERSE and INFINITE, back again,
            // so one up-and-down cycle takes 2000 ms until hideFreehandTip cancels it.
            tipAnimator = ObjectAnimator.ofFloat(rlFreehandTipContainer, "translationY", 0 ,-20);
            tipAnimator.setDuration(1000);
            tipAnimator.setRepeatCount(ValueAnimator.INFINITE);
            tipAnimator.setRepeatMode(ValueAnimator.REVERSE);
            tipAnimator.start();
        }
    }

    public final void initPlugins() {
        AnimConstants.init();
    }

    /**接收HomeAnimationSwitch对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void homeAnimationListener(HomeAnimationSwitch bean) {
        // A null or empty draft list, or a failed load, tries to show the tip, still subject to
        // the home page and state checks, while any draft hides it.
        ProjectStorage.getInstance().loadDraftInfo(
                new ProjectStorage.LoadCallback<ArrayList<VideoElementEntity>>() {
                    @Override
                    public void onSuccess(ArrayList<VideoElementEntity> data) {
                        if (data == null || data.isEmpty()) {
                            startFreehandTipAnimation();
                        } else {
                            hideFreehandTip();
                        }
                    }

                    @Override
                    public void onFailure() {
                        startFreehandTipAnimation();
                    }
                });
    }

    /**
     * Assigned only in startFreehandTipAnimation; hideFreehandTip cancels it and resets it to
     * null.
     */
    public ObjectAnimator tipAnimator;

    public final void uploadDataBackgroundAll(){
        // Each call starts a new thread, and onResume calls this on every resume, so each resume
        // starts another one.
        new Thread(new Runnable() { // 后台线程
            @Override
            public void run() {
                List<VideoElementEntity> subList = new ArrayList<VideoElementEntity>();
                ListCacheWriter writer = new ListCacheWriter();
                // The writer receives the repository and an empty list, and is then attached and
                // flushed in that order.
                writer.prepare(getRepository(HomeActivity.this),subList);
                writer.attach(getRepository(HomeActivity.this));
                writer.flush();

                // The outcome of the font load is not acted on, because both callbacks are empty.
                FontManager.getInstance().loadFonts(new FontManager.Callback2() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        }).start();
    }

    /**
     * 首页草稿为空时显示提示
     */
    @SuppressLint("RestrictedApi")
    public final void showTipIfNoElements() {
        // Nothing happens unless both the home fragment and its draft box exist. A non-empty list
        // does not hide a tip that is already showing.
        if (homeFragment != null && homeFragment.getDraftBoxFragment() != null) {
            List<VideoElementEntity> elementsTmp = homeFragment.getDraftBoxFragment().getVideoList();
            if (elementsTmp == null || elementsTmp.isEmpty()) {
                startFreehandTipAnimation();
            }
        }
    }

    @SuppressLint("RestrictedApi")
    public final void hideFreehandTip() {
        // GONE takes the container out of layout. The animator is then cancelled and dropped, so
        // the next start builds a fresh one.
        rlFreehandTipContainer.setVisibility(View.GONE);
        bnve.getLargeLabelAt(2).setTextColor(createTextColorStateList(Color.parseColor("#DC3C50"), Color.parseColor("#DC3C50")));
        if(tipAnimator != null){
            tipAnimator.cancel();
            tipAnimator = null;
        }
    }

    /**
     * Page 3 is SettingFragment, as fixed by the order in initViews.
     */
    public final void openSettingsTab() {
        copywriterFragment.setUserVisibleHint(false);
        viewpager2.setCurrentItem(3, false);
        hideFreehandTip();
    }

    /**
     * Static accessors that return the fields as they stand; the anonymous listeners in initViews
     * use two of them.
     */
    public static ProjectStorage getRepository(HomeActivity activity) {
        return activity.repository;
    }

    public static PictureAlbumFragment getPictureAlbumFragment(HomeActivity activity) {
        return activity.pictureAlbumFragment;
    }

    public static CopywriterFragment getCopywriterFragment(HomeActivity activity) {
        return activity.copywriterFragment;
    }

    @Override
    public int getLayoutId() {
        // Set as a side effect of supplying the layout id: ADJUST_PAN pans the window to keep the
        // focused field visible instead of resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_home;
    }

    @Override
    public boolean shouldInit(Bundle bundle) {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the settings page's avatar picker (ImagePicker, 188) answers this activity: its pages get the picture
        if (requestCode == 188) {
            // Only fragments held directly by this activity's fragment manager receive the result;
            // their child fragments are not visited here.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A single press does nothing and super.onBackPressed is never called, so back alone never
        // closes this screen.
        if (AppHelper.isDoubleBackPress()) {  //双击退出
            finish();
            try {
                // Any exception from System.exit is caught and ignored.
                System.exit(0);  //这样应用才算完全退出了
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ResponseCallback.release(this);
        // Matches the register call in initViews. Without it the event bus would keep this activity
        // referenced after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHomeStateChanged(int state) {
        // Any state change hides the tip. A nonzero state also blocks startFreehandTipAnimation
        // until a 0 is reported again.
        this.homeState = state;
        hideFreehandTip();
    }

    @Override
    public void onTabStateShown(int currentState) {
        // Unlike onHomeStateChanged, this checks the drafts again and may show the tip.
        this.homeState = currentState;
        showTipIfNoElements();
    }

    public String intentIndex;
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        intentIndex = intent.getStringExtra("index");
        // A missing extra gives null, and "me".equals(null) is false, so only an exact "me"
        // switches tabs.
        if("me".equals(intentIndex)){
            if(viewpager2 != null){
                bnve.setCurrentItem(bnve.getItemCount() - 1); //get the last one to enable the setting fragment
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume clears the shared object cache and refreshes the user info before the
        // background thread starts.
        ObjectCache.getInstance().clear();
        UserSession.refreshUserInfo();
        uploadDataBackgroundAll();
    }

    /**
     * ColorStateList uses the first state set a view matches, and the empty set matches any state,
     * so it must stay last. A selected label gets selectedColor and any other label gets
     * defaultColor.
     */
    public final ColorStateList createTextColorStateList(int selectedColor,int defaultColor) {
        // 定义颜色状态数组
        int[][] states = new int[][]{
            new int[]{android.R.attr.state_selected}, // 选中状态

            new int[]{}                         // 默认状态
        };

        // 定义对应的颜色值
        int[] colors = new int[]{selectedColor, defaultColor};

        return new ColorStateList(states, colors);
    }
}
