/*
 * Builds a CommonNavigator whose adapter makes one tab title per string in titles and a single
 * line indicator. It installs that navigator on the MagicIndicator and then binds the indicator to
 * the ViewPager, so page scrolls move the highlight and tapping a title moves the pager. The
 * adapter reads the titles list on every getCount and getTitleView call rather than taking a
 * snapshot.
 */
package cn.galvevan.videomaker.view;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import cn.galvevan.videomaker.R;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Puts one title per page on a MagicIndicator (tap = that page) and binds it to the ViewPager.
 */
public class MagicIndicatorBindViewPager {

    public static void magicIndicatorBindViewPager(MagicIndicator magicIndicator, final ViewPager viewPager,
                                                   final List<String> titles, Context context) {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count equals the list size, so an empty list gives a strip with no
                // titles.
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(titles.get(index));
                // TextView.setTextSize(float) takes scaled pixels, so this is 15 sp.
                titleView.setTextSize(15);
                // The normal colour is used while the tab is not selected; the next line sets the
                // selected colour.
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.color_42506B));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.color_3E5AFC));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap jumps the pager to this page, and the binding below then reports
                        // the page change back to the indicator.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below instead of matching the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // dip2px converts dp to pixels for the screen density, so a 3 dp line is 9 px at
                // density 3 and the 20 dp width is 60 px.
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setColors(ContextCompat.getColor(context, R.color.color_3E5AFC));
                return indicator;
            }
        });
        // The navigator is set first so that the bind call hands the pager's scroll and selection
        // callbacks to an indicator that already has its titles.
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
