// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.FragmentContainerHelper), which no registry
// serves: drives MagicIndicators from code where no ViewPager moves them (e.g. tabs over swapped fragments),
// sliding the indicator to the selected tab.
package net.lucode.hackware.magicindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class FragmentContainerHelper {
    private static final int DURATION = 150;

    private final List<MagicIndicator> magicIndicators = new ArrayList<>();
    private ValueAnimator scrollAnimator;
    private int lastSelectedIndex;

    public FragmentContainerHelper() {
    }

    public void attachMagicIndicator(MagicIndicator magicIndicator) {
        magicIndicators.add(magicIndicator);
        magicIndicator.onPageSelected(lastSelectedIndex);
        magicIndicator.onPageScrolled(lastSelectedIndex, 0f, 0);
    }

    public void handlePageSelected(int selectedIndex) {
        handlePageSelected(selectedIndex, true);
    }

    /** Selects the tab; smooth slides the indicator there, else it jumps. */
    public void handlePageSelected(final int selectedIndex, boolean smooth) {
        if (scrollAnimator != null) scrollAnimator.cancel();
        final int from = lastSelectedIndex;
        lastSelectedIndex = selectedIndex;
        // Selecting the index that is already selected still runs a full settling-to-idle cycle
        // here, unlike the library, which returns at once when the index is unchanged.
        if (!smooth || from == selectedIndex) {
            dispatchScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
            dispatchPageSelected(selectedIndex);
            dispatchPageScrolled(selectedIndex, 0f);
            dispatchScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
            return;
        }
        dispatchScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
        dispatchPageSelected(selectedIndex);
        // A new slide always starts from the last selected index, even if a slide was still
        // running; the library starts from the point the running animation had reached.
        scrollAnimator = ValueAnimator.ofFloat(from, selectedIndex);
        scrollAnimator.setDuration(DURATION);
        scrollAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                int position = (int) Math.floor(value);
                dispatchPageScrolled(position, value - position);
            }
        });
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dispatchPageScrolled(selectedIndex, 0f);
                dispatchScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
            }
        });
        scrollAnimator.start();
    }

    private void dispatchPageSelected(int index) {
        for (MagicIndicator indicator : magicIndicators) indicator.onPageSelected(index);
    }

    private void dispatchPageScrolled(int position, float offset) {
        for (MagicIndicator indicator : magicIndicators) indicator.onPageScrolled(position, offset, 0);
    }

    private void dispatchScrollStateChanged(int state) {
        for (MagicIndicator indicator : magicIndicators) indicator.onPageScrollStateChanged(state);
    }
}
