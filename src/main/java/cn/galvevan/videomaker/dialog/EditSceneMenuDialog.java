/*
 * Shows a small three-button menu as a dialog pinned just above a given view. showAt reads the
 * view's screen rectangle and centres the menu horizontally over it, clamping the menu to the app
 * width. It then passes the horizontal offset of the pin (the menu's pointer) to PinLinearLayout.
 * The buttons call a SceneMenuListener method whose boolean return decides whether the menu
 * closes.
 */
package cn.galvevan.videomaker.dialog;

import ui.DisplayUtils;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.view.PinLinearLayout;

import com.lxj.xpopup.util.XPopupUtils;


import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * Desc   : 编辑界面icon菜单窗口，宽160dp，高47dp
 */
public class EditSceneMenuDialog extends AppCompatDialog implements View.OnClickListener {
    /**
     * Both sizes are converted to pixels once, using the application context, and are reused by
     * showAt for placement and for the window size.
     */
    public final float dialogWidth = DisplayUtils.dpToPx(BaseApplication.context, 160);
    public final float dialogHeight = DisplayUtils.dpToPx(BaseApplication.context, 47);
    public PinLinearLayout pinLayout;
    public EditSceneMenuDialog.SceneMenuListener listener;

    public EditSceneMenuDialog(Context context) {
        super(context, R.style.Dialog);
        setupViews();
    }

    /**
     * 显示在某个控件的正上方
     * @param target
     */
    public void showAt(View target) {
        // Measured sizes are used, so the target should already be laid out. An unmeasured view
        // gives a zero-sized rectangle at its location.
        int location[] = new int[2];
        target.getLocationOnScreen(location);
        Rect targetRect = new Rect(location[0], location[1],
                location[0] + target.getMeasuredWidth(), location[1] + target.getMeasuredHeight());
        //根据定位计算实际坐标，左边
        float finalX = 0f, finalY = 0f, pinX;
        // The sum is halved as an int before conversion, so odd sums round down: left 101 and
        // right 200 give centerX 150.
        float centerX = (targetRect.left + targetRect.right) / 2;
        if (centerX - dialogWidth/2 > 0 ) {
            if (centerX + dialogWidth/2 < XPopupUtils.getAppWidth(getContext())) {
                // Centred over the target when both edges fit. Otherwise it is clamped to 0 or to
                // XPopupUtils.getAppWidth minus the width.
                finalX = centerX - dialogWidth/2;
            } else {
                finalX = XPopupUtils.getAppWidth(getContext()) - dialogWidth;
            }
        } else {
            finalX = 0;
        }
        // Example with app width 1080 and dialogWidth 480: centerX 100 gives finalX 0 and pinX
        // 100; centerX 900 gives finalX 600 and pinX 300; centerX 540 gives finalX 300 and pinX
        // 240.
        pinX = centerX - finalX;
        // The bottom edge sits 3dp above the target's top, less XPopupUtils.getStatusBarHeight(). y is not clamped,
        // so it can go negative.
        finalY = targetRect.top - dialogHeight - XPopupUtils.getStatusBarHeight() - UIUtil.dip2px(getContext(), 3);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = (int) finalX;
        layoutParams.y = (int) finalY;
        layoutParams.width = (int) dialogWidth;
        layoutParams.height = (int) dialogHeight;
        window.setAttributes(layoutParams);
        // With LEFT|TOP gravity, layoutParams.x and y are offsets from the top-left corner, which
        // the values above assume.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        pinLayout.setPinLocation(pinX);
    }

    public final void setupViews() {
        setContentView(R.layout.dialog_edit_scene_menu);
        findViewById(R.id.layer).setOnClickListener(this);
        findViewById(R.id.edit).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        pinLayout = findViewById(R.id.pin_layout);
        pinLayout.setColor(ContextCompat.getColor(getContext(), R.color.window_black));
    }

    @Override
    public void onClick(View view) {
        // Defaults to true, so with no listener, or an id not in the switch, any tap closes the
        // menu.
        boolean shouldDismiss = true;
        switch (view.getId()) {
            // The ids and callbacks are not in the same order: layer calls onThirdOption, edit
            // calls onFirstOption and delete calls onSecondOption.
            case R.id.layer:
                if (listener != null) {
                    shouldDismiss = listener.onThirdOption();
                }
                break;
            case R.id.edit:
                if (listener != null) {
                    shouldDismiss = listener.onFirstOption();
                }
                break;
            case R.id.delete:
                if (listener != null) {
                    shouldDismiss = listener.onSecondOption();
                }
                break;
        }
        if (shouldDismiss) {
            dismiss();
        }
    }

    public void setListener(SceneMenuListener listener) {
        this.listener = listener;
    }

    public interface SceneMenuListener {
        boolean onFirstOption();

        boolean onSecondOption();

        boolean onThirdOption();
    }
}
