// Stand-in for BottomNavigationViewEx (com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx), which no
// registry serves: material's BottomNavigationView with switches for its label animation and shifting, item
// selection by index, and access to an item's label.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

public class BottomNavigationViewEx extends BottomNavigationView {
    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** false: the selected item's label keeps the unselected label's size, so nothing scales. */
    public void enableAnimation(boolean enable) {
        if (enable) return;
        for (int i = 0; i < getItemCount(); i++) {
            TextView small = getLabelAt(i, "navigation_bar_item_small_label_view", "smallLabel");
            TextView large = getLargeLabelAt(i);
            if (small != null && large != null) large.setTextSize(TypedValue.COMPLEX_UNIT_PX, small.getTextSize());
        }
    }

    /** false: every item shows its label, selected or not. */
    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? NavigationBarView.LABEL_VISIBILITY_SELECTED : NavigationBarView.LABEL_VISIBILITY_LABELED);
    }

    /** false: items do not move sideways when selected. */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    public int getItemCount() {
        return getMenu().size();
    }

    /** Selects the item at this index, as a tap would (the selection listener is called). */
    public void setCurrentItem(int index) {
        setSelectedItemId(getMenu().getItem(index).getItemId());
    }

    /** The label an item shows while selected. */
    public TextView getLargeLabelAt(int index) {
        return getLabelAt(index, "navigation_bar_item_large_label_view", "largeLabel");
    }

    private TextView getLabelAt(int index, String... idNames) {
        ViewGroup menuView = null;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewGroup) {
                menuView = (ViewGroup) getChildAt(i);
                break;
            }
        }
        if (menuView == null || index < 0 || index >= menuView.getChildCount()) return null;
        View item = menuView.getChildAt(index);
        for (String name : idNames) {
            int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
            View label = id != 0 ? item.findViewById(id) : null;
            if (label instanceof TextView) return (TextView) label;
        }
        return null;
    }
}
