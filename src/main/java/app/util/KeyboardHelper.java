/*
 * Keeps an in-app panel the same height as the soft keyboard, so the two can be swapped in place.
 * It measures the keyboard, saves that height in shared preferences and resizes the content panel
 * to match. attach creates the instance, the setters and bindEditText wire in the panel, anchor
 * and text field, and build returns the same object. Heights come from the gap between the decor
 * view's visible display frame and the view or screen height, minus a navigation-bar height taken
 * from system resources, reflection or display metrics. The static baseBottomOffset and
 * lastKeyboardHeight are shared by every instance.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;

import java.lang.reflect.Method;

public class KeyboardHelper {
    /**
     * Gap last seen when it was no larger than the navigation bar; computeKeyboardHeight subtracts
     * it from later gaps, so a resting bar is not counted as keyboard.
     */
    public static int baseBottomOffset = 0;
    /**
     * Height last seen by addKeyboardListener's layout callback, which notifies only when a new
     * measurement differs from it; computeKeyboardHeight also returns it when there is no decor
     * view.
     */
    public static int lastKeyboardHeight = 0;

    public Activity activity;

    public ViewGroup contentPanel;
    public View anchorView;

    public EditText editText;
    public SharedPreferences preferences;
    public InputMethodManager inputManager;

    /**
     * Must be called first: inputManager and preferences are set only here, and showKeyboard,
     * hideKeyboard and the height methods dereference them.
     */
    public static KeyboardHelper attach(Activity activity) {
        KeyboardHelper helper = new KeyboardHelper();


        helper.activity = activity;

        helper.inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The measured keyboard height is stored in this file under the key soft_input_height.
        helper.preferences = activity.getSharedPreferences("EmotionKeyboard", Context.MODE_PRIVATE);

        return helper;
    }

    public KeyboardHelper setAnchorView(View anchorView) {
        this.anchorView = anchorView;

        return this;
    }

    public KeyboardHelper setContentPanel(ViewGroup contentPanel) {
        this.contentPanel = contentPanel;

        return this;
    }

    /**
     * viewPager is dereferenced on every tap, so it must not be null; callback may be null.
     */
    public KeyboardHelper bindEditText(final EditText editText, final ViewPager viewPager, final FragmentContainerHelper callback) {
        this.editText = editText;
        this.editText.requestFocus();

        this.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only on finger lift: open the keyboard, jump the pager to page 0 without
                // animation, and tell the indicator helper that page 0 is selected so it follows
                // the pager.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    showKeyboard();
                    viewPager.setCurrentItem(0, false);
                    if (callback != null) {
                        callback.handlePageSelected(0);
                    }
                }
                // Returning false leaves the event unconsumed, so the EditText still handles the
                // touch for focus and cursor placement.
                return false;
            }
        });

        return this;
    }

    public KeyboardHelper build() {
        return this;
    }

    /**
     * Starts from the framework bool config_showNavigationBar, then lets the system property
     * qemu.hw.mainkeys override it: "1" means hardware keys and no bar, "0" forces a bar. A
     * reflection failure keeps whatever value was reached, which is false if the resource lookup
     * also failed.
     */
    public static boolean hasNavigationBar(Context activity) {
        boolean hasNavigationBar = false;
        try {
            Resources rs = activity.getResources();
            int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
            if (id > 0) {
                hasNavigationBar = rs.getBoolean(id);
            }
            // check override flag
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    /**
     * Reads the framework dimension navigation_bar_height and returns 0 if it is missing; it does
     * not check whether a bar is actually shown.
     */
    public static int getNavigationBarHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        int height = 0;
        if (resourceId != 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * The gap between the decor view's bottom and the visible frame's bottom counts as no keyboard
     * while it fits within the navigation bar height. In that case the gap is recorded as the
     * baseline and 0 is returned. Example: bar 126, closed gap 126 sets the baseline to 126 and
     * returns 0; an open gap of 926 then returns 800.
     */
    public int computeKeyboardHeight(Window window) {

        final View view = window.getDecorView();

        if (view == null) {
            return lastKeyboardHeight;

        } else {
            Rect rectangle = new Rect();

            view.getWindowVisibleDisplayFrame(rectangle);

            // abs keeps the gap non-negative whichever bottom is larger.
            int offset = Math.abs(view.getBottom() - rectangle.bottom);

            if (offset <= getNavigationBarHeight()) {

                baseBottomOffset = offset;

                return 0;

            } else {

                return offset - baseBottomOffset;
            }

        }
    }

    /**
     * The root view height minus the visible frame's bottom gives the raw gap. getSystemNavHeight
     * is added back when a bar is detected, then getNavigationHeightByDisplay is subtracted. The
     * result is returned whether or not it is saved, and may be negative. Example: screen 2340,
     * visible bottom 1440, no bar and no display difference gives 900, which is saved.
     */
    public int updateSoftInputHeight() {
        Rect r = new Rect();/*in pixels !*/
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        int heightDifference = screenHeight - (r.bottom);

        int virtual_navigation_bar_height = 0;
        if (hasNavigationBar(activity) || hasVirtualNavigationBar()) {
            virtual_navigation_bar_height = getSystemNavHeight();
            heightDifference = screenHeight - (r.bottom) + virtual_navigation_bar_height;
        }
        heightDifference = heightDifference - getNavigationHeightByDisplay();
        if (heightDifference < 0) {
            Log.e("TAG", "EmotionKeyboard--Warning: value of softInputHeight is below zero!");
        }
        // Only gaps above 480 are stored as the keyboard height; smaller ones are taken to mean
        // the keyboard is closed.
        if (heightDifference > 480) {
            preferences.edit().putInt("soft_input_height", heightDifference).apply();
        } else {
            int savedHeight = getSavedSoftInputHeight();
            // A saved height below 787 is cleared, so getSavedSoftInputHeight falls back to 787; a
            // saved height of 787 or more is kept.
            if (savedHeight < 787) {
                //保存的高度小于默认值787时移除缓存,使其恢复默认值
                preferences.edit().remove("soft_input_height").apply();
            }
        }
        return heightDifference;
    }

    /**
     * Real display height, read through getRealMetrics called by reflection, minus the default
     * display's usable height. If reflection fails, it prints the stack trace and returns 0.
     */
    public int getSystemNavHeight() {
        int smartBarHeight = 0;
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();

        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
            smartBarHeight = metrics.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return smartBarHeight;
    }

    /**
     * Real metrics height minus app metrics height, or 0 when the real height is not larger;
     * getRealMetrics needs the API level named in the annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public final int getNavigationHeightByDisplay() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightWindowManager = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int heightWithBar = metrics.heightPixels;
        if (heightWithBar > heightWindowManager) {
            return heightWithBar - heightWindowManager;
        }
        return 0;
    }

    /**
     * Any difference between real and usable height counts, not only a bottom bar.
     */
    public boolean hasVirtualNavigationBar() {
        Display display = activity.getWindowManager().getDefaultDisplay();

        Point size = new Point();
        Point realSize = new Point();

        display.getSize(size);

        display.getRealSize(realSize);

        return realSize.y != size.y;
    }

    /*
     * Checks whether the keyboard is displayed
     */
    public boolean isKeyboardShowing() {
        // Same gap measurement as updateSoftInputHeight but without adding the bar back; any
        // positive remainder means showing, and nothing is saved.
        Rect r = new Rect();/*in pixels !*/
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        int heightDifference = screenHeight - (r.bottom);

        heightDifference = heightDifference - getNavigationHeightByDisplay();

        if (heightDifference < 0) {
            Log.e("TAG", "EmotionKeyboard--Warning: value of softInputHeight is below zero!");
        }
        if (heightDifference > 0) {
            return true;
        }
        return false;
    }

    /**
     * FLAG_LAYOUT_NO_LIMITS is cleared before the first measurement. lastKeyboardHeight is seeded
     * with the current height, so the listener fires only on a real change. The layout callback on
     * the content frame runs on every global layout pass.
     */
    public void addKeyboardListener(final Window window, final OnKeyboardHeightListener listener) {
        int flag = window.getAttributes().flags;
        if ((flag & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        final FrameLayout contentLayout = window.findViewById(android.R.id.content);

        lastKeyboardHeight = computeKeyboardHeight(window);

        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int keyboardHeight = computeKeyboardHeight(window);
                if (lastKeyboardHeight != keyboardHeight) {
                    listener.onKeyboardHeightChanged(keyboardHeight);
                    lastKeyboardHeight = keyboardHeight;
                }
            }
        };

        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * 修改面板高度
     */
    public void fixPanelHeight() {
        // Measures now, and falls back to the saved height when the result is 480 or less, for
        // example 0 with the keyboard closed, which gives 787 by default. A negative height is
        // flipped to positive before it is applied to the panel.
        int keyboardHeight = updateSoftInputHeight();
        if (keyboardHeight <= 480) {
            keyboardHeight = getSavedSoftInputHeight();
        }

        ViewGroup.LayoutParams params = contentPanel.getLayoutParams();

        params.height = keyboardHeight;

        if (keyboardHeight < 0) {
            params.height = keyboardHeight * -1;
        }

        contentPanel.setLayoutParams(params);
    }

    /**
     * Same sizing as fixPanelHeight, but with a caller-supplied height such as one from
     * OnKeyboardHeightListener.
     */
    public void setPanelHeight(int keyboardHeight) {
        if (keyboardHeight <= 480) {
            keyboardHeight = getSavedSoftInputHeight();
        }

        ViewGroup.LayoutParams params = contentPanel.getLayoutParams();

        params.height = keyboardHeight;

        if (keyboardHeight < 0) {
            params.height = keyboardHeight * -1;
        }

        contentPanel.setLayoutParams(params);
    }

    /**
     * 787 is used until a height above 480 has been saved.
     */
    public int getSavedSoftInputHeight() {
        return preferences.getInt("soft_input_height", 787);
    }

    /**
     * Only a panel exactly 1 pixel tall is resized here; the keyboard is hidden afterwards either
     * way, so the panel shows in its place.
     */
    public void refreshPanel() {
        if (contentPanel.getHeight() == 1) {
            fixPanelHeight();
        }
        hideKeyboard();
    }

    /**
     * Does nothing while the keyboard already shows. The show request is posted to the EditText's
     * queue so it runs after the focus request has been handled.
     */
    public void showKeyboard() {
        if (!isKeyboardShowing()) {
            editText.requestFocus();
            editText.post(new Runnable() {
                @Override
                public void run() {
                    inputManager.showSoftInput(editText, 0);
                }
            });
        }
    }

    /**
     * Uses the EditText from bindEditText, so that call must come first.
     */
    public final void hideKeyboard() {
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Works on any EditText, whatever is bound.
     */
    public void hideKeyboardFor(EditText editText) {
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** Focuses the view and opens the soft keyboard for it. */
    public static void showSoftInput(View view) {
        view.requestFocus();
        // These static helpers need no attach; they do nothing if the context yields no input
        // manager.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /** Closes the soft keyboard opened for the view. */
    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Notified by addKeyboardListener with computeKeyboardHeight's value, which is 0 while the
     * keyboard is closed.
     */
    public static interface OnKeyboardHeightListener {

        void onKeyboardHeightChanged(int height);
    }
}
