/*
 * Moves the base line indicator only when a page is selected, not while pages scroll. Scroll
 * callbacks are ignored. Each selection change runs a 150 ms decelerating animator that feeds
 * fractional offsets into the base onPageScrolled, so the line slides to the new tab.
 * mLastPosition and mAnimator carry state from one selection to the next, and a new selection
 * cancels the running animator first.
 */
package cn.galvevan.videomaker.view.Indicator;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.DecelerateInterpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class LinePagerIndicator2 extends LinePagerIndicator {
    private static final String TAG = "LinePagerIndicator2";




    private DecelerateInterpolator mDecelerateInterpolator;
    /**
     * Position the line last moved to. It starts at 0, which matches the initial post in the
     * constructor.
     */
    private int mLastPosition;
    private ValueAnimator mAnimator;

    public LinePagerIndicator2(Context context) {
        super(context);
        mDecelerateInterpolator = new DecelerateInterpolator();
        //初始化指示器到第一个位置
        post( () -> super.onPageScrolled(0, 0, 0));
    }

    /**
     * Scroll events are ignored so dragging pages does not move the line; only onPageSelected
     * drives it.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //没处理
    }

    @Override
    public void onPageSelected(int position) {
        // Reselecting the current page starts no animation.
        if(position == mLastPosition) return;
        // Stops any slide still running so that two animators never drive the line at the same
        // time.
        if (mAnimator != null) mAnimator.cancel();
        if (position > mLastPosition) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0f);
            mAnimator = valueAnimator;
            // A forward move always animates from the page just before the target. For example,
            // selecting 3 from 0 slides from 2 to 3 rather than across pages 0 to 2.
            int previousPosition = position - 1;
            mLastPosition = position;
            valueAnimator.addUpdateListener(animation -> {
                Float value = (Float) animation.getAnimatedValue();
                // Each frame is posted to the view's queue before it reaches the base method.
                post( () -> {
                    // The final frame reports offset 0 at the target itself instead of offset 1 at
                    // the previous page.
                    if(value >= 1.0f) {
                        super.onPageScrolled(position, 0, 0);
                    } else {
                        super.onPageScrolled(previousPosition, value, 0);
                    }
                });

            });
            valueAnimator.setDuration(150);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.start();
        } else {
            // A backward move runs the offset from 1 down to 0 at the target page. From 4 to 1,
            // for example, the line starts at 2 and slides back to 1.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0);
            mAnimator = valueAnimator;
            mLastPosition = position;
            valueAnimator.addUpdateListener(animation -> {
                Float value = (Float) animation.getAnimatedValue();
                post(() -> super.onPageScrolled(position, value, 0));
            });
            valueAnimator.setDuration(150);

            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.start();
        }

    }


}
