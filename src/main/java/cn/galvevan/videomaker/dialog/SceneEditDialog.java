/*
 * Edits the current scene from an AutoSaveManager's list in a two-page ViewPager. Page 0 shows the
 * scene settings and page 1 the background choices, and FragmentContainerHelper keeps a
 * MagicIndicator tab strip in step with the pager. SceneSelectChangeEvent makes the dialog pick
 * the flagged scene again and push it into both pages. SceneBackGroundResultEvent writes a colour
 * or image path into that scene and posts SetSceneBackGroundEvent. The background button re-crops
 * the scene's original image with UCrop, at the aspect ratio of the manager's resolution type.
 */
package cn.galvevan.videomaker.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.core.ProjectStorage;
import app.util.MediaFileUtils;
import app.util.StringUtils;

import app.activitystack.AutoSaveManager;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.event.SceneBackGroundResultEvent;
import cn.galvevan.videomaker.bean.event.SceneSelectChangeEvent;
import cn.galvevan.videomaker.bean.event.SetSceneBackGroundEvent;
import cn.galvevan.videomaker.bean.event.TransitionsEvent;
import cn.galvevan.videomaker.fragment.SceneBackgroundView;
import cn.galvevan.videomaker.fragment.SceneShowView;
import cn.galvevan.videomaker.view.Indicator.LinePagerIndicator2;

import com.yalantis.ucrop.UCrop;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.ThreadMode;



import app.util.ClickUtil;
import com.luck.picture.lib.tools.DateUtils;

import ui.DisplayUtils;

/**
 * Bottom dialog with a scene-settings tab and a scene-background tab, both for the scene flagged
 * as current in the manager's list. It is registered on EventBus in onCreate() and unregistered in onDestroy().
 */
public class SceneEditDialog extends BaseBottomDialog {

    public SceneEditDialog(@NonNull Context context) {
        super(context);
    }

    public MagicIndicator tabIndicator;
    /**
     * Receives page selections from the pager and passes them on to the tab indicator.
     */
    public FragmentContainerHelper tabHelper = new FragmentContainerHelper();
    public ViewPager viewPager;
    public SceneShowView showPage;
    public SceneBackgroundView backgroundPage;

    public View backgroundButton;

    /**
     * The order matches the order in which pages are added: index 0 is showPage and index 1 is
     * backgroundPage.
     */
    public static final String[] TAB_TITLES = {"场景设置", "场景背景"};

    /**
     * Holds the two page views for the adapter. They stay in this list, so a page that destroyItem
     * removed can be added to the container again.
     */
    public List<View> pages;

    public AutoSaveManager sceneManager;

