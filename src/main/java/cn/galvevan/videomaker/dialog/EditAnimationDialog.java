/*
 * Shows a bottom dialog with three tabs (time settings, entry animation and exit animation), each
 * a View built once and held in a ViewPager. The tab strip and the pager are linked both ways: a
 * title click jumps the pager, and the page change listener forwards the selection to the
 * indicator helper. The scene and material given to setScenesData reach the pages when onCreate
 * builds them, and the time page is given the material again each time its tab is clicked. The
 * done button only notifies the registered listener.
 */
package cn.galvevan.videomaker.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;


import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.fragment.FreehandAdmissionAnimView;
import cn.galvevan.videomaker.fragment.FreehandAnimTimeSettingView;
import cn.galvevan.videomaker.fragment.FreehandAppearanceAnimView;



import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class EditAnimationDialog extends BaseBottomDialog {
    public MagicIndicator indicator;
    public ViewPager viewPager;
    public List<View> pages;
    public List<String> titles;
    /**
     * Moves the indicator's selection from pager callbacks; it is attached to the indicator in
     * onCreate.
     */
    public FragmentContainerHelper navigatorHelper = new FragmentContainerHelper();
    /**
     * Set by setScenesData and read when onCreate builds the pages; material is read again on each
     * click of the time tab.
     */
    public ScenesEntity scene;
    public ScenesMaterialEntity material;
    /**
     * Kept as a field so the first tab's click handler can refresh it.
     */
    public FreehandAnimTimeSettingView timeSettingView;

    public EditAnimationDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_edit_animation;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        View dialogContentView = findViewById(R.id.dialog_root);
        ViewGroup.LayoutParams lp = dialogContentView.getLayoutParams();
        // The dialog takes half the display height; on a 2400 px tall screen the root becomes 1200
        // px.
        lp.height = getContext().getResources().getDisplayMetrics().heightPixels / 2;
        dialogContentView.setLayoutParams(lp);

        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);

        titles = new ArrayList<>();
        titles.add("时间设置");
        titles.add("入场动画");
        titles.add("出场动画");

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Returns 0 if titles is null, so the navigator shows no tabs instead of throwing.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(position));
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.color_817f7c));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.color_302d28));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps without a scroll animation; the page change listener moves the
                        // indicator.
                        viewPager.setCurrentItem(position, false);
                        // Only the time tab is refreshed; the other two pages keep the data they
                        // got in onCreate.
                        if (position == 0 && timeSettingView != null) {
                            timeSettingView.setEntity(material);
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setRoundRadius(UIUtil.dip2px(context, 1.5));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setYOffset(UIUtil.dip2px(context, 7));
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setMode(2);
                indicator.setColors(Color.parseColor("#DC3C50"));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Lets handlePageSelected below move the indicator when the pager changes page.
        navigatorHelper.attachMagicIndicator(indicator);

        pages = new ArrayList<>();

        timeSettingView = new FreehandAnimTimeSettingView(getContext());
        // material and scene are read here, so setScenesData must be called before this method
        // runs or the pages get nulls.
        timeSettingView.setEntity(material);
        pages.add(timeSettingView);

        FreehandAdmissionAnimView freehandAdmissionAnimView = new FreehandAdmissionAnimView(getContext());
        freehandAdmissionAnimView.setData(scene, material);
        pages.add(freehandAdmissionAnimView);

        FreehandAppearanceAnimView freehandAppearanceAnimView = new FreehandAppearanceAnimView(getContext());
        freehandAppearanceAnimView.setData(scene, material);
        pages.add(freehandAppearanceAnimView);

        // Pages are plain Views built once in onCreate, not fragments.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The same View objects are reused, so destroyItem must remove a page before it is
                // added again; adding a view that still has a parent throws.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // A limit of 3 with three pages keeps every page attached, so each keeps its state while
        // tabs switch.
        viewPager.setOffscreenPageLimit(titles.size());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step with swipes as well as with title clicks.
                navigatorHelper.handlePageSelected(position);
            }
        });

        bindDoneButton();
    }

    public void setScenesData(ScenesEntity scene, ScenesMaterialEntity material) {
        this.scene = scene;
        this.material = material;
    }

    public final void bindDoneButton() {
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setListener may be called before or after
                // the dialog is created; with no listener the tap does nothing.
                if (listener != null) {
                    listener.onDone();
                }
            }
        });
    }

    public OnDoneListener listener;

    public void setListener(OnDoneListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the done button; the dialog does not dismiss itself, so closing is up to the
     * listener.
     */
    public interface OnDoneListener {
        void onDone();
    }
}
