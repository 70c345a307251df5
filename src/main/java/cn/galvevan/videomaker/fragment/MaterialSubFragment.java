/*
 * Builds a row of tab labels and a pager of child pages, one of each for every child category
 * passed in. newInstance packs the category list into the arguments, and initViews reads it back,
 * builds the selected and unselected text colours, and hands both to setupTabs. Tab i and page i
 * share the index i, so tabViews and fragments must stay in the same order. Clicking a tab moves
 * the pager to that index and makes that tab the only selected one.
 */
package cn.galvevan.videomaker.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.ViewPagerAdapter;
import cn.galvevan.videomaker.base.BaseFragment;
import cn.galvevan.videomaker.bean.PicMaterialTypeEntity;
import cn.galvevan.videomaker.view.NoScrollViewPager;

import ui.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材--二级列表页
 */
public class MaterialSubFragment extends BaseFragment {
    @BindView(R.id.llMaterial)
    public LinearLayout llMaterial;
    @BindView(R.id.vpMaterial)
    public NoScrollViewPager vpMaterial;

    /**
     * One page per tab, in tab order. The whole list is handed to the pager adapter in setupTabs.
     */
    public List<BaseFragment> fragments = new ArrayList<>();
    public List<TextView> tabViews = new ArrayList<>();
    public ViewPagerAdapter adapter;
    /**
     * Filled from the arguments in initViews, not in newInstance.
     */
    public List<PicMaterialTypeEntity.ChildrenBean> childrenBeans;

    public static BaseFragment newInstance(List<PicMaterialTypeEntity.ChildrenBean> childrenBeans) {
        MaterialSubFragment fragment = new MaterialSubFragment();
        Bundle bundle = new Bundle();
        // The cast throws ClassCastException at runtime unless the list passed in is an ArrayList.
        bundle.putParcelableArrayList("childrenBeans",  (ArrayList<? extends Parcelable>) childrenBeans);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_material_sub;
    }


    @Override
    public void initViews() {
        childrenBeans = getArguments().getParcelableArrayList("childrenBeans");
        // The first entry matches when the view is not selected and the second when it is, so each
        // tab's text switches colour with its selected flag.
        int[][] states = {
                {-android.R.attr.state_selected}, // 未选中状态
                {android.R.attr.state_selected}   // 选中状态
        };
        int[] colors = {
                getResources().getColor(R.color.color_E1B465),  // 未选中颜色
                getResources().getColor(R.color.color_7FE267)   // 选中颜色
        };
        // 创建 ColorStateList 对象
        ColorStateList colorStateList = new ColorStateList(states, colors);
        // Both lists start empty here, so setupTabs can fill them index by index in step with the
        // categories.
        fragments.clear();
        tabViews.clear();
        setupTabs(childrenBeans, colorStateList);
    }

    /**
     * 设置Tab
     */

    public final void setupTabs(List<PicMaterialTypeEntity.ChildrenBean> lists, ColorStateList colorStateList) {
        // A null list gives no tabs, but the pager still gets an adapter over an empty page list.
        for (int i = 0; lists != null && i < lists.size(); i++) {
            TextView textView = new TextView(getContext());
            // 设置文本内容
            textView.setText(lists.get(i).getName());
            // 设置颜色选择器
            textView.setTextColor(colorStateList);
            // 设置背景选择器
            textView.setBackground(getResources().getDrawable(R.drawable.selector_radius30_bg));
            // 设置文本大小
            textView.setTextSize(15);
            // 设置文本对齐方式
            textView.setGravity(Gravity.CENTER);
            textView.setSelected(false);

            // Each tab is 88dp wide, converted to pixels, and fills the row's height.
            int width = DisplayUtils.dpToPx(getContext(),88.0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(layoutParams);
            // The click handler reads this index back to choose both the pager page and the tab to
            // select.
            textView.setTag(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selectPosition = (int) v.getTag();
                    vpMaterial.setCurrentItem(selectPosition);
                    // Clearing every tab first leaves exactly one selected tab after the click.
                    for(TextView tv:tabViews){
                        tv.setSelected(false);
                    }
                    tabViews.get(selectPosition).setSelected(true);
                }
            });
            llMaterial.addView(textView);
            tabViews.add(textView);
            // Each page is created from its category's id, at the same index as its tab.
            fragments.add(MaterialSubItemFragment.newInstance(lists.get(i).getCate_id()));
        }

        adapter = new ViewPagerAdapter(getChildFragmentManager(), fragments);
        vpMaterial.setAdapter(adapter);

        // The first tab and page are selected only when at least one category exists, because
        // tabViews.get(0) needs an element.
        if (lists != null && !lists.isEmpty()) {
            vpMaterial.setOffscreenPageLimit(1);
            tabViews.get(0).setSelected(true);
            vpMaterial.setCurrentItem(0);
        }
    }
}