    public List<ScenesEntity> scenes;
    /**
     * The first scene in scenes that is flagged current, set by selectSceneChange(). It is null
     * until that first runs, and it keeps its previous value when no scene is flagged.
     */
    public ScenesEntity currentScene;

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_scene_edit;
    }

    /**
     * Must be called before onCreate(), which reads the scenes and the record type from the manager.
     */
    public void setManager(AutoSaveManager sceneManager) {
        this.sceneManager = sceneManager;
    }

    @Override
    public void onCreate() {
        // The isRegistered check avoids registering twice if onCreate() runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onCreate();
        tabIndicator = findViewById(R.id.tab_indicator);
        backgroundButton = findViewById(R.id.ok_button);
        viewPager = findViewById(R.id.view_pager);
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a TransitionsEvent with a null value and type 1 before closing, so
                // subscribers learn that the dialog closed.
                EventBus.getDefault().post(new TransitionsEvent(null, 1));
                dismiss();
            }
        });

        CommonNavigator mTabNavigator = new CommonNavigator(getContext());
        mTabNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Two tabs, one for each title.
                return getTabTitles().length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator2 indicator = new LinePagerIndicator2(context);
                indicator.setRoundRadius(DisplayUtils.dpToPx(context, 1.5));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setYOffset(DisplayUtils.dpToPx(context, 7));
                indicator.setLineHeight(DisplayUtils.dpToPx(context, 3));
                indicator.setLineWidth(DisplayUtils.dpToPx(context, 20));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(Color.parseColor("#DC3C50"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(getTabTitles()[index]);
                titleView.setTextSize(15);
                // Titles are black when idle and red when selected.
                titleView.setNormalColor(context.getResources().getColor(R.color.black));
                titleView.setSelectedColor(context.getResources().getColor(R.color.red));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The page switch is not animated. The page change listener keeps the
                        // indicator in step and runs the background tab's (index 1) hook.
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return titleView;
            }
        });
        // Attaching the helper lets handlePageSelected() move the indicator when the pager changes
        // page.
        tabIndicator.setNavigator(mTabNavigator);
        tabHelper.attachMagicIndicator(tabIndicator);

        pages = new ArrayList<>();
        scenes = sceneManager.getScenes();

        // Called directly before the pages exist, so the null checks inside skip the page updates
        // and only currentScene and the background button are set.
        selectSceneChange(new SceneSelectChangeEvent(4));

        showPage = new SceneShowView(getContext());
        // Both pages are bound with the scene chosen above and the manager's resolution type.
        showPage.bindScenes(scenes, sceneManager.getResolutionType(), currentScene);
        pages.add(showPage);

        backgroundPage = new SceneBackgroundView(getContext());
        backgroundPage.bindScene(sceneManager.getResolutionType(), currentScene);
        pages.add(backgroundPage);
        // Serves the prebuilt page views. The view is its own key object, so isViewFromObject
        // compares by identity and destroyItem only detaches the view from the container.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabHelper.handlePageSelected(position);
                // loadIfEmpty() is called on every switch to the background tab, including a
                // switch made by tapping its title.
                if (position == 1 && backgroundPage != null) {
                    backgroundPage.loadIfEmpty();
                }
            }
        });
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-crops from the original image, with the MIME type taken from the current
                // background file. After a colour was chosen the original path is empty, and
                // selectBackground() returns early.
                selectBackground(currentScene.getSceneOriginalBackground(),
                        MediaFileUtils.getImageMime(new File(currentScene.getSceneBackground())));
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregistering stops EventBus from delivering events to a destroyed dialog.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 构造裁剪参数
     */
    public final UCrop.Options buildCropOptions() {
        // Sets a dark status bar and toolbar with white widgets, a draggable frame with a grid,
        // scaling without rotation, hidden bottom controls and PNG output at quality 90.
        int statusColor = ContextCompat.getColor(getContext(), R.color.app_color_black);
        int toolbarColor = ContextCompat.getColor(getContext(), R.color.app_color_black);
        int toolbarWidgetColor = ContextCompat.getColor(getContext(), R.color.white);
        UCrop.Options options = new UCrop.Options();
        options.isOpenWhiteStatusBar(false);
        options.setStatusBarColor(statusColor);
        options.setToolbarColor(toolbarColor);
        options.setToolbarWidgetColor(toolbarWidgetColor);
        options.setCircleDimmedLayer(false);
        options.setDimmedLayerColor(0);
        options.setDimmedLayerBorderColor(0);
        options.setCircleStrokeWidth(0);
        options.setShowCropFrame(true);
        options.setDragFrameEnabled(true);
        options.setShowCropGrid(true);
        options.setScaleEnabled(true);
        options.setRotateEnabled(false);
        options.isMultipleSkipCrop(true);
        options.setHideBottomControls(true);
        options.setCompressionQuality(90);
        options.setRenameCropFileName("");
        options.isCamera(false);
        options.setCutListData(null);
        options.isWithVideoImage(false);
        options.setCropExitAnimation(0);
        options.setNavBarColor(0);
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        // 按画面比例设置裁剪比例
        switch (sceneManager.getResolutionType()) {
            // Type 1 maps to portrait 9:16 and type 2 to 16:9. A type outside 1 to 6 falls through
            // with no aspect ratio set.
            case 1:
                options.withAspectRatio(9.0F, 16.0F);
                break;
            case 2:
                options.withAspectRatio(16.0F, 9.0F);
                break;
            case 3:
                options.withAspectRatio(1.0F, 1.0F);
                break;
            case 4:
                options.withAspectRatio(4.0F, 3.0F);
                break;
            case 5:
                options.withAspectRatio(3.0F, 4.0F);
                break;
            case 6:
                options.withAspectRatio(6.0F, 7.0F);
                break;
        }
        return options;
    }

    /**
     * Hides the re-crop button when the background is empty or starts with '#', such as '#FFFFFF'.
     * Any other path, such as '/x/bg.png', shows it.
     */
    public final void updateBackgroundButton() {
        String path = currentScene.getSceneBackground();
        if (StringUtils.isStringEmpty(path) || path.startsWith("#")) {
            backgroundButton.setVisibility(View.GONE);
        } else {
            backgroundButton.setVisibility(View.VISIBLE);
        }
    }

    public void selectBackground(String path, String type) {
        // ClickUtil rejects rapid repeat taps. An empty original path, which is what a colour
        // background leaves, starts nothing.
        if (ClickUtil.isFastClick() || StringUtils.isStringEmpty(path)) {
            return;
        }
        // The original path is cropped right away (the picker keeps no cached copy).
        startCrop(path, null, type, buildCropOptions());
    }

    /**
     * compressPath is used instead of path when it is non-empty. The cropped file goes into the
     * project's scene background folder.
     */
    public final void startCrop(String path, String compressPath, String mimeType, UCrop.Options options) {
        String fileName = DateUtils.getCreateFileName("IMG_CROP_");
        // The MIME type becomes the file suffix, so 'image/png' gives '.png'. A MIME type that
        // lacks 'image/' is appended unchanged.
        fileName += mimeType.replace("image/", ".");
        File destFile = new File(ProjectStorage.getInstance().getSceneBackgroundDir(), fileName);
        String originPath = StringUtils.isStringEmpty(compressPath) ? path : compressPath;
        // The context must be an Activity, because UCrop starts its crop screen from that Activity
        // and delivers the result back to it.
        UCrop.of(Uri.fromFile(new File(originPath))
                , Uri.fromFile(destFile)).withOptions(options)
                .startAnimationActivity((Activity) getContext(), 2130772006);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectSceneChange(SceneSelectChangeEvent changeEvent) {
        // Only the first flagged scene is used, because the loop breaks after handling it.
        for (int i = 0; i < scenes.size(); i++) {
            ScenesEntity scene = scenes.get(i);
            if (!scene.isCurrentScenesEntity()) {
                continue;
            }
            // 找到场景
            currentScene = scene;
            updateBackgroundButton();
            if (backgroundPage != null) {
                backgroundPage.setCurrentEntity(currentScene);
            }
            if (showPage != null) {
                // Type 4, the same type onCreate() passes, calls showScene with true. Every other
                // type passes false.
                if (changeEvent.getType() == 4) {
                    showPage.showScene(currentScene, true);

                } else {
                    showPage.showScene(currentScene, false);
                }
            }
            break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setSceneBackground(SceneBackGroundResultEvent eventResult) {
        // Every result, even one of an unknown type, marks the manager as changed.
        sceneManager.setChanged(true);
        if (eventResult.getType() == SceneBackGroundResultEvent.COLOR) {
            currentScene.setSceneBackground(eventResult.getValue());
            // Clearing the original path leaves the re-crop button with nothing to crop, and that
            // button is hidden for a colour anyway.
            currentScene.setSceneOriginalBackground("");
            EventBus.getDefault().post(new SetSceneBackGroundEvent(currentScene));
            updateBackgroundButton();
        } else if (eventResult.getType() == SceneBackGroundResultEvent.ORIGINAL_PICTURE) {
            currentScene.setSceneBackground(eventResult.getValue());
            currentScene.setSceneOriginalBackground(eventResult.getValue());  // 保存原路径，再次裁剪会用到
            EventBus.getDefault().post(new SetSceneBackGroundEvent(currentScene));
            updateBackgroundButton();
        } else if (eventResult.getType() == SceneBackGroundResultEvent.CUT_PICTURE) {
            // A cut only replaces the background that is shown. The original is kept so a later
            // re-crop starts from the uncropped image, and the button is not refreshed.
            currentScene.setSceneBackground(eventResult.getValue());
            EventBus.getDefault().post(new SetSceneBackGroundEvent(currentScene));
        }
    }

    /**
     * Returns the shared array itself, so changing its elements also changes the tab titles.
     */
    public static String[] getTabTitles() {
        return TAB_TITLES;
    }
}
