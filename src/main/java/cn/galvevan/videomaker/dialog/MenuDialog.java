/*
 * Pops up a small three-row menu (lock, distort, delete) near a touch point and reports the chosen
 * row to a MenuListener. The constructor picks the lock row's label and icon from the locked flag.
 * setAnchor() must then be called with the touch coordinates; it sizes and places the window and
 * points the pin at the touch x. Each listener method returns whether the menu should close
 * afterwards.
 */
package cn.galvevan.videomaker.dialog;

import ui.DisplayUtils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.view.PinLinearLayout;


public class MenuDialog extends AppCompatDialog implements View.OnClickListener {
    /**
     * These sizes are fixed in dp and converted to pixels once per dialog. They set the window
     * size and also drive the edge clamping in setAnchor().
     */
    public final float menuWidth = DisplayUtils.dpToPx(BaseApplication.context, 160.0F);
    public final float menuHeight = DisplayUtils.dpToPx(BaseApplication.context, 47.0F);
    public final float minMargin = DisplayUtils.dpToPx(BaseApplication.context, 15.0F);
    /**
     * This works only because minMargin is declared above it, since field initialisers run in
     * declaration order.
     */
    public final float rightMargin = minMargin;
    public MenuListener listener;
    public float dialogX, dialogY;

    public MenuDialog(Context context, boolean locked) {
        super(context, R.style.PopupDialog);
        initViews(locked);
    }

    public final void initViews(boolean locked) {
        setContentView(R.layout.popup_window_list_item_left_menu);
        findViewById(R.id.ll_menu_lock).setOnClickListener(this);
        findViewById(R.id.ll_menu_distort).setOnClickListener(this);
        findViewById(R.id.ll_menu_delete).setOnClickListener(this);
        // When locked is true the row uses the unlock drawable, otherwise the lock drawable, each
        // with its own label text.
        if (locked) {
            ((TextView) findViewById(R.id.tv_menu_lock)).setText("解冻");
            ((ImageView) findViewById(R.id.iv_menu_lock)).setImageResource(R.drawable.layer_left_menu_unlock);
        } else {
            ((TextView) findViewById(R.id.tv_menu_lock)).setText("冻结");
            ((ImageView) findViewById(R.id.iv_menu_lock)).setImageResource(R.drawable.layer_left_menu_lock);
        }
    }

    /**
     * Centres the menu on x and clamps it to stay minMargin away from both screen edges. For
     * example, at 3 px per dp on a 1080 px screen the width is 480 and the margin 45. Then x=100
     * gives -140, which is clamped to 45, with the pin at 55. x=1050 gives 810, which would end
     * past 1035, so dialogX becomes 555 and the pin sits at 495.
     */
    public void setAnchor(float x, float y) {
        dialogX = x - menuWidth / 2;
        if (dialogX < minMargin) {
            dialogX = minMargin;
        }
        if (dialogX + menuWidth > getContext().getResources().getDisplayMetrics().widthPixels - rightMargin) {
            dialogX = getContext().getResources().getDisplayMetrics().widthPixels - rightMargin - menuWidth;
        }
        // The top goes one menu height above y and is then lowered by 5 dp, so the menu's bottom
        // edge ends 5 dp below the anchor.
        dialogY = y - menuHeight + DisplayUtils.dpToPx(BaseApplication.context, 5.0F);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = (int) (dialogX);
        lp.y = (int) (dialogY);
        lp.width = (int) (menuWidth);
        lp.height = (int) menuHeight;
        getWindow().setAttributes(lp);
        // TOP|LEFT gravity makes lp.x and lp.y offsets from the top-left corner, which matches how
        // the values above were computed.
        getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
        ((PinLinearLayout) findViewById(R.id.layer_right_menu_root)).setPinLocation(x - dialogX);
    }

    @Override
    public void onClick(View view) {
        // Defaults to true, so the menu closes when there is no listener or the id is unknown; a
        // listener that returns false keeps it open.
        boolean needDismiss = true;
        switch (view.getId()) {
            // The lock row toggles freezing, the distort row replaces the picture.
            case R.id.ll_menu_lock:
                if (listener != null) needDismiss = listener.onFreezeToggle();
                break;
            case R.id.ll_menu_distort:
                if (listener != null) needDismiss = listener.onReplace();
                break;
            case R.id.ll_menu_delete:
                if (listener != null) needDismiss = listener.onDelete();
                break;
        }
        if (needDismiss) dismiss();
    }

    public void setMenuListener(MenuListener listener) {
        this.listener = listener;
    }

    public interface MenuListener {
        boolean onReplace();

        boolean onFreezeToggle();

        boolean onDelete();
    }

}
